/*
 * Holds the engine's start-up settings; MySyntherizer.init reads the mode, voice and listener from
 * it, while the app id and keys have no getter.
 */
package com.dortetix.xiangread.newread.other.listen;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

/**
 * 合成引擎的初始化参数：鉴权信息、合成模式、音色（"F" 女声 / "M" 男声）和回调。
 * The SDK stand-in needs no authorisation, so the app id and keys are only kept here.
 */
public class InitConfig {

    private String appId;
    private String appKey;
    private String secretKey;
    /**
     * initTts takes this mode; a return of 0 marks the engine ready.
     */
    private TtsMode ttsMode;
    /**
     * Compared with VOICE_MALE by speakerOf; any other value, null included, selects the female
     * speaker.
     */
    private String offlineVoice;
    private SpeechSynthesizerListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      String offlineVoice, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.offlineVoice = offlineVoice;
        this.listener = listener;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public String getOfflineVoice() {
        return offlineVoice;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
