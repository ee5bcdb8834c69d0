/*
 * Static wrapper around one shared NonBlockSyntherizer that reads text aloud. register stores the
 * activity, listener and handler. create then builds the InitConfig and default params, and makes
 * the synthesizer only once and only if an activity is registered. pause, resume, stop and
 * batchSpeak forward to the synthesizer and do nothing before it exists. release stops it and
 * drops it so that a later create builds a new one. Speed and speaker changes stop playback and
 * update params, which batchSpeak pushes to the synthesizer before each batch.
 */
package com.dortetix.xiangread.newread.other;

import android.os.Handler;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.other.listen.InitConfig;
import com.dortetix.xiangread.newread.other.listen.MySyntherizer;
import com.dortetix.xiangread.newread.other.listen.NonBlockSyntherizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewListenHelper {

    static String AppId = "YOUR_APP_ID";
    static String AppKey = "YOUR_APP_KEY";
    static String AppSecret = "YOUR_APP_SECRET";

    static TtsMode ttsMode = TtsMode.MIX;
    /**
     * Read by create when it builds InitConfig; setSpeakerModel switches it between "M" and "F".
     */
    static String offlineVoice = "F";
    private static SpeechSynthesizerListener mSpeechListener;
    private static InitConfig initConfig;
    private static NonBlockSyntherizer mSynthesizer;
    private static NewReadActivityNew mReadActivity;
    /**
     * Shared synthesis parameters; create rewrites the defaults on every call, so a speed or
     * speaker set earlier is reset to "5" and "0" the next time create runs.
     */
    private static Map<String, String> params = new HashMap<>();
    private static Handler mHandler;

    //注册阅读对象
    public static void register(NewReadActivityNew activity, SpeechSynthesizerListener listener,Handler handler) {
        mHandler = handler;
        mReadActivity = activity;
        mSpeechListener = listener;
    }

    /**
     * initialize TTS engine
     */
    public static MySyntherizer create() {
        initConfig = new InitConfig(AppId, AppKey, AppSecret, ttsMode, offlineVoice, mSpeechListener);

        // 合成前可以修改参数：
        params.put(SpeechSynthesizer.PARAM_SPEAKER,"0"); // 以下参数均为选填
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5"); // 设置音量，0-9。

        // 设置合成的语速，0-9
         params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的音调，0-9
         params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // Without a registered activity nothing is built, and create returns whatever synthesizer
        // already exists, possibly null; an existing synthesizer is reused, so the freshly built
        // initConfig does not reach it.
        if(mReadActivity != null){
            if(mSynthesizer == null)
                mSynthesizer = new NonBlockSyntherizer(mReadActivity, initConfig,mHandler);
        }

        return mSynthesizer;
    }

    public static void pause() {
        if(mSynthesizer != null)
            mSynthesizer.pause();
    }

    public static void batchSpeak(List<Pair<String, Integer>> texts){
        if(mSynthesizer != null) {
            // Params are applied before every batch, so speed or speaker changes made since the
            // last batch take effect here.
            mSynthesizer.setParams(params);
            mSynthesizer.batchSpeak(texts);
        }
    }

    public static void resume() {
        if(mSynthesizer != null)
            mSynthesizer.resume();
    }

    public static void stop() {
        if(mSynthesizer != null)
            mSynthesizer.stop();
    }

    /**
     * 释放资源
     */
    public static void release(){
        if(mSynthesizer != null){
            mSynthesizer.stop();
            mSynthesizer.release();
            // Clearing the field lets a later create build a fresh synthesizer instead of reusing
            // the released one.
            mSynthesizer = null;
        }

    }

    public static void setSpeakSpeed(String speed) {
        // Stops current speech first; the new speed is used only when batchSpeak next applies
        // params.
        stop();
        params.put(SpeechSynthesizer.PARAM_SPEED, speed);
    }

    public static void setSpeakerModel(String sex) {
        stop();
        // Any value other than "M", including null, selects "F" and speaker "0".
        if("M".equals(sex)){
            offlineVoice = "M";
            params.put(SpeechSynthesizer.PARAM_SPEAKER, "1");
        }else{
            offlineVoice = "F";
            params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        }
        if(mSynthesizer != null)
            mSynthesizer.loadModel(sex);
    }

    public static void unregister() {
        // Only the activity and listener are cleared; the handler and synthesizer stay, and create
        // will not build a new synthesizer until register is called again.
        mReadActivity = null;
        mSpeechListener = null;
    }
}
