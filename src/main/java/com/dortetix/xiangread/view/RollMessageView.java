/*
 * Shows a list of voice or text comments one at a time as a banner. Each item slides in from the
 * left, stays about three seconds, then slides out upward, and the next item follows. When the
 * list ends, the view hides itself. One main-thread Handler sequences everything: rolling,
 * animation end, playback start, download failure and a one-second playback countdown. Tapping a
 * voice item pauses rolling and plays a cached Speex file, or first downloads it on a worker
 * thread. When the countdown runs out, rolling resumes.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.newread.other.listen.entity.VoiceComment;
import com.dortetix.xiangread.newutil.IOUtil;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gauss.speex.recorder.SpeexPlayer;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 滚动消息
 */
public class RollMessageView extends FrameLayout {
    /**
     * Message codes for mHandler: END_ANIM starts the slide-out, ROLL advances to the next item,
     * and PLAY_TIME is the per-second countdown tick.
     */
    private static final int ROLL = 0;
    private static final int END_ANIM = 1;
    private static final int START_PLAY = 2;
    private static final int DOWNLOAD_ERROR = 3;
    private static final int PLAY_TIME = 4;
    /**
     * True from fillItemView until stopRoll, while a ROLL or END_ANIM may be pending.
     */
    private boolean isRoll;
    private boolean isPlay, isDownLoad;
    private ImageView mHeaderView;
    private TextView mTextMessage;
    private FrameLayout mVoiceLayout;
    private ImageView mPlayVoice;
    private TextView mVoiceRemain;
    private List<VoiceComment> data = new ArrayList<>();
    /**
     * Position of the shown item in data; the click listeners and the countdown read
     * data.get(index), so it must point at a valid item while the view is visible.
     */
    private int index;
    private RequestManager mGlide = Glide.with(getContext());
    /**
     * Seconds left in the playback countdown; PLAY_TIME decrements it once per tick.
     */
    private int remain;
    private File voiceFile;
    private SpeexPlayer player;
    private Thread download;
    /**
     * Set by the download thread but kept as a field, so stopDownLoad can disconnect from the UI
     * thread and unblock a pending read.
     */
    private HttpURLConnection httpUrl;
    private CropCircleTransformation cropCircle = new CropCircleTransformation(getContext());

    public RollMessageView(Context context) {
        this(context, null);
    }

    public RollMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_roll_message, this, false);
        addView(view);
        mHeaderView = (ImageView) view.findViewById(R.id.imageview);
        mTextMessage = (TextView) view.findViewById(R.id.textview);
        mVoiceLayout = (FrameLayout) view.findViewById(R.id.voice_layout);
        mPlayVoice = (ImageView) view.findViewById(R.id.play_img);
        mVoiceRemain = (TextView) view.findViewById(R.id.voice_remain);
        mHeaderView.setOnClickListener(headClick);
        mVoiceLayout.setOnClickListener(voiceClick);
        setVisibility(View.GONE);
    }

    /**
     * A null list is ignored and leaves the current state running; otherwise reset cancels any
     * roll, playback and download before rolling restarts from the first item. An empty list just
     * hides the view.
     */
    public void setData(List<VoiceComment> list) {
        if (list == null) {
            return;
        }
        reset();
        data.clear();
        data.addAll(list);
        index = 0;
        startRoll();
    }

    public void addVoice(VoiceComment voice) {
        if (isRoll) {
            stopRoll();
        }
        // Places the new item where it is shown next: with 3 items and index 2 (last shown), index
        // wraps to 0 and the voice is inserted first; with index 1, the voice is inserted at 1 and
        // the old item there moves to 2.
        if (index + 1 == data.size() || data.isEmpty()) {
            index = 0;
        }
        data.add(index, voice);
        startRoll();
    }

    /**
     * Re-shows the item at index from its slide-in, which is how rolling resumes after playback is
     * stopped by a tap.
     */
    private void startRoll() {
        if (data.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            fillItemView();
        }
    }

    /**
     * A pending ROLL or END_ANIM is removed. PLAY_TIME messages stay queued.
     */
    private void stopRoll() {
        isRoll = false;
        mHandler.removeMessages(ROLL);
        mHandler.removeMessages(END_ANIM);
    }

    /**
     * contentType 2 shows the voice layout with its duration in seconds and presets remain; every
     * other type shows the text. It ends by starting the slide-in, which schedules the rest of the
     * cycle.
     */
    private void fillItemView() {
        VoiceComment item = data.get(index);
        if (item.contentType == 2) {
            mVoiceRemain.setText(item.time + "\"");
            mVoiceLayout.setVisibility(VISIBLE);
            mTextMessage.setVisibility(GONE);
            remain = item.time;
        } else {
            mTextMessage.setText(item.content);
            mVoiceLayout.setVisibility(GONE);
            mTextMessage.setVisibility(VISIBLE);
            remain = 0;
        }
        mGlide.load(item.image).asBitmap().transform(cropCircle).into(mHeaderView);
        isRoll = true;
        inAnim();
    }

    /**
     * Clears the animation, every queued message, playback and any download, then empties the
     * list; setData relies on this before loading a new list.
     */
    public void reset() {
        clearAnimation();
        mHandler.removeCallbacksAndMessages(null);
        if (isRoll) {
            stopRoll();
        }
        if (isPlay) {
            stopPlay();
        }
        if (isDownLoad) {
            stopDownLoad();
        }
        mHandler.removeCallbacksAndMessages(null);
        data.clear();
        index = 0;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    private void inAnim() {
        // Slides in from 1.2 widths to the left over 300 ms; fill-after keeps it in place.
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.2f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        in.setFillAfter(true);
        startAnimation(in);
        // Posted 3000 ms after the slide-in starts, so the item rests about 2.7 s after the
        // slide-in ends.
        mHandler.sendEmptyMessageDelayed(END_ANIM, 3000);
    }

    private void outAnim() {
        // Moves up by 1.5 heights over 300 ms. Without fill-after, the view snaps back, and the
        // next item's slide-in replaces it.
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.5f);
        out.setDuration(300);
        out.setFillAfter(false);
        startAnimation(out);
        // The 300 ms delay matches the slide-out duration, so the next item starts as this one
        // leaves.
        mHandler.sendEmptyMessageDelayed(ROLL, 300);
    }

    private void startPlay() {
        // Expects voiceFile to point at a complete file; it is set by the voice click before
        // START_PLAY is sent.
        player = new SpeexPlayer(voiceFile);
        player.startPlay();
        isPlay = true;
        mPlayVoice.setBackgroundResource(R.drawable.play_anim);
        SystemUtils.startLoadAnim(mPlayVoice);
    }

    private void stopPlay() {
        // Does nothing when no player exists; otherwise it also cancels the countdown and restores
        // the idle play icon.
        if (player == null) {
            return;
        }
        player.stopPlay();
        isPlay = false;
        mHandler.removeMessages(PLAY_TIME);
        remain = 0;
        player = null;
        voiceFile = null;
        SystemUtils.stopLoadAnim(mPlayVoice);
        mPlayVoice.setVisibility(VISIBLE);
        mPlayVoice.setBackgroundResource(R.drawable.play3);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ROLL:
                    // Advances one item; past the last item it hides the view and resets index to
                    // 0, so the list plays through once rather than looping.
                    index++;
                    if (index < data.size()) {
                        fillItemView();
                    } else {
                        index = 0;
                        setVisibility(GONE);
                    }
                    break;
                case END_ANIM:
                    outAnim();
                    break;
                case START_PLAY:
                    startPlay();
                    // The first countdown tick comes one second after playback starts.
                    mHandler.sendEmptyMessageDelayed(PLAY_TIME, 1000);
                    break;
                case DOWNLOAD_ERROR:
                    ToastUtil.showToast("音频文件已损坏");
                    stopDownLoad();
                    break;
                case PLAY_TIME:
                    // With a duration of 3, the ticks show 2, 1 and 0; the fourth tick makes
                    // remain -1 and ends playback about 4 s after it started.
                    remain--;
                    if (remain >= 0) {
                        mVoiceRemain.setText(remain + "\"");
                        mHandler.sendEmptyMessageDelayed(PLAY_TIME, 1000);
                    } else {
                        isPlay = false;
                        SystemUtils.stopLoadAnim(mPlayVoice);
                        mPlayVoice.setVisibility(VISIBLE);
                        mPlayVoice.setBackgroundResource(R.drawable.play3);
                        VoiceComment item = data.get(index);
                        // Shows the full duration again. The message code 0 sent next is ROLL, so
                        // the banner moves to the next item a second later.
                        mVoiceRemain.setText(item.time + "\"");
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Runs the HTTP download on its own thread and reports back only by posting START_PLAY or
     * DOWNLOAD_ERROR to mHandler.
     */
    private void saveToFile(final String url, final File file) {
        download = new Thread(new Runnable() {
            @Override
            public void run() {
                int len;
                byte[] data = new byte[1024];
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                URL Url;
                try {
                    Url = new URL(url);
                    httpUrl = (HttpURLConnection) Url.openConnection();
                    httpUrl.connect();
                    bis = new BufferedInputStream(httpUrl.getInputStream());
                    // Creates the cache subdirectories taken from the URL path before the file is
                    // created.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    // Copies in 1 KB chunks until the stream reports end of data.
                    while ((len = bis.read(data)) != -1) {
                        fos.write(data, 0, len);
                    }
                    fos.close();
                    bis.close();
                    httpUrl.disconnect();
                    httpUrl = null;
                    System.gc();
                    mHandler.sendEmptyMessage(START_PLAY);
                } catch (Exception e) {
                    IOUtil.close(fos);
                    IOUtil.close(bis);
                    file.delete();
                    mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
                }
            }
        });
        // Set before the thread starts, so reset sees the download even if it is called at once.
        isDownLoad = true;
        download.start();
    }

    /**
     * join() blocks the caller until the worker thread has ended. The connection is disconnected
     * before that; only after it are the other fields cleared.
     */
    private void stopDownLoad() {
        // Interrupting alone does not stop a blocking java.io read, so the shared connection is
        // also disconnected to make the worker fail out.
        if (download != null) {
            download.interrupt();
            if (httpUrl != null) {
                try {
                    httpUrl.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    httpUrl = null;
                }
            }
            try {
                download.join();
            } catch (InterruptedException e) {
                LogUtils.e("RollMessageView", "下载取消");
            }
            isDownLoad = false;
            download = null;
            System.gc();
        }
    }

    private OnClickListener headClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the profile of the user whose item is currently shown.
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            intent.putExtra("userid", data.get(index).userid);
            getContext().startActivity(intent);
        }
    };
    private OnClickListener voiceClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            VoiceComment comment = data.get(index);
            // Taps act only on items whose content ends with spx; other content is ignored.
            if (!comment.content.endsWith("spx")) {
                return;
            }
            // A tap while playing stops playback, restores the duration label and resumes rolling
            // from the current item.
            if (isPlay) {
                stopPlay();
                mVoiceRemain.setText(comment.time + Html.fromHtml("&quot;").toString());
                startRoll();
            } else {
                stopRoll();
                remain = comment.time;
                // The remote path after the fixed media prefix becomes a relative path under the
                // app's external files directory, which serves as the voice cache.
                File baseDir = getContext().getExternalFilesDir(null);
                String path = baseDir.getAbsolutePath() + "/" +
                        comment.content.replace("http://media.example/", "");
                File target = new File(path);
                // Rejects a target whose canonical path falls outside that directory, for example
                // one built from '..' segments.
                if (!isInsideDir(baseDir, target)) {
                    mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
                    return;
                }
                voiceFile = target;
                if (voiceFile.exists()) {
                    mHandler.sendEmptyMessage(START_PLAY);
                } else {
                    // The full-width stop before spx is rewritten and stored back into the item,
                    // so later taps derive their path from the rewritten content.
                    if (comment.content.contains("。spx")) {
                        comment.content = comment.content.replace("。spx", ".spx");
                    }
                    saveToFile(comment.content, voiceFile);
                }
            }
        }
    };

    /**
     * Returns true only for paths strictly below baseDir; the separator is appended so that base
     * /a/files does not match /a/files2/x. It returns false for baseDir itself and when canonical
     * resolution fails.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
