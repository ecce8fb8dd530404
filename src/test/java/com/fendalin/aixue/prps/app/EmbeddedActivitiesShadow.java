/*
 * Stands in for LocalActivityManager. It keeps one activity controller per tab id, in insertion
 * order, and remembers which id is current. startActivity pauses the tab being left, then builds
 * and resumes an activity the first time an id is seen, or resumes the stored one when a tab is
 * shown again, and returns its window. The lookups read the map, and dispatchDestroy ends every
 * tab and clears all state.
 */
package com.fendalin.aixue.prps.app;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric cannot launch an activity inside another (ActivityThread.startActivityNow needs the
 * system server), so the tabs of MainActivity are started here through Robolectric's own
 * activity controller, one per tab, resumed while their tab is shown, as LocalActivityManager does.
 */
@Implements(LocalActivityManager.class)
public class EmbeddedActivitiesShadow {

    private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
    private String current;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> controller = activities.get(id);
        // The tab being left is paused before the next one resumes, so only the shown tab is
        // resumed. Asking again for the current id pauses nothing.
        if (current != null && !current.equals(id)) {
            activities.get(current).pause();
        }
        if (controller == null) {
            // The activity class comes from the intent's component name. An unknown name throws
            // ClassNotFoundException out of startActivity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The controller is taken through create, start, postCreate with no saved state, and
            // resume, as a freshly shown tab.
            controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
            activities.put(id, controller);
        } else if (!id.equals(current)) {
            controller.resume();
        }
        current = id;
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = activities.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : getActivity(current);
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> controller : activities.values()) {
            // Every tab goes through pause, stop and destroy. Clearing afterwards makes
            // getCurrentActivity return null.
            controller.pause().stop().destroy();
        }
        activities.clear();
        current = null;
    }
}
