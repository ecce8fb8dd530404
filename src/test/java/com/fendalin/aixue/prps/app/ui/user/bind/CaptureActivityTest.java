package com.fendalin.aixue.prps.app.ui.user.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The scanner decodes the child's QR code in a camera preview frame and returns it. */
public class CaptureActivityTest extends AppTestBase {

    @Test
    public void aPreviewFrameWithTheChildsCodeIsReturned() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("type", "0");
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView view = a.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(view.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(a, "camera");
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(640, 480);
        camera.setParameters(p);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        shadowOf(camera).invokePreviewCallback(frame); // nothing in sight
        assertFalse(a.isFinishing());
        BitMatrix qr = new QRCodeWriter().encode("C-0003", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
                frame[y * 640 + x] = dark ? (byte) 0x10 : (byte) 0xF0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("C-0003", shadowOf(a).getResultIntent().getStringExtra("result"));
    }
}
