/*
 * Exercises the chat with the child. It checks paging older messages in by pulling down, opening a
 * received picture, playing a received voice message, and sending text, a gallery photo, a camera
 * photo and a recording. It also covers unreadable replies and blank text or failed uploads, none
 * of which may end in a sent message. openChat grants the child 30 days of VIP and endVip takes it
 * away after each test. The list helpers read the data adapter beneath the pull-to-refresh header
 * wrapper, so positions match the messages. MediaScanner stands in for the media store that the
 * camera path queries.
 */
package com.fendalin.aixue.prps.app.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChatBean;
import com.fendalin.aixue.prps.app.ui.PhotoViewer;
import com.fendalin.aixue.prps.app.view.PlayBubble;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The chat with the child, and what it checks. */
public class InteractActivityTest extends AppTestBase {

    @After
    public void endVip() {
        server.setVip("C-0001", 0);
    }

    private InteractActivity openChat() {
        // The chat needs VIP, so it is set before logging in.
        server.setVip("C-0001", 30);
        MyChilder children = startLoggedIn("13800000001", "123456");
        children.findViewById(R.id.relativeLayout_interact).performClick();
        Intent next = shadowOf(children).getNextStartedActivity();
        assertEquals(InteractActivity.class.getName(), next.getComponent().getClassName());
        InteractActivity chat = Robolectric.buildActivity(InteractActivity.class, next).setup().get();
        // Waits until the first page of messages has loaded.
        waitFor(() -> chats(chat).size() > 0);
        return chat;
    }

    private static ListAdapter adapter(Activity chat) {
        ListAdapter a = list(chat).getRefreshableView().getAdapter();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; unwrapping it
        // keeps the positions aligned with the chat data.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<ChatBean> chats(Activity chat) {
        List<ChatBean> out = new ArrayList<>();
        // Reads every item through the adapter, oldest first, as the list holds them.
        for (int i = 0; i < adapter(chat).getCount(); i++) {
            out.add((ChatBean) adapter(chat).getItem(i));
        }
        return out;
    }

    /** The row of the first message whose file URL ends so, as the list shows it. */
    private static View row(Activity chat, String fileEnd) {
        List<ChatBean> all = chats(chat);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getFileurl().endsWith(fileEnd)) {
                // Builds the row with no view to recycle, so it reflects that message even if it
                // is scrolled out of sight.
                return adapter(chat).getView(i, null, list(chat).getRefreshableView());
            }
        }
        // A missing message fails the test with its file ending named.
        throw new AssertionError("no message with " + fileEnd);
    }

    private static boolean hasFile(Activity chat, String fileEnd) {
        return chats(chat).stream().anyMatch(c -> c.getFileurl().endsWith(fileEnd));
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are both now, and x is fixed at 10.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /** The device's media store as far as a camera intent needs it: a scanned file keeps its file Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers every call by returning the given path as a file Uri under EXTRA_STREAM; the
            // other operations return null, 0 or true.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Intent choose(InteractActivity chat, int way, String action) {
        // Taps the photo button, picks item way in the chooser (0 is the camera, 1 the gallery),
        // and checks the action of the intent started for a result.
        chat.findViewById(R.id.ibtn_take_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }

    private static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 40 by 30 PNG so there is a real image to decode and upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void chatShowsOlderOnPullAndSendsTextPhotosAndVoice() throws Exception {
        InteractActivity chat = openChat();
        List<ChatBean> page = chats(chat);
        assertEquals(10, page.size());
        // Message ids increase along the list, so the oldest message comes first.
        for (int i = 1; i < page.size(); i++) { // oldest first
            assertTrue(Long.parseLong(page.get(i - 1).getId()) < Long.parseLong(page.get(i).getId()));
        }
        View pull = chat.findViewById(R.id.listview); // scroll to the top, then pull down
        // Selects the first row and lets the looper run for 100 ms, so the list is at its top
        // before the pull.
        list(chat).getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        // Moves down in 50 px steps from 60 to 1210, 24 moves, before releasing.
        for (int y = 60; y <= 1210; y += 50) {
            touch(pull, MotionEvent.ACTION_MOVE, y);
        }
        touch(pull, MotionEvent.ACTION_UP, 1210);
        waitFor(() -> chats(chat).size() > 10);
        assertEquals("爸爸，我到学校了", chats(chat).get(0).getMessage());
        // The older page is added in front, so the original ten messages are now the last ten.
        assertEquals(page, chats(chat).subList(chats(chat).size() - 10, chats(chat).size()));

        // a received picture opens the photo viewer; a received voice plays in its bubble
        row(chat, "chat_p1.jpg").findViewById(R.id.iv_show_image).performClick();
        assertEquals(PhotoViewer.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Registers the voice file's URL with a 2000 ms duration and no preparation delay, so the
        // shadow media player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/chat_v1.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ViewGroup record = (ViewGroup) row(chat, "chat_v1.mp3").findViewById(R.id.relativeLayout_record);
        PlayBubble bubble = null;
        // Keeps the last PlayBubble among the record view's children.
        for (int i = 0; i < record.getChildCount(); i++) {
            bubble = record.getChildAt(i) instanceof PlayBubble ? (PlayBubble) record.getChildAt(i) : bubble;
        }
        bubble.performClick();
        PlayBubble playing = bubble;
        // Playing is shown by the bubble's icon turning into an AnimationDrawable.
        waitFor(() -> ((ImageView) playing.findViewById(R.id.iv_play_view)).getDrawable() instanceof AnimationDrawable);

        // text
        String text = "家长测试消息 " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.editText_input_message)).setText(text);
        chat.findViewById(R.id.btn_send_message).performClick();
        // The message carries a nanoTime stamp, so it cannot match an earlier message on the
        // shared server.
        waitFor(() -> chats(chat).stream().anyMatch(c -> text.equals(c.getMessage())));
        // The input is cleared once the send has gone through.
        assertEquals("", ((EditText) chat.findViewById(R.id.editText_input_message)).getText().toString());

        // a photo from the gallery, then one from the camera, through the chooser
        String photo = "pick" + System.nanoTime();
        File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), photo + ".png"));
        // Returns the picked file's Uri as the gallery result; the stored name gets the "P-0001_"
        // prefix and a .jpg ending.
        shadowOf(chat).receiveResult(choose(chat, 1, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> hasFile(chat, "P-0001_" + photo + ".jpg"));
        assertEquals(View.VISIBLE, row(chat, photo + ".jpg").findViewById(R.id.iv_show_image).getVisibility());
        // The upload shows in the server log as a PUT under /oss/ that names the photo.
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("PUT /oss/") && l.contains(photo)));
        // Registers MediaScanner under the media store's authority before the camera path needs
        // it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Intent camera = choose(chat, 0, MediaStore.ACTION_IMAGE_CAPTURE);
        // Writes the picture to the camera intent's EXTRA_OUTPUT path, as a camera would, and then
        // returns RESULT_OK with no data.
        File shot = picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> hasFile(chat, "P-0001_" + shot.getName()));

        // a voice message: hold, speak a while, release (the recorder needs mounted storage; Robolectric's
        // recorder writes nothing, so the test writes what the microphone would have recorded)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View hold = chat.findViewById(R.id.ibtn_take_record);
        touch(hold, MotionEvent.ACTION_DOWN, 100);
        // The recorder's target path is read by reflection from the chat's recorder field.
        File voice = new File((String) ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "recorder"), "path"));
        new File((String) ReflectionHelpers.getField(chat, "fileName")).delete(); // IRecord's mkdirs of the bare name
        // Writes the "#!AMR\n" file header and three bytes, standing for what the microphone would
        // have recorded.
        Files.write(voice.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // Holds for 1.3 seconds of real time before the release.
        Thread.sleep(1300);
        touch(hold, MotionEvent.ACTION_UP, 100);
        waitFor(() -> hasFile(chat, "P-0001_" + voice.getName()));
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("PUT /oss/") && l.contains(voice.getName())));
        // The sent voice message is shown as a record view.
        assertEquals(View.VISIBLE, row(chat, voice.getName()).findViewById(R.id.relativeLayout_record).getVisibility());
    }

    /** Lets the request made by the action go through the gateway and its reply arrive. */
    private void through(String path, Runnable action) {
        // Counts the gateway hits for the path before the action, waits until there is at least
        // one more, and then lets the replies arrive.
        long hits = server.log().stream().filter(l -> l.contains(path + " -> gateway")).count();
        action.run();
        waitFor(() -> server.log().stream().filter(l -> l.contains(path + " -> gateway")).count() > hits);
        awaitReplies();
    }

    /** Replies the chat cannot read (a failing gateway's page): loading, pulling and sending end, and sending says so. */
    @Test
    public void unreadableRepliesEndLoadingAndSending() throws Exception {
        InteractActivity chat = openChat();
        // While it is open, the gateway answers the find path with an HTML page and status 200.
        try (AutoCloseable find = gateway("prps/chat/find", 200, "<html>网关错误</html>")) {
            through("chat/find", () -> chat.findViewById(R.id.iv_top_right_set).performClick());
            // The refresh button's loading dialog must be closed even though the reply could not
            // be read.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            through("chat/find", () -> pullDown(list(chat)));
            // The pull must end its refreshing state too.
            assertFalse(list(chat).isRefreshing());
        }
        try (AutoCloseable add = gateway("prps/chat/add", 200, "<html>网关错误</html>")) {
            ((EditText) chat.findViewById(R.id.editText_input_message)).setText("你好");
            through("chat/add", () -> chat.findViewById(R.id.btn_send_message).performClick());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Sending closes its dialog and reports the failure in a toast.
            assertEquals("发送失败！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void emptyTextOrUnstoredPhotoIsNotSent() throws Exception {
        InteractActivity chat = openChat();
        // Counts the add requests before the test, so the end can show that neither attempt sent a
        // message.
        long sent = server.log().stream().filter(l -> l.contains("/prps/chat/add")).count();
        ((EditText) chat.findViewById(R.id.editText_input_message)).setText("   ");
        chat.findViewById(R.id.btn_send_message).performClick();
        // Text made only of spaces is refused with a toast.
        assertEquals("发送消息不能为空！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        // a photo the object store answers with an error: the sending fails and says so
        File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "down" + System.nanoTime() + ".png"));
        // Points uploads at a path of the stub server that answers with an error; the finally
        // points them back at /oss/.
        System.setProperty("aixue.oss.url", server.baseUrl() + "none/");
        try {
            shadowOf(chat).receiveResult(choose(chat, 1, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("aixue.oss.url", server.baseUrl() + "oss/");
        }
        assertEquals(sent, server.log().stream().filter(l -> l.contains("/prps/chat/add")).count());
    }
}
