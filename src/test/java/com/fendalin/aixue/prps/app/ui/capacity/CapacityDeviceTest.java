/*
 * Exercises the devices tab as reached from the app's start: the device grid with its trailing add
 * tile, pull-to-refresh, adding a device by scan or by typed code and binding it to a child, the
 * login and phone checks, the help link, and unbinding. devicesTab, store, grid, tile and
 * clickTile are shared with DeviceDetailTest. Bindings are made directly in the backend store, and
 * each test that may leave device AX0002 bound removes that binding in a finally, so the next test
 * starts with the parent's single device.
 */
package com.fendalin.aixue.prps.app.ui.capacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import co.melrevo.android.custom.view.IGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.UserBean;
import com.fendalin.aixue.prps.app.ui.CommWebView;
import com.fendalin.aixue.prps.app.ui.MainActivity;
import com.fendalin.aixue.prps.app.ui.dialog.AddDevice;
import com.fendalin.aixue.prps.app.ui.dialog.AlertDialog;
import com.fendalin.aixue.prps.app.ui.dialog.BindChildDialog;
import com.fendalin.aixue.prps.app.ui.dialog.EditextDialog;
import com.fendalin.aixue.prps.app.ui.user.bind.CaptureActivity;
import com.fendalin.aixue.prps.app.utils.CacheObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackEnd;

/** The devices tab, from the app's start: the list, adding, help and unbinding. */
public class CapacityDeviceTest extends AppTestBase {

    /** The app's start as P-0001 (phone-bound) or as the guest of the device login, then tab 3. */
    static CapacityDevice devicesTab(boolean parent) {
        // Empties the cache so that child and device lists from an earlier test cannot satisfy the
        // waits below.
        CacheObject.clear();
        if (parent) {
            // For a parent, the login call goes straight to the backend store, and its data is
            // saved as the app's user, so MainActivity starts already logged in.
            JSONObject r = store("sso/user/login", "{uname:'13800000001',psw:'123456',type:'2'}");
            AppContext.getInstance().saveUserInfo(JSON.parseObject(r.getString("data"), UserBean.class));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A parent is ready once both children are cached; a guest is ready once the app's own
        // device login has completed.
        waitFor(() -> parent ? CacheObject.GetChildList().size() == 2 : AppContext.getInstance().isLogin());
        main.findViewById(R.id.text_tab_capacity).performClick();
        // The tabs run as child activities of a LocalActivityManager, so the tab is that manager's
        // current activity, not a separate started one.
        CapacityDevice tab = (CapacityDevice) main.getLocalActivityManager().getCurrentActivity();
        // Waits for the grid adapter to fill before the tab is handed back.
        waitFor(() -> grid(tab).getCount() > 0);
        return tab;
    }

    /**
     * Calls the shared backend store in-process, with no HTTP involved. The arguments are parsed
     * from lenient single-quoted JSON.
     */
    static JSONObject store(String call, String json) {
        return BackEnd.shared().store().call(call, JSON.parseObject(json));
    }

    static IGridView grid(Activity tab) {
        return (IGridView) tab.findViewById(R.id.gridView);
    }

    static View tile(IGridView grid, int i) {
        // Builds a fresh view from the adapter with no view to recycle, so it reflects the
        // adapter's current data whether or not it is on screen.
        return grid.getAdapter().getView(i, null, grid);
    }

    static void clickTile(IGridView grid, int i) {
        // Passes i as both the position and the id.
        grid.performItemClick(tile(grid, i), i, i);
    }

    /**
     * Reverses the establishBinding that tests make for AX0002, so the backend is left with the
     * parent's one device.
     */
    private static void unbindAx0002() {
        store("device/removeBinding", "{pr_uguid:'P-0001',device_code:'AX0002',device_type:'2'}");
    }

    @Test
    public void listsDevicesWithAddTileLastAndPullsToRefresh() {
        CapacityDevice tab = devicesTab(true);
        IGridView grid = grid(tab);
        // One bound device plus the add tile.
        assertEquals(2, grid.getCount());
        assertTrue(texts(tile(grid, 0)).contains("小明"));
        assertTrue(texts(tile(grid, 1)).contains("添加设备"));
        try {
            // Binds a second device on the server only, so the grid shows it only after a refresh.
            store("device/establishBinding", "{pr_uguid:'P-0001',device_code:'AX0002',st_uguid:'C-0002',device_type:'2'}");
            ListView list = (ListView) tab.findViewById(R.id.pull_listview);
            // The touch goes down at y 0, moves 30 px past the touch slop, then moves far down to
            // y 3000 and is released there, pulling the list well past its refresh point.
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 30},
                    {MotionEvent.ACTION_MOVE, 3000}, {MotionEvent.ACTION_UP, 3000}}) {
                // Uses x 10, the row's y and no meta state; the down and event times are both
                // zero.
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
            }
            waitFor(() -> grid.getCount() == 3);
            // The new device sits before the add tile, which stays last.
            assertTrue(texts(tile(grid, 1)).contains("小红"));
            assertTrue(texts(tile(grid, 2)).contains("添加设备"));
        } finally {
            unbindAx0002();
        }
    }

    @Test
    public void addsDeviceByScanOrByCodeAndBindsItToAChild() {
        CapacityDevice tab = devicesTab(true);
        IGridView grid = grid(tab);
        try {
            // With one device bound, tile 1 is the add tile.
            clickTile(grid, 1);
            // The second way is scanning, which must start CaptureActivity for a result with type
            // "1".
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_add_way_02).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(tab).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
            assertEquals("1", scan.intent.getStringExtra("type"));
            // Hands back "AX0002" as if the scanner had read it, and this must open the bind
            // dialog for that code.
            shadowOf(tab).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "AX0002"));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindChildDialog);
            Dialog scanned = ShadowDialog.getLatestDialog();
            assertTrue(texts(scanned.getWindow().getDecorView()).contains("设备编码：AX0002"));
            // Closes the scan's dialog so that the typed-code path can be tried on the same tab.
            scanned.dismiss();

            clickTile(grid, 1);
            assertTrue(ShadowDialog.getLatestDialog() instanceof AddDevice);
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_add_way_01).performClick();
            EditextDialog edit = (EditextDialog) ShadowDialog.getLatestDialog();
            edit.editText.setText("AX0002");
            edit.findViewById(R.id.dialog_generic_btn_button2).performClick();
            // The latest dialog is a BindChildDialog already, from the scan, so the wait also
            // requires a different instance.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindChildDialog && ShadowDialog.getLatestDialog() != scanned);
            Dialog bind = ShadowDialog.getLatestDialog();
            assertTrue(texts(bind.getWindow().getDecorView()).contains("绑定SIM卡：13900000002"));
            bind.findViewById(R.id.tv_select_spinner).performClick();
            PopupWindow names = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView namesList = (ListView) names.getContentView().findViewById(R.id.poupuwindow_list);
            // Picks the second child name in the popup list, position and id 1.
            namesList.performItemClick(null, 1, 1);
            assertTrue(texts(bind.findViewById(R.id.tv_select_spinner)).contains("小红"));
            bind.findViewById(R.id.tv_sure_bind).performClick();
            waitFor(() -> grid.getCount() == 3);
            assertFalse(bind.isShowing());
            // The binding is checked on the server: AX0002 now belongs to child C-0002.
            assertEquals("C-0002", server.store().device("AX0002").getString("st_uguid"));
            assertTrue(texts(tile(grid, 1)).contains("小红"));
        } finally {
            unbindAx0002();
        }
    }

    @Test
    public void addingChecksLoginPhoneAndCode() {
        CacheObject.clear();
        // Built on its own with an empty cache, the tab has only the add tile (count 1), and
        // clicking it reports that no user is logged in.
        CapacityDevice alone = Robolectric.buildActivity(CapacityDevice.class).setup().get();
        waitFor(() -> grid(alone).getCount() == 1);
        clickTile(grid(alone), 0);
        assertEquals("用户未登录！", ShadowToast.getTextOfLatestToast());

        // The guest account from device login has no phone, so adding is refused.
        CapacityDevice guest = devicesTab(false);
        clickTile(grid(guest), 0);
        assertEquals("用户未绑定手机！", ShadowToast.getTextOfLatestToast());

        CapacityDevice tab = devicesTab(true);
        clickTile(grid(tab), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_add_way_01).performClick();
        EditextDialog edit = (EditextDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty code is refused with a toast before anything is sent.
        edit.findViewById(R.id.dialog_generic_btn_button2).performClick();
        assertEquals("输入内容不能空！", ShadowToast.getTextOfLatestToast());
        // A code the server does not know fails on the server side, and no bind dialog follows.
        edit.editText.setText("ZZ9999");
        edit.findViewById(R.id.dialog_generic_btn_button2).performClick();
        waitFor(() -> "添加失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof BindChildDialog);
    }

    @Test
    public void helpItemOpensDeviceHelpPage() {
        CapacityDevice tab = devicesTab(true);
        // The help item lives inside the add tile, tile 1 with one device bound.
        tile(grid(tab), 1).findViewById(R.id.tv_handle_help).performClick();
        Intent help = shadowOf(tab).getNextStartedActivity();
        assertEquals(CommWebView.class.getName(), help.getComponent().getClassName());
        CommWebView page = Robolectric.buildActivity(CommWebView.class, help).setup().get();
        assertEquals("http://static.help-site.example/pages/help.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void unbindsDeviceAfterConfirmation() {
        // Binds AX0002 before the tab opens, so the grid starts with three tiles.
        store("device/establishBinding", "{pr_uguid:'P-0001',device_code:'AX0002',st_uguid:'C-0002',device_type:'2'}");
        try {
            CapacityDevice tab = devicesTab(true);
            IGridView grid = grid(tab);
            assertEquals(3, grid.getCount());
            // Invokes the grid's long-click listener directly on tile 1, the second device.
            grid.getOnItemLongClickListener().onItemLongClick(grid, tile(grid, 1), 1, 1);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(texts(confirm.getWindow().getDecorView()).contains("你确定对此智能设备解除绑定？"));
            // button3 confirms the unbinding.
            confirm.findViewById(R.id.comm_alert_dialog_button3).performClick();
            waitFor(() -> grid.getCount() == 2);
            // The server must have cleared the device's owner, and the cached device list must no
            // longer hold AX0002.
            assertNull(server.store().device("AX0002").getString("pr_uguid"));
            assertTrue(texts(tile(grid, 0)).contains("小明"));
            assertTrue(CacheObject.GetDeviceList().stream().noneMatch(d -> "AX0002".equals(d.getDevice_code())));
        } finally {
            unbindAx0002();
        }
    }
}
