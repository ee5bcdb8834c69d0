/*
 * Posts a chapter comment either as text typed into the VoiceKeyBoard or as a recorded voice clip.
 * Tapping send checks the network and disables the button, then send chooses the path: with no
 * recording, the trimmed text is posted as contentType 1; with a recording, the file is uploaded
 * through OssUtil under a generated name and that name is posted as contentType 2.
 * sendChapterComment handles the reply: on SN000 it clears the keyboard, posts an EventBus message
 * and finishes after a delay; login-related statuses open UserLoginActivity; other outcomes
 * re-enable the button.
 */
package com.dortetix.xiangread;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.common.BusCode;
import com.dortetix.xiangread.newread.other.listen.entity.VoiceComment;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.VoiceKeyBoard;
import com.gauss.speex.recorder.SpeexRecorder;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.OssUtil;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceKeyboardActivity extends BaseActivity implements View.OnClickListener
{

    private View outside;
    private EditText mEditText;
    private TextView mSend;
    /**
     * Read from the launching intent in initData and passed unchanged to the comment request.
     */
    private String articleid;
    private String chapterid;
    private int contentType;  //评论类型
    private String content;     //评论内容
    private VoiceKeyBoard mKeyboard;
    private String voiceFileName;   //上传到OSS的文件名

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_voice_keyboard;
    }

    @Override
    public void initData()
    {
        articleid = getIntent().getStringExtra("articleid");
        chapterid = getIntent().getStringExtra("chapterid");

        outside = findViewById(R.id.outside);
        mKeyboard = (VoiceKeyBoard) findViewById(R.id.keyboard);
        mSend = mKeyboard.getSendButton();
        mEditText = mKeyboard.getEditText();

        outside.setOnClickListener(this);
        mSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == outside)
        {
            //不在录音时点击外部区域关闭界面
            SpeexRecorder recorder = mKeyboard.getRecord();
            if (recorder == null || !recorder.isRecording())
                finish();
        }
        else if (v == mSend)
        {
            if (NetUtil.isNetworkConnected(mContext))
            {
                // Disabled to block repeat sends. It is re-enabled on failures and on non-success
                // server statuses.
                mSend.setEnabled(false);
                mSend.setText("发送中...");
                send();
            }
            else
                ToastUtil.showToast("吐槽失败，请检查网络状态");

        }
    }

    /**
     * Used on failure paths: shows the message and restores the send button to its enabled "发送"
     * state.
     */
    private void resetSendBtn(String msg)
    {
        ToastUtil.showToast(msg);
        mSend.setEnabled(true);
        mSend.setText("发送");
    }

    //首先判断录音文件是否为空，不为空则先上传文件到OSS然后发送文件名到服务器，否则就直接发送文字
    private void send()
    {
        if (mKeyboard.getRecordFile() == null)
        {
            content = mEditText.getText().toString();
            content = CommonUtil.trimEnd(content);
            // Text that is empty after CommonUtil.trimEnd is rejected locally and no request is
            // sent.
            if (content.isEmpty())
            {
                resetSendBtn("内容不能为空");
                return;
            }
            contentType = 1;
            sendChapterComment();
        }
        else
        {
            int duration = mKeyboard.getTime();
            String userid = X5Read.getClientUser().getUserId();
            long currentTime = System.currentTimeMillis() / 1000;
            // Name layout: userid 42, time 1000 and duration 15 give
            // "chapter_audio/42/1000_15.spx"; the segment after the last "_" carries the duration
            // that the response handler reads back.
            voiceFileName = "chapter_audio/" + userid + "/" + (int) currentTime + "_" + duration + ".spx";
            content = voiceFileName;
            contentType = 2;
            // The comment request is sent only after the upload succeeds; a failed upload only
            // restores the button.
            OssUtil.with(mContext).post(mKeyboard.getRecordFile().getAbsolutePath(), voiceFileName, new OssUtil
                    .OssCallback()
            {
                @Override
                public void success(String key)
                {
                    sendChapterComment();
                }

                @Override
                public void fail()
                {
                    resetSendBtn("吐槽失败，请检查网络状态");
                }
            });
        }
    }

    private void sendChapterComment()
    {
        RequestInterface.sendChapterComment(articleid, chapterid, 1, "", "", X5Read.getClientUser().getUserId(), "",
                contentType, content, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            String status = response.getString("ServerNo");
                            if (status.equals("SN000"))
                            {
                                JSONObject data = response.getJSONObject("ResultData");
                                JSONObject comment = data.getJSONObject("comment");
                                VoiceComment infoBean = new VoiceComment();
                                infoBean.content = comment.getString("content");
                                if (contentType == 2 && infoBean.content.contains("spx"))
                                {
                                    // 文件名末段为“时长.spx”
                                    String[] temp = infoBean.content.split("_");
                                    // For "chapter_audio/42/1000_15.spx" the last "_" piece is
                                    // "15.spx", and dropping its last four characters gives time
                                    // 15.
                                    String end = temp[temp.length - 1];
                                    infoBean.time = Integer.parseInt(end.substring(0, end.length() - 4));
                                }

                                infoBean.contentType = CommonJsonUtil.getInt(comment, "content_type");
                                infoBean.username = CommonJsonUtil.getString(comment, "username");
                                infoBean.userid = CommonJsonUtil.getString(comment, "userid");
                                // The avatar comes from the commenting user's local preferences
                                // under "logo", empty when not stored.
                                infoBean.image = SPUtils.getString(mContext, "user_info_" + infoBean.userid,
                                        "logo", "");
                                mKeyboard.clear();
                                showTip(2, "吐槽成功~~");
                                Message msg = Message.obtain();
                                msg.what = BusCode.BUS_READ_CHAPTER_HOT_COMMENT_SETTING;
                                EventBus.getDefault().post(msg);
                                // On success the send button stays disabled, since the screen
                                // closes after the delay.
                                finishDelayed();
                            }
                            else if (status.equals("SN004") || "SN005".equals(status) || "SN006".equals
                                    (status) || "SN008".equals(status) || "SN010".equals(status))
                            {
                                Intent intent = new Intent(mContext, UserLoginActivity.class);
                                intent.putExtra("backfrom", true);
                                startActivity(intent);
                                mSend.setEnabled(true);
                                mSend.setText("发送");
                            }
                            else
                            {
                                NetUtil.getErrorMassage(mContext, status);
                                mSend.setEnabled(true);
                                mSend.setText("发送");
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            resetSendBtn("吐槽失败，请检查网络状态");
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        resetSendBtn("吐槽失败，请检查网络状态");
                    }
                });
    }
}
