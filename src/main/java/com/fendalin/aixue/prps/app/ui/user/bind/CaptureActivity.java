/*
 * Opens the default camera, shows its preview in the SurfaceView and passes every preview frame to
 * a zxing QR reader until one decodes; it then returns the text to the caller and finishes. The
 * camera opens only when the activity is resumed and the surface exists. onResume opens it at once
 * if the surface is already there; otherwise it registers for surfaceCreated, and the hasSurface
 * flag tracks which case applies. onPause always releases the camera, so each resume opens it
 * again.
 */
package com.fendalin.aixue.prps.app.ui.user.bind;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.ui.base.BaseActivity;

import com.fendalin.aixue.prps.app.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码: "type" "0" 为孩子的二维码 (MyChilder), "1" 为设备的二维码 (CapacityDevice).
 * 扫到后以 RESULT_OK 返回, 文本在 "result" 里; 返回键为 RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private ImageView iv_title_back;
    private TextView tv_title_center;
    private SurfaceView preview_view;
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume checks it to decide between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface = false;
    /**
     * A single reader is shared by all frames, which is why every decode attempt is followed by
     * reset.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_qrcode);
        initUI();
        initEvent();
    }

    @Override
    public void initUI() {
        iv_title_back = (ImageView) findViewById(R.id.iv_top_left_back);
        tv_title_center = (TextView) findViewById(R.id.tv_top_center_text);
        tv_title_center.setText(getString(R.string.scan_text));
        findViewById(R.id.iv_top_right_set).setVisibility(View.GONE);
        preview_view = (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    public void initEvent() {
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = preview_view.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            // The surface is not ready yet, so surfaceCreated opens the camera once it is.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // The callback stays registered while a surface exists, so that surface's destruction
        // still clears hasSurface; it is removed only when no surface was ever created.
        if (!hasSurface) {
            preview_view.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        // Returns early when a camera is already held, so repeated calls keep a single open
        // instance.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera; throwing sends
            // that case through the same cleanup and toast as every other failure.
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that opened but failed at a later step, such as setPreviewDisplay,
            // and clears the field so a later openCamera can try again.
            closeCamera();
            T.showShort(this, "无法打开相机！");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview callback is detached first so onPreviewFrame is not fed frames from a
            // camera that is being stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 每一帧预览 (NV21, 前面是亮度) 都交给 zxing 解一次码
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Ignores frames once the camera has been closed, for example after a successful decode.
        if (camera == null || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Only the first width*height bytes, the luminance plane, are read, so a shorter buffer is
        // skipped; a 640x480 preview needs at least 307200 bytes.
        if (data.length < size.width * size.height) {
            return;
        }
        // The crop covers the whole frame, starting at 0,0, and the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result = null;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有二维码
        } finally {
            // Runs whether or not decoding succeeded, so the shared reader carries no state into
            // the next frame.
            reader.reset();
        }
        if (result != null) {
            L.d("CaptureActivity", "扫描结果：" + result.getText());
            // Closing before finish nulls the camera field, so any later frame returns at the
            // first check and the result is set once.
            closeCamera();
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the title arrow end up here, returning RESULT_CANCELED
        // with no data.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset here; the camera itself is released in onPause.
        hasSurface = false;
    }
}
