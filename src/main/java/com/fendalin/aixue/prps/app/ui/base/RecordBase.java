/*
 * Shared state and helpers for press-to-record screens: myThread starts a background loop that,
 * only while RECODE_STATE is RECORD_ING, samples elapsed time and recorder amplitude every 100 ms
 * and posts to voiceHandler, which redraws the level image of the dialog from showVoiceDialog on
 * the UI thread. onCreateDialog builds the camera-or-gallery chooser, whose results come back with
 * REQUEST_CAMERA or REQUEST_PICK.
 */
package com.fendalin.aixue.prps.app.ui.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.common.ImageUtils;
import co.melrevo.android.common.T;
import co.melrevo.android.ui.base.BaseActivity;

import com.fendalin.aixue.prps.app.R;

/**
 * 录音界面的基类：按住录音的状态、音量提示对话框、计时线程，以及选择图片来源（拍照/相册）。
 */
public abstract class RecordBase extends BaseActivity {

    protected static final int RECORD_NO = 0; // 未录音
    protected static final int RECORD_ING = 1; // 正在录音
    protected static final int RECODE_ED = 2; // 录音结束

    /**
     * Shortest accepted recording in seconds, the same unit as recodeTime.
     */
    protected static final float MIN_TIME = 1; // 最短录音时间（秒）

    protected static final int DIALOG_PHOTO_WAY = 1001;
    protected static final int REQUEST_PICK = 1; // 相册
    protected static final int REQUEST_CAMERA = 2; // 拍照

    private static final int[] RECORD_LEVELS = { R.drawable.record_animate_01, R.drawable.record_animate_02,
            R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_05,
            R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
            R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11,
            R.drawable.record_animate_12, R.drawable.record_animate_13, R.drawable.record_animate_14 };

    /**
     * volatile because the timing thread reads it while the UI thread changes it; leaving
     * RECORD_ING ends that thread's loop.
     */
    protected volatile int RECODE_STATE = RECORD_NO;
    protected IRecord recorder;
    protected Dialog dialog; // 录音提示框
    protected Thread timeThread; // 录音计时线程
    /**
     * This and recodeTime are written by the timing thread and read on the UI thread, hence
     * volatile.
     */
    protected volatile double voiceValue = 0.0; // 音量
    protected volatile float recodeTime = 0; // 录音时长（秒）
    /**
     * Kept in a field because the camera writes to this name and the result only arrives later
     * with REQUEST_CAMERA.
     */
    protected String tempFileName; // 拍照输出的文件名

    private ImageView dialog_img;
    private TextView dialog_txt;
    private int voiceMode;

    /**
     * 显示录音提示框：1 松开取消，2 正在录音（按音量显示）
     */
    protected void showVoiceDialog(int mode) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.DialogStyle);
            dialog.setContentView(R.layout.talk_main_layout);
            // 不接收触摸，按住按钮的手势继续交给界面
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog_img = (ImageView) dialog.findViewById(R.id.record_dialog_img);
            dialog_txt = (TextView) dialog.findViewById(R.id.record_dialog_txt);
        }
        voiceMode = mode;
        // Mode 1 shows the cancel image; any other value shows the current volume level.
        if (mode == 1) {
            dialog_img.setImageResource(R.drawable.record_cancel);
            dialog_txt.setText("松开手指，取消发送");
        } else {
            setDialogImage();
            dialog_txt.setText("手指上滑，取消发送");
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // 按音量选择 record_animate_01..14
    private void setDialogImage() {
        int level = 0;
        if (voiceValue > 1) {
            // 振幅 0..32767，约 0..90 dB
            double db = 20 * Math.log10(voiceValue);
            // Maps about 0..90 dB onto 14 frames: amplitude 1000 gives 60 dB, 60*14/90 = 9.33,
            // truncated to 9, which is record_animate_10.
            level = (int) (db * RECORD_LEVELS.length / 90);
        }
        // Clamps the ends: amplitude 32767 gives about 90.3 dB and level 14, cut to 13, the last
        // frame.
        level = Math.max(0, Math.min(RECORD_LEVELS.length - 1, level));
        dialog_img.setImageResource(RECORD_LEVELS[level]);
    }

    @SuppressLint("HandlerLeak")
    private Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler; redraws only while the dialog is up in
            // mode 2.
            if (dialog != null && dialog.isShowing() && voiceMode == 2) {
                setDialogImage();
            }
        }
    };

    /**
     * 录音计时线程：录音期间每 100ms 更新时长和音量，被 interrupt 时结束
     */
    protected void myThread() {
        recodeTime = 0;
        final long start = System.currentTimeMillis();
        timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked before each sleep, so if RECODE_STATE is not RECORD_ING when this runs
                // the thread exits at once; a stop takes effect within about 100 ms.
                while (RECODE_STATE == RECORD_ING) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                    // Elapsed seconds as a float: 2350 ms gives 2.35.
                    recodeTime = (System.currentTimeMillis() - start) / 1000f;
                    try {
                        voiceValue = recorder.getAmplitude();
                    } catch (RuntimeException e) {
                        voiceValue = 0; // 录音没有启动
                    }
                    // Views may only be touched on the UI thread, so the redraw goes through
                    // voiceHandler.
                    voiceHandler.sendEmptyMessage(0);
                }
            }
        });
        timeThread.start();
    }

    protected void showWarnToast() {
        T.showShort(this, "录音时间太短！");
    }

    /**
     * 1001：选择图片来源。拍照结果回到 requestCode 2（文件名 tempFileName），相册回到 1
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != DIALOG_PHOTO_WAY) {
            return super.onCreateDialog(id);
        }
        AlertDialog photoDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.select_photo_way)
                .setItems(R.array.photo_way_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Entry 0 of photo_way_array starts the camera; every other entry opens
                        // the gallery.
                        if (which == 0) {
                            tempFileName = System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getPicUri(tempFileName));
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_PICK);
                        }
                    }
                }).create();
        photoDialog.show();
        return photoDialog;
    }
}
