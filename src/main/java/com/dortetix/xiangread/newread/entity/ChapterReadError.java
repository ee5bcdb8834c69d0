/*
 * Describes why a chapter cannot be shown (load failure, login needed, balance too low, or one of
 * three purchase offers) and paints the matching notice onto a reader page canvas. drawErrorInfo
 * lays out text rows and buttons top to bottom from a starting y and stores the button bounds in
 * three RectF fields. clickErrorRect later tests touch coordinates against those same rects and
 * calls the PageView.TouchListener method chosen by errorStatus, so drawing has to run before
 * touches are handled. A rect keeps its last drawn bounds until a later draw sets it again. The
 * two goto methods open the login or payment screens.
 */
package com.dortetix.xiangread.newread.entity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.newread.enums.PageErrorStatus;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.newread.view.PageView;
import com.dortetix.xiangread.newutil.UIUtil;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.lib.basicframwork.db.FixedPriceInfo;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.Locale;

public class ChapterReadError {


    public String bookId;
    public PageErrorStatus errorStatus;

    /**
     * Each flag is compared with 1. beansStatus picks the 香豆 unit for the chapter label, and
     * moneyStatus picks the 香币 unit. singleBeansStatus picks the whole-book unit and also decides
     * how a whole-book tap is routed.
     */
    public int beansStatus;
    public int singleBeansStatus;
    public int moneyStatus;

    public int chapterId;

    /**
     * userMoney is compared with fixedPriceInfo.price in clickErrorRect to choose between buying
     * the whole book and recharging.
     */
    public int userBeans;
    public int userMoney;

    /**
     * price is the chapter price and singlePrice the whole-book price. When moneyCount is nonzero
     * and differs from price, it is shown after price as a second figure and price is struck
     * through.
     */
    public int price;
    public int moneyCount;
    public int singlePrice;

    public String title;
    public String content;
    public FixedPriceInfo fixedPriceInfo;

    /**
     * Button bounds are written by drawErrorInfo and read by clickErrorRect, and each draw
     * overwrites them in place.
     */
    private RectF mBuyCurrentRect = new RectF();
    private RectF mBuyMoreRect = new RectF();
    private RectF mAutoBuyRect = new RectF();
    public int zhekou;




    /**
     * baseY advances as each row is placed, and drawText takes it as a baseline. A status outside
     * the six listed draws nothing and leaves the rects unchanged. isSelectAutoPay only chooses
     * the checkbox icon.
     */
    public void drawErrorInfo(Paint paint, Canvas canvas, float width, float baseY, boolean isSelectAutoPay){
        if(errorStatus==PageErrorStatus.FAILURE_PAGE || errorStatus==PageErrorStatus.LOGIN_PAGE ||
                errorStatus==PageErrorStatus.CHARGE_PAGE|| errorStatus==PageErrorStatus.BUY_ONE_OR_MORE
                || errorStatus==PageErrorStatus.BUY_ONE_OR_SINGLE || errorStatus==PageErrorStatus.BUY_SINGLE_ONLY){
            resetPaint(paint);
            paint.setColor(NewReadSettings.background.getTextColor());

            paint.setTextSize(UIUtil.dp2px(14.0F));

            // Only the charge and purchase pages get a separator line. The first text row is then
            // pushed down by 15dp plus the text height.
            if(errorStatus!=PageErrorStatus.FAILURE_PAGE && errorStatus!=PageErrorStatus.LOGIN_PAGE){
                canvas.drawLine(0, baseY, width, baseY, paint);
                baseY += SystemUtils.dp2px(X5Read.getApplication(), 15.0F) + paint.getTextSize();
            }


            // The heading is the paid-chapter text unless loading failed.
            String errorString = "本章为付费章节";
            if(errorStatus==PageErrorStatus.FAILURE_PAGE){
                errorString = "内容加载失败";
            }
            canvas.drawText(errorString, (width - paint.measureText(errorString)) / 2.0F, baseY, paint);

            resetPaint(paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(SystemUtils.sp2px(X5Read.getApplication(), 14.0F));
            paint.setColor(Color.DKGRAY);

            // The subtitle defaults to the purchase hint, and the charge, login and failure pages
            // replace it with their own text.
            String otherInfoString ="购买后可继续阅读，感谢您对正版的支持";
            if(errorStatus==PageErrorStatus.CHARGE_PAGE){
                otherInfoString = String.format("您的余额不足，请您充值后重试");
            }else if(errorStatus==PageErrorStatus.LOGIN_PAGE){
                otherInfoString = "请您登陆后重试";
            }else if(errorStatus==PageErrorStatus.FAILURE_PAGE){
                otherInfoString = "网络中断，请您检查网络连接后重试";
            }
            baseY += SystemUtils.dp2px(X5Read.getApplication(), 15.0F) + paint.getTextSize();
            canvas.drawText(otherInfoString,(width - paint.measureText(otherInfoString)) / 2.0F, baseY, paint);

            resetPaint(paint);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(0xFFEB7299);

            baseY += SystemUtils.dp2px(X5Read.getApplication(), 15.0F);
            // The primary button is inset by twice TITLE_MARGIN_HEADER on each side and is 30dp
            // tall.
            mBuyCurrentRect.set(NewReadSettings.TITLE_MARGIN_HEADER * 2 , baseY, width
                    - NewReadSettings.TITLE_MARGIN_HEADER * 2, baseY + SystemUtils.dp2px(X5Read.getApplication(), 30.0F));
            canvas.drawRoundRect(mBuyCurrentRect , 10 , 10 , paint);

            resetPaint(paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(SystemUtils.sp2px(X5Read.getApplication(), 14.0F));
            paint.setColor(Color.WHITE);

            float xPosition = mBuyCurrentRect.centerX();
            // This baseline centres the glyph box in the rect. For example, with top 100, bottom
            // 130, font-metrics top -13 and bottom 3, the baseline is (230 - 3 + 13) / 2 = 120.
            int yPosition = (int) (mBuyCurrentRect.bottom + mBuyCurrentRect.top - paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
            // Falls back to the hint text when no price status applies
            String info = otherInfoString;
            // BUY_SINGLE_ONLY labels the primary button with the whole-book offer, while the other
            // statuses get an action word or the chapter price.
            if(errorStatus==PageErrorStatus.BUY_SINGLE_ONLY){
                if(singleBeansStatus==1){
                    info = String.format(Locale.getDefault(),"购买整本：%d%s",singlePrice,"香豆");
                }else{
                    info = String.format(Locale.getDefault(),"购买整本：%d%s",singlePrice,"香币");
                }
            }else{
                if(errorStatus==PageErrorStatus.CHARGE_PAGE){
                    info = "去充值";
                }else if(errorStatus==PageErrorStatus.LOGIN_PAGE){
                    info = "去登陆";
                }else if(errorStatus==PageErrorStatus.FAILURE_PAGE){
                    info = "重新加载";
                }else{
                    // beansStatus is checked before moneyStatus. If neither is 1, the label stays
                    // the hint text. A moneyCount of 0 or equal to price shows one figure;
                    // otherwise both are shown, so price 50 with moneyCount 40 gives 50/40.
                    if(beansStatus==1){
                        if(moneyCount==0 || moneyCount==price){
                            info = String.format(Locale.getDefault(),"购买本章：%d%s",price,"香豆");
                        }else{
                            info = String.format(Locale.getDefault(),"购买本章：%d/%d%s",price,moneyCount,"香豆");
                        }
                    }else if(moneyStatus==1){
                        if(moneyCount==0 || moneyCount==price){
                            info = String.format(Locale.getDefault(),"购买本章：%d%s",price,"香币");
                        }else{
                            info = String.format(Locale.getDefault(),"购买本章：%d/%d%s",price,moneyCount,"香币");
                        }
                    }

                }
            }
            canvas.drawText(info, xPosition,yPosition, paint);

            // Strike through the original price when a discounted price is shown
            if(errorStatus==PageErrorStatus.BUY_ONE_OR_MORE || errorStatus==PageErrorStatus.BUY_ONE_OR_SINGLE){
                // The strike covers only the first figure. It starts at the centred label's left
                // edge plus the width of the prefix and runs for the width of price's digits.
                // tempPaint copies the label's size and colour but uses a 1dp stroke.
                if(moneyCount!=0 && moneyCount!=price){
                    float startX = mBuyCurrentRect.left + (mBuyCurrentRect.right - mBuyCurrentRect.left - paint.measureText(info)) / 2.0F;
                    float startY = startX + paint.measureText("购买本章：");
                    float endY = startY + paint.measureText(String.format(Locale.getDefault(),"%d",price));
                    Paint tempPaint = new Paint(paint);
                    tempPaint.setStrokeWidth(SystemUtils.dp2px(X5Read.getApplication(), 1));
                    canvas.drawLine(startY, mBuyCurrentRect.centerY(),endY,mBuyCurrentRect.centerY(),tempPaint);
                }
            }



            // Only BUY_ONE_OR_MORE and BUY_ONE_OR_SINGLE get past this test. They add an outlined
            // secondary button, the auto-buy toggle and the pricing note.
            if(errorStatus!=PageErrorStatus.FAILURE_PAGE && errorStatus!=PageErrorStatus.LOGIN_PAGE && errorStatus!=PageErrorStatus.CHARGE_PAGE && errorStatus!=PageErrorStatus.BUY_SINGLE_ONLY){
                resetPaint(paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFFEB7299);

                // The secondary button starts 10dp below the 30dp primary button.
                baseY += SystemUtils.dp2px(X5Read.getApplication(), 30.0F) + SystemUtils.dp2px(X5Read.getApplication(), 10.0F);
                mBuyMoreRect.set(NewReadSettings.TITLE_MARGIN_HEADER * 2 , baseY, width
                        - NewReadSettings.TITLE_MARGIN_HEADER * 2, baseY + SystemUtils.dp2px(X5Read.getApplication(), 30.0F));
                canvas.drawRoundRect(mBuyMoreRect , 10 , 10 , paint);

                resetPaint(paint);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(SystemUtils.sp2px(X5Read.getApplication(), 14.0F));
                paint.setColor(0xFFFB7299);

                float buyMoreXPosition = mBuyMoreRect.centerX();
                int buyMoreYPosition = (int) (mBuyMoreRect.bottom + mBuyMoreRect.top - paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
                String buyMoreInfo = "";
                // The secondary label offers multiple chapters for BUY_ONE_OR_MORE. Otherwise it
                // offers the whole book, priced in the unit picked by singleBeansStatus.
                if(errorStatus==PageErrorStatus.BUY_ONE_OR_MORE){
                    buyMoreInfo = "购买多章";
                }else{
                    if(singleBeansStatus==1){
                        buyMoreInfo = String.format(Locale.getDefault(),"购买整本：%d%s",singlePrice,"香豆");
                    }else{
                        buyMoreInfo = String.format(Locale.getDefault(),"购买整本：%d%s",singlePrice,"香币");
                    }
                }
                canvas.drawText(buyMoreInfo, buyMoreXPosition,buyMoreYPosition ,paint);



                baseY += SystemUtils.dp2px(X5Read.getApplication(), 30.0F) + SystemUtils.dp2px(X5Read.getApplication(), 15.0F);
                resetPaint(paint);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(SystemUtils.sp2px(X5Read.getApplication(), 14.0F));
                paint.setColor(NewReadSettings.background.getTextColor());
                // The leading full-width space leaves room for the checkbox icon drawn at
                // mAutoBuyRect.left. The rect is exactly as wide as this text and one text size
                // tall, so it is also the toggle's tap area.
                String autoString = "　收费章节自动购买";
                float startX = (width - paint.measureText(autoString)) / 2.0F;
                mAutoBuyRect.set(startX ,baseY , width - startX  , baseY + paint.getTextSize());
                float autoXPosition = mAutoBuyRect.centerX();
                int autoYPosition = (int) (mAutoBuyRect.bottom + mAutoBuyRect.top - paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
                canvas.drawText(autoString,autoXPosition,autoYPosition,paint);

                // The icon is scaled to an 11dp square and centred vertically in the toggle row.
                int height = SystemUtils.dp2px(X5Read.getApplication(), 11.0F);
                Bitmap smallBitmap;
                if(isSelectAutoPay){
                    smallBitmap = BitmapFactory.decodeResource(X5Read.getApplication().getResources(), R.drawable.auto_buy_but_select);
                    smallBitmap = Bitmap.createScaledBitmap(smallBitmap, height, height, true);
                }else{
                    smallBitmap = BitmapFactory.decodeResource(X5Read.getApplication().getResources(), R.drawable.auto_buy_but_normol);
                    smallBitmap = Bitmap.createScaledBitmap(smallBitmap, height, height, true);
                }
                if (smallBitmap != null) {
                    canvas.drawBitmap(smallBitmap, mAutoBuyRect.left , mAutoBuyRect.top + (mAutoBuyRect.bottom - mAutoBuyRect.top - smallBitmap.getHeight()) / 2.0F, null);
                }

                resetPaint(paint);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(NewReadSettings.background.getTextColor());
                paint.setTextSize(SystemUtils.sp2px(X5Read.getApplication(), 14.0F));
                // The note shows the per-1000-character rate taken from the app config. Its
                // baseline is 15dp plus one text height below the toggle row.
                int beans = X5Read.getConfig().getChapterPrices();
                String temp = String.format("付费章节按照1000字%d香币收费",beans);

                baseY = mAutoBuyRect.bottom + SystemUtils.dp2px(X5Read.getApplication(), 15.0F) + paint.getTextSize();

                canvas.drawText(temp,(width - paint.measureText(temp)) / 2.0F, baseY, paint);
            }
        }
    }


    /**
     * The one Paint is reused for every element, so resetting it stops colour, style and alignment
     * from carrying over. reset also clears the typeface and flags, so both are set again here.
     */
    private void resetPaint(Paint paint) {
        paint.reset();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Returns true when the point falls in any button rect, even if listener is null, so the
     * caller can treat the tap as consumed. Each of the three rects is tested on its own.
     */
    public boolean clickErrorRect(int x, int y, PageView.TouchListener listener){
        boolean intercept = false;
        if(mBuyCurrentRect.contains(x, y)){
            intercept = true;
            if(listener!=null){
                switch (errorStatus){
                    case BUY_SINGLE_ONLY:
                        listener.doUserBuySingleBook();
                        break;
                    case BUY_ONE_OR_MORE:
                    case BUY_ONE_OR_SINGLE:
                        listener.doUserBuyChapter();
                        break;
                    case CHARGE_PAGE:
                        listener.doUserRecharge();
                        break;
                    case LOGIN_PAGE:
                        listener.doUserLogin();
                        break;
                    // FAILURE_PAGE triggers no callback here, but the tap is still reported as
                    // intercepted.
                    default:
                        break;
                }
            }
        }
        if(mBuyMoreRect.contains(x, y)){

            intercept = true;
            if(listener!=null){
                switch (errorStatus){
                    case BUY_ONE_OR_MORE:
                        listener.doUserBuyMoreChapter();
                        break;
                    case BUY_ONE_OR_SINGLE:
                        // For a whole-book tap, bean pricing buys at once. Otherwise the book is
                        // bought only if userMoney covers fixedPriceInfo.price; userMoney 300
                        // against price 500 leads to recharge instead.
                        if(singleBeansStatus==1){
                            listener.doUserBuySingleBook();
                        }else if(userMoney>=fixedPriceInfo.price){
                            listener.doUserBuySingleBook();
                        }else{
                            listener.doUserRecharge();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // The auto-buy rect keeps the bounds from the last purchase-page draw.
        if(mAutoBuyRect.contains(x, y)){
            intercept = true;
            if(listener!=null){
                listener.doUserAutoBuy();
            }
        }
        return intercept;
    }

    /**
     * Opens the login screen with the boolean extra "backfrom" set to true. A null activity does
     * nothing.
     */
    public void gotoLogin(Activity mActivity) {

        if (mActivity != null) {

            mActivity.startActivity(new Intent(mActivity,UserLoginActivity.class).putExtra("backfrom",true));

        }
    }

    /**
     * Opens the payment web screen with no extras. A null activity does nothing.
     */
    public void gotoBuyMoreChapter(Activity mActivity) {
        if (mActivity!=null) {
            mActivity.startActivity(new Intent(mActivity, PayWebActivity.class));
        }
    }
}
