// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechError (the SDK cannot be had here).
package com.baidu.tts.client;

public class SpeechError {

    public String description;
}
