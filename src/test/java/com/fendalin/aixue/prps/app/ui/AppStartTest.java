/*
 * Checks the splash delay and the main screen's tab switching. startApp builds the splash,
 * advances the main looper 2900 ms and expects no screen started yet, then 200 ms more and expects
 * MainActivity and a finishing splash. This places the delay between 2900 and 3100 ms. It then
 * builds MainActivity from the splash's own intent, so both tests start from the same state the
 * splash leaves.
 */
package com.fendalin.aixue.prps.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.capacity.CapacityDevice;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.fendalin.aixue.prps.app.ui.user.UserCenter;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The splash, then the main screen and its tabs. The splash test is also the README's start: it prints what the main screen shows. */
public class AppStartTest extends AppTestBase {

    private MainActivity startApp() {
        AppStart splash = Robolectric.buildActivity(AppStart.class).setup().get();
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        // peek leaves the intent in place; the getNextStartedActivity call below consumes it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Together with the 2900 ms above, this brings the clock to 3100 ms.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void splashOpensMainScreenWithChildrenTab() {
        MainActivity main = startApp();
        // The children tab's list request appearing in the back end's log shows that the tab has
        // begun loading.
        waitFor(() -> server.log().stream().anyMatch(l -> l.contains("/prps/mana/find")));
        waitFor(() -> true);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyChilder);
        // The visible texts of the main screen are printed, one per line, between the two rule
        // lines.
        System.out.println("---- main screen ----\n" + texts(main) + "---------------------");
    }

    @Test
    public void tabButtonsSwitchTabs() {
        MainActivity main = startApp();
        // The centre image switches to the user-centre tab.
        main.findViewById(R.id.image_tab_center).performClick();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof UserCenter);
        // The shown tab's button is disabled while the other tab buttons stay enabled.
        assertFalse(main.findViewById(R.id.image_tab_center).isEnabled());
        assertTrue(main.findViewById(R.id.text_tab_childer).isEnabled());
        main.findViewById(R.id.text_tab_capacity).performClick();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CapacityDevice);
        main.findViewById(R.id.text_tab_childer).performClick();
        // Returning to the children tab resumes the activity created for it at start, and its
        // button is disabled again.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyChilder);
        assertFalse(main.findViewById(R.id.text_tab_childer).isEnabled());
    }
}
