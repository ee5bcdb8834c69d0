/*
 * Fragment base whose onCreateView loads the "app_config" preferences and theme, subscribes to
 * three application observables and then calls initView, whose job is to assign mView because that
 * field is what is returned as the fragment's view. initData runs later in onActivityCreated,
 * after the view exists. Resume and stop keep the application-wide isActive flag in step with the
 * foreground state, and onDestroyView removes the observers added in onCreateView.
 */
package com.dortetix.xiangread.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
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

public abstract class BaseFragment extends Fragment implements Observer {
    /**
     * Must assign mView; otherwise onCreateView returns null and the fragment has no view.
     */
    public abstract void initView();

    public abstract void initData();

    protected View mView;
    protected Context mContext;
    protected long resumeTime;
    protected long stopTime;
    protected SharedPreferences sp;
    protected Theme theme;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // mContext is only available from this point on, so it is null until the view is being
        // created.
        mContext = getContext();
        sp = SPUtils.getSp(mContext, "app_config");
        theme = X5Read.getApplication().getThemeStyle();
        // Observers are added for each view creation and removed in onDestroyView;
        // java.util.Observable ignores an observer that is already registered.
        X5Read.getApplication().getOLogin().addObserver(this);
        X5Read.getApplication().getOMoney().addObserver(this);
        X5Read.getApplication().getOTheme().addObserver(this);
        initView();
        return mView;
    }

    private ViewGroup mTitleBar;

    public void setmTitleBar(ViewGroup mTitleBar) {
        this.mTitleBar = mTitleBar;
        supportImmersion();
    }

    /**
     * This class has no fitsImmersion opt-out, so padding is always applied where immersion is
     * supported.
     */
    private void supportImmersion() {
        if (StatusBarUtil.isImmersionSupported()) {
            int statusHeight = StatusBarUtil.getHeight();
            ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
            params.height += statusHeight;
            mTitleBar.setLayoutParams(params);
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusHeight,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initView has built mView, so data can be bound to views here.
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        XPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after the app left the foreground sets the flag and records
        // resumeTime.
        if (!X5Read.getApplication().isActive) {
            X5Read.getApplication().isActive = true;
            resumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!X5Read.getInstance().isAppOnForeground()) {
            X5Read.getApplication().isActive = false;
            stopTime = System.currentTimeMillis();
        }
    }

    /**
     * times is passed as the Toast duration, such as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void showCenterToast(String msg, int times) {
        Toast toast = Toast.makeText(mContext, msg, times);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private ProgressAlert mAlert;

    /**
     * Unlike the activity version, this shows the alert without checking whether the host is
     * finishing.
     */
    public void showProgress(String msg) {
        hideProgress();
        mAlert = new ProgressAlert(mContext);
        mAlert.show(msg, false);
    }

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
    public void update(Observable o, Object arg) {
    }

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView, pairing with the registration in onCreateView.
        X5Read.getApplication().getOLogin().deleteObserver(this);
        X5Read.getApplication().getOMoney().deleteObserver(this);
        X5Read.getApplication().getOTheme().deleteObserver(this);
        System.gc();
        super.onDestroyView();
    }
}
