// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer (the SDK, a vendor jar with
// native libraries, cannot be had here). There is no voice and no sound: each text handed to speak is
// "spoken" in turn on one background thread at a fixed pace per character, and the listener hears, in
// order, onSynthesizeStart, onSynthesizeFinish, onSpeechStart, onSpeechProgressChanged (per character)
// and onSpeechFinish. pause holds the speech, resume goes on, stop drops the current and queued texts.
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    /** How long one character takes to "speak". */
    private static final long MS_PER_CHAR = 10;

    private static SpeechSynthesizer instance;

    private final Object lock = new Object();
    /** Texts waiting to be spoken, each as {text, utteranceId}. */
    private final LinkedList<String[]> queue = new LinkedList<>();
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private volatile SpeechSynthesizerListener listener;
    private Thread worker;
    private boolean paused;
    /** Raised by stop and release; a text begun under an older value is dropped. */
    private int generation;
    private int nextUtteranceId;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        synchronized (lock) {
            params.put(key, value);
        }
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    /** Speaks text under the next number as its utterance id ("0", "1", ...). */
    public int speak(String text) {
        String utteranceId;
        synchronized (lock) {
            utteranceId = String.valueOf(nextUtteranceId++);
        }
        return speak(text, utteranceId);
    }

    public int speak(String text, String utteranceId) {
        synchronized (lock) {
            queue.add(new String[]{text == null ? "" : text, utteranceId});
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, "SpeechSynthesizer");
                worker.setDaemon(true);
                worker.start();
            }
            lock.notifyAll();
        }
        return 0;
    }

    public int pause() {
        synchronized (lock) {
            paused = true;
        }
        return 0;
    }

    public int resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
        return 0;
    }

    public int stop() {
        synchronized (lock) {
            queue.clear();
            paused = false;
            generation++;
            lock.notifyAll();
        }
        return 0;
    }

    /** Stops and ends the background thread; a later speak starts a new one. */
    public int release() {
        synchronized (lock) {
            queue.clear();
            paused = false;
            generation++;
            worker = null;
            lock.notifyAll();
        }
        listener = null;
        return 0;
    }

    private void work() {
        Thread self = Thread.currentThread();
        try {
            while (true) {
                String[] item;
                int gen;
                synchronized (lock) {
                    while (worker == self && (queue.isEmpty() || paused)) {
                        lock.wait();
                    }
                    if (worker != self) {
                        return;
                    }
                    item = queue.removeFirst();
                    gen = generation;
                }
                say(item[0], item[1], gen);
            }
        } catch (InterruptedException e) {
            synchronized (lock) {
                if (worker == self) {
                    worker = null;
                }
            }
        }
    }

    private void say(String text, String utteranceId, int gen) throws InterruptedException {
        if (!alive(gen)) {
            return;
        }
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onSynthesizeStart(utteranceId);
            l.onSynthesizeFinish(utteranceId);
            l.onSpeechStart(utteranceId);
        }
        for (int i = 1; i <= text.length(); i++) {
            if (!waitOneChar(gen)) {
                return;
            }
            l = listener;
            if (l != null) {
                l.onSpeechProgressChanged(utteranceId, i);
            }
        }
        if (!alive(gen)) {
            return;
        }
        l = listener;
        if (l != null) {
            l.onSpeechFinish(utteranceId);
        }
    }

    private boolean alive(int gen) {
        synchronized (lock) {
            return gen == generation;
        }
    }

    /** Waits one character's time, longer while paused; false once stop or release dropped the text. */
    private boolean waitOneChar(int gen) throws InterruptedException {
        synchronized (lock) {
            long until = System.currentTimeMillis() + MS_PER_CHAR;
            while (gen == generation) {
                if (paused) {
                    lock.wait();
                    until = System.currentTimeMillis() + MS_PER_CHAR;
                    continue;
                }
                long left = until - System.currentTimeMillis();
                if (left <= 0) {
                    return true;
                }
                lock.wait(left);
            }
            return false;
        }
    }
}
