/*
 * Turns comment text from the server into HTML and spans for display, using a map from emoji
 * tokens to image files in app external storage. One shared instance, made by with(), scans the
 * face directory once in its constructor and keeps the first Context it was given. handleContent
 * runs text through four steps in a fixed order: spaces and newlines, emoji tokens to img tags,
 * then span tags in raw and then escaped form to colored brackets. getChapterTitleSpan turns a
 * chapter link token into a clickable span, and handleSpan swaps ImageSpans in built text for
 * EmojiSpans.
 */
package com.dortetix.xiangread.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.view.EmojiSpan;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class EmotionUtils {
    private static EmotionUtils instance;
    private Map<String,String> emojes_txts;
    private Context mContext;

    /**
     * synchronized, so two first calls cannot build two instances. A Context passed after the
     * first call is ignored, so the first caller's Context is used for file paths and for
     * startActivity.
     */
    public static synchronized EmotionUtils with(Context context){
        if(instance == null){
            instance = new EmotionUtils(context);
        }
        return instance;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes are seen by every user of the
     * singleton.
     */
    public Map<String, String> getEmojiMap(){
        return emojes_txts;
    }

    private EmotionUtils(Context context){
        mContext=context;
        emojes_txts = new HashMap<>();
        init();
    }

    private void init(){
        // Each subdirectory of face is one emoji set; plain files directly under face are filtered
        // out.
        String path = mContext.getExternalFilesDir(null).getAbsolutePath() + "/face";
        File rootDir = new File(path);
        File[] childDirs = rootDir.listFiles((new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) return true;
                return false;
            }
        }));
        // no face directory yet
        if (childDirs == null) {
            return;
        }
        byte[] buffer = new byte[1024];
        // Each directory has its own try. A missing or malformed json skips only that
        // directory, and entries already added stay in the map.
        for(File dir : childDirs){
            try {
                // read json file
                String fileName = dir.getName() + ".json";
                // The json must be named after its directory, e.g. face/set1/set1.json. A
                // directory without one hits FileNotFoundException, an IOException, and is
                // skipped.
                File jsonFile = new File(dir.getAbsolutePath() + "/" + fileName);
                FileInputStream inStream = new FileInputStream(jsonFile);

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                int len = -1;
                while((len = inStream.read(buffer)) != -1){
                    outStream.write(buffer, 0, len);
                }
                String json_str = new String(outStream.toByteArray(), "UTF-8");
                outStream.close();
                inStream.close();

                JSONObject json = new JSONObject(json_str);
                Iterator<String> keyIt = json.keys();
                while(keyIt.hasNext()){
                    String key = keyIt.next();
                    String value = json.getString(key);
                    // A value without a dot gets .png, so "smile" maps to <dir>/smile.png while
                    // "smile.gif" is kept. A key found in two directories keeps the path from
                    // whichever directory is read last.
                    if(!value.contains(".")){
                        value += ".png";
                    }
                    emojes_txts.put(key, dir.getAbsolutePath() + "/" + value);
                }
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole match, brackets included, is the map key, so the JSON keys must be stored in that
     * full bracketed form; tokens with no entry stay as text. String.replace swaps every copy of a
     * token at once, and the matcher keeps scanning the original string, so repeated tokens are
     * harmless.
     */
    private String transStr2Img(String str){
        Pattern p = Pattern.compile("\\[\uff1a(\\w+?)\uff1a]");
        Matcher matcher = p.matcher(str);
        while(matcher.find()){
            String key = matcher.group();
            if(emojes_txts.keySet().contains(key)){
                str = str.replace(key, "<img src='" + emojes_txts.get(key) + "'/>");
            }
        }
        return str;
    }

    /**
     * Each <span ...>text</span> with no tag inside becomes the text in square brackets, colored
     * #fb7299. Because handleContent converts spaces first, the opening tag arrives as
     * <span&nbsp;...>, which [^>]* still matches.
     */
    private String transSpanInStr(String str){
        Pattern p = Pattern.compile("<span[^>]*>([^<]*)</span>");
        Matcher matcher = p.matcher(str);
        while(matcher.find()){
            str = str.replace(matcher.group(), "<font color='#fb7299'>[" +
                    matcher.group(1) + "]</font>");
        }
        return str;
    }

    /**
     * Same rewrite for a span whose angle brackets arrive HTML-escaped as &lt; and &gt;.
     */
    private String transSpanInStr2(String str){
        Pattern p = Pattern.compile("&lt;span[^>]*&gt;([^<]*)&lt;/span&gt;");
        Matcher matcher = p.matcher(str);
        while(matcher.find()){
            str = str.replace(matcher.group(), "<font color='#fb7299'>[" +
                    matcher.group(1) + "]</font>");
        }
        return str;
    }

    /**
     * Existing img tags are swapped for numbered markers first, so the spaces inside their
     * attributes are not turned into &nbsp;. They are restored afterwards.
     */
    private String transSpaceAndEnter(String str){
        String regex = "<\\s*img\\s+([^>]*)\\s*>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        int count = 0;
        while (m.find()) {
            count++;
        }
        // The first loop only counts matches so the arrays can be sized. m.reset() is needed
        // because that loop leaves the matcher at the end.
        String tempString[] = new String[count];
        String markStr[] = new String[count];

        // protect img tags from the space/newline replacement
        m.reset();
        int i = 0;
        while (m.find()) {
            String replaceStr = "4#$%HL^&)545vgJB*%V" + i + "#";
            markStr[i] = replaceStr;
            tempString[i] = m.group();
            // Identical img tags are all replaced by the first marker, so later replaces of the
            // same tag find nothing. Restoring the first marker then brings every copy back.
            str = str.replace(tempString[i], replaceStr);
            i++;
        }
        // Newlines are converted before spaces, and "<br/>" has no space, so the next line does
        // not alter it.
        str = str.replace("\n", "<br/>");
        str = str.replace(" ", "&nbsp;");

        for (int j = 0; j < tempString.length; j++) {
            str = str.replace(markStr[j], tempString[j]);
        }

        List<Integer> specialSymbol = new ArrayList<>();
        specialSymbol.add(12290);
        specialSymbol.add(65311);
        specialSymbol.add(65281);
        specialSymbol.add(65292);
        specialSymbol.add(12289);
        specialSymbol.add(65307);
        specialSymbol.add(12300);
        specialSymbol.add(12301);
        specialSymbol.add(12302);
        specialSymbol.add(12303);
        specialSymbol.add(8216);
        specialSymbol.add(8217);
        specialSymbol.add(8220);
        specialSymbol.add(8221);
        specialSymbol.add(65288);
        specialSymbol.add(65289);
        specialSymbol.add(12308);
        specialSymbol.add(12309);
        specialSymbol.add(12304);
        specialSymbol.add(12305);
        specialSymbol.add(8212);
        specialSymbol.add(8230);
        specialSymbol.add(8211);
        specialSymbol.add(65294);
        specialSymbol.add(12298);
        specialSymbol.add(12299);
        specialSymbol.add(12296);
        specialSymbol.add(12297);

        // After any code point in specialSymbol, a plain space is inserted before an immediately
        // following "&nbsp;". For example, "X&nbsp;a" becomes "X &nbsp;a". An "&nbsp;" that ends
        // the string is left alone, because e must be strictly less than the length.
        for(int jj = 0; jj < str.length(); ++jj) {
            if(specialSymbol.contains((int) str.charAt(jj))) {
                int s = jj + 1;
                int e = s + 6;
                if (e < str.length()) {
                    String nbsp = str.substring(s, e);
                    if (nbsp.equals("&nbsp;")) {
                        String first = str.substring(0, s);
                        String sec = str.substring(s);
                        str = first + " " + sec;
                    }
                }
            }
        }

        return str;
    }

    private static final int CHAPTER_TITLE = 0;
    private static final int BOOK_ID = 1;
    private static final int CHAPTER_ID = 2;
    public SpannableStringBuilder getChapterTitleSpan(String str){
        SpannableStringBuilder mSb;
        if(str.contains("[chapter]")) {
            final String[] infos = subKey(str);
            mSb = new SpannableStringBuilder("\u3010" + infos[CHAPTER_TITLE] + "\u3011");
            ClickableSpan cs = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    BookItem item = new BookItem();
                    item.id = infos[BOOK_ID];
                    item.lastchapter = infos[CHAPTER_ID];
                    Intent intent = NewReadActivityNew.instanceNewTask(mContext,item);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Same color as the spans made in handleContent, with no underline.
                    ds.setColor(0xfffb7299);
                    ds.setUnderlineText(false);
                }
            };
            // INCLUSIVE_EXCLUSIVE makes text inserted at the very start join the link, while text
            // appended at the end does not.
            mSb.setSpan(cs, 0, mSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            mSb = new SpannableStringBuilder(str);
        }

        return mSb;
    }

    /**
     * Expects at least three "_" parts. For example, "Xtitle_123_456[chapter]" gives title
     * "title", book "123" and chapter "456". The first character is dropped from the title, and
     * the chapter id is cut at the first "[". A "_" inside the title stays in the title.
     */
    private String[] subKey(String key){
        LogUtils.i("dhj", "key \uff1a " + key);
        int c = key.lastIndexOf("_");
        // Searching back from c - 1 finds the underscore before the last one, so the key must hold
        // at least two underscores for both indexes to be valid.
        int b = key.lastIndexOf("_", c - 1);
        String[] infos = {key.substring(0, b), key.substring(b + 1, c), key.substring(c + 1)};
        LogUtils.i("dhj", "key0 \uff1a " + infos[0]);
        LogUtils.i("dhj", "key1 \uff1a " + infos[1]);
        LogUtils.i("dhj", "key2 \uff1a " + infos[2]);
        infos[0] = infos[0].substring(1);
        infos[2] = infos[2].substring(0, infos[2].indexOf("["));

        return infos;
    }

    /**
     * Order matters here. Spaces are converted before transStr2Img adds its img tags, so the space
     * in "<img src=" survives. Span rewriting comes last and still matches tags whose spaces were
     * converted.
     */
    public String handleContent(String str){
        return transSpanInStr2(transSpanInStr(transStr2Img(transSpaceAndEnter(str))));
    }

    /**
     * Each ImageSpan is swapped for an EmojiSpan over the same range with the same Drawable. The
     * Spanned must be a SpannableStringBuilder, or the cast throws. The new span is set before the
     * old one is removed, and the loop walks the array fetched beforehand, so the removals do not
     * disturb it.
     */
    public static void handleSpan(Spanned spanString){
        ImageSpan[] imageSpans = spanString.getSpans(0, spanString.length(), ImageSpan.class);
        for(ImageSpan span : imageSpans){
            int start = spanString.getSpanStart(span);
            int end = spanString.getSpanEnd(span);
            Drawable d = span.getDrawable();
            EmojiSpan newSpan = new EmojiSpan(d, 0);
            SpannableStringBuilder sb = (SpannableStringBuilder)spanString;
            sb.setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            sb.removeSpan(span);
        }
    }
}
