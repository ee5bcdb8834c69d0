/*
 * Base screen that wraps each subclass layout in a shared frame with a night-mode mask, a loading
 * overlay, and an error view that has a retry button. onCreate makes the status bar immersive,
 * inflates the layout from getViewResId into mContentView, binds views with ButterKnife, and then
 * calls initView and initData in that order. Subclasses switch the overlays with setLoadViewEnable
 * and setErrorViewEnable, show a dialog tied to a Disposable with showLoading, and pass RxJava
 * subscriptions to storeDisposable so onDestroy can dispose them. Resources are pinned to font
 * scale 1, and each resume and pause reports the page to analytics under its simple class name.
 */
package com.dortetix.xiangread.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.common.view.LoadingDialog;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.newutil.StatusBarUtil;
import com.lib.basicframwork.config.Constant;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class NewBaseActivity extends AppCompatActivity implements Constant, BusCode {

    public Context context;

    public FrameLayout mContentView;    //内容View

    public View mNightMask;      //黑夜蒙版

    public FrameLayout mLoadView;   //loading时的活动view

    public LinearLayout mErrorView; //错误View
    public ImageView mLoadPic;      //加载图片

    /**
     * Filled by storeDisposable and walked once in onDestroy.
     */
    private List<Disposable> disposables = new ArrayList<>();

    private ViewGroup mTitleBar;

    /**
     * Flipped to true by the first initErrorView call and never reset.
     */
    boolean isInitedErrorView = false;

    private LoadingDialog mLoadingWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.immersion(this);
        context = this;

        // The base layout has to be set before findViewById so that contentView exists; the
        // subclass layout is then attached inside it (attach true) instead of replacing it.
        setContentView(R.layout.activity_a_base_layout);
        mContentView = findViewById(R.id.contentView);
        LayoutInflater.from(context).inflate(getViewResId(), mContentView, true);
        // Binding runs after both layouts are inflated, so the base fields such as mNightMask,
        // mLoadView, mErrorView and the retry click are filled before initView and initData use
        // them.
        ButterKnife.bind(this);
        // mTitleBar is normally still null at this point, so this call does nothing; a later
        // setmTitleBar runs the adjustment itself.
        supportImmersion();
        initView();
        initData();
    }

    //如果子页面，没有调用setmTitleBar()，当mTitleBar为null，supportImmersion失效了
    private void supportImmersion() {
        // Adds the status bar height to both the title bar's height and its top padding, so the
        // bar reaches under the status bar while its content stays below it. Each call adds the
        // height again, so a title bar should be registered only once.
        if (StatusBarUtil.isImmersionSupported() && !fitsImmersion() && null != mTitleBar) {
            final int statusBarHeight = StatusBarUtil.getHeight();
            ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
            params.height += statusBarHeight;
            mTitleBar.setLayoutParams(params);
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusBarHeight,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        }
    }

    //返回true时不再为状态栏调整mTitleBar的高度和内边距
    public boolean fitsImmersion() {
        return false;
    }

    /***
     * 如果有titleBar，需要在子页面调用。
     *
     * @param mTitleBar 标题栏
     */
    public void setmTitleBar(ViewGroup mTitleBar) {
        // Storing the bar and adjusting it at once lets subclasses call this from initView, after
        // onCreate's own supportImmersion call has already passed.
        this.mTitleBar = mTitleBar;
        supportImmersion();
    }

    /**
     * 在onCreate中initView之前调用，内容布局会被加载到mContentView中
     *
     * @return xml资源文件的resId
     */
    public abstract int getViewResId();

    /**
     * Called last in onCreate, after initView, once all views are bound.
     */
    public abstract void initData();

    /**
     * load_view
     *
     * @param show    是否显示
     * @param animate 是否使用渐变动画
     */
    public void setLoadViewEnable(boolean show, boolean animate) {
        // clearAnimation runs before each change so that a fade still in progress cannot later
        // override the new state.
        if (show) {
            if (animate) {
                mLoadView.clearAnimation();
                mLoadView.setVisibility(View.VISIBLE);
                AlphaAnimation aa = new AlphaAnimation(0.f, 1.f);
                aa.setInterpolator(new DecelerateInterpolator());
                aa.setDuration(300L);

                // setFillAfter keeps the end alpha after the 300 ms fade instead of letting the
                // view snap back to its old look.
                aa.setFillAfter(true);
                mLoadView.startAnimation(aa);
            } else {
                mLoadView.clearAnimation();
                mLoadView.setVisibility(View.VISIBLE);
                // Without an animation, alpha is set directly so that the view is fully opaque.
                mLoadView.setAlpha(1);
            }
        } else {
            if (animate) {
                AlphaAnimation aa = new AlphaAnimation(1.f, 0.f);
                aa.setInterpolator(new DecelerateInterpolator());
                aa.setDuration(300L);

                aa.setFillAfter(true);
                // The view becomes GONE only when the fade-out ends; until then it stays visible.
                aa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLoadView.clearAnimation();
                        mLoadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mLoadView.clearAnimation();
                mLoadView.startAnimation(aa);
            } else {
                mLoadView.clearAnimation();
                mLoadView.setVisibility(View.GONE);
            }
        }
    }

    public void setErrorViewEnable(boolean show, boolean animate) {
        // initErrorView only sets isInitedErrorView on its first call; a plain hide without
        // animation skips it.
        if (show || animate) {
            initErrorView();
        }

        if (show) {
            if (animate) {
                mErrorView.clearAnimation();
                mErrorView.setVisibility(View.VISIBLE);
                AlphaAnimation aa = new AlphaAnimation(0.f, 1.f);
                aa.setInterpolator(new DecelerateInterpolator());
                aa.setDuration(300L);

                aa.setFillAfter(true);
                mErrorView.startAnimation(aa);
            } else {
                mErrorView.clearAnimation();
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.setAlpha(1);
            }
        } else {
            if (animate) {
                AlphaAnimation aa = new AlphaAnimation(1.f, 0.f);
                aa.setInterpolator(new DecelerateInterpolator());
                aa.setDuration(300L);

                aa.setFillAfter(true);
                aa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mErrorView.clearAnimation();
                        mErrorView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mErrorView.clearAnimation();
                mErrorView.startAnimation(aa);
            } else {
                mErrorView.clearAnimation();
                mErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hook run after binding and before initData.
     */
    public void initView() {

    }

    /**
     * 显示加载提示框
     *
     * @param text       提示文字
     * @param disposable 必须有，一旦取消对话框，则通知Observable取消订阅
     */
    public void showLoading(String text, Disposable disposable) {
        // Each call builds a new dialog and overwrites mLoadingWait, so dismissLoading reaches
        // only the latest one; pair each showLoading with one dismissLoading.
        mLoadingWait = new LoadingDialog(context, text);
        mLoadingWait.setDisposable(disposable);
        mLoadingWait.show();
    }

    /**
     * 隐藏loading
     */
    public void dismissLoading() {
        // Does nothing harmful when no dialog exists or it is already hidden, and clears the
        // reference in every case.
        if (null != mLoadingWait && mLoadingWait.isShowing()) {
            mLoadingWait.dismiss();
        }
        mLoadingWait = null;
    }

    /**
     * 统一管理Disposable
     * 考虑到子类会订阅Disposable，所以使用protected权限
     *
     * @param d 订阅
     */
    protected void storeDisposable(Disposable d) {
        disposables.add(d);
    }

    /**
     * 取消订阅，在生命周期销毁的时候调用
     */
    private void destroyDisposable() {
        for (int i = 0; i < disposables.size(); i++) {
            Disposable disposable = disposables.get(i);
            // Null entries and subscriptions that are already disposed are skipped.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * 重新加载，在错误控件点击的时候
     */
    public void reload() {

    }

    public void setTitleBarEnable(boolean b) {
    }

    /**
     * Bound to the retry view's click in NewBaseActivity_ViewBinding; it only forwards to reload,
     * which subclasses override.
     */
    public void retry() {
        reload();
    }

    @Override
    protected void onDestroy() {
        //摧毁RxJava订阅
        destroyDisposable();
        // Subscriptions are disposed first, while the activity is not yet destroyed, and then the
        // share API's resources for this activity are released.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    /***
     * 字体缩放改变时，通过getResources()恢复为默认缩放
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Example: the system font scale changes to 1.3 and arrives here; getResources then writes
        // 1 back, so text sized in sp keeps its 1.0 size.
        if (newConfig.fontScale != 1) {
            getResources();
        }
    }

    //固定字体缩放为1，不跟随系统字体大小
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Checked on each call, so any path that fetches resources restores the scale to 1 before
        // it is used.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    private void initErrorView() {
        if (isInitedErrorView) {
            return;
        }
        isInitedErrorView = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Night mode is read on every resume, so a change made on another screen shows up when
        // returning here; mNightMask was bound in onCreate, which runs before this.
        mNightMask.setVisibility(NewReadSettings.isNightMode() ? View.VISIBLE : View.GONE);
        // The page name is the runtime subclass's simple name, and onPause ends the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(context);
    }
}
