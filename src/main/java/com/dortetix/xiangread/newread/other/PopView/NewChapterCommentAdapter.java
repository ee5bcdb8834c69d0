/*
 * Lists a chapter's comments, each row showing either text or a voice clip with its length, and
 * plays a voice clip when its row is tapped. A tap stops any current download or playback, records
 * that row's holder and comment in shared fields, then startPlay maps the clip URL to a file under
 * the app's external files folder. If that file is missing, a DownLoadTask fetches it and calls
 * startPlay again once it succeeds. The isPlay and isDownload flags, the player, the task and the
 * file are adapter-wide, and every data refresh calls stop() first.
 */
package com.dortetix.xiangread.newread.other.PopView;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.newread.other.listen.entity.VoiceComment;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.bumptech.glide.Glide;
import com.gauss.speex.recorder.SpeexPlayer;
import com.lib.basicframwork.utils.SystemUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NewChapterCommentAdapter extends AppBaseAdapter<VoiceComment> {
    /**
     * Per adapter, like the player and the download they guard.
     */
    private boolean isPlay, isDownload;
    /**
     * Field initializers run after the super constructor returns, so this uses whatever mContext
     * AppBaseAdapter set there.
     */
    private CropCircleTransformation cropCircle = new CropCircleTransformation(mContext);
    private SpeexPlayer player;
    private DownLoadTask mCurrentDownload;
    /**
     * The local copy of the clip being played or fetched; it is reset to null by stopPlay or when
     * the path fails the folder check.
     */
    private File file;
    /**
     * Holder and comment of the last tapped voice row; the play animation, its delayed reset and
     * stopPlay all act on this holder.
     */
    private ViewHolder mCurrentItem;
    private VoiceComment mCurrentVoice;

    public NewChapterCommentAdapter(Context context, List<VoiceComment> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Standard holder reuse: views are looked up once per inflated row and kept in its tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.read_chapter_comment_item, null);
            viewHolder.user = (LinearLayout) convertView.findViewById(R.id.user);
            viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.voice_ll = (LinearLayout) convertView.findViewById(R.id.voice_ll);
            viewHolder.voiceImg = (ImageView) convertView.findViewById(R.id.comment_voice);
            viewHolder.voiceTime = (TextView) convertView.findViewById(R.id.voice_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final VoiceComment commentItem = mData.get(position);
        // Type 2 rows show the voice bar with the length followed by a double quote, so time 12
        // shows 12"; every other type shows the text.
        if (commentItem.contentType == 2) {
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.voice_ll.setVisibility(View.VISIBLE);
            viewHolder.voiceTime.setText(commentItem.time + "\"");
        } else {
            viewHolder.voice_ll.setVisibility(View.GONE);
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(commentItem.content);
        }
        Glide.with(mContext).load(commentItem.image).bitmapTransform(cropCircle).into(viewHolder.userIcon);
        // The concatenation always yields a String; a null username shows as the text "null".
        viewHolder.userName.setText(commentItem.username + "");
        viewHolder.user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                // The list is read again by position at click time, not from the commentItem
                // captured at bind time.
                intent.putExtra("userid", mData.get(position).userid);
                mContext.startActivity(intent);
            }
        });
        // The listener needs a final reference to this row's holder, to store as mCurrentItem.
        final ViewHolder temp = viewHolder;
        viewHolder.voice_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentItem.contentType == 2) {
                    // stop() has to run before the fields are overwritten, because stopPlay resets
                    // the icon of the previous mCurrentItem.
                    stop();
                    mCurrentItem = temp;
                    mCurrentVoice = commentItem;
                    startPlay();
                }
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Stopping first keeps playback from animating a row that the refresh is about to rebind.
        stop();
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        private LinearLayout user;
        private ImageView userIcon;
        private TextView userName;
        private TextView content;
        private LinearLayout voice_ll;
        private ImageView voiceImg;
        private TextView voiceTime;
    }

    /**
     * Also called from outside, such as when the popup is dismissed; the flags make it a no-op
     * when idle.
     */
    public void stop(){
        if (isDownload)
            stopDownLoad();
        if (isPlay)
            stopPlay();
    }

    private void startPlay() {
        String baseName = String.valueOf(mContext.getExternalFilesDir(null));
        String fileName = baseName + "/" + (mCurrentVoice.content.replace("http://static.example/", ""));
        file = new File(fileName);
        // Paths that resolve outside the files folder, for example through "..", are dropped and
        // nothing plays.
        if (!isInsideFolder(new File(baseName), file)) {
            file = null;
            return;
        }
        if (!file.exists()) {
            // The download task calls startPlay again when it succeeds, which then takes the
            // playing branch.
            startDownLoad();
        } else {
            player = new SpeexPlayer(file);
            player.startPlay();
            isPlay = true;
            mCurrentItem.voiceImg.setBackgroundResource(R.drawable.play_anim);
            SystemUtils.startLoadAnim(mCurrentItem.voiceImg);
            // Resets the icon after the clip's length in seconds, so time 5 fires after 5000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.stopLoadAnim(mCurrentItem.voiceImg);
                    mCurrentItem.voiceImg.setVisibility(View.VISIBLE);
                    mCurrentItem.voiceImg.setBackgroundResource(R.drawable.play3);
                }
            }, (mCurrentVoice.time) * 1000L);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the check. Appending the separator
     * keeps a sibling such as /base2/x from matching /base, and makes the folder itself count as
     * outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The player is stopped before the references are cleared, and the icon goes back to its still
     * image.
     */
    private void stopPlay() {
        if (isPlay) {
            isPlay = false;
            player.stopPlay();
            player = null;
            file = null;
            SystemUtils.stopLoadAnim(mCurrentItem.voiceImg);
            mCurrentItem.voiceImg.setVisibility(View.VISIBLE);
            mCurrentItem.voiceImg.setBackgroundResource(R.drawable.play3);
        }
    }

    private void startDownLoad() {
        // The relative path may hold subfolders that do not exist yet, and FileOutputStream cannot
        // create them.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        isDownload = true;
        mCurrentDownload = new DownLoadTask();
        mCurrentDownload.execute();
    }

    private void stopDownLoad() {
        if (isDownload) {
            isDownload = false;
            // cancel(true) interrupts the background work, and a cancelled AsyncTask skips
            // onPostExecute, so startPlay is not reached.
            mCurrentDownload.cancel(true);
            mCurrentDownload = null;
        }
    }

    /**
     * Reads mCurrentVoice when it runs, so that field must not change while a download is pending.
     * The file is the one set when the task was made.
     */
    private class DownLoadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Captured at construction, so later changes to file do not redirect where this download
         * writes.
         */
        private final File target = file;

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                URL url = new URL(mCurrentVoice.content);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                InputStream is = new BufferedInputStream(conn.getInputStream());
                OutputStream os = new FileOutputStream(target);
                // The stream is copied in 1 KB chunks until read returns -1 at the end of the
                // response.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                is.close();
                os.close();
                conn.disconnect();
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A transfer that breaks off midway leaves no partial copy that would later count as
            // cached.
            target.delete();
            return false;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // The flag is cleared whether or not the download succeeded, so a later stop() does not
            // try to cancel the finished task. Only a finished copy is played.
            isDownload = false;
            if (ok)
                startPlay();
        }
    }
}
