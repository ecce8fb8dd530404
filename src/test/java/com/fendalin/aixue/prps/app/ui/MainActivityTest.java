/*
 * Drives MainActivity under Robolectric through three paths. In the first, the ad carousel turns
 * on the main looper's clock, and clicking an ad opens CommWebView on the referral URL. In the
 * second, the back key raises an exit question, and cancelling it leaves the activity running. In
 * the third, the stub server reports a newer version at start, and accepting the download ends in
 * an install intent for a package file. Each test builds its own MainActivity, and the version
 * test puts the shared server back to "1.0" in a finally.
 */
package com.fendalin.aixue.prps.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.utils.Constants;
import com.fendalin.aixue.prps.app.view.AdvertiseView;

import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The ad carousel, back asks before leaving, the update check at start. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void adCarouselTurnsAndOpensReferralPage() {
        // setup() takes the activity through create, start and resume, so its views and the
        // carousel's timer already exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdvertiseView ads = main.findViewById(R.id.advertise_view);
        assertEquals(0, ads.getCurrentItem());
        // Advancing the main looper by 6000 ms runs the carousel's timed turn, and the test
        // expects exactly one turn in that span, so the item moves from 0 to 1.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals(1, ads.getCurrentItem());
        // Clicks the ad at index 1, the one now shown, and then takes the intent the shadow
        // recorded instead of a real launch.
        main.mAdverViews.get(1).performClick();
        Intent web = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(CommWebView.class.getName(), web.getComponent().getClassName());
        // Builds CommWebView from that recorded intent, so its extras alone decide the title text
        // and the page it loads.
        CommWebView page = Robolectric.buildActivity(CommWebView.class, web).setup().get();
        assertTrue(texts(page).contains(page.getString(R.string.user_pay_member)));
        // ShadowWebView records load calls without fetching anything, so the last loaded URL is
        // what the page asked for.
        ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview));
        assertEquals(Constants.SOFTWARE_REFERRAL_URL, webView.getLastLoadedUrl());
    }

    @Test
    public void backAsksBeforeLeavingAndCancelStays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the key-down goes to the activity, and the exit dialog must already exist after it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        // the key's release goes to the dialog, which now has the focus
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // or reaches the main screen, when let go before the dialog has the focus
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both release paths above have been sent, so whichever one handles the release, the
        // activity must not finish and the dialog must still be up.
        assertFalse(main.isFinishing());
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.dialog_exit_app_content),
                ((TextView) ask.findViewById(R.id.comm_alert_dialog_content)).getText().toString());
        // button1 acts as cancel: the dialog closes and the activity keeps running.
        ask.findViewById(R.id.comm_alert_dialog_button1).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionAtStartOffersDownload() {
        // The shared stub server outlives this test, so raising its latest version here is undone
        // in the finally below.
        server.setLatestVersion("9.0");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            String title = RuntimeEnvironment.getApplication().getString(R.string.dialog_title_news_version);
            // Searches every shown dialog for the new-version title instead of taking the latest
            // one, so the match does not depend on which dialog opened last.
            Supplier<Optional<Dialog>> offer = () -> ShadowDialog.getShownDialogs().stream()
                    .filter(d -> texts(d.getWindow().getDecorView()).contains(title)).findFirst();
            // The version check answers asynchronously, so the offer is polled for rather than
            // read at once.
            waitFor(() -> offer.get().isPresent());
            Dialog dialog = offer.get().get();
            // button3 accepts the offer and starts the download.
            dialog.findViewById(R.id.comm_alert_dialog_button3).performClick();
            // The install intent is looked for on the application's shadow rather than on the
            // activity's.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Checks for the Android package MIME type, and then that the server log shows the
            // package file was served with status 200.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(server.log().stream().anyMatch(l -> l.startsWith("GET /files/app.apk -> 200")));
        } finally {
            server.setLatestVersion("1.0");
        }
    }
}
