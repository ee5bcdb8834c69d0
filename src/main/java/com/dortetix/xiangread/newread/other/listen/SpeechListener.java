/*
 * Listens to Baidu speech synthesizer events, doing nothing for any of them except errors, whose
 * description is written to the log under the tag "dhj".
 */
package com.dortetix.xiangread.newread.other.listen;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.lib.basicframwork.utils.LogUtils;

public class SpeechListener implements SpeechSynthesizerListener {
    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }



    /**
     * Errors are not passed on, so callers get no signal that synthesis or playback failed.
     */
    @Override
    public void onError(String utteranceId, SpeechError error) {
        LogUtils.i("dhj","onError = "+error.description);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
    }
}
