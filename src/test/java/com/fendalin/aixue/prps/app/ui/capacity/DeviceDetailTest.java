/*
 * Opens DeviceDetail from a tile of the devices tab and checks what the map shows: the watch's
 * place marker with its info, the camera target, the fence circles, and the today track that
 * replaces the place marker and goes away again. It then works through the bottom pop-ups: the
 * numbers shown, call-back, fence, watch numbers and SOS number. Each pop-up closes only when its
 * input passes. popup and inPopup read the latest PopupWindow of the whole application, so after
 * every click they refer to whichever pop-up opened last.
 */
package com.fendalin.aixue.prps.app.ui.capacity;

import static com.fendalin.aixue.prps.app.ui.capacity.CapacityDeviceTest.clickTile;
import static com.fendalin.aixue.prps.app.ui.capacity.CapacityDeviceTest.devicesTab;
import static com.fendalin.aixue.prps.app.ui.capacity.CapacityDeviceTest.grid;
import static com.fendalin.aixue.prps.app.ui.capacity.CapacityDeviceTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A device tile opens DeviceDetail: the watch, its place and track on the map, and its pop-ups. */
public class DeviceDetailTest extends AppTestBase {

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View inPopup(int id) {
        return popup().getContentView().findViewById(id);
    }

    /**
     * Starts the devices tab as the parent, clicks the given tile, checks that the recorded intent
     * targets DeviceDetail, and builds the activity from that intent.
     */
    private static DeviceDetail openDetail(int tile) {
        CapacityDevice tab = devicesTab(true);
        clickTile(grid(tab), tile);
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(DeviceDetail.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceDetail.class, open).setup().get();
    }

    @Test
    public void showsWatchPlaceTrackAndPopups() {
        DeviceDetail detail = openDetail(0);
        AMap map = ((MapView) detail.findViewById(R.id.mapView)).getMap();
        // Markers appear only once the location reply has arrived.
        waitFor(() -> !map.getMapScreenMarkers().isEmpty());

        Marker place = map.getMapScreenMarkers().get(0);
        assertEquals("小明的位置", place.getTitle());
        assertTrue(place.getSnippet().contains("上海市黄浦区实验小学"));
        assertTrue(place.getSnippet().contains("手表电量：80\n手机号：13900000001"));
        // The camera is centred on the reported place, within 1e-9 degrees.
        assertEquals(31.22, map.getCameraTarget().latitude, 1e-9);
        // Expects three fence circles with radii 500, 300 and 20, in that order.
        assertEquals("[500.0, 300.0, 20.0]",
                map.getCircles().stream().map(Circle::getRadius).collect(Collectors.toList()).toString());

        ((RadioButton) detail.findViewById(R.id.radio_location_today)).setChecked(true);
        // Checking "today" loads the track: one polyline of three points, and two markers in place
        // of the single place marker.
        waitFor(() -> map.getPolylines().size() == 1);
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMapScreenMarkers().size());
        View start = detail.getInfoWindow(map.getMapScreenMarkers().get(0)); // a track marker has no title
        // Calls getInfoWindow directly on a track marker, whose title view must be empty.
        assertEquals("", ((TextView) start.findViewById(R.id.tv_title)).getText().toString());
        ((RadioButton) detail.findViewById(R.id.radio_location_now)).setChecked(true);
        // Going back to "now" removes the track and leaves one marker, the place again.
        waitFor(() -> map.getPolylines().isEmpty() && map.getMapScreenMarkers().size() == 1);
        assertEquals("小明的位置", map.getMapScreenMarkers().get(0).getTitle());

        // The first pop-up lists the child's name and number, and its confirm button closes it.
        detail.findViewById(R.id.textView_bottom_01).performClick();
        assertTrue(texts(popup().getContentView()).contains("小明:13900000001"));
        inPopup(R.id.iv_device_sure).performClick();
        assertFalse(popup().isShowing());

        // Call-back with no number chosen is refused with a toast; choosing the first number then
        // lets it close.
        detail.findViewById(R.id.textView_bottom_02).performClick();
        inPopup(R.id.iv_device_sure).performClick();
        assertEquals("回拨的号码不能为空", ShadowToast.getTextOfLatestToast());
        ((RadioButton) inPopup(R.id.radioButtom_num_01)).setChecked(true);
        inPopup(R.id.iv_device_sure).performClick();
        assertFalse(popup().isShowing());

        // Choosing a fence item closes that pop-up.
        detail.findViewById(R.id.textView_bottom_03).performClick();
        inPopup(R.id.textView_rail_01).performClick();
        assertFalse(popup().isShowing());

        detail.findViewById(R.id.textView_bottom_04).performClick();
        // The settings menu is kept here because choosing item 03 closes it and opens a second
        // pop-up, which popup() then returns.
        PopupWindow menu = popup();
        inPopup(R.id.radioButton_set_03).performClick();
        assertFalse(menu.isShowing());
        assertTrue(popup().isShowing());
        ((EditText) inPopup(R.id.editText_num_01)).setText("12");
        inPopup(R.id.iv_device_sure).performClick();
        // "12" fails the number rule, so a toast is shown and the pop-up stays open.
        assertEquals("号码1不符合规则", ShadowToast.getTextOfLatestToast());
        ((EditText) inPopup(R.id.editText_num_01)).setText("13800000009");
        inPopup(R.id.iv_device_sure).performClick();
        assertFalse(popup().isShowing());

        detail.findViewById(R.id.textView_bottom_04).performClick();
        inPopup(R.id.radioButton_set_04).performClick();
        assertTrue(popup().isShowing());
        EditText sos = (EditText) inPopup(R.id.editText_sosnum);
        // The SOS field comes prefilled with the parent's phone number.
        assertEquals("13800000001", sos.getText().toString());
        sos.setText("123");
        inPopup(R.id.iv_device_sure).performClick();
        // A three-digit number is rejected and the pop-up stays open; a full number then closes
        // it.
        assertEquals("手机号码不符合规则", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        sos.setText("13800000002");
        inPopup(R.id.iv_device_sure).performClick();
        assertFalse(popup().isShowing());

        // The top-left back button finishes the activity.
        detail.findViewById(R.id.iv_top_left_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void callBackTakesTheTypedNumberOfAWatchWithoutNumbers() {
        // Binds a second watch to child C-0002; it becomes tile 1, and that watch has no number of
        // its own.
        store("device/establishBinding", "{pr_uguid:'P-0001',device_code:'AX0002',st_uguid:'C-0002',device_type:'2'}");
        try {
            DeviceDetail detail = openDetail(1);
            // This watch reports no place, so the app shows the no-data toast.
            waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())); // the watch, with no place
            detail.findViewById(R.id.textView_bottom_02).performClick();
            // With nothing typed, call-back is refused; typing a number into the field then lets
            // the pop-up close.
            inPopup(R.id.iv_device_sure).performClick();
            assertEquals("回拨的号码不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(popup().isShowing());
            ((EditText) inPopup(R.id.editText_phone)).setText("13800000009");
            inPopup(R.id.iv_device_sure).performClick();
            assertFalse(popup().isShowing());
        } finally {
            store("device/removeBinding", "{pr_uguid:'P-0001',device_code:'AX0002',device_type:'2'}");
        }
    }
}
