/*
 * Checks that the award button follows the VIP flag. For a non-VIP child a tap shows the privilege
 * dialog. For a VIP child the tap shows no new dialog and starts no activity.
 */
package com.fendalin.aixue.prps.app.ui.child;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.dialog.PrivilegeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The award button does what its handler does: the VIP gate, and nothing past it. */
public class MyChilderAwardTest extends AppTestBase {

    @Test
    public void awardAsksNonVipToUpgradeAndDoesNothingForVip() {
        openMyChilder(false).findViewById(R.id.textView_award).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivilegeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        MyChilder vip = openMyChilder(true);
        // Read after the VIP screen has opened, so the assertSame below sees only what the click
        // itself did, whatever the screen showed while opening.
        Dialog before = ShadowDialog.getLatestDialog();
        vip.findViewById(R.id.textView_award).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(vip).getNextStartedActivity());
    }
}
