package com.tortetra.android.common.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Base64;

import com.tortetra.android.common.utils.Logger2;
import com.tencent.smtt.sdk.WebView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Records the microphone for the web page (startRecording / endRecording of the JS bridge) with
 * MediaRecorder into cache/record/record_{index}.aac; each recording gets the next index.
 */
public class AudioRecorder {

    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder recorder;
    private int recordIndex;
    private int recordingIndex = -1;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /** Starts a new recording; returns its file name, or null when the recorder could not start. */
    public synchronized String startRecord(Context context, WebView webView) {
        stop();
        recordIndex++;
        File file = recordFile(context, recordIndex);
        file.getParentFile().mkdirs();
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            Logger2.logError("录音启动失败 " + e);
            r.release();
            return null;
        }
        recorder = r;
        recordingIndex = recordIndex;
        return file.getName();
    }

    public synchronized int getRecordIndex() {
        return recordIndex;
    }

    /** Stops the recording if it is still running; the file as base64, or null if it is empty. */
    public synchronized String getRecordBase64(Context context, int index) {
        if (index == recordingIndex) {
            stop();
        }
        File file = recordFile(context, index);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public synchronized void deleteRecordFile(Context context, int index) {
        recordFile(context, index).delete();
    }

    private void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start throws: nothing was recorded
            Logger2.logError("录音停止失败 " + e);
        }
        recorder.release();
        recorder = null;
        recordingIndex = -1;
    }

    private static File recordFile(Context context, int index) {
        return new File(new File(context.getCacheDir(), "record"), "record_" + index + ".aac");
    }
}
