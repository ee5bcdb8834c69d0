/*
 * Builds the circle feature's entity objects from server JSON and turns inline tags in post text
 * into image spans on a SpannableStringBuilder. Each create method copies fields key by key
 * through CommonJsonUtil; createTopic and createComment also build image lists, and createComment
 * parses nested replies by calling itself. parseBookLink swaps each "#...[book]#" token for a
 * rendered book-name image with an optional click through to the book detail screen.
 * parsePhotoInArticle first covers each "#..._w_h[image]#" token with a sized placeholder, then,
 * given a picture map, starts a download per URL and swaps the placeholder at the same index for
 * the real image, calling setText again on the TextView. Spans are placed at offsets found in the
 * content string, so the builder must hold that same text.
 */
package com.dortetix.xiangread.circle.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.circle.PictureBrowserActivity;
import com.dortetix.xiangread.circle.entity.ApplyMessage;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.entity.CircleManager;
import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.circle.entity.TComment;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.DownloadBitmapByGlide;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleUtil {

    /**
     * Returns a new Circle with every listed key copied; unlike fillCircle it leaves an empty or
     * null description as it is.
     */
    public static Circle createCircle(JSONObject json) {
        Circle circle = new Circle();
        circle.id = CommonJsonUtil.getInt(json, "id");
        circle.name = CommonJsonUtil.getString(json, "name");
        circle.description = CommonJsonUtil.getString(json, "description");
        circle.type = CommonJsonUtil.getString(json, "type");
        circle.articleid = CommonJsonUtil.getInt(json, "articleid");
        circle.logo = CommonJsonUtil.getString(json, "logo");
        circle.title = CommonJsonUtil.getString(json, "title");
        circle.tag = CommonJsonUtil.getString(json, "tag");
        circle.createtime = CommonJsonUtil.getInt(json, "createtime");
        circle.creator = CommonJsonUtil.getInt(json, "creator");
        circle.totalfollow = CommonJsonUtil.getInt(json, "totalfollow");
        circle.totaltopic = CommonJsonUtil.getInt(json, "totaltopic");
        circle.status = CommonJsonUtil.getInt(json, "status");
        circle.update = CommonJsonUtil.getInt(json, "update");
        circle.isfollow = CommonJsonUtil.getInt(json, "isfollow");
        circle.level = CommonJsonUtil.getInt(json, "level");
        circle.nickname = CommonJsonUtil.getString(json, "nickname");
        circle.image = CommonJsonUtil.getString(json, "image");
        return circle;
    }

    /**
     * Overwrites the fields of a Circle the caller already holds, using the same keys as
     * createCircle, so references to that object see the new values.
     */
    public static void fillCircle(JSONObject json, Circle circle) {
        circle.id = CommonJsonUtil.getInt(json, "id");
        circle.name = CommonJsonUtil.getString(json, "name");
        circle.description = CommonJsonUtil.getString(json, "description");
        circle.type = CommonJsonUtil.getString(json, "type");
        circle.articleid = CommonJsonUtil.getInt(json, "articleid");
        circle.logo = CommonJsonUtil.getString(json, "logo");
        circle.title = CommonJsonUtil.getString(json, "title");
        circle.tag = CommonJsonUtil.getString(json, "tag");
        circle.createtime = CommonJsonUtil.getInt(json, "createtime");
        circle.creator = CommonJsonUtil.getInt(json, "creator");
        circle.totalfollow = CommonJsonUtil.getInt(json, "totalfollow");
        circle.totaltopic = CommonJsonUtil.getInt(json, "totaltopic");
        circle.status = CommonJsonUtil.getInt(json, "status");
        circle.update = CommonJsonUtil.getInt(json, "update");
        circle.isfollow = CommonJsonUtil.getInt(json, "isfollow");
        circle.level = CommonJsonUtil.getInt(json, "level");
        circle.nickname = CommonJsonUtil.getString(json, "nickname");
        circle.image = CommonJsonUtil.getString(json, "image");
        // An empty or null description is replaced by a fixed placeholder text, so the description
        // field is non-empty after this call.
        if(circle.description == null || circle.description.length() == 0)
            circle.description = "圈主很懒，没有留下任何信息o(╯□╰)o";
    }

    public static Topic createTopic(JSONObject json) {
        Topic topic = new Topic();
        topic._id = CommonJsonUtil.getInt(json, "_id");
        topic.gid = CommonJsonUtil.getInt(json, "gid");
        topic.userid = CommonJsonUtil.getString(json, "userid");
        topic.nickname = CommonJsonUtil.getString(json, "nickname");
        topic.title = CommonJsonUtil.getString(json, "title");
        topic.date = CommonJsonUtil.getString(json, "date");
        topic.type = CommonJsonUtil.getInt(json, "type");
        topic.isfine = CommonJsonUtil.getInt(json, "isfine");
        topic.istop = CommonJsonUtil.getInt(json, "istop");
        topic.islong = CommonJsonUtil.getInt(json, "islong");
        topic.likecount = CommonJsonUtil.getInt(json, "likecount");
        topic.commentcount = CommonJsonUtil.getInt(json, "commentcount");
        topic.status = CommonJsonUtil.getInt(json, "status");
        topic.iswap = CommonJsonUtil.getInt(json, "iswap");
        topic.addtime = CommonJsonUtil.getInt(json, "addtime");
        topic.toptime = CommonJsonUtil.getInt(json, "toptime");
        topic.lastreplytime = CommonJsonUtil.getInt(json, "lastreplytime");
        topic.location = CommonJsonUtil.getString(json, "location");
        topic.content = CommonJsonUtil.getString(json, "content");
        topic.notice = CommonJsonUtil.getInt(json, "notice");
        topic.groupName = CommonJsonUtil.getString(json, "groupName");
        topic.sort = CommonJsonUtil.getInt(json, "sort");
        // A sort of 0 is replaced by a default based on gid: for example gid 0 gives 5 and gid 12
        // gives 1.
        if(topic.sort == 0)
            topic.sort = topic.gid == 0 ? 5 : 1;
        topic.islike = CommonJsonUtil.getInt(json, "islike");
        topic.logo = CommonJsonUtil.getString(json, "logo");
        topic.level = CommonJsonUtil.getInt(json, "level");
        topic.groupName = CommonJsonUtil.getString(json, "groupName");
        // Only types 0 and 1 get an image list and only type 2 gets an article; for any other type
        // neither field is assigned here.
        if(topic.type == 0 || topic.type == 1) {
            topic.image = new ArrayList<SizeImage>();
            try {
                JSONArray image = CommonJsonUtil.getJSONArray(json, "image");
                if(image != null) {
                    for (int i = 0; i < image.length(); i++) {
                        JSONObject jsonObject = image.getJSONObject(i);
                        topic.image.add(new SizeImage().
                                setUrl(CommonJsonUtil.getString(jsonObject, "url")).
                                setWidth(CommonJsonUtil.getInt(jsonObject, "width")).
                                setHeight(CommonJsonUtil.getInt(jsonObject, "height")));
                    }
                }
            }catch (JSONException e) {
                // A JSONException stops the loop but leaves the images already added in the list,
                // and the topic is still returned.
                LogUtils.i("主题列表图片json异常", e.getMessage());
            }
        }
        if(topic.type == 2) {
            topic.article = new ShortArticle();
            JSONObject linkObject = CommonJsonUtil.getJSONObject(json, "link");
            // The linked item's id is read from "_id" of the "link" object, the same key
            // createArticle reads for a full ShortArticle.
            topic.article.id =  CommonJsonUtil.getInt(linkObject, "_id");
            topic.article.cover = CommonJsonUtil.getString(linkObject, "cover");
            topic.article.userid = CommonJsonUtil.getString(linkObject, "userid");
            topic.article.title = CommonJsonUtil.getString(linkObject, "title");
            topic.article.content = CommonJsonUtil.getString(linkObject, "content");
        }
        return topic;
    }

    /**
     * Every comment comes back with non-null image and replyList lists, even when the JSON has no
     * images or replies.
     */
    public static TComment createComment(JSONObject json) {
        TComment comment = new TComment();
        comment._id = CommonJsonUtil.getInt(json, "_id");
        comment.gid = CommonJsonUtil.getInt(json, "gid");
        comment.aid = CommonJsonUtil.getInt(json, "aid");
        comment.tid = CommonJsonUtil.getInt(json, "tid");
        comment.did = CommonJsonUtil.getInt(json, "did");
        comment.type = CommonJsonUtil.getInt(json, "type");
        comment.pid = CommonJsonUtil.getInt(json, "pid");
        comment.relateid = CommonJsonUtil.getInt(json, "relateid");
        comment.userid = CommonJsonUtil.getString(json, "userid");
        comment.referuid = CommonJsonUtil.getInt(json, "referuid");
        comment.ip = CommonJsonUtil.getInt(json, "ip");
        comment.title = CommonJsonUtil.getString(json, "title");
        comment.location = CommonJsonUtil.getString(json, "location");
        comment.content = CommonJsonUtil.getString(json, "content");
        comment.addtime = CommonJsonUtil.getInt(json, "addtime");
        comment.isfine = CommonJsonUtil.getInt(json, "isfine");
        comment.istop = CommonJsonUtil.getInt(json, "istop");
        comment.islong = CommonJsonUtil.getInt(json, "islong");
        comment.replycount = CommonJsonUtil.getInt(json, "replycount");
        comment.likecount = CommonJsonUtil.getInt(json, "likecount");
        comment.lowcount = CommonJsonUtil.getInt(json, "lowcount");
        comment.status = CommonJsonUtil.getInt(json, "status");
        comment.iswap = CommonJsonUtil.getInt(json, "iswap");
        comment.pread = CommonJsonUtil.getInt(json, "pread");
        comment.isread = CommonJsonUtil.getInt(json, "isread");
        comment.puid = CommonJsonUtil.getInt(json, "puid");
        comment.touid = CommonJsonUtil.getInt(json, "touid");
        comment.lastreplytime = CommonJsonUtil.getInt(json, "lastreplytime");
        comment.floor = CommonJsonUtil.getInt(json, "floor");
        comment.islike = CommonJsonUtil.getInt(json, "islike");
        comment.nickname = CommonJsonUtil.getString(json, "nickname");
        comment.logo = CommonJsonUtil.getString(json, "logo");
        comment.toname = CommonJsonUtil.getString(json, "toname");
        comment.level = CommonJsonUtil.getInt(json, "level");
        comment.groupName = CommonJsonUtil.getString(json, "groupName");
        comment.image = new ArrayList<SizeImage>();
        comment.replyList = new ArrayList<TComment>();
        // One try block covers both loops, so a JSONException while reading images also skips
        // reply parsing entirely.
        try {
            JSONArray image = CommonJsonUtil.getJSONArray(json, "image");
            if(image != null) {
                for (int i = 0; i < image.length(); i++) {
                    JSONObject jsonObject = image.getJSONObject(i);
                    comment.image.add(new SizeImage().
                            setUrl(CommonJsonUtil.getString(jsonObject, "url")).
                            setWidth(CommonJsonUtil.getInt(jsonObject, "width")).
                            setHeight(CommonJsonUtil.getInt(jsonObject, "height")));
                }
            }
            // The camelCase "replyList" key is tried first, and "replylist" is used only when the
            // first lookup gives null.
            JSONArray reply = CommonJsonUtil.getJSONArray(json, "replyList");
            if(reply == null)
                reply = CommonJsonUtil.getJSONArray(json, "replylist");
            if(reply != null) {
                for (int i = 0; i < reply.length(); i++) {
                    JSONObject jsonObject = reply.getJSONObject(i);
                    // Each reply is parsed by this same method, so replies get their own image and
                    // replyList lists and may nest to any depth the JSON has.
                    comment.replyList.add(createComment(jsonObject));
                }
            }
        }catch (JSONException e) {
            LogUtils.i("主题评论列表json异常", e.getMessage());
        }
        return comment;
    }

    public static CircleManager createManager(JSONObject json) {
        CircleManager manager = new CircleManager();
        manager.uid = CommonJsonUtil.getInt(json, "uid");
        manager.nickname = CommonJsonUtil.getString(json, "nickname");
        manager.logo = CommonJsonUtil.getString(json, "logo");
        return manager;
    }

    public static ApplyMessage createApplyMessage(JSONObject json) {
        ApplyMessage message = new ApplyMessage();
        message.id = CommonJsonUtil.getInt(json, "id");
        message.gid = CommonJsonUtil.getInt(json, "gid");
        message.uid = CommonJsonUtil.getInt(json, "uid");
        message.apply = CommonJsonUtil.getString(json, "apply");
        message.addtime = CommonJsonUtil.getInt(json, "addtime");
        message.replytime = CommonJsonUtil.getInt(json, "replytime");
        message.status = CommonJsonUtil.getInt(json, "status");
        message.nickname = CommonJsonUtil.getString(json, "nickname");
        message.level = CommonJsonUtil.getInt(json, "level");
        message.logo = CommonJsonUtil.getString(json, "logo");
        return message;
    }

    /**
     * Parses a full short article; the raw "picture" object is kept as a JSONObject so it can
     * later be passed to parsePhotoInArticle.
     */
    public static ShortArticle createArticle(JSONObject json) {
        ShortArticle article = new ShortArticle();
        article.id = CommonJsonUtil.getInt(json, "_id");
        article.cover = CommonJsonUtil.getString(json, "cover");
        article.picture = CommonJsonUtil.getJSONObject(json, "picture");
        article.userid = CommonJsonUtil.getString(json, "userid");
        article.nickname = CommonJsonUtil.getString(json, "nickname");
        article.title = CommonJsonUtil.getString(json, "title");
        article.date = CommonJsonUtil.getInt(json, "date");
        article.type = CommonJsonUtil.getInt(json, "type");
        article.link_id = CommonJsonUtil.getInt(json, "link_id");
        article.link_uid = CommonJsonUtil.getString(json, "link_uid");
        article.isfine = CommonJsonUtil.getInt(json, "isfine");
        article.istop = CommonJsonUtil.getInt(json, "istop");
        article.islong = CommonJsonUtil.getInt(json, "islong");
        article.islike = CommonJsonUtil.getInt(json, "islike");
        article.likecount = CommonJsonUtil.getInt(json, "likecount");
        article.commentcount = CommonJsonUtil.getInt(json, "commentcount");
        article.uvcount = CommonJsonUtil.getInt(json, "uvcount");
        article.status = CommonJsonUtil.getInt(json, "status");
        article.iswap = CommonJsonUtil.getInt(json, "iswap");
        article.addtime = CommonJsonUtil.getInt(json, "addtime");
        article.toptime = CommonJsonUtil.getInt(json, "toptime");
        article.lastreplytime = CommonJsonUtil.getInt(json, "lastreplytime");
        article.content = CommonJsonUtil.getString(json, "content");
        article.level = CommonJsonUtil.getInt(json, "level");
        article.logo = CommonJsonUtil.getString(json, "logo");
        return article;
    }

    /**
     * Click span for a book tag that opens BookDetailActivity with the book id taken from the tag.
     */
    private static class BookLinkClick extends ClickableSpan {

        private String id;
        private Context ctx;
        public BookLinkClick(Context context, String id) {
            this.id = id;
            this.ctx = context;
        }

        @Override
        public void onClick(View view) {
            //跳转
            Intent intent = new Intent(ctx, BookDetailActivity.class);
            // The id is put as a String extra, exactly as cut out of the tag text by subLinkInfo.
            intent.putExtra("articleid", id);
            ctx.startActivity(intent);
        }
    }

    /**
     * Splits a book tag into its id and display name by character positions: for "#Moon_42[book]#"
     * the id is the text between the first "_" and the first "[", "42", and the name is the text
     * between the first "#" and the first "_", "Moon". The tag must contain "_" and then "[", or
     * substring throws StringIndexOutOfBoundsException.
     */
    public static String[] subLinkInfo(String string) {
        int start = string.indexOf("_"), end = string.indexOf("[");
        String articleId = string.substring(start + 1, end);
        start = string.indexOf("#");
        end = string.indexOf("_");
        String articleName = string.substring(start + 1, end);
        return new String[]{articleId, articleName};
    }

    public static void parseBookLink(Context ctx, SpannableStringBuilder ssb, String content, boolean showLink) {
        // Matches the shortest run between two "#" that holds no "@" or "#", so "#a[book]# text
        // #b[image]#" gives two separate matches.
        Pattern pattern = Pattern.compile("#[^@#]+?#");
        Matcher matcher = pattern.matcher(content);
        matcher.region(0, content.length());
        while(matcher.find()) {
            String match = matcher.group();
            // Tokens of other kinds, such as image tags, share this pattern and are skipped here.
            if(!match.endsWith("[book]#"))
                continue;
            String[] info = subLinkInfo(match);
            Bitmap bitmap = CommonUtil.creatBookLinkBitmap(ctx, info[1]);
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The "[book]" source string tags the span, so the later search for "[image]" spans in
            // parsePhotoInArticle leaves book spans alone.
            ImageSpan span = new ImageSpan(drawable, "[book]");
            // The token's offset is looked up in content from the current region start, which is
            // why the builder must hold the same text as content.
            int start = content.indexOf(match, matcher.regionStart());
            int end = start + match.length();
            // INCLUSIVE_EXCLUSIVE means text inserted at the token's start joins the span while
            // text inserted at its end does not.
            ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if(showLink) {
                BookLinkClick linkClick = new BookLinkClick(ctx, info[0]);
                ssb.setSpan(linkClick, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Setting the region resets the matcher, so the next find starts just after this
            // token's end.
            matcher.region(start + match.length(), content.length());
        }
    }

    /**
     * Click span for an inline photo that opens PictureBrowserActivity on the full image list,
     * starting at this photo.
     */
    private static class PhotoClick extends ClickableSpan {

        private Context ctx;
        private int position;
        private ArrayList<SizeImage> images;

        public PhotoClick(Context context, String url, ArrayList<SizeImage> images) {
            this.ctx = context;
            this.images = images;
            position = getIndex(url);
        }

        /**
         * Linear search by URL equality; a URL not found in the list falls back to index 0, so the
         * browser then opens on the first image.
         */
        private int getIndex(String url) {
            for(int i = 0; i < images.size(); i++) {
                if(images.get(i).getUrl().equals(url))
                    return i;
            }
            return 0;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ctx, PictureBrowserActivity.class);
            intent.putExtra("datas", images);
            intent.putExtra("position", position);
            ctx.startActivity(intent);
        }
    }

    /**
     * Builds a drawable whose bounds fit the given screen width. An image narrower than that is
     * passed to CommonUtil.mergeBitmap and gets bounds phoneWidth by imageHeight; a wider or equal
     * one keeps its bitmap and is scaled by bounds, for example 2000×1000 with phoneWidth 1000
     * gives 1000×500.
     */
    private static Drawable bitmap2Draw(Context ctx, int imageWidth, int imageHeight, int phoneWidth, Bitmap bitmap) {
        System.gc();
        Drawable drawable;
        if(imageWidth < phoneWidth) {
            bitmap = CommonUtil.mergeBitmap(ctx, bitmap, phoneWidth);
            drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, phoneWidth, imageHeight);
        } else {
            drawable = new BitmapDrawable(bitmap);
            // Integer division floors the height, and imageWidth must be non-zero here.
            drawable.setBounds(0, 0, phoneWidth, phoneWidth * imageHeight / imageWidth);
        }
        return drawable;
    }

    /**
     * Returns how many valid image placeholders were set. When picture is null it returns right
     * after the placeholders; otherwise it also starts one download per entry in picture. Each
     * finished download replaces the placeholder at the matching index and sets the builder on tv
     * again.
     */
    public static int parsePhotoInArticle(Context ctx, SpannableStringBuilder ssb, String content, JSONObject picture, TextView tv, boolean showLink) {
        int count = 0;
        try {
            //屏幕宽 - paddingleft - paddingright
            int phoneWidth = SystemUtils.getScreenWidth(ctx) - tv.getPaddingLeft() * 2;
            Pattern pattern = Pattern.compile("#[^@#]+?#");
            Matcher matcher = pattern.matcher(content);
            matcher.region(0, content.length());
            while (matcher.find()) {
                String match = matcher.group();
                if(!match.endsWith("[image]#"))
                    continue;
                // A tag like "#x_640_480[image]#" splits into "#x", "640" and "480[image]#",
                // giving width 640 and height 480 from the second and third parts.
                String[] infos = match.split("_");
                // Tags with fewer than three parts, non-numeric sizes or sizes of zero or less are
                // skipped, get no span and are not counted.
                if(infos.length < 3)
                    continue;
                int width;
                int height;
                try {
                    //拿到宽度
                    width = Integer.parseInt(infos[1]);
                    String heightStr = infos[2];
                    //拿到高度
                    height = Integer.parseInt(heightStr.substring(0, heightStr.indexOf("[image]")));
                } catch (NumberFormatException e) {
                    continue;
                }
                if(width <= 0 || height <= 0)
                    continue;
                if(phoneWidth > 0 && width > phoneWidth) {
                    // Images wider than the screen are shrunk to screen width keeping their ratio:
                    // 2080×1000 with phoneWidth 1040 gives 1040×500. The long math avoids int
                    // overflow, and the floor of 1 keeps createScaledBitmap from getting a zero
                    // height.
                    height = (int) Math.max(1L, (long) height * phoneWidth / width);
                    width = phoneWidth;
                }
                count++;
                // The placeholder is the default logo resource stretched to the tag's size, so the
                // text keeps the final layout height before the real image arrives.
                Bitmap default_bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.default_circle_logo);
                default_bmp = Bitmap.createScaledBitmap(default_bmp, width, height, false);
                Drawable drawable = bitmap2Draw(ctx, width, height, phoneWidth, default_bmp);
                ImageSpan span = new ImageSpan(drawable, "[image]");
                LogUtils.toast(ctx, span.getSource());
                int start = content.indexOf(match, matcher.regionStart());
                int end = start + match.length();
                ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The region restart works as in parseBookLink, so the next search begins after
                // this token.
                matcher.region(end, content.length());
            }
            if(picture == null)
                return count;
            // Placeholders are picked out by their "[image]" source, and the list order decides
            // which placeholder each download index replaces.
            List<ImageSpan> photospans = new ArrayList<ImageSpan>();
            ImageSpan[] spans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
            for(final ImageSpan span : spans) {
                if(span.getSource().equals("[image]")) {
                    photospans.add(span);
                }
            }
            final ArrayList<SizeImage> images = new ArrayList<SizeImage>();
            // The URL list follows the key order of picture, and entry i is paired with
            // placeholder i, so the two orders must agree for images to land in the right place.
            Iterator iterator = picture.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                SizeImage image = new SizeImage().setUrl(picture.getString(key));
                images.add(image);
            }
            for(int i = 0; i < images.size(); i++) {
                // Final local copies let the anonymous listener below capture these values.
                final ArrayList<SizeImage> tempImages = images;
                final String url = images.get(i).getUrl();
                final TextView temp = tv;
                final Context context = ctx;
                final SpannableStringBuilder stringBuilder = ssb;
                // The loop index is passed as the download's tag and comes back in onSuccess to
                // choose the placeholder.
                DownloadBitmapByGlide downloadPicure = new DownloadBitmapByGlide(context, url, i);
                final DownloadBitmapByGlide.DownloadListener downloadListener = new DownloadBitmapByGlide.DownloadListener() {

                    @Override
                    public void onSuccess(Bitmap bitmap, int tag) {
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        Drawable drawable = bitmap2Draw(context, imageWidth, imageHeight, phoneWidth, bitmap);
                        ImageSpan span = new ImageSpan(drawable);
                        // A tag with no matching placeholder, such as when picture has more
                        // entries than there are valid image tags, is ignored and the text is left
                        // as is.
                        if(tag < 0 || tag >= photospans.size())
                            return;
                        ImageSpan old = photospans.get(tag);
                        int start = stringBuilder.getSpanStart(old);
                        int end = stringBuilder.getSpanEnd(old);
                        // The new span takes the old one's exact offsets, which are read before
                        // the old span is removed.
                        stringBuilder.removeSpan(old);
                        stringBuilder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        if(showLink) {
                            PhotoClick click = new PhotoClick(context, url, tempImages);
                            stringBuilder.setSpan(click, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        // The TextView is given the builder again so each finished image shows as
                        // soon as it arrives.
                        temp.setText(stringBuilder);
                    }

                    @Override
                    public void onFailure(String err) {
                        ToastUtil.showToast("图片加载失败");
                    }
                };
                downloadPicure.setDownloadListener(downloadListener);
            }
        }catch (JSONException e) {
            // A JSONException while reading picture URLs stops the remaining setup; the
            // placeholder count is still returned.
            e.printStackTrace();
        }
        return count;
    }
}
