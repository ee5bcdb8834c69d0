/*
 * Shows a bottom popup where the user picks a gift for a book's author, sets a quantity and sends
 * it, with the coin and bean balances shown alongside. The constructor registers the popup as an
 * observer of the login and money observables, inflates the layout and wires every listener.
 * show() fetches the gift list, and parseGiftJson stores the balances, splits the gifts into pages
 * of six with indicator dots and installs the pager adapter. Grid taps set giftIndex, a text
 * watcher prices the quantity, the give button posts the gift, and dismiss() detaches everything.
 */
package com.dortetix.xiangread.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.bookdetail.FunsActivity;
import com.dortetix.xiangread.bookdetail.RewardGiftPage;
import com.dortetix.xiangread.bookdetail.entity.Gift;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendPresentPopupWindow extends PopupWindow implements Observer {

    private ImageView giftImg;
    private LinearLayout indicate;
    private Button btnDel;
    private Button btnAdd;
    private TextView giftCount;
    private TextView awardAction;
    private TextView rewardMoney;
    private TextView money;
    private TextView voucher;
    private TextView recharge;
    private ViewPager viewpager;
    /**
     * One indicator dot per gift page, built by initPoints; dot i is drawn selected while page i
     * is shown.
     */
    private ImageView[] points;
    /**
     * Number of six-gift pages, rounded up: 13 gifts give 13 / 6 + 1 = 3 pages, while 12 gifts
     * give exactly 2. It is also the pager adapter's count.
     */
    private int page_count;
    private ImageView loadGift;
    private View contentView;
    private Context mContext;
    /**
     * Preferences of the logged-in user, reopened under "user_info_" plus the user id before each
     * read. It is first assigned in parseGiftJson, and sendPresent writes the new balances into
     * it.
     */
    private SharedPreferences userInfo;
    private String articleid;
    /**
     * Position of the selected gift in gifts across all pages, computed as pageIndex * 6 +
     * position. It starts at 0, so the first gift stays selected until another cell is tapped.
     */
    private int giftIndex = 0;
    private String authorName;
    private TextView giftTo;
    /**
     * Null until the gift list response is parsed; the text watcher and the give button check for
     * null or empty before reading it.
     */
    private List<Gift> gifts;
    /**
     * One page per six gifts, each built from a subList of gifts; instantiateItem adds the page
     * roots to the pager.
     */
    private RewardGiftPage[] pages;
    private TextView btnGive;
    private ImageView btnClose;
    private ScaleAnimation scale;
    private SendGiftView sendGift;
    /**
     * Quantity sent by the last sendPresent call; the success branch reads it to tell sendGift how
     * many were given.
     */
    private int nums;
    /**
     * Anchor view passed to showAtLocation in show().
     */
    private View parent;

    /**
     * Stores the article id, author name and anchor view, then builds the popup at once; the gift
     * list is not fetched until show() is called.
     */
    public SendPresentPopupWindow(Context context, String articleid, String authorName, View parent) {
        super();
        this.mContext = context;
        this.articleid = articleid;
        this.authorName = authorName;
        this.parent = parent;
        init();
    }

    private void init() {
        // Both observers are registered here and removed in dismiss(); until then, update()
        // refreshes the balance labels whenever login or money state changes.
        X5Read.getApplication().getOLogin().addObserver(this);
        X5Read.getApplication().getOMoney().addObserver(this);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.detail_dashang_popup, null);
        initView();
        initData();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.pop_anim_style);
        setFocusable(true);
        // Setting a background, even an empty ColorDrawable, lets the focusable popup be closed by
        // touches outside it and by the back key.
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
    }

    private void initView() {
        giftImg = (ImageView) contentView.findViewById(R.id.gift_img);
        btnDel = (Button) contentView.findViewById(R.id.del_gift);
        giftCount = (TextView) contentView.findViewById(R.id.gift_count);
        btnAdd = (Button) contentView.findViewById(R.id.add_gift);
        giftTo = (TextView) contentView.findViewById(R.id.giftto);
        awardAction = (TextView) contentView.findViewById(R.id.award_action);
        rewardMoney = (TextView) contentView.findViewById(R.id.reward_money);
        money = (TextView) contentView.findViewById(R.id.money);
        voucher = (TextView) contentView.findViewById(R.id.voucher);
        recharge = (TextView) contentView.findViewById(R.id.recharge);
        viewpager = (ViewPager) contentView.findViewById(R.id.viewpager);
        indicate = (LinearLayout) contentView.findViewById(R.id.points);
        loadGift = (ImageView) contentView.findViewById(R.id.load_gift);
        // The loading spinner runs from here until the gift list arrives or the request fails.
        SystemUtils.startLoadAnim(loadGift);
        btnGive = (TextView) contentView.findViewById(R.id.give);
        btnClose = (ImageView) contentView.findViewById(R.id.close_pop);
        sendGift = (SendGiftView) contentView.findViewById(R.id.send_gift);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        giftCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At a quantity of 1 the minus button is disabled, so btnDel can never lower the
                // count below 1.
                if (giftCount.getText().toString().equals("1")) {
                    btnDel.setEnabled(false);
                } else {
                    btnDel.setEnabled(true);
                }
                // Before the gift list arrives the cost reads 0 and the method stops here, so the
                // list is never indexed while it is null or empty.
                if (gifts == null || gifts.isEmpty()) {
                    rewardMoney.setText(String.format("%d香币", 0));
                    rewardMoney.setTextColor(0xfffb7299);
                    return;
                }
                // Example: a gift with moneyType 1, price 5 and count 3 shows 15 香币 under the 打赏
                // label. Any other moneyType shows the title and "x 3" under 赠送 in a different
                // color.
                int nums = Integer.parseInt(giftCount.getText().toString());
                int moneys = gifts.get(giftIndex).price * nums;
                if (gifts.get(giftIndex).moneyType == 1) {
                    awardAction.setText("打赏");
                    rewardMoney.setText(String.format("%d香币", moneys));
                    rewardMoney.setTextColor(0xfffb7299);
                } else {
                    awardAction.setText("赠送");
                    rewardMoney.setText(String.format("%s x %d", gifts.get(giftIndex).title, nums));
                    rewardMoney.setTextColor(0xfff5a623);
                }
            }
        });
        btnDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements by parsing the displayed count; setting the text fires the watcher
                // above, which updates the cost and the minus button's state.
                int count = Integer.parseInt(giftCount.getText().toString());
                giftCount.setText("" + (count - 1));
            }
        });
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments the same way; the watcher re-enables the minus button once the count
                // leaves 1.
                int count = Integer.parseInt(giftCount.getText().toString());
                giftCount.setText("" + (count + 1));
            }
        });
        btnGive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to the login screen, with backfrom set, instead of
                // sending anything.
                if (X5Read.getClientUser().isLogin()) {
                    if (gifts == null || gifts.isEmpty()) {
                        ToastUtil.showToast("礼物加载中，请稍后");
                        return;
                    }
                    MobclickAgent.onEvent(mContext, "reward_gift_send");
                    // The button is disabled and relabeled while the request runs so a second tap
                    // cannot send another gift; the response and error callbacks restore it.
                    btnGive.setEnabled(false);
                    btnGive.setText("赠送中...");
                    sendPresent();
                } else {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    intent.putExtra("backfrom", true);
                    mContext.startActivity(intent);
                }
            }
        });
        recharge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharging also needs a login; logged-in users go straight to the pay page.
                if (!X5Read.getClientUser().isLogin()) {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    intent.putExtra("backfrom", true);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, PayWebActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        viewpager.addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int position) {
                ImageView imageView;
                // Marks only the dot whose index equals the newly selected page.
                for (int i = 0; i < points.length; i++) {
                    imageView = points[i];
                    if (i == position) {
                        imageView.setImageResource(R.drawable.select);
                    } else {
                        imageView.setImageResource(R.drawable.no_select);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        contentView.findViewById(R.id.funs_sort).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the fan list for this article id is opened.
                dismiss();
                Intent intent = new Intent(mContext, FunsActivity.class);
                intent.putExtra("articleid", articleid);
                mContext.startActivity(intent);
            }
        });
    }

    private void initData() {
        // Shows the recipient's name and keeps the spinner visible until requestGifts finishes.
        giftTo.setText(authorName);
        loadGift.setVisibility(View.VISIBLE);
    }

    /**
     * 请求道具
     */
    public void requestGifts() {
        // A response goes to parseGiftJson. On a network failure only the spinner is hidden; gifts
        // stays null, so the give button keeps showing the loading toast.
        RequestInterface.getGift(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                parseGiftJson(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i("SendPresentPopupWindow", "打赏道具请求失败：" + error.getMessage());
                loadGift.setVisibility(View.GONE);
                loadGift.clearAnimation();
            }
        });
    }

    /**
     * 赠送道具
     */
    private void sendPresent() {
        // The quantity and gift are read at send time. The gift is captured as final, so the
        // success branch shows the gift actually sent even if the selection changes meanwhile.
        nums = Integer.parseInt(giftCount.getText().toString());
        final Gift gift = gifts.get(giftIndex);
        RequestInterface.givePresent(articleid, nums, gift.itemid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String ServerNo = response.getString("ServerNo");
                    // Only the SN000 ServerNo is handled here; other codes are passed to
                    // NetUtil.getErrorMassage.
                    if (ServerNo.equals("SN000")) {
                        JSONObject result = CommonJsonUtil
                                .getJSONObject(response, "ResultData");
                        int status = result.getInt("status");
                        // Status 6 is treated as success: sendGift gets the gift image, count and
                        // title, the returned money and beans are saved under the money and
                        // voucher keys, and the money observable is notified, which reaches
                        // update() and refreshes the labels. Status 3 and 7 close the popup and
                        // open the coin-shortage or bean-shortage dialog.
                        if (status == 6) {
                            ToastUtil.showToast("感谢小主对本书的支持与厚爱～");
                            sendGift.show(gift.image, nums, gift.title);
                            int moneyInt = CommonJsonUtil.getInt(result, "money");
                            int vountInt = CommonJsonUtil.getInt(result, "beans");
                            SPUtils.put(userInfo, "money", String.valueOf(moneyInt));
                            SPUtils.put(userInfo, "voucher", String.valueOf(vountInt));
                            X5Read.getApplication().getOMoney().update();
                        } else if (status == 3) {
                            dismiss();
                            showNotEnoughDialog(true);
                        } else if (status == 7) {
                            dismiss();
                            showNotEnoughDialog(false);
                        } else {
                            ToastUtil.showToast("打赏失败");
                        }
                        // Every branch restores the give button, including the JSON error and the
                        // network error below, so it never stays disabled after a request ends.
                        btnGive.setEnabled(true);
                        btnGive.setText("赠送");
                    } else {
                        NetUtil.getErrorMassage(mContext, ServerNo);
                        btnGive.setEnabled(true);
                        btnGive.setText("赠送");
                    }
                } catch (JSONException e) {
                    LogUtils.i("SendPresentPopupWindow", "赠送礼物json异常：" + e.getMessage());
                    btnGive.setEnabled(true);
                    btnGive.setText("赠送");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i("SendPresentPopupWindow", "赠送礼物请求失败：" + error.getMessage());
                btnGive.setEnabled(true);
                btnGive.setText("赠送");
            }
        });
    }

    /**
     * 香币或香豆不足对话框
     */
    private void showNotEnoughDialog(boolean isJinBi) {
        // The dialog is shown before its window is changed. The window is then sized to 226 by 115
        // dp, made transparent and given the custom layout, and its views are found through the
        // window. isJinBi true selects the coin message, false the bean message.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = SystemUtils.dp2px(mContext, 226);
        params.height = SystemUtils.dp2px(mContext, 115);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_award_have_not_enough_money_dialog, null);
        window.addContentView(view, params);
        TextView message = (TextView) window.findViewById(R.id.message);
        if (isJinBi) {
            message.setText("小主的香币不够了，点我赚取香币～");
        } else {
            message.setText("小主的香豆不够了，点我赚取香豆～");
        }
        window.findViewById(R.id.no).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming closes the dialog and opens the pay page to top up.
        window.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, PayWebActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    private void parseGiftJson(JSONObject response) {
        try {
            String ServerNo = response.getString("ServerNo");
            if (ServerNo.equals("SN000")) {
                JSONObject result = response.getJSONObject("ResultData");
                // Balances are stored only when a user is logged in, in that user's own preference
                // file; they are then shown and broadcast through the money observable.
                if (X5Read.getClientUser().isLogin()) {
                    int moneyInt = result.getInt("money");
                    int beans = result.getInt("beans");
                    userInfo = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
                    SPUtils.put(userInfo, "money", String.valueOf(moneyInt));
                    SPUtils.put(userInfo, "voucher", String.valueOf(beans));
                    setMoney();
                    setVoucher();
                    X5Read.getApplication().getOMoney().update();
                }
                // Each giftList entry must carry itemid, title, description, price, image and
                // coin_type. A missing field throws JSONException, which is logged, and the
                // spinner is left visible.
                JSONArray giftArray = result.getJSONArray("giftList");
                gifts = new ArrayList<Gift>();
                for (int i = 0; i < giftArray.length(); i++) {
                    JSONObject obj = giftArray.getJSONObject(i);
                    Gift gift = new Gift();
                    gift.itemid = obj.getString("itemid");
                    gift.title = obj.getString("title");
                    gift.description = obj.getString("description");
                    gift.price = obj.getInt("price");
                    gift.image = obj.getString("image");
                    gift.moneyType = obj.getInt("coin_type");
                    gifts.add(gift);
                }
                page_count = gifts.size() % 6 == 0 ? gifts.size() / 6
                        : (gifts.size() / 6 + 1);
                pages = new RewardGiftPage[page_count];
                // Pages and dots must exist before the adapter is set, because getCount and
                // instantiateItem read page_count and pages.
                initPages();
                initPoints();
                viewpager.setAdapter(new GiftPageAdapter());
                // The first gift's image is loaded as the preview, matching the initial giftIndex
                // of 0.
                if (!gifts.isEmpty()) {
                Glide.with(mContext)
                        .load(gifts.get(0).image)
                        .asBitmap()
                        .placeholder(R.drawable.default_user_head)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                giftImg.setImageBitmap(bitmap);
                            }
                        });
                }
                // Setting the count to 1 fires the text watcher, which now that gifts is set fills
                // in the cost for the selected gift.
                giftCount.setText("1");
                loadGift.setVisibility(View.GONE);
                loadGift.clearAnimation();
            }
        } catch (JSONException e) {
            LogUtils.i("SendPresentPopupWindow", "打赏道具json异常：" + e.getMessage());
        }
    }

    /**
     * Serves the prebuilt RewardGiftPage roots to the pager, one per page.
     */
    private class GiftPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return page_count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time the first page is created while giftIndex is 0, its first cell is marked,
            // matching giftIndex.
            if (position == 0 && giftIndex == 0) {
                pages[position].setGiftIndex(0);
            }
            container.addView(pages[position].root);
            return pages[position].root;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by their root views, which instantiateItem returns as the key
            // objects.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Click listener for one page's grid; it turns a grid position on that page into a global gift
     * index.
     */
    private class OnGridViewItemClick implements OnItemClickListener {
        private int pageIndex;

        OnGridViewItemClick(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the selected gift again adds one to the count; tapping another gift selects
            // it. Example: page 1, position 2 gives index 8.
            if (giftIndex == pageIndex * 6 + position) {
                int count = Integer.parseInt(giftCount.getText().toString());
                giftCount.setText(count + 1 + "");
            } else {
                giftIndex = pageIndex * 6 + position;
                Gift gift = (Gift) pages[pageIndex].getGridView().getAdapter().getItem(position);
                Glide.with(mContext)
                        .load(gift.image)
                        .asBitmap()
                        .placeholder(R.drawable.default_user_head)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                giftImg.setImageBitmap(bitmap);
                            }
                        });
                giftCount.setText("1");
                // Each page is told its selected cell: the tapped page gets position and the
                // others get -1, so only one cell is marked across all pages.
                for (int i = 0; i < page_count; i++) {
                    pages[i].setGiftIndex(pageIndex == i ? position : -1);
                }
            }
            // The scale animation is built once and reused. It grows the preview from zero to full
            // size around its center in 300 ms and keeps the final state.
            if (scale == null) {
                scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setFillAfter(true);
                scale.setDuration(300);
            }
            giftImg.startAnimation(scale);
        }

    }

    /**
     * Page i covers gifts from i * 6 up to the smaller of (i + 1) * 6 and the list size; with 13
     * gifts, page 2 holds only index 12. Each grid then gets a click listener that knows its page
     * index.
     */
    private void initPages() {
        for (int i = 0; i < pages.length; i++) {
            int start = i * 6;
            int end = (i + 1) * 6 > gifts.size() ? gifts.size()
                    : (i + 1) * 6;
            pages[i] = new RewardGiftPage(mContext, gifts.subList(start, end));
        }
        for (int i = 0; i < pages.length; i++) {
            RewardGiftPage page = pages[i];
            page.getGridView().setOnItemClickListener(new OnGridViewItemClick(i));
        }
    }

    private void initPoints() {
        points = new ImageView[page_count];
        for (int i = 0; i < page_count; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setPadding(SystemUtils.dp2px(mContext, 3), 0, SystemUtils.dp2px(mContext, 3), 0);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            // The dot is added to the LinearLayout before its layout params are read, because
            // addView assigns it LinearLayout.LayoutParams. Read any earlier, getLayoutParams
            // would return null and the width assignment would fail.
            indicate.addView(imageView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.width = SystemUtils.dp2px(mContext, 14);
            params.height = SystemUtils.dp2px(mContext, 8);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setImageResource(R.drawable.select);
            } else {
                imageView.setImageResource(R.drawable.no_select);
            }
            points[i] = imageView;
        }
    }

    public void show() {
        // Requests the gift list every time the popup opens, anchors it to the bottom of parent
        // and dims the host with SystemUtils.setAlpha; dismiss() sets the alpha back to 1.
        requestGifts();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        SystemUtils.setAlpha(mContext, 0.5f);
    }

    @Override
    public void dismiss() {
        // Every close path runs through here: it undoes the dimming, cancels requests tagged
        // getGift and detaches both observers before the popup closes.
        SystemUtils.setAlpha(mContext, 1.0f);
        X5Read.getRequestQuene().cancelAll("getGift");
        X5Read.getApplication().getOLogin().deleteObserver(this);
        X5Read.getApplication().getOMoney().deleteObserver(this);
        super.dismiss();
    }

    /**
     * 显示金币
     */
    private void setMoney() {
        // Reads the coin balance from the user's preference file, defaulting to "0".
        userInfo = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
        String money = userInfo.getString("money", "0");
        this.money.setText(money);
    }

    /**
     * 显示香豆
     */
    private void setVoucher() {
        // Reads the bean balance, which is stored under the voucher key, defaulting to "0".
        userInfo = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
        String voucher = userInfo.getString("voucher", "0");
        this.voucher.setText(voucher);
    }

    /**
     * Used by mHandler to refresh the coin label from the stored value.
     */
    private String getUserMoney() {
        userInfo = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
        return userInfo.getString("money", "0");
    }

    private String getUserVoucher() {
        userInfo = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
        return userInfo.getString("voucher", "0");
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the popup.
     * update() posts to it, so the labels change on that thread whichever thread notifies.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            money.setText(getUserMoney());
            voucher.setText(getUserVoucher());
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // Both a login change and a money change lead to the same refresh of both balances from
        // preferences.
        if (X5Read.getApplication().getOLogin().equals(observable)) {
            mHandler.sendEmptyMessage(0);
        } else if (X5Read.getApplication().getOMoney().equals(observable)) {
            mHandler.sendEmptyMessage(0);
        }
    }
}
