package com.dortetix.xiangread.newread.other.listen;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizer;
import com.lib.basicframwork.utils.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * Wraps the SDK's single SpeechSynthesizer. Every call here runs on the caller's thread and may
 * block; NonBlockSyntherizer moves them to a worker thread. The init result is sent to the handler
 * as INIT_SUCCESS or INIT_ERROR.
 */
public class MySyntherizer {

    /**
     * The reader's Message_Speech_Start and Message_Speech_Error codes.
     */
    public static final int INIT_SUCCESS = Integer.MAX_VALUE - 33;
    public static final int INIT_ERROR = Integer.MAX_VALUE - 36;

    protected Context context;
    protected Handler mainHandler;
    protected SpeechSynthesizer mSpeechSynthesizer;
    protected boolean isInited;

    protected MySyntherizer(Context context, Handler mainHandler) {
        this.context = context.getApplicationContext();
        this.mainHandler = mainHandler;
    }

    /**
     * 初始化引擎：回调、发音人、合成模式。initTts 返回 0 为成功。
     */
    protected boolean init(InitConfig config) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speakerOf(config.getOfflineVoice()));

        int result = mSpeechSynthesizer.initTts(config.getTtsMode());
        isInited = result == 0;
        LogUtils.i("dhj", "initTts result = " + result);
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(isInited ? INIT_SUCCESS : INIT_ERROR);
        }
        return isInited;
    }

    /**
     * 发音人参数："M" 男声为 "1"，其余（包括 null）女声为 "0"
     */
    private static String speakerOf(String voice) {
        return OfflineResource.VOICE_MALE.equals(voice) ? "1" : "0";
    }

    public void setParams(Map<String, String> params) {
        if (!isInited) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
        }
    }

    /**
     * Queues each text with its line index as utterance id, so the listener can tell which line
     * is being read.
     */
    public void batchSpeak(List<Pair<String, Integer>> texts) {
        if (!isInited) {
            return;
        }
        for (Pair<String, Integer> text : texts) {
            mSpeechSynthesizer.speak(text.first, String.valueOf(text.second));
        }
    }

    /**
     * 切换音色，"M" 男声，其余女声
     */
    public void loadModel(String voice) {
        if (!isInited) {
            return;
        }
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speakerOf(voice));
    }

    public void pause() {
        if (isInited) {
            mSpeechSynthesizer.pause();
        }
    }

    public void resume() {
        if (isInited) {
            mSpeechSynthesizer.resume();
        }
    }

    public void stop() {
        if (isInited) {
            mSpeechSynthesizer.stop();
        }
    }

    public void release() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        isInited = false;
    }
}
