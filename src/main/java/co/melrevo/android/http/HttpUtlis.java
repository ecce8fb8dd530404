/*
 * Sends GET and POST requests through one shared AsyncHttpClient with a 15-second timeout. Each
 * request wraps the caller's handler in a Holder that forwards every callback unchanged. After the
 * finish message, the Holder posts itself to the main looper, so a strong reference to the handler
 * lasts until that posted task runs. cancelRequest cancels through the same shared client.
 */
package co.melrevo.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.URI;

/**
 * 网络请求（全局一个 AsyncHttpClient）
 */
public class HttpUtlis {

    private static final int TIME_OUT = 15 * 1000;

    /**
     * Static and shared by every request, so settings made on it apply to all calls.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Runs once when the class loads, before any get or post can use the client.
        client.setTimeout(TIME_OUT);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // The library only sees the Holder; the caller's handler still receives every callback
        // through it.
        client.get(url, params, new Holder(handler));
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, new Holder(handler));
    }

    /**
     * 取消与 context 关联的请求
     */
    public static void cancelRequest(Context context, boolean mayInterruptIfRunning) {
        // Cancels the requests the shared client has tied to this context. mayInterruptIfRunning
        // also interrupts requests that are already running.
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    /**
     * AsyncHttpResponseHandler 的消息只弱引用它：请求线程结束后由主线程持有 handler，直到其消息处理完
     */
    private static class Holder implements ResponseHandlerInterface, Runnable {

        /**
         * Strong reference that keeps the caller's handler reachable for as long as the Holder is.
         */
        private final AsyncHttpResponseHandler handler;

        Holder(AsyncHttpResponseHandler handler) {
            this.handler = handler;
        }

        @Override
        public void sendResponseMessage(HttpResponse response) throws IOException {
            handler.sendResponseMessage(response);
        }

        @Override
        public void sendStartMessage() {
            handler.sendStartMessage();
        }

        @Override
        public void sendFinishMessage() {
            handler.sendFinishMessage();
            // Posting this runnable to the main looper keeps the Holder, and through it the
            // handler, referenced from the main message queue until run executes.
            new Handler(Looper.getMainLooper()).post(this);
        }

        @Override
        public void run() {
            // 排在 handler 的消息之后：至此放开 handler
        }

        /**
         * This method and the ones below forward to the wrapped handler unchanged, so it sees the
         * same calls it would get without the Holder.
         */
        @Override
        public void sendProgressMessage(int bytesWritten, int bytesTotal) {
            handler.sendProgressMessage(bytesWritten, bytesTotal);
        }

        @Override
        public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
            handler.sendSuccessMessage(statusCode, headers, responseBody);
        }

        @Override
        public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            handler.sendFailureMessage(statusCode, headers, responseBody, error);
        }

        @Override
        public void sendRetryMessage() {
            handler.sendRetryMessage();
        }

        @Override
        public URI getRequestURI() {
            return handler.getRequestURI();
        }

        @Override
        public Header[] getRequestHeaders() {
            return handler.getRequestHeaders();
        }

        @Override
        public void setRequestURI(URI requestURI) {
            handler.setRequestURI(requestURI);
        }

        @Override
        public void setRequestHeaders(Header[] requestHeaders) {
            handler.setRequestHeaders(requestHeaders);
        }

        @Override
        public void setUseSynchronousMode(boolean useSynchronousMode) {
            handler.setUseSynchronousMode(useSynchronousMode);
        }
    }
}
