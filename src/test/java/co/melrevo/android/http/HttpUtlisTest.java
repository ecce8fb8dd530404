package co.melrevo.android.http;

import static org.junit.Assert.assertNull;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

/** The client keeps a reply handler only weakly once the request's thread has ended: HttpUtlis holds it until its reply is through. */
public class HttpUtlisTest extends AppTestBase {

    @Test
    public void replyReachesHandlerThatNothingElseHoldsAfterCollection() throws InterruptedException {
        ThreadPoolExecutor pool = requests();
        long done = pool.getCompletedTaskCount();
        String[] reply = new String[1];
        request(reply);
        while (pool.getCompletedTaskCount() == done || pool.getActiveCount() > 0) { // the request's thread has let it go
            Thread.sleep(20);
        }
        WeakReference<Object> probe = new WeakReference<>(new Object());
        while (probe.get() != null) {
            System.gc();
        }
        assertNull(reply[0]); // the main looper has not run yet
        waitFor(() -> reply[0] != null);
    }

    /** An update check whose handler only the request holds. */
    private static void request(String[] reply) {
        ApiClient.checkVersion("1.0", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                reply[0] = content;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                reply[0] = "failure: " + error;
            }
        });
    }
}
