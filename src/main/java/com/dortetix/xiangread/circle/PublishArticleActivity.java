/*
 * Lets a user write a short article with a cover, a title and a body that can hold images and book
 * links, then hands it on as JSON. initData reads the group id, name and calling class from the
 * intent and fills the form from an "article" extra or, failing that, from a one-shot draft file.
 * Image and book picks come back through onActivityResult and are inserted as placeholder text
 * carrying ImageSpans, while totalJson and count track the image placeholders. complete validates
 * and serialises the form, keeping only pictures still in the text, and onBackPressed can save the
 * unfinished form as a draft.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.circle.view.AppCustomizedKeyboard;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishArticleActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = PublishArticleActivity.class.getSimpleName();
    @BindView(R.id.title_bar)
    View titleBar;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.complete)
    TextView complete;

    @BindView(R.id.add_cover)
    FrameLayout add_cover;
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.keyboard)
    AppCustomizedKeyboard keyboard;

    /**
     * Working copy shared by initData, the cover result, complete and the draft save; its title
     * and content are refreshed from the views only in complete and onBackPressed.
     */
    private ShortArticle article;
    /**
     * Maps each image placeholder key to its local file path. Entries are never removed while
     * editing, so dealPics filters them against the current content.
     */
    private JSONObject totalJson;
    /**
     * Index for the next image placeholder. It only grows while editing, so a key deleted from the
     * text is not reused by a later image.
     */
    private int count;
    private PopupWindow confirmPop;

    /**
     * gid and name are forwarded to PublishTopicActivity; clazz decides whether complete returns a
     * result or starts that activity.
     */
    private int gid;
    private String name;
    private String clazz;

    @Override
    public void initData() {
        Intent intent = getIntent();
        gid = intent.getIntExtra("gid", 0);
        name = intent.getStringExtra("name");
        clazz = intent.getStringExtra("clazz");
        String articleStr = intent.getStringExtra("article");
        // An "article" extra means an existing article is being edited. Even if parsing fails part
        // way, article stays non-null and keeps the fields set before the exception, so the draft
        // file is not read.
        if (!TextUtils.isEmpty(articleStr)) {
            article = new ShortArticle();
            try {
                JSONObject articleJson = new JSONObject(articleStr);
                article.cover = CommonJsonUtil.getString(articleJson, "cover");
                article.title = CommonJsonUtil.getString(articleJson, "title");
                article.content = CommonJsonUtil.getString(articleJson, "content");
                article.addtime = CommonJsonUtil.getInt(articleJson, "addtime");
                article.picture = CommonJsonUtil.getJSONObject(articleJson, "picture");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        titleBar.setBackgroundColor(theme.color);
        // Theme 0 gets a gray back icon and colored texts on the theme color; every other theme
        // uses white.
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(Color.parseColor("#8a8a8a"));
            complete.setTextColor(Color.parseColor("#fb7299"));
        } else {
            back.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(Color.WHITE);
            complete.setTextColor(Color.WHITE);
        }
        keyboard.create(content, complete, null, false, false);
        keyboard.show(false, true, true, false);

        if (article != null) {
            loadData2View();
        } else {
            // With no extra, a saved draft is restored. The file is deleted right after reading,
            // so a draft is restored once and is lost unless it is saved again on exit.
            article = new ShortArticle();
            JSONObject otherArticle = CommonUtil.readJson(mContext, "shortArticle.json");
            CommonUtil.deleteJson(mContext, "shortArticle.json");
            if (otherArticle != null) {
                try {
                    article.cover = CommonJsonUtil.getString(otherArticle, "cover");
                    article.title = CommonJsonUtil.getString(otherArticle, "title");
                    article.content = CommonJsonUtil.getString(otherArticle, "content");
                    // The draft stores picture as a JSON string (see the save button in
                    // onBackPressed), so it is read as a string and parsed again here.
                    String picture = CommonJsonUtil.getString(otherArticle, "picture");
                    article.picture = new JSONObject(picture);
                    loadData2View();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_article;
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        complete.setOnClickListener(this);
        add_cover.setOnClickListener(this);

        // The custom keyboard is bound to content only, so it is hidden while the title has focus
        // and shown again when content gets focus.
        title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) keyboard.setVisibility(View.GONE);
            }
        });
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) keyboard.setVisibility(View.VISIBLE);
            }
        });

        content.addTextChangedListener(new TextWatcher() {              //实时更新已添加图片的数量
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The pattern is compiled on the first edit and reused for every later one.
                if (pattern_image == null) pattern_image = Pattern.compile(regex_image);
                Matcher matcher = pattern_image.matcher(editable);
                // This local count shadows the field. It counts the placeholders now in the text,
                // e.g. "a#image0_800_600[image]#b#image5_10_10[image]#" gives 2, whatever the next
                // index is.
                int count = 0;
                while (matcher.find()) {
                    count++;
                }
                keyboard.setPicNum(count);
            }
        });
    }

    /**
     * Loads the cover with Glide and puts the title in focus with the cursor at its end.
     * CircleUtil turns the book and photo placeholders in the content into spans. When picture has
     * entries, count takes the value parsePhotoInArticle returns and totalJson adopts the picture
     * map, so dealPics keeps those images.
     */
    private void loadData2View() {
        if (!TextUtils.isEmpty(article.cover)) {
            Glide.with(mContext).load(article.cover).into(cover);
        }
        if (!TextUtils.isEmpty(article.title)) {
            title.setText(article.title);
            title.requestFocus();
            title.setSelection(article.title.length());
        }
        if (!TextUtils.isEmpty(article.content)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(article.content);
            CircleUtil.parseBookLink(mContext, spannable, article.content, false);
            if (article.picture.keys().hasNext()) {
                count = CircleUtil.parsePhotoInArticle(mContext, spannable, article.content, article.picture, content, false);
                totalJson = article.picture;
            }
            content.setText(spannable);
        }
    }

    /**
     * Matches "#", word characters, then "[image]#", so "#image3_640_480[image]#" counts, while
     * book placeholders ending in "[book]#" do not.
     */
    private String regex_image = "#\\w+\\[image\\]#";
    private Pattern pattern_image;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 100) {              //选择图片完成，添加进入EditText
            // The "select" extra carries the chosen images as a list of SizeImage with path, width
            // and height.
            List<SizeImage> select = (List<SizeImage>) data.getSerializableExtra("select");
            int padding_left = content.getPaddingLeft();                //内容的内边距
            // Display width is the screen width less the left padding on both sides, e.g. a 1080
            // screen with 30 padding gives 1020.
            int CONTENT_WIDTH = SystemUtils.getScreenWidth(mContext) - 2 * padding_left;
            if (totalJson == null) totalJson = new JSONObject();
            try {
                for (int i = 0; i < select.size(); i++) {
                    SizeImage sizeImage = select.get(i);
                    // The key encodes index and size: with count 2, the second image (i = 1) of
                    // 800x600 becomes "#image3_800_600[image]#". The key is stored with the file
                    // path so dealPics and the draft can find it.
                    String text = "#" + "image" + (count + i) + "_" + sizeImage.getWidth() + "_" + sizeImage.getHeight() + "[image]#";
                    totalJson.put(text, sizeImage.getUrl());

                    Bitmap bitmap = BitmapFactory.decodeFile(sizeImage.getUrl());
                    int width = sizeImage.getWidth();
                    int height = sizeImage.getHeight();
                    Drawable drawable;
                    // A narrow image is passed through mergeBitmap at the content width and drawn
                    // full width at its original height.
                    if (width <= CONTENT_WIDTH) {      // 图片宽度不超过显示宽度
                        Bitmap createdBitmap = CommonUtil.mergeBitmap(mContext, bitmap, CONTENT_WIDTH);
                        drawable = new BitmapDrawable(createdBitmap);
                        drawable.setBounds(0, 0, CONTENT_WIDTH, height);
                    } else {        //否则等比例缩放显示
                        drawable = new BitmapDrawable(bitmap);
                        // A wider image keeps its aspect ratio: 2040x1000 into 1020 gives
                        // 1000*1020/2040 = 500.
                        int newHeight = (height * CONTENT_WIDTH) / width;
                        drawable.setBounds(0, 0, CONTENT_WIDTH, newHeight);
                    }
                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(new ImageSpan(drawable), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    Editable editText = content.getText();
                    // Each insert at the cursor leaves the cursor after the inserted text. The
                    // three inserts therefore give newline, placeholder, two newlines in that
                    // order, and the next image follows.
                    editText.insert(content.getSelectionStart(), "\n");
                    editText.insert(content.getSelectionStart(), spannableString);
                    editText.insert(content.getSelectionStart(), "\n\n");
                }
                // Advances the index past the keys used above, count to count+size-1.
                count += select.size();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 107 && resultCode == RESULT_OK) {    //添加封面
            // A gallery pick for the cover goes straight into the crop request.
            Uri uri = data.getData();
            startPhotoZoom(uri);
        } else if (requestCode == 108 && resultCode == RESULT_OK) {
            // The cropped file is read back from the zoom cover path. article.cover is set only
            // when it decodes, so complete's cover check passes only after a good crop.
            Bitmap bitmap = BitmapFactory.decodeFile(X5Read.getConfig().getZoomCoverPath());
            if (bitmap != null) {
                cover.setImageBitmap(bitmap);
                article.cover = X5Read.getConfig().getZoomCoverPath();
            }
        } else if (requestCode == 109 && resultCode == RESULT_OK) {     //书籍选择
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            // Book placeholder built from the picked name and id, e.g. name "Dune" and id "42"
            // give "#Dune_42[book]#", drawn as a rendered link bitmap.
            String text = "#" + name + "_" + id + "[book]#";
            SpannableString spannableString = new SpannableString(text);
            Bitmap bitmap = CommonUtil.creatBookLinkBitmap(mContext, name);
            spannableString.setSpan(new ImageSpan(mContext, bitmap), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            Editable editText = content.getText();
            editText.insert(content.getSelectionStart(), spannableString);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back goes through onBackPressed so the keyboard and draft prompt still apply.
                onBackPressed();
                break;
            case R.id.complete:
                complete();
                break;
            case R.id.add_cover:
                {
                    // Opens the image picker; the chosen Uri comes back under request code 107.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 107);
                }
                break;
        }
    }

    /**
     * Checks run as cover, title, content, and the first failure shows a toast and returns. The
     * title loses all spaces and newlines, and a blank one is cleared from the field. Content
     * loses only spaces, so line breaks stay unless the text is nothing but newlines.
     */
    private void complete() {
        if (TextUtils.isEmpty(article.cover)) {
            ToastUtil.showToast("请添加封面");
            return;
        }
        String title_str = title.getText().toString();
        title_str = CommonUtil.delAllEnter(CommonUtil.delAllSpace(title_str));
        if (TextUtils.isEmpty(title_str)) {
            title.setText("");
            ToastUtil.showToast("请输入标题");
            return;
        }

        String content_str = content.getText().toString();
        content_str = CommonUtil.delAllSpace(content_str);
        if (TextUtils.isEmpty(content_str) || CommonUtil.allIsEnter(content_str)) {
            content.setText("");
            ToastUtil.showToast("请输入内容");
            return;
        }

        article.title = title_str;
        article.content = content_str;
        // Seconds since the epoch.
        article.addtime = (int) (System.currentTimeMillis() / 1000);
        // dealPics needs article.content set first. type becomes 1 only when at least one image
        // key is left.
        article.picture = dealPics();
        if (article.picture.keys().hasNext()) article.type = 1;

        Intent intent = new Intent();
        try {
            JSONObject articleJson = new JSONObject();
            articleJson.put("cover", article.cover);
            articleJson.put("title", article.title);
            articleJson.put("content", article.content);
            articleJson.put("addtime", article.addtime);
            articleJson.put("picture", article.picture);
            intent.putExtra("article", articleJson.toString());

            // When opened from PublishTopicActivity, the JSON goes back as the result. Otherwise a
            // new PublishTopicActivity is started with gid and name added. Either way this screen
            // finishes unless building the JSON throws.
            if (clazz != null && clazz.equals(PublishTopicActivity.class.getSimpleName())) {
                setResult(RESULT_OK, intent);
            } else {
                intent.setClass(mContext, PublishTopicActivity.class);
                intent.putExtra("gid", gid);
                intent.putExtra("name", name);
                startActivity(intent);
            }

            finish();
        } catch (JSONException e) {
            ToastUtil.showToast("文章数据异常");
            LogUtils.e(TAG, e.getMessage());
        }


    }

    /**
     * Keeps only totalJson entries whose key still appears in article.content, so images deleted
     * from the text are dropped. For example, keys image0 and image1 with only image1 in the text
     * give just image1. With totalJson null the result is empty.
     */
    private JSONObject dealPics() {
        JSONObject result = new JSONObject();
        if (totalJson != null) {
            Iterator<String> keys = totalJson.keys();
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (article.content.contains(key))
                        result.put(key, totalJson.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Requests a 3:1 crop written as a 600x200 JPEG to the zoom cover path. Any earlier file there
     * is deleted first, so the 108 result reads only the new crop.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        File f = new File(X5Read.getConfig().getZoomCoverPath());
        if (f.exists()) {
            f.delete();
        }
        intent.putExtra("output", Uri.parse("file://" + f.getAbsolutePath()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 200);
        startActivityForResult(intent, 108);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the custom keyboard.
        if (keyboard.isShow()) {
            keyboard.dismiss();
            return;
        }
        article.title = title.getText().toString();
        article.content = content.getText().toString();

        // With cover, title and content all empty the screen closes without asking.
        if (TextUtils.isEmpty(article.cover) && TextUtils.isEmpty(article.title) && TextUtils.isEmpty(article.content)) {
            finish();
        } else {
            // The popup is built once and reused on later back presses.
            if (confirmPop == null) {
                final View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_confirm_delete, null);
                confirmPop = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView title = (TextView) inflate.findViewById(R.id.title);
                Button btn_ok = (Button) inflate.findViewById(R.id.btn_ok);
                Button btn_cancle = (Button) inflate.findViewById(R.id.btn_cancle);
                btn_ok.setText("保存");
                btn_cancle.setText("不保存");
                title.setText("是否保存为草稿？");

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.toast(mContext, "保存");
                        confirmPop.dismiss();

                        try {
                            // The draft stores picture as a string to match how initData parses it
                            // back; addtime is not saved.
                            article.picture = dealPics();
                            JSONObject otherArticle = new JSONObject();
                            otherArticle.put("cover", article.cover);
                            otherArticle.put("title", article.title);
                            otherArticle.put("content", article.content);
                            otherArticle.put("picture", article.picture.toString());
                            CommonUtil.writeJson(mContext, otherArticle.toString(), "shortArticle.json");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        finish();
                    }
                });

                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.toast(mContext, "不保存");
                        confirmPop.dismiss();
                        finish();
                    }
                });

                // Restores the window alpha that was dimmed to 0.8 when the popup opened.
                confirmPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SystemUtils.setAlpha(mContext, 1.0f);
                    }
                });
            }

            // The background drawable together with outside touch lets a tap outside the popup
            // close it.
            confirmPop.setBackgroundDrawable(new ColorDrawable());
            confirmPop.setOutsideTouchable(true);
            confirmPop.setFocusable(true);
            confirmPop.isFocusable();
            confirmPop.showAtLocation(back, Gravity.CENTER, 0, 0);

            SystemUtils.setAlpha(mContext, 0.8f);
        }
    }
}
