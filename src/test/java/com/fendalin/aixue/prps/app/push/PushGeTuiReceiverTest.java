/*
 * Checks that push messages for the logged-in parent become notifications whose tap opens the
 * right screen, and that messages for another account produce none. Each test first logs in parent
 * P-0001 with startLoggedIn. push then sends the receiver an encoded message and idles the main
 * looper, so the notification already exists when the assertions run. notifications,
 * notification(text) and opens read back what was posted and which intent a tap would start.
 */
package com.fendalin.aixue.prps.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import co.melrevo.android.libs.des.Des3;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.ui.MainActivity;
import com.fendalin.aixue.prps.app.ui.child.InteractActivity;
import com.fendalin.aixue.prps.app.ui.dialog.PushDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push messages for the logged-in account become notifications that open the right screen. */
public class PushGeTuiReceiverTest extends AppTestBase {

    /**
     * One application object serves as the broadcast sender, the receiver's context and the
     * notification manager's source.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    /** A message as the push service hands it over (action 10001, Des3-encoded PushMessage). */
    private static void push(String uguid, String type, String message, String data) throws Exception {
        JSONObject m = new JSONObject();
        m.put("uguid", uguid);
        m.put("push_type", type);
        m.put("push_message", message);
        m.put("push_data", data);
        // The explicit component sends the broadcast only to PushGeTuiReceiver.
        Intent intent = new Intent().setComponent(new ComponentName(APP, PushGeTuiReceiver.class));
        intent.putExtra("action", 10001);
        // The payload is the bytes of the Des3-encoded JSON text of the message fields.
        intent.putExtra("payload", Des3.encode(m.toJSONString()).getBytes());
        APP.sendBroadcast(intent);
        // Idling delivers the broadcast and runs the receiver, so the callers read its
        // notifications synchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) APP.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification n) {
        // This is the intent stored in the notification's PendingIntent, the one a tap would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void noticeOpensMainScreenWithItsDialog() throws Exception {
        startLoggedIn("13800000001", "123456");
        // The uguid is given in lower case here, and the test still expects exactly one
        // notification.
        push("p-0001", "1", "周五下午家长会", null);
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals(APP.getString(R.string.system_notify_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("周五下午家长会", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = opens(n);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Building MainActivity from the tap intent is how the notice reaches its dialog.
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        // the children tab's loading dialog opens after it
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PushDialog).findFirst().get();
        // findFirst().get() throws when no PushDialog was shown, which fails the test.
        assertTrue(dialog.isShowing());
        assertEquals("周五下午家长会", ((TextView) dialog.findViewById(R.id.comm_alert_dialog_content)).getText().toString());
    }

    @Test
    public void childMessageOpensThatChildsChatAndRefreshesItWhenOpen() throws Exception {
        startLoggedIn("13800000001", "123456");
        push("P-0001", "231", "小明：我到家了", "C-0001");
        Notification n = notifications().get(0);
        assertEquals(APP.getString(R.string.new_msg_title), n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = opens(n);
        assertEquals(InteractActivity.class.getName(), tap.getComponent().getClassName());
        // Type 231 carries the child's uguid in push_data, and the tap intent passes that child as
        // a ChildBean.
        assertEquals("C-0001", ((ChildBean) tap.getSerializableExtra("child_model")).getUguid());
        InteractActivity chat = Robolectric.buildActivity(InteractActivity.class, tap).setup().get();
        // The chat's first load arrives over HTTP, so the test waits for rows before it records
        // the count.
        waitFor(() -> adapter(chat).getCount() > 0);
        int shown = adapter(chat).getCount();
        // This row is kept to compare by identity: a different object at position 0 shows that the
        // rows were rebuilt.
        Object first = adapter(chat).getItem(0);

        // another message of that child while its chat is open: the chat reloads, without doubles
        push("P-0001", "231", "小明：作业写完了", "C-0001");
        waitFor(() -> adapter(chat).getItem(0) != first); // reloaded
        // An equal count shows that the reload replaced the rows and did not append a copy.
        assertEquals(shown, adapter(chat).getCount());
    }

    /** The notification that shows this text. */
    private static Notification notification(String text) {
        // Picks a notification by its text; get() throws when no notification shows it.
        return notifications().stream().filter(n -> text.equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
    }

    @Test
    public void twoNoticesEachOpenTheirOwnText() throws Exception {
        startLoggedIn("13800000001", "123456");
        push("P-0001", "1", "周五下午家长会", null);
        push("P-0001", "2", "下周一放假", null);
        for (String text : new String[] {"周五下午家长会", "下周一放假"}) {
            // Each notification's intent must carry its own PushMessage, not the other notice's
            // text.
            assertEquals(text, ((PushMessage) opens(notification(text)).getSerializableExtra("push_message")).getPush_message());
        }
    }

    @Test
    public void twoChildrensMessagesEachOpenTheirOwnChatAndTheOtherStaysWhileAChatIsOpen() throws Exception {
        startLoggedIn("13800000001", "123456");
        push("P-0001", "231", "小红：我在图书馆", "C-0002");
        push("P-0001", "231", "小明：我到家了", "C-0001");
        assertEquals("C-0002", ((ChildBean) opens(notification("小红：我在图书馆")).getSerializableExtra("child_model")).getUguid());
        assertEquals("C-0001", ((ChildBean) opens(notification("小明：我到家了")).getSerializableExtra("child_model")).getUguid());

        // 小红's chat is open while another message for 小明 comes in.
        Robolectric.buildActivity(InteractActivity.class, opens(notification("小红：我在图书馆"))).setup();
        push("P-0001", "231", "小明：作业写完了", "C-0001");
        assertEquals("C-0001", ((ChildBean) opens(notification("小明：作业写完了")).getSerializableExtra("child_model")).getUguid());
        // The two earlier notifications and the new one all remain, so none was replaced or
        // dropped while another child's chat was open.
        assertEquals(3, notifications().size());
    }

    private static ListAdapter adapter(InteractActivity chat) {
        ListAdapter a = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView().getAdapter();
        // The header adapter is unwrapped so that only message rows are counted.
        return ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    @Test
    public void pushForAnotherAccountIsDropped() throws Exception {
        startLoggedIn("13800000001", "123456");
        // P-0002 is not the logged-in P-0001. Both a notice and a child message for it are
        // dropped.
        push("P-0002", "1", "别人的通知", null);
        push("P-0002", "231", "别人的孩子", "C-0001");
        assertTrue(notifications().isEmpty());
    }
}
