/*
 * Opens the child location screen from the children menu and checks what it draws on the map: a
 * marker for the place now, then a polyline for today, yesterday or the week. Each test sets a VIP
 * value on the test's server for the child it uses, and the @After method sets both children back
 * to 0 so the value does not carry into other tests. The second test picks the second child and
 * checks the no-data toast for a one-point day and for an empty day.
 */
package com.fendalin.aixue.prps.app.ui.child.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The child's place now and its track of today, yesterday and the week. */
public class ChildLocationTest extends AppTestBase {

    @After
    public void endVip() {
        server.setVip("C-0001", 0);
        server.setVip("C-0002", 0);
    }

    private ChildLocation open(MyChilder children) {
        children.findViewById(R.id.textView_child_location).performClick();
        Intent next = shadowOf(children).getNextStartedActivity();
        assertEquals(ChildLocation.class.getName(), next.getComponent().getClassName());
        // Building the activity from the started intent keeps the extras the menu put into it.
        return Robolectric.buildActivity(ChildLocation.class, next).setup().get();
    }

    private static AMap map(ChildLocation screen) {
        return ((MapView) screen.findViewById(R.id.mapView)).getMap();
    }

    @Test
    public void placeNowThenTracksOfTodayYesterdayAndWeek() {
        server.setVip("C-0001", 30);
        ChildLocation screen = open(startLoggedIn("13800000001", "123456"));
        AMap map = map(screen);
        // Waits until the single marker also has its title, not just until it exists, before its
        // details are read.
        waitFor(() -> map.getMapScreenMarkers().size() == 1 && map.getMapScreenMarkers().get(0).getTitle() != null);
        Marker now = map.getMapScreenMarkers().get(0);
        assertEquals("小明的位置", now.getTitle());
        assertTrue(now.getSnippet(), now.getSnippet().contains("上海市黄浦区实验小学操场"));
        // Latitude is compared with a tolerance of 1e-9, so it must match to nine decimals.
        assertEquals(31.2203, now.getPosition().latitude, 1e-9);
        assertTrue(now.isInfoWindowShown());
        // The coordinates are also toasted with five decimals, so 31.2203 shows as 31.22030.
        waitFor(() -> "31.22030, 121.48050".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        screen.findViewById(R.id.tv_child_history_location).performClick(); // today: 4 points
        waitFor(() -> map.getPolylines().size() == 1);
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        // While today's line is drawn the map holds two markers.
        assertEquals(2, map.getMapScreenMarkers().size());
        screen.findViewById(R.id.tv_yesterday_location).performClick(); // 3 points
        waitFor(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 3);
        screen.findViewById(R.id.tv_weeked_location).performClick(); // 9 points, 2 of them repeated
        // The week's 9 points include 2 repeats, leaving 7 on the line: the first at latitude
        // 31.2400, the last at 31.2203, the same as the place now.
        waitFor(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 7);
        assertEquals(31.2400, map.getPolylines().get(0).getPoints().get(0).latitude, 1e-9);
        assertEquals(31.2203, map.getPolylines().get(0).getPoints().get(6).latitude, 1e-9);
    }

    @Test
    public void noDataSaysSo() {
        server.setVip("C-0002", 30);
        MyChilder children = startLoggedIn("13800000001", "123456");
        children.findViewById(R.id.relative_second_child).performClick();
        ChildLocation screen = open(children);
        AMap map = map(screen);
        waitFor(() -> map.getMapScreenMarkers().size() == 1 && map.getMapScreenMarkers().get(0).getTitle() != null);
        screen.findViewById(R.id.tv_child_history_location).performClick(); // today: one point, no track
        // A single point draws no line, and the map is left with no markers at all.
        waitFor(() -> map.getMapScreenMarkers().isEmpty());
        waitFor(() -> screen.getString(R.string.no_location_data).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast stops the next wait from passing on the toast already shown.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_yesterday_location).performClick(); // none at all
        waitFor(() -> screen.getString(R.string.no_location_data).equals(ShadowToast.getTextOfLatestToast()));
        // With no points the map gets no polyline.
        assertTrue(map.getPolylines().isEmpty());
    }
}
