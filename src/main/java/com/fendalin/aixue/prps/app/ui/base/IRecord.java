/*
 * Records microphone audio to a file under FileUtils.getRecordPath(), named from the string given
 * to the constructor. Each instance wraps one MediaRecorder. start configures and starts it, and
 * stop stops and releases it. A released MediaRecorder can't be reused, so an instance records
 * only once.
 */
package com.fendalin.aixue.prps.app.ui.base;

import android.media.MediaRecorder;
import android.os.Environment;

import com.fendalin.aixue.prps.app.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音功能 <br>
 * 
 * 采样率为 8K，录音编码为 AMR_NB，文件名无扩展名时补 ".mp3"。<br>
 */
public class IRecord {
    
    private final MediaRecorder recorder = new MediaRecorder();
    
    private static int SAMPLE_RATE_IN_HZ = 8000;// 采样率,设置为8K

    private final String path;
    
    public IRecord(String path) {
        this.path = sanitizePath(path);
        File f = new File(path);
        if (!f.exists())
            f.mkdirs();
    }
    
    /**
     * For example, "abc" becomes "/abc.mp3" and is appended after the record directory and a
     * separator; any name that already contains a dot keeps its own extension.
     */
    private String sanitizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.contains(".")) {
            path += ".mp3";
        }
        return FileUtils.getRecordPath() + File.separator + path;
    }

    public void start() {
        // Without mounted external storage nothing is recorded and the caller is not told.
        String state = android.os.Environment.getExternalStorageState();
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return;
        }
        File directory = new File(path).getParentFile();//获取文件父路径
        if (!directory.exists() && !directory.mkdirs()) {
            return;
        }


        // MediaRecorder needs this order: source, format, encoder, rate, file, prepare, start.
        // Failures are only printed, so a failed start looks the same as a successful one to the
        // caller.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置录音源为麦克风
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);//设置录音完成后文件格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//设置文件的编码
            recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);//设置采样率
            recorder.setOutputFile(path);//文件存储路径
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void stop() {
        try {
            // stop() throws if recording never started or produced no data; the exception is
            // swallowed and the recorder is released all the same.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            recorder.release();
        }
    }
    
    /**
     * 获取音量大小。可以监测音量变化。
     */
    public double getAmplitude() {
        // MediaRecorder reports the peak amplitude since the previous call, so polling this at
        // intervals gives a running volume level.
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }

}
