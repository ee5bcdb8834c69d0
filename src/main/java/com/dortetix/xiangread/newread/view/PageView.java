/*
 * Draws and turns the reader's pages: a PageLoader (an OnlinePageLoader created at construction)
 * lays out page content, and a HorizonPageAnim chosen from NewReadSettings.flipMode paints it and
 * animates turns. Nothing is usable until onSizeChanged sees a positive size; it sizes the loader,
 * builds the animation, reloads content and sets isPrepare. Taps go to a TouchListener, routed by
 * the loader's hit areas and the screen's middle third. Other gestures go to the animation, which
 * asks the loader to move through mPageAnimListener. recycle releases both, after which
 * getPageLoader builds a fresh loader.
 */
package com.dortetix.xiangread.newread.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.animation.CoverPageAnim;
import com.dortetix.xiangread.newread.animation.HorizonPageAnim;
import com.dortetix.xiangread.newread.animation.NonePageAnim;
import com.dortetix.xiangread.newread.animation.PageAnimation;
import com.dortetix.xiangread.newread.animation.SimulationPageAnim;
import com.dortetix.xiangread.newread.animation.SlidePageAnim;
import com.dortetix.xiangread.newread.loader.OnlinePageLoader;
import com.dortetix.xiangread.newread.loader.PageLoader;

public class PageView extends View {

    private TouchListener mTouchListener;

    // 动画类
    private HorizonPageAnim mPageAnim;
    // 内容加载器
    private PageLoader mPageLoader;

    private int mViewWidth;
    private int mViewHeight;

    // 是否初始化完成
    private boolean isPrepare;
    // 是否允许点击
    private boolean touchable;
    /**
     * Host activity, needed by onKey to close the menu or go back; cleared by recycle.
     */
    private NewReadActivityNew activity;
    /**
     * Mirrored into the loader by setmListenLineIndex; -1 until set.
     */
    private int mListenLineIndex = -1;

    /**
     * Bridge from the animation to the loader: with no loader both moves report failure, so the
     * animation has no page to turn to.
     */
    private PageAnimation.OnPageChangeListener mPageAnimListener = new PageAnimation.OnPageChangeListener() {
        @Override
        public boolean moveToLast() {
            return mPageLoader != null && mPageLoader.moveToPrev();
        }

        @Override
        public boolean moveToNext() {
            return (mPageLoader != null) && mPageLoader.moveToNext();
        }

        @Override
        public void cancel() {
            if (mPageLoader != null) {
                mPageLoader.cancel();
            }
        }

        @Override
        public void onAnimationOver() {
            // Runs the registered runnable at most once, then clears it so later animations don't
            // repeat it.
            if (animationOverRunnable != null) {
                animationOverRunnable.run();
            }
            animationOverRunnable = null;
        }
    };

    public int getViewHeight() {
        return mViewHeight;
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Holds a single callback; registering another replaces the previous one before it runs.
     */
    Runnable animationOverRunnable = null;

    public void addAnimationOverRunnable(Runnable runnable) {
        animationOverRunnable = runnable;
    }

    public void clearAnimationOverRunnable() {
        animationOverRunnable = null;
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public NewReadActivityNew getActivity() {
        return activity;
    }

    public PageView setActivity(NewReadActivityNew activity) {
        this.activity = activity;
        return this;
    }

    public PageView(Context context) {
        this(context, null);
        init();
    }


    private void init() {
        mPageLoader = new OnlinePageLoader(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取尺寸的代码
        if (w > 0 && h > 0) {
            // Zero sizes are ignored, so isPrepare stays false until a real layout; the loader
            // needs its size before reload lays out pages.
            if (mPageLoader != null) {
                mPageLoader.setDisplaySize(w, h);
            }
            mViewWidth = w;
            mViewHeight = h;

            // Must come after the size fields are set, because the animation is built from
            // mViewWidth and mViewHeight.
            initFlipMode();

            if (mPageLoader != null) {
                mPageLoader.reload();
            }
            isPrepare = true;
        }
    }

    private boolean isBack = false;



    private void startPageAnim(final PageAnimation.Direction direction) {
        // Any running animation is stopped first; the loader moves before animating, and if it has
        // no next or previous page the method returns without starting anything.
        abortAnimation();

        if (direction == PageAnimation.Direction.NEXT) {
            if (mPageLoader != null) {
                if (!mPageLoader.moveToNext()) {
                    return;
                }
            }

            if (mPageAnim != null) {
                // The turn is staged as a touch at two-thirds of the width and mid-height, e.g.
                // (720, 960) on a 1080x1920 view; the previous-page case below uses one third,
                // (360, 960).
                mPageAnim.setStartPoint(mViewWidth * 2 / 3, mViewHeight / 2);
                mPageAnim.setTouchPoint(mViewWidth * 2 / 3, mViewHeight / 2);
                mPageAnim.setDirection(direction);
            }
        }
        if (direction == PageAnimation.Direction.PRE) {
            if (mPageLoader != null) {
                if (!mPageLoader.moveToPrev()) {
                    return;
                }
            }

            if (mPageAnim != null) {
                mPageAnim.setStartPoint(mViewWidth / 3, mViewHeight / 2);
                mPageAnim.setTouchPoint(mViewWidth / 3, mViewHeight / 2);
                mPageAnim.setDirection(direction);
            }
        }

        if (mPageAnim != null) {
            mPageAnim.startAnim();
        }
        this.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The background is filled first so the animation draws on top of the theme color.
        canvas.drawColor(NewReadSettings.background.getBackgroundColor());
        if (mPageAnim != null) {
            mPageAnim.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // While touchable is false only ACTION_DOWN gets through; every DOWN ends with touchable
        // set to true after doPreAction runs.
        if (!touchable && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean isGoOn = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchable = mPageLoader != null && mPageLoader.isBookOpen();
                if (mTouchListener != null) {
                    mTouchListener.doPreAction();
                }
                touchable = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Tap handling on ACTION_UP runs only when the animation isn't moving, i.e. a tap
                // rather than a drag. It checks in order the reload area, the comment area, the
                // chapter's error and author flags, then the middle third. The first match returns
                // before the event reaches the animation; with no TouchListener the checks fall
                // through.
                if (mPageAnim != null && !mPageAnim.isMove()) {
                    if (mPageLoader != null && mPageLoader.RELOAD.contains(x, y)) {
                        if (mTouchListener  != null) {
                            mTouchListener.reLoadChapter();
                            return true;
                        }
                    }
                }

                if (mPageAnim != null && !mPageAnim.isMove()) {
                    if (mPageLoader != null && mPageLoader.commentRECT.contains(x, y)) {
                        if (mTouchListener  != null) {
                            mTouchListener.doBottomChapterComment();
                            return true;
                        }
                    }
                }

                if (mPageAnim != null && !mPageAnim.isMove()) {

                    if (mPageLoader != null && mPageLoader.getCurrentChapter() != null && mTouchListener != null) {
                        isGoOn = true;
                        if (mPageLoader.getCurrentChapter().clickErrorFlag(x, y, mTouchListener)) {
                            isGoOn = false;
                        } else if (mPageLoader.getCurrentChapter().clickAuthorFlag(x, y, mTouchListener)) {
                            isGoOn = false;
                        }
                        if (!isGoOn) {
                            return true;
                        }
                    }
                }

                if (mPageAnim != null && !mPageAnim.isMove()) {
                    // Middle third by integer division, e.g. width 1080 gives 360 < x < 720; a tap
                    // there opens the center action instead of turning the page.
                    if (x > mViewWidth / 3 && x < mViewWidth / 3 * 2) {
                        if (mTouchListener != null) {
                            mTouchListener.center();
                            return true;
                        }
                    }
                }
                break;
        }
        if (mPageAnim != null) {
            // In listen mode the animation never receives touches, so pages can't be turned by
            // hand.
            if (mPageLoader.isListenMode) {
                return true;
            }
            mPageAnim.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        //进行滑动
        if (mPageAnim != null) {
            // Advances the running animation on each scroll frame the framework requests.
            mPageAnim.scrollAnim();
        }
        super.computeScroll();
    }

    /**
     * 初始化翻页效果状态
     */
    public void initFlipMode() {
        // The old animation is recycled before its replacement is built; any flip mode other than
        // COVER, TRANSLATION or NONE gets the simulation animation. If this runs before
        // onSizeChanged, the new animation is sized 0x0.
        if (mPageAnim != null) {
            mPageAnim.recycle();
            mPageAnim = null;
            System.gc();//提示GC去回收内存资源
            System.gc();//提示GC去回收内存资源
        }
        switch (NewReadSettings.flipMode) {
            case COVER:
                mPageAnim = new CoverPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case TRANSLATION:
                mPageAnim = new SlidePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case NONE:
                mPageAnim = new NonePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            default:
                mPageAnim = new SimulationPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
        }
    }

    /**
     * 释放资源
     */
    public void recycle() {
        // Releases the animation and loader and drops the activity; afterwards getPageLoader
        // creates a new loader on demand, while the animation comes back only through
        // initFlipMode.
        if (mPageAnim != null) {
            mPageAnim.recycle();
            mPageAnim = null;
        }

        if (mPageLoader != null) {
            mPageLoader.destroy();
            mPageLoader = null;
        }
        if (activity != null) {
            activity = null;
        }
    }

    public Bitmap getNextBitmap() {
        if (mPageAnim == null) return null;
        return mPageAnim.getNextBitmap();
    }

    public void startAnimToLast() {
        startPageAnim(PageAnimation.Direction.PRE);
    }

    public void startAnimToNext() {
        startPageAnim(PageAnimation.Direction.NEXT);
    }

    public void abortAnimation() {
        if (mPageAnim == null) {
            return;
        }
        mPageAnim.abortAnim();
        mPageAnim.resetRuning();
    }

    public void setTouchListener(TouchListener mTouchListener) {
        this.mTouchListener = mTouchListener;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public boolean isRunning() {
        return mPageAnim != null && mPageAnim.isRunning();
    }

    /**
     * 绘制当前页。
     *
     */
    public void drawCurrentPage() {
        // The loader paints into the animation's next bitmap; postInvalidate then asks for a
        // redraw and can be called from threads other than the UI thread.
        refreshCurrentPage();
        postInvalidate();
    }
    public void refreshCurrentPage() {
        // Without a loader or an animation bitmap nothing is painted.
        if (mPageLoader != null) {
            Bitmap bitmap = getNextBitmap();
            if (bitmap !=null){
                mPageLoader.onDraw(bitmap);
            }
        }
    }

    /**
     * 绘制下一页。
     */
    public void drawNextPage() {
        if (mPageAnim != null) {
            // The animation's page change runs first, so drawCurrentPage then paints into whatever
            // bitmap getNextBitmap returns after it.
            mPageAnim.changePage();
        }
        drawCurrentPage();
    }

    public PageLoader getPageLoader() {
        // Recreates the loader lazily, e.g. after recycle, so callers always get a non-null
        // loader.
        if (mPageLoader == null) {
            mPageLoader = new OnlinePageLoader(this);
        }
        return mPageLoader;
    }


    public boolean onKey(int keyCode, KeyEvent event) {
        // Every key is consumed while a page turn is animating.
        if (isRunning()) {
            return true;
        }
        boolean result = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Marks that BACK went down here; the UP branch acts only after this, so an UP
                    // without a matching DOWN does nothing.
                    isBack = true;
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    result = false;
                }
                break;
            case KeyEvent.ACTION_UP:
                if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键，退出
                    if (isBack) {
                        isBack = false;
                        // An open center menu absorbs the first BACK and the event is consumed;
                        // otherwise the activity handles back and false is returned.
                        if (activity != null && activity.isShowCenterMenu()) {//取消Menu
                            result = true;
                            activity.dismissMenu();
                            break;
                        }
                        if (activity != null) {
                            activity.onBackPressed();
                            result = false;
                            break;
                        }
                    }
                    isBack = false;
                }
                // MENU and volume keys return false, leaving them unconsumed for the caller.
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    result = false;
                }
                break;
        }
        return result;
    }

    public void setmListenLineIndex(int mListenLineIndex) {
        // Kept locally as well as in the loader, so the getter still answers when no loader
        // exists.
        this.mListenLineIndex = mListenLineIndex;
        if (mPageLoader != null) {
            mPageLoader.mListenLineIndex = mListenLineIndex;
        }
    }

    public int getmListenLineIndex() {
        return this.mListenLineIndex;
    }

    public void setListenMode(boolean flag) {
        // Has no effect without a loader; onTouchEvent reads this flag to block page turns by
        // touch.
        if (mPageLoader != null) {
            mPageLoader.isListenMode = flag;
        }
    }
    /**
     * 交互监听
     */
    public interface TouchListener {
        /**
         * Only doPreAction, reLoadChapter, doBottomChapterComment and center are called from this
         * view; the whole listener is also passed to the current chapter's clickErrorFlag and
         * clickAuthorFlag.
         */
        void doBottomChapterComment();

        void doPreAction();

        void doAuthorSayBookId(String bookId);

        void doUserLogin();

        void doUserRecharge();

        void doUserBuyChapter();

        void doUserBuyMoreChapter();

        void doUserAutoBuy();

        void doUserBuySingleBook();

        void reLoadChapter();

        void doContentErrorAction();

        void center();
    }
}
