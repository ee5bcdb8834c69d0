/*
 * Draws a settings-style row: an icon, a main title, an optional subtitle and one right-hand
 * element picked by a tip type. The constructor reads XML attributes, inflates the row, then
 * applies them through the same public setters used at runtime. The tip type decides which
 * right-hand widget is visible and also where setTip writes its text, so the type must be set
 * before the tip. Options are a tip with arrow (plain or red-oval), a tip without arrow, a
 * clickable panel, or a checkbox.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.utils.SystemUtils;

public class SuperItem extends FrameLayout {

    /**
     * Values of the tip_type attribute and of setTipType; any other value acts like
     * TIP_WITHOUT_RED_OVAL.
     */
    public static final int TIP_WITHOUT_RED_OVAL = 0;
    public static final int TIP_WITH_RED_OVAL = 1;
    public static final int TIP_WITHOUT_ARROW = 2;
    public static final int PANEL_CLICK = 3;
    public static final int PANEL_CHECKBOX = 4;

    ImageView mIcon;

    TextView mFirstTitle;
    TextView mSecondTitle;

    TextView mTipWithoutArrow;
    LinearLayout mTipWithArrow;
    TextView mTipWithRedOval;
    TextView mTipWithoutRedOval;
    TextView mPanelClick;
    CheckBox mPanelCheckBox;

    /**
     * Current type, read by setTip to pick the target TextView.
     */
    int tipType;

    public SuperItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperItem);
        int icon = a.getResourceId(R.styleable.SuperItem_icon_res, 0);
        int iconSize = (int) a.getDimension(R.styleable.SuperItem_icon_size, 0);
        String firstTitle = a.getString(R.styleable.SuperItem_first_title);
        int firstTitleColor = a.getColor(R.styleable.SuperItem_first_title_color, 0xff333333);
        // Attribute sizes arrive in pixels and are turned back to sp, because
        // TextView.setTextSize(float) takes sp; the defaults are 15sp and 12sp.
        int firstTitleSize = SystemUtils.px2sp(getContext(), a.getDimension(R.styleable.SuperItem_first_title_size, SystemUtils.sp2px(context, 15)));
        String secondTitle = a.getString(R.styleable.SuperItem_second_title);
        int secondTitleColor = a.getColor(R.styleable.SuperItem_second_title_color, 0xff999999);
        int secondTitleSize = SystemUtils.px2sp(getContext(), a.getDimension(R.styleable.SuperItem_second_title_size, SystemUtils.sp2px(context, 12)));
        // This local hides the field; the field is set only through setTipType().
        int tipType = a.getInt(R.styleable.SuperItem_tip_type, TIP_WITHOUT_RED_OVAL);
        String tip = a.getString(R.styleable.SuperItem_tip);
        int panel_background = a.getResourceId(R.styleable.SuperItem_panel_background, 0);
        int panel_text_color = a.getColor(R.styleable.SuperItem_panel_text_color, 0);
        // Defaults to 0, which setClickPanelCss treats as not set.
        int panel_text_size = SystemUtils.px2sp(getContext(), a.getDimension(R.styleable.SuperItem_panel_text_size, 0));
        a.recycle();

        // Must run before any setter below, since they all use the views it looks up.
        initView();

        if (icon != 0) {
            mIcon.setImageResource(icon);
        }
        // Converted to dp because setIconSize converts from dp back to pixels.
        if (iconSize != 0) {
            setIconSize(SystemUtils.px2dp(getContext(), iconSize));
        }
        mFirstTitle.setTextColor(firstTitleColor);
        mFirstTitle.setTextSize(firstTitleSize);
        mSecondTitle.setTextColor(secondTitleColor);
        mSecondTitle.setTextSize(secondTitleSize);

        setFirstTitle(firstTitle);
        setSecondTitle(secondTitle);
        // Type is applied before the tip so the tip text lands in the widget that is shown.
        setTipType(tipType);
        setTip(tip);
        setClickPanelCss(panel_background, panel_text_color, panel_text_size);
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflated without attaching and then added, so the layout root keeps its own layout
        // params inside this FrameLayout.
        View view = mInflater.inflate(R.layout.view_super_item, this, false);
        addView(view);

        mIcon = (ImageView) view.findViewById(R.id.icon);

        mFirstTitle = (TextView) view.findViewById(R.id.first_title);
        mSecondTitle = (TextView) view.findViewById(R.id.second_title);

        mTipWithoutArrow = (TextView) view.findViewById(R.id.tip_without_arrow);
        mTipWithArrow = (LinearLayout) view.findViewById(R.id.tip_with_arrow);
        mTipWithRedOval = (TextView) view.findViewById(R.id.tip_with_red_oval);
        mTipWithoutRedOval = (TextView) view.findViewById(R.id.tip_without_red_oval);
        mPanelClick = (TextView) view.findViewById(R.id.panel_click);
        mPanelCheckBox = (CheckBox) view.findViewById(R.id.panel_check);
    }

    //----------------------- public method -------------------

    public void setIconSize(int dp) {
        // Requires the icon's parent in view_super_item to be a LinearLayout, or this cast fails.
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
        mLayoutParams.width = SystemUtils.dp2px(getContext(), dp);
        mLayoutParams.height = SystemUtils.dp2px(getContext(), dp);
        mIcon.setLayoutParams(mLayoutParams);
    }

    public void setFirstTitle(String firstTitle) {
        mFirstTitle.setText(firstTitle);
    }

    public void setSecondTitle(String secondTitle) {
        // Null or empty hides the subtitle so it takes no space; any other text shows it.
        if (TextUtils.isEmpty(secondTitle)) {
            mSecondTitle.setVisibility(GONE);
        } else {
            mSecondTitle.setText(secondTitle);
            mSecondTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Each case hides the other right-hand widgets and shows its own; an animation is cleared from
     * the click panel before it is hidden.
     */
    public void setTipType(int tipType) {

        this.tipType = tipType;
        switch (tipType) {

            // Inside the arrow container only the red-oval tip is shown; the default case swaps
            // this pair.
            case TIP_WITH_RED_OVAL:
                mTipWithoutArrow.setVisibility(GONE);
                mPanelClick.clearAnimation();
                mPanelClick.setVisibility(GONE);
                mPanelCheckBox.setVisibility(GONE);
                mTipWithArrow.setVisibility(VISIBLE);
                mTipWithoutRedOval.setVisibility(GONE);
                mTipWithRedOval.setVisibility(VISIBLE);
                break;

            case TIP_WITHOUT_ARROW:
                // The arrow container is hidden as a whole, so its two tip texts need no change.
                mTipWithArrow.setVisibility(GONE);
                mPanelClick.clearAnimation();
                mPanelClick.setVisibility(GONE);
                mPanelCheckBox.setVisibility(GONE);
                mTipWithoutArrow.setVisibility(VISIBLE);
                break;

            case PANEL_CLICK:
                mTipWithoutArrow.setVisibility(GONE);
                mTipWithArrow.setVisibility(GONE);
                mPanelCheckBox.setVisibility(GONE);
                // The panel is shown without clearing its animation; the arrow tips stay hidden
                // with their container.
                mPanelClick.setVisibility(VISIBLE);
                break;

            case PANEL_CHECKBOX:
                mTipWithoutArrow.setVisibility(GONE);
                mTipWithArrow.setVisibility(GONE);
                mPanelClick.clearAnimation();
                mPanelClick.setVisibility(GONE);
                mPanelCheckBox.setVisibility(VISIBLE);
                break;

            case TIP_WITHOUT_RED_OVAL:
            default:
                mTipWithoutArrow.setVisibility(GONE);
                mPanelClick.clearAnimation();
                mPanelClick.setVisibility(GONE);
                mPanelCheckBox.setVisibility(GONE);
                mTipWithArrow.setVisibility(VISIBLE);
                mTipWithoutRedOval.setVisibility(VISIBLE);
                mTipWithRedOval.setVisibility(GONE);
                break;
        }
    }

    public void setTip(CharSequence content) {
        // Writes to the widget chosen by the current tipType. Example: after
        // setTipType(PANEL_CLICK), setTip("Go") sets the click panel text; called before it under
        // the default type, the text goes to the plain arrow tip instead.
        switch (tipType) {
            case TIP_WITH_RED_OVAL:
                mTipWithRedOval.setText(content);
                break;

            case TIP_WITHOUT_ARROW:
                mTipWithoutArrow.setText(content);
                break;

            case PANEL_CLICK:
                mPanelClick.setText(content);
                break;

            // A checkbox row takes no text, so the content is dropped.
            case PANEL_CHECKBOX:
                break;

            case TIP_WITHOUT_RED_OVAL:
            default:
                mTipWithoutRedOval.setText(content);
                break;
        }
    }

    public void setClickPanelCss(int background, int textColor, int textSize) {
        // An argument of 0 leaves that property unchanged, so a fully transparent 0x00000000
        // colour or a zero size cannot be applied here.
        if (background != 0) {
            mPanelClick.setBackgroundResource(background);
        }
        if (textColor != 0) {
            mPanelClick.setTextColor(textColor);
        }
        if (textSize != 0) {
            // Size is in sp.
            mPanelClick.setTextSize(textSize);
        }
    }

    public void setPanelClickListener(OnClickListener mOnClickListener) {
        mPanelClick.setOnClickListener(mOnClickListener);
    }

    public void setSecondTitleClickListener(OnClickListener mOnClickListener) {
        mSecondTitle.setOnClickListener(mOnClickListener);
    }

    /**
     * Unlike setSecondTitle, this changes visibility without looking at the text.
     */
    public void setSecondTitleVisibility(int visibility) {
        mSecondTitle.setVisibility(visibility);
    }

    public void setChecked(boolean checked) {
        mPanelCheckBox.setChecked(checked);
    }

    public boolean isChecked() {
        // Returns the checkbox state whatever the tip type, even while the checkbox is hidden.
        return mPanelCheckBox.isChecked();
    }
}
