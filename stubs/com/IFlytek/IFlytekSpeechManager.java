// Stand-in for the project's wrapper around the iFlytek speech SDK (vendor code, not on Maven
// Central). No cloud recogniser here: it records up to about one second of 16 kHz PCM from the
// microphone through android.media.AudioRecord and "recognises" it by taking the recorded
// non-zero bytes as UTF-8 text. The answer goes to the listener on the main thread: the text, or
// onError when nothing was heard or the microphone could not be used. showDialog answers the same
// way (the vendor's dialog is not drawn).
package com.IFlytek;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class IFlytekSpeechManager {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME = 1280;
    private static final int MAX_FRAMES = 25;
    private static final IFlytekSpeechManager INSTANCE = new IFlytekSpeechManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SpeechRecognizerListener {
        void onSpeechRecognizer(String text);

        void onError(String errStr);
    }

    public static IFlytekSpeechManager getInstance() {
        return INSTANCE;
    }

    public void showDialog(SpeechRecognizerListener listener) {
        speechRecognition(listener);
    }

    public void speechRecognition(final SpeechRecognizerListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                String error = null;
                AudioRecord record = null;
                try {
                    record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, FRAME * 2);
                    record.startRecording();
                    ByteArrayOutputStream heard = new ByteArrayOutputStream();
                    byte[] buf = new byte[FRAME];
                    for (int i = 0; i < MAX_FRAMES; i++) {
                        int n = record.read(buf, 0, FRAME);
                        if (n <= 0) {
                            break;
                        }
                        for (int k = 0; k < n; k++) {
                            if (buf[k] != 0) {
                                heard.write(buf[k]);
                            }
                        }
                    }
                    text = new String(heard.toByteArray(), StandardCharsets.UTF_8).trim();
                    if (text.isEmpty()) {
                        error = "您好像没有说话哦";
                    }
                } catch (Exception e) {
                    error = "录音失败: " + e.getMessage();
                } finally {
                    if (record != null) {
                        try {
                            record.stop();
                        } catch (Exception ignored) {
                        }
                        record.release();
                    }
                }
                final String result = text;
                final String err = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err != null) {
                            listener.onError(err);
                        } else {
                            listener.onSpeechRecognizer(result);
                        }
                    }
                });
            }
        }).start();
    }
}
