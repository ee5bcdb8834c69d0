// Stand-in for the Speex player com.gauss.speex.recorder.SpeexPlayer (a JNI Speex decoder that cannot be
// had here). There is no speaker: playing makes no sound.
package com.gauss.speex.recorder;

import java.io.File;

public class SpeexPlayer {

    private final File file;

    public SpeexPlayer(File file) {
        this.file = file;
    }

    public void startPlay() {
    }

    public void stopPlay() {
    }
}
