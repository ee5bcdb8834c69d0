// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.TtsMode (the SDK, a vendor jar with native
// libraries, cannot be had here).
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
