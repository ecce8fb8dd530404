package co.melrevo.android.libs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.fendalin.aixue.prps.app.AppTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** At start, on Wi-Fi, the logs of earlier days go to the back end's log/add and are removed. */
public class LogUploadTest extends AppTestBase {

    private final PausedExecutorService tasks = new PausedExecutorService();
    private final byte[] content = ("08:00:00.1\terror:\tLOG\tlog of an earlier day " + System.nanoTime() + "\n").getBytes(UTF_8);
    private File earlier;

    /** Runs before the main looper first idles, so before ContextUtil's start broadcast is delivered. */
    @Before
    public void writeEarlierLog() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks); // ContextUtil's upload tasks run when the test says
        earlier = new File(LogUtils.DIRECTORY, "2020_01_01.txt"); // cacheDir/log of the app
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), content);
    }

    @After
    public void cleanUp() {
        server.setLogAddStatus(200);
        earlier.delete();
    }

    /** Delivers what the app has sent and runs the upload tasks it started; gives how many ran. */
    private int deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        return tasks.runAll();
    }

    /** Other tests' apps upload their logs when they end, so look for this test's own bytes. */
    private boolean stored() {
        return server.store().uploadedLogs().stream().anyMatch(b -> Arrays.equals(b, content));
    }

    private long logAdds(String reply) {
        return server.log().stream().filter(l -> l.contains("/prps/log/add") && l.endsWith("-> " + reply)).count();
    }

    @Test
    public void startOnWifiUploadsEarlierLogAndRemovesIt() {
        assertEquals(1, deliver());
        assertTrue(stored());
        assertFalse(earlier.exists());
    }

    @Test
    public void earlierLogStaysOffWifiOrWhenBackEndDoesNotAnswer200() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(0, deliver()); // the start's broadcast uploads nothing off Wi-Fi
        assertTrue(earlier.exists());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        server.setLogAddStatus(500);
        long refused = logAdds("500");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LogUtils.ACTION_UPLOAD_LOG_FILE));
        assertEquals(1, deliver());
        assertTrue(logAdds("500") > refused); // the upload was made and refused
        assertTrue(earlier.exists());
        assertFalse(stored());
    }

    @Test
    public void debugCopyToSdCardGoesOnWhenALogCannotBeWritten() throws Exception {
        File sd = new File(Environment.getExternalStorageDirectory(), "mdebug");
        assertTrue(sd.createNewFile()); // a file where the copies' folder would be
        LogUtils.debugCopySD();
        assertTrue(earlier.exists());
    }
}
