/*
 * Fragment-activity base that, in onCreate, applies the immersive status bar, loads the
 * "app_config" preferences, dims the window in night mode and subscribes to three application
 * observables, but leaves setting the layout to subclasses. Subclasses pass their title bar to
 * setmTitleBar, which grows it by the status bar height. onResume and onPause keep the same
 * seconds-based usage total and once-a-day server report as BaseActivity, sharing the static start
 * and stop times and the same preference keys. onDestroy removes the observers.
 */
package com.dortetix.xiangread.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.library.permission.XPermission;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.newutil.StatusBarUtil;
import com.dortetix.xiangread.view.ProgressAlert;
import com.lib.basicframwork.Theme;
import com.lib.basicframwork.utils.BrightnessManager;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not abstract and sets no content view, so each subclass calls setContentView itself.
 */
public class BaseFragmentActivity extends FragmentActivity implements Observer {

    protected Context mContext;
    protected SharedPreferences sp;
    protected Theme theme;

    protected long resumeTime;
    protected long stopTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.immersion(this);

        mContext = BaseFragmentActivity.this;
        sp = SPUtils.getSp(mContext, "app_config");
        theme = X5Read.getApplication().getThemeStyle();
        if (NewReadSettings.isNightMode()) {
            BrightnessManager.setWindowBrightness(this, 20);
        }
        X5Read.getApplication().getOLogin().addObserver(this);
        X5Read.getApplication().getOMoney().addObserver(this);
        X5Read.getApplication().getOTheme().addObserver(this);
    }

    private ViewGroup mTitleBar;

    public void setmTitleBar(ViewGroup mTitleBar) {
        // A null title bar is ignored, leaving any title bar set earlier untouched.
        if (mTitleBar != null) {
            this.mTitleBar = mTitleBar;
            supportImmersion();
        }
    }

    /**
     * Subclasses return true to keep the title bar at its layout size.
     */
    public boolean fitsImmersion() {
        return false;
    }

    private void supportImmersion() {
        // Grows both the height and the top padding by the status bar height; for example a 48px
        // bar with a 24px status bar becomes 72px. Each call adds the height again.
        if (StatusBarUtil.isImmersionSupported() && !fitsImmersion()) {
            int statusHeight = StatusBarUtil.getHeight();
            ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
            params.height += statusHeight;
            mTitleBar.setLayoutParams(params);
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusHeight,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        XPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after the app left the foreground sets the flag and records
        // resumeTime.
        if (!X5Read.getApplication().isActive) {
            X5Read.getApplication().isActive = true;
            resumeTime = System.currentTimeMillis();
        }

        // Start of this visible period in seconds, read back in onPause.
        X5Read.startuse = (int) (System.currentTimeMillis() / 1000);//开始使用

        // Reads the usage total in seconds and the last accepted report date, stored as a yyyyMMdd
        // int so later days compare greater.
        int time = sp.getInt("app_user_time", 0);
        int old_date = sp.getInt("three_min_report_date", 0);
        String format = "yyyyMMdd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        int nowdate = Integer.parseInt(dateFormat.format(new Date()));
        // Reports at least 180 seconds as whole minutes, so 200 seconds becomes 3, and only if no
        // report was accepted today.
        if (time >= 180 && nowdate > old_date) {
            RequestInterface.reportUsetime(X5Read.getClientUser().getUserId(),
                    time / 60, nowdate, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int status = response.getJSONObject("ResultData").getInt("status");
                                if (status == 1) {
                                    // The date is stored only on status 1, so rejected or failed
                                    // reports are retried on a later resume.
                                    SPUtils.put(sp, "three_min_report_date", nowdate);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the seconds since onResume to the stored total; with startuse 500 and stopuse 560,
        // 60 is added.
        X5Read.stopuse = (int) (System.currentTimeMillis() / 1000);//停止使用
        int time = sp.getInt("app_user_time", 0)
                + X5Read.stopuse - X5Read.startuse;
        SPUtils.put(sp, "app_user_time", time);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only when the whole app is in the background, not when switching screens inside
        // it.
        if (!X5Read.getInstance().isAppOnForeground()) {
            X5Read.getApplication().isActive = false;
            stopTime = System.currentTimeMillis();
        }
    }

    /**
     * Default ignores notifications from the three observables registered in onCreate; subclasses
     * override it to react.
     */
    @Override
    public void update(Observable observable, Object o) {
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
     * Replaces any showing alert with one the user cannot cancel; there is no check for a
     * finishing activity.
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
     * An alert that exists but is not showing keeps its reference.
     */
    public void hideProgress() {
        if (mAlert != null && mAlert.isShowing()) {
            mAlert.dismiss();
            mAlert = null;
            System.gc();
        }
    }

    @Override
    protected void onDestroy() {
        // The observers are removed before super.onDestroy, so the observables stop notifying this
        // activity.
        X5Read.getApplication().getOLogin().deleteObserver(this);
        X5Read.getApplication().getOMoney().deleteObserver(this);
        X5Read.getApplication().getOTheme().deleteObserver(this);
        System.gc();
        super.onDestroy();
    }

}
