/*
 * Animates a gift notice that shows the current user's avatar and name with a gift icon, gift name
 * and count. It slides in when hidden, pulses the count on each send, and slides out after three
 * seconds without a send. Repeated sends of the same gift while shown add to the count; a
 * different gift replaces it. The in-animation end sets isShow and triggers the pulse, and the
 * pulse end schedules removal. The out-animation clears isShow and the count, then hides the view.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lib.basicframwork.utils.SPUtils;

/**
 * 送礼动画
 */
public class SendGiftView extends LinearLayout {

    /**
     * Handler message codes: RESET_GIFT_NUMBER pulses the count, REMOVE_GIFT_VIEW starts the
     * slide-out.
     */
    protected static final int RESET_GIFT_NUMBER = 1;
    protected static final int REMOVE_GIFT_VIEW = 0;
    private Context mContext;
    private ImageView user_icon;
    private ImageView gift_icon;
    private TextView user_name;
    private TextView gift_name;
    private TranslateAnimation inAnim;
    private TranslateAnimation outAnim;
    private MagicTextView gift_number;
    private ScaleAnimation giftNumAnim;
    /**
     * True only between the end of the slide-in and the start of the slide-out; show uses it to
     * choose between adding to the count and animating in.
     */
    private boolean isShow;
    private String mGiftName;
    /**
     * Running count shown as "x" plus this number.
     */
    private int mGiftNumber;
    private View mView;
    private RequestManager mGlide;

    public SendGiftView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public SendGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SendGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendGiftView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mContext = getContext();
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.gift_out);
        giftNumAnim = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.gift_num);
        mView = View.inflate(mContext, R.layout.send_gift, null);
        user_icon = (ImageView) mView.findViewById(R.id.user_icon);
        gift_icon = (ImageView) mView.findViewById(R.id.gift_icon);
        user_name = (TextView) mView.findViewById(R.id.user_name);
        gift_name = (TextView) mView.findViewById(R.id.gift_name);
        gift_number = (MagicTextView) mView.findViewById(R.id.gift_number);
        gift_number.setTextColor(Color.RED);
        mGlide = Glide.with(mContext);
        // The logged-in user's ID selects a per-user preference file holding the avatar URL and
        // username; when that user has no saved name, a fixed default name is shown.
        String userId = SPUtils.getString(mContext, "app_config", "last_userid", "");
        String logo = SPUtils.getString(mContext, "user_info_" + userId, "logo", "");
        CropCircleTransformation cropCircle = new CropCircleTransformation(mContext);
        mGlide.load(logo).placeholder(R.drawable.default_user_head).bitmapTransform(cropCircle).into(user_icon);
        String username = SPUtils.getString(mContext, "user_info_" + userId, "username", "香国网友");
        user_name.setText(username);
        addView(mView);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only now can later sends accumulate; the first pulse of the count comes after
                // the slide-in has finished.
                isShow = true;
                mHandler.sendEmptyMessage(RESET_GIFT_NUMBER);
            }
        });
        giftNumAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each pulse restarts the three-second idle timer, so the notice stays up while
                // gifts keep arriving.
                mHandler.removeMessages(REMOVE_GIFT_VIEW);
                mHandler.sendEmptyMessageDelayed(REMOVE_GIFT_VIEW, 3000);
            }
        });
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Cleared at the start of the slide-out, so a send during that 300-ish ms
                // animation starts a fresh slide-in rather than adding to the leaving count.
                isShow = false;
                mGiftNumber = 0;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });

    }

    /**
     * When the notice is hidden, the count is set to this send and shows only after the slide-in.
     * When it is shown, the count is added to or replaced at once and pulsed.
     */
    public void show(String icon, int sendGiftNumber, String giftName) {
        if (isShow) {
            // mGiftName is non-null here, because isShow becomes true only after a show call has
            // set it. For example, a shown rose x2 followed by 3 more roses gives x5.
            if (mGiftName.equals(giftName)) {// 判断这次送的礼物是不是上次的
                mGiftNumber += sendGiftNumber;
                mHandler.sendEmptyMessage(RESET_GIFT_NUMBER);
            } else {
                mGiftNumber = sendGiftNumber;
                gift_name.setText(giftName);
                mGlide.load(icon).placeholder(R.drawable.default_user_head).into(gift_icon);
                mHandler.sendEmptyMessage(RESET_GIFT_NUMBER);
            }
        } else {
            mGlide.load(icon).placeholder(R.drawable.default_user_head).into(gift_icon);
            gift_name.setText(giftName);
            mGiftNumber = sendGiftNumber;
            startAnimation(inAnim);
        }
        gift_number.setText("x" + mGiftNumber);
        // Saved last, so the next call compares against this gift.
        this.mGiftName = giftName;

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Slide-out starts only after three seconds with no new count pulse.
                case REMOVE_GIFT_VIEW:
                    startAnimation(outAnim);
                    break;
                case RESET_GIFT_NUMBER:
                    gift_number.startAnimation(giftNumAnim);
                    break;
                default:
                    break;
            }
        }
    };
}
