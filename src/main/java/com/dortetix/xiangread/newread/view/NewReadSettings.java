/*
 * Process-wide reading settings held in static fields, each read from the globalSettings
 * preferences when the class loads. Each setter updates its field and writes it back, so memory
 * and storage stay in step. Line spacing comes from text size minus the line offset and is
 * recomputed whenever either changes. createPaint turns the current background and size into Paint
 * objects.
 */
package com.dortetix.xiangread.newread.view;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.dortetix.xiangread.newread.enums.Background;
import com.dortetix.xiangread.newread.enums.FlipMode;
import com.dortetix.xiangread.newread.enums.LineOffset;
import com.dortetix.xiangread.newread.enums.PaintType;
import com.dortetix.xiangread.newutil.UIUtil;
import com.lib.basicframwork.config.Constant;
import com.lib.basicframwork.utils.SharedPreferencesUtil;

/**
 * Implementing Constant is what makes the unqualified globalSettings available here.
 */
public class NewReadSettings implements Constant {
    public static float BATTERY_BI = 1.0f;
    public static final int BATTERY_BORDER_WIDTH = UIUtil.dp2px(20);
    public static final int BATTERY_BORDER_HEIGHT = UIUtil.dp2px(10);
    public static final int BATTERY_HEADER_WIDTH = UIUtil.dp2px(2);
    public static final int BATTERY_HEADER_HEIGHT = UIUtil.dp2px(6);
    public static final int HORIZONTAL_MARGIN = UIUtil.dp2px(15);
    public static final int TITLE_MARGIN_HEADER = UIUtil.dp2px(50);//标题距离页眉的距离
    public static final int CONTENT_MARGIN_TITLE = UIUtil.dp2px(50);//正文距离标题的距离
    public static final int CONTENT_MARGIN_BOTTOM= UIUtil.dp2px(20);//正文距离底部距离
    public static final int CONTENT_MARGIN_HEADER = UIUtil.dp2px(20);//正文距离页眉距离
    public static int TOP_MARGIN = UIUtil.dp2px(10);
    public static int BOTTOM_MARGIN = UIUtil.dp2px(10);
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static FlipMode flipMode = FlipMode.getEnum(SharedPreferencesUtil.getInt(globalSettings, "KEY_FLIP_MODE"));
    public static boolean isNewNightMode = SharedPreferencesUtil.getBoolean(globalSettings, "KEY_NIGHT_MODE");
    public static Background background = Background.getEnum(SharedPreferencesUtil.getInt(globalSettings, "KEY_BACKGROUND"));
    /**
     * Defaults to 18 when nothing is stored; the font setters keep it within 12 to 30.
     */
    public static int textSize = globalSettings.getInt("KEY_TEXT_SIZE", 18);
    public static LineOffset lineOffset = LineOffset.getEnum(SharedPreferencesUtil.getInt(globalSettings, "KEY_LINE_SPACE"));
    /**
     * For example, size 18 with an offset of 6 gives dp2px(12); a larger offset gives tighter
     * lines.
     */
    public static int lineSpace = UIUtil.dp2px(textSize - lineOffset.getOffset());
    /**
     * Computed once at class load from the initial lineSpace; the setters below don't update it.
     */
    public static int graphSpace = lineSpace * 2;
    public static boolean isDanmuShow = SharedPreferencesUtil.getBoolean(globalSettings, "KEY_DANMU", true);

    /**
     * Compares against the stored preference, not the in-memory field, and skips both the write
     * and the field update when they match.
     */
    public static void setBackground(int index) {
        int oldIndex = SharedPreferencesUtil.getInt(globalSettings, "KEY_BACKGROUND");
        if (index == oldIndex) {
            return;
        }
        SharedPreferencesUtil.putInt(globalSettings, "KEY_BACKGROUND", index);
        background = Background.getEnum(index);
    }

    public static void setNightMode(boolean flag) {
        isNewNightMode = flag;
        SharedPreferencesUtil.putBoolean(globalSettings, "KEY_NIGHT_MODE", isNewNightMode);
        // The field is assigned here because setBackground returns early, leaving the field
        // untouched, when the stored index already equals the target.
        background = isNewNightMode ? Background.FOUR : Background.ZERO;
        setBackground(background.getIndex());
    }

    public static boolean isNightMode() {
        return isNewNightMode;
    }

    /**
     * At the lower limit of 12 this returns false and changes nothing; otherwise it steps the size
     * down by one, recomputes lineSpace and saves it, e.g. 13 becomes 12 and returns true.
     */
    public static boolean smallerFont() {
        if (textSize <= 12) {
            return false;
        }
        textSize--;
        lineSpace = UIUtil.dp2px(textSize - lineOffset.getOffset());
        SharedPreferencesUtil.putInt(globalSettings, "KEY_TEXT_SIZE", textSize);
        return true;
    }

    /**
     * Mirror of smallerFont with an upper limit of 30: 29 becomes 30, and 30 returns false.
     */
    public static boolean largerFont() {
        if (textSize >= 30) {
            return false;
        }
        textSize++;
        lineSpace = UIUtil.dp2px(textSize - lineOffset.getOffset());
        SharedPreferencesUtil.putInt(globalSettings, "KEY_TEXT_SIZE", textSize);
        return true;
    }

    public static void setFlipMode(int pFlipMode) {
        // An index at or past the number of flip modes falls back to 0, and that adjusted value is
        // what gets saved.
        if (pFlipMode >= FlipMode.values().length){
            pFlipMode = 0;
        }
        flipMode = FlipMode.getEnum(pFlipMode);
        SharedPreferencesUtil.putInt(globalSettings, "KEY_FLIP_MODE", pFlipMode);
    }

    public static void setLineOffset(int index) {
        // Compares with the in-memory offset, so choosing the current offset again neither
        // recomputes spacing nor writes.
        int oldIndex = lineOffset.getIndex();
        if (index == oldIndex) {
            return;
        }
        lineOffset = LineOffset.getEnum(index);
        lineSpace = UIUtil.dp2px(textSize - lineOffset.getOffset());
        SharedPreferencesUtil.putInt(globalSettings, "KEY_LINE_SPACE", index);
    }

    /**
     * Returns a new Paint on each call, coloured from the current background. TITLE is 4 sp above
     * the body size (18 gives 22), HEADER is fixed at 12 sp, and a type with no case gets an
     * unconfigured Paint.
     */
    public static Paint createPaint(PaintType type) {
        Paint paint = new Paint();
        switch (type) {
            case TITLE:
                paint.setColor(background.getTextColor());
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(UIUtil.sp2px(textSize + 4));
                break;
            case CONTENT:
                paint.setColor(background.getTextColor());
                paint.setTextSize(UIUtil.sp2px(textSize));
                break;
            case HEADER:
                paint.setColor(background.getTextColor());
                paint.setTextSize(UIUtil.sp2px(12));
                break;
        }
        return paint;
    }

    public static void setDanmuShow(boolean show) {
        isDanmuShow = show;
        SharedPreferencesUtil.putBoolean(globalSettings, "KEY_DANMU", show);
    }
}
