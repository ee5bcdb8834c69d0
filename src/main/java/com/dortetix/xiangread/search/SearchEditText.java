/*
 * An edit text for the search box. It shows a clear icon on its right while it has focus and text,
 * empties itself when that icon is tapped, and can shake. It listens to its own focus and text
 * changes. When the text becomes empty, it scrolls the result list to the top, hides the search
 * view, shows the other view and calls back through SearchEditTextInterface. Those views and the
 * callback come from setSearchView and setEditTextInterface.
 */
package com.dortetix.xiangread.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ListView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.search.util.SearchEditTextInterface;

public class SearchEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private View searchView,recomView;
    private ListView listSerchResult;
    private SearchEditTextInterface setInterface;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right-hand drawable; one set in the layout is reused, otherwise a default
        // cancel icon is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(
                    R.drawable.edit_text_cancelbtn);
        }
        // Bounds are set once here because setCompoundDrawables draws with a drawable's existing
        // bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The tap check runs only while the icon is shown, that is, while the right slot is not
        // null.
        if (getCompoundDrawables()[2] != null) {

            // The hit band runs from the icon's left edge to the right padding; for example, width
            // 600, right padding 20 and icon width 40 accept an ACTION_UP with x between 540 and
            // 580.
            boolean tappedX = event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() > (getWidth() - getPaddingRight() - mClearDrawable
                    .getIntrinsicWidth())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (tappedX) {
                // Clearing goes through onTextChanged, which hides the icon and resets the views,
                // and the event still reaches the superclass.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On regaining focus, the icon appears only if there is text.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // The other three slots are passed back unchanged, so only the right icon toggles.
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setSearchView(View searchView,View recomView, ListView listSerchResult) {
        this.searchView = searchView;
        this.recomView = recomView;
        this.listSerchResult = listSerchResult;

    }

    public void setEditTextInterface(SearchEditTextInterface setInterface) {

        this.setInterface=setInterface;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        setClearIconVisible(s.length() > 0);
        // listSerchResult and setInterface are used here without their own check, so both must be
        // set whenever these two views are.
        if(searchView!=null&&recomView!=null){
            if (s.length() == 0) { // 当输入内容为空时，恢复其他布局显示和搜索布局隐藏
                listSerchResult.setSelectionFromTop(0, 0);
                searchView.setVisibility(View.GONE);
                recomView.setVisibility(View.VISIBLE);
                setInterface.textChange();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation(){

        // Attaches the shake built below with five cycles.
        this.setAnimation(shakeAnimation(5));
    }



    /**
     * 晃动动画
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts){

        // Swings up to 10 pixels to either side horizontally; CycleInterpolator(counts) repeats
        // the swing counts times within the 1000 ms duration, so 5 gives five shakes in one
        // second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
