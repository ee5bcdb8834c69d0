/*
 * Lazy-loading fragment that combines setUserVisibleHint calls with onViewCreated to raise two
 * hooks: onFragmentFirstVisible the first time the fragment is both visible and has a view, and
 * onFragmentVisibleChange when it is shown or hidden. The base first-visible hook subscribes to
 * three application observables, and the visibility hook keeps the application-wide isActive flag
 * in step with the foreground state. onCreate and onDestroy both reset the visibility state
 * through initVariable, and onDestroy also removes the observers.
 */
package com.dortetix.xiangread.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.library.permission.XPermission;
import com.dortetix.xiangread.newutil.StatusBarUtil;
import com.dortetix.xiangread.view.ProgressAlert;
import com.lib.basicframwork.Theme;
import com.lib.basicframwork.utils.SPUtils;

import java.util.Observable;
import java.util.Observer;

public class BaseLazyFragment extends Fragment implements Observer {
    /**
     * These three flags and rootView are reset by initVariable in both onCreate and onDestroy.
     */
    private boolean isFirstVisible;
    private boolean isFragmentVisible;
    private boolean isReuseView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is ignored here; onViewCreated checks
        // getUserVisibleHint later to catch up.
        if (rootView == null) {
            return;
        }
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }
        // Each visible hint reports true even if the fragment was already visible, while hiding is
        // reported only after an earlier visible state, so false is never sent twice in a row.
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    private View rootView;

    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * Controls which view onViewCreated passes on to super: the first root view when true, which
     * is the default, or the current view when false.
     */
    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }

    private void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null;
        isReuseView = true;
    }

    protected Context mContext;
    protected SharedPreferences sp;
    protected Theme theme;

    protected long resumeTime;
    protected long stopTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        mContext = getContext();
        sp = SPUtils.getSp(mContext, "app_config");
        theme = X5Read.getApplication().getThemeStyle();
    }

    private ViewGroup mTitleBar;

    public void setmTitleBar(ViewGroup mTitleBar) {
        this.mTitleBar = mTitleBar;
        supportImmersion();
    }

    private void supportImmersion() {
        if (StatusBarUtil.isImmersionSupported() && !fitsImmersion()) {
            int statusHeight = StatusBarUtil.getHeight();
            ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
            params.height += statusHeight;
            mTitleBar.setLayoutParams(params);
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusHeight,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        }
    }

    public boolean fitsImmersion() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the first view is kept and only it triggers the visibility hooks; a later view
        // creation keeps the stored rootView until onDestroy clears it.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        super.onViewCreated(isReuseView ? rootView : view, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        XPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Subclasses that override this must call super to keep observer registration, which onDestroy
     * undoes.
     */
    protected void onFragmentFirstVisible() {
        X5Read.getApplication().getOLogin().addObserver(this);
        X5Read.getApplication().getOMoney().addObserver(this);
        X5Read.getApplication().getOTheme().addObserver(this);
    }

    /**
     * Becoming visible sets the flag only if the app was inactive; hiding clears it only when the
     * whole app has left the foreground.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            if (!X5Read.getApplication().isActive) {
                X5Read.getApplication().isActive = true;
                resumeTime = System.currentTimeMillis();
            }
        } else {
            if (!X5Read.getInstance().isAppOnForeground()) {
                X5Read.getApplication().isActive = false;
                stopTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * times is used as the Toast duration, such as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void showCenterToast(String msg, int times) {
        Toast toast = Toast.makeText(mContext, msg, times);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private ProgressAlert mAlert;

    /**
     * Replaces any showing alert with one the user cannot cancel.
     */
    public void showProgress(String msg) {
        hideProgress();
        mAlert = new ProgressAlert(mContext);
        mAlert.show(msg, false);
    }

    /**
     * Same as showProgress, but the user can cancel the alert.
     */
    public void showProgressCancel(String msg) {
        hideProgress();
        mAlert = new ProgressAlert(mContext);
        mAlert.show(msg, true);
    }

    /**
     * Only an alert that is still showing is dismissed and released.
     */
    public void hideProgress() {
        if (mAlert != null && mAlert.isShowing()) {
            mAlert.dismiss();
            mAlert = null;
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the reset rootView is null, so later setUserVisibleHint calls return early without
        // raising hooks.
        initVariable();
        X5Read.getApplication().getOLogin().deleteObserver(this);
        X5Read.getApplication().getOMoney().deleteObserver(this);
        X5Read.getApplication().getOTheme().deleteObserver(this);
        System.gc();
    }

    @Override
    public void update(Observable o, Object arg) {
    }

}
