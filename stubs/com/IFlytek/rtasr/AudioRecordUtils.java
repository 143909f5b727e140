// Stand-in for the iFlytek rtasr sample's AudioRecordUtils (vendor code, not on Maven Central).
// Records 16 kHz mono 16-bit PCM from the microphone through android.media.AudioRecord, the way
// the transcription service takes it (1280 bytes = 40 ms per frame).
package com.IFlytek.rtasr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordUtils {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_SIZE = 1280;
    private static final AudioRecordUtils INSTANCE = new AudioRecordUtils();

    private AudioRecord audioRecord;
    private int recordBufSize;

    public static AudioRecordUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (audioRecord != null) {
            audioRecord.release();
        }
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        recordBufSize = FRAME_SIZE;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME_SIZE * 2));
        audioRecord.startRecording();
    }

    public synchronized void stop() {
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    public int getRecordBufSize() {
        return recordBufSize;
    }
}
