// Stand-in for the Speex recorder com.gauss.speex.recorder.SpeexRecorder (a JNI Speex encoder that cannot be
// had here). There is no microphone: a take is silence, one frame of zero bytes every 20 ms while recording is
// on, and once recording is switched off it reports onRecorded(true).
package com.gauss.speex.recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpeexRecorder implements Runnable {

    public interface SpeexCallBack {
        void onError(int err);

        void onRecorded(boolean isAllow);
    }

    /** Reported to onError when the output file cannot be written. */
    private static final int ERROR_WRITE = -1;
    /** One encoded frame: 20 ms of narrow-band Speex. */
    private static final int FRAME_MS = 20;
    private static final int FRAME_BYTES = 20;

    private final Object mutex = new Object();
    private final File file;
    private final SpeexCallBack callBack;
    private volatile boolean isRecording;

    public SpeexRecorder(File file, SpeexCallBack callBack) {
        this.file = file;
        this.callBack = callBack;
    }

    /** Waits until recording is switched on, writes the take, and ends when it is switched off. */
    @Override
    public void run() {
        try {
            synchronized (mutex) {
                while (!isRecording) {
                    mutex.wait();
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] silence = new byte[FRAME_BYTES];
                synchronized (mutex) {
                    while (isRecording) {
                        out.write(silence);
                        mutex.wait(FRAME_MS);
                    }
                }
            } catch (IOException e) {
                callBack.onError(ERROR_WRITE);
                return;
            }
            callBack.onRecorded(true);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
            mutex.notifyAll();
        }
    }
}
