/*
 * Base activity whose onCreate applies the immersive status bar, loads the "app_config"
 * preferences, registers with the application, dims the window in night mode, subscribes to three
 * application observables, locks portrait, and inflates and binds the subclass layout before
 * calling initData and setListener. After that it looks for a title bar and grows it by the status
 * bar height. onPause adds the seconds since the last onResume to a stored usage total, and
 * onResume reports that total at most once per accepted calendar day once it reaches 180 seconds.
 * onDestroy removes the observers; the class also offers progress and tip dialogs.
 */
package com.dortetix.xiangread.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.library.permission.XPermission;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.newutil.StatusBarUtil;
import com.dortetix.xiangread.view.ProgressAlert;
import com.dortetix.xiangread.view.TipDialog;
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

public abstract class BaseActivity extends Activity implements Observer {

    protected Context mContext;
    protected SharedPreferences sp;
    protected Theme theme;
    public String NetTag;
    public TipDialog mTipDialog;
    public TipDialog.Builder mTipBuilder;

    /**
     * Runs after setContentView and ButterKnife.bind, so bound views already exist here.
     */
    public abstract void initData();

    public abstract int getLayoutId();

    /**
     * Optional hook called right after initData; the default does nothing.
     */
    public void setListener() {
    }

    /**
     * Both times are set only when the application-wide isActive flag changes, not on every resume
     * or stop.
     */
    protected long resumeTime;
    protected long stopTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.immersion(this);
        // Creation time in milliseconds as a string, so activities created in the same millisecond
        // share the value.
        NetTag = System.currentTimeMillis() + "";

        mContext = BaseActivity.this;
        sp = SPUtils.getSp(mContext, "app_config");
        X5Read.getApplication().addActivity(this);
        theme = X5Read.getApplication().getThemeStyle();
        if (NewReadSettings.isNightMode()) {
            BrightnessManager.setWindowBrightness(this, 20);
        }
        ARouter.getInstance().inject(this);
        X5Read.getApplication().getOLogin().addObserver(this);
        X5Read.getApplication().getOMoney().addObserver(this);
        X5Read.getApplication().getOTheme().addObserver(this);
        // Order matters: setFullScreen runs before setContentView, and ButterKnife.bind must
        // follow setContentView because the views must exist before they can be bound.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreen();
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        initData();
        setListener();
        // The three ids are tried in order and the first one found wins; if none exists, no status
        // bar padding is applied.
        ViewGroup titleBar = (ViewGroup) findViewById(R.id.title_bar);
        if (titleBar == null) {
            titleBar = (ViewGroup) findViewById(R.id.common_title);
        }
        if (titleBar == null) {
            titleBar = (ViewGroup) findViewById(R.id.common_title_right_text);
        }
        if (titleBar != null) {
            setmTitleBar(titleBar);
        }
    }

    private ViewGroup mTitleBar;

    /**
     * No null check here, so a subclass calling this directly must pass a title bar that is not
     * null, because supportImmersion reads its layout params.
     */
    public void setmTitleBar(ViewGroup mTitleBar) {
        this.mTitleBar = mTitleBar;
        supportImmersion();
    }

    /**
     * Subclasses return true to keep the title bar at its layout size.
     */
    public boolean fitsImmersion() {
        return false;
    }

    /**
     * Height and top padding both grow by the status bar height, so the bar's content keeps its
     * size below the status bar; for example a 48px bar with a 24px status bar becomes 72px with
     * 24px more top padding. Each call adds the height again.
     */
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

    /**
     * Hook called before setContentView; the default does nothing.
     */
    public void setFullScreen() {
    }

    private ImageView llBack;
    private TextView tvMainTitle;

    /**
     * The layout must contain title_left_iv and title_text; the back icon simply finishes this
     * activity.
     */
    protected void initTitleBar(String title) {
        llBack = findViewById(R.id.title_left_iv);
        tvMainTitle = findViewById(R.id.title_text);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitleBarTitle(title);
    }

    /**
     * Looks up title_text on demand, so the title can be set even if initTitleBar was never
     * called.
     */
    protected void setTitleBarTitle(String title) {
        if (tvMainTitle == null) {
            tvMainTitle = findViewById(R.id.title_text);
            tvMainTitle.setText(title);
        } else {
            tvMainTitle.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after the app left the foreground records resumeTime; onStop clears the
        // flag again.
        if (!X5Read.getApplication().isActive) {
            X5Read.getApplication().isActive = true;
            resumeTime = System.currentTimeMillis();
        }

        // Start of this visible period in seconds, paired with stopuse in onPause.
        X5Read.startuse = (int) (System.currentTimeMillis() / 1000);//开始使用

        // app_user_time is the running usage total in seconds that onPause accumulates, and
        // three_min_report_date is the yyyyMMdd date of the last report the server accepted,
        // stored as an int so later days compare greater.
        int time = sp.getInt("app_user_time", 0);
        int old_date = sp.getInt("three_min_report_date", 0);
        String format = "yyyyMMdd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        int nowdate = Integer.parseInt(dateFormat.format(new Date()));
        // The total is sent in whole minutes, so 245 seconds is reported as 4. The date is stored
        // only when ResultData.status is 1, so a rejected, unparsable or failed request leads to
        // another attempt on the next resume.
        if (time >= 180 && nowdate > old_date) {
            RequestInterface.reportUsetime(X5Read.getClientUser().getUserId(),
                    time / 60, nowdate, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int status = response.getJSONObject("ResultData").getInt("status");
                                if (status == 1) {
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
        // Adds the seconds since onResume to the stored total; with startuse 1000 and stopuse
        // 1090, 90 seconds are added.
        X5Read.stopuse = (int) (System.currentTimeMillis() / 1000);//停止使用
        int time = sp.getInt("app_user_time", 0)
                + X5Read.stopuse - X5Read.startuse;
        SPUtils.put(sp, "app_user_time", time);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared only when the whole app has left the foreground, so moving between
        // activities keeps it set.
        if (!X5Read.getInstance().isAppOnForeground()) {
            X5Read.getApplication().isActive = false;
            stopTime = System.currentTimeMillis();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        XPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private ProgressAlert mAlert;

    /**
     * Any alert still showing is dismissed first. The new alert cannot be cancelled and is not
     * shown once the activity is finishing.
     */
    public void showProgress(String msg) {
        hideProgress();
        mAlert = new ProgressAlert(mContext);
        if (!isFinishing()) {
            mAlert.show(msg, false);
        }
    }

    /**
     * Same as showProgress, but the user can cancel the alert.
     */
    public void showProgressCancel(String msg) {
        hideProgress();
        mAlert = new ProgressAlert(mContext);
        if (!isFinishing()) {
            mAlert.show(msg, true);
        }
    }

    /**
     * An alert that exists but is no longer showing is neither dismissed nor cleared.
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
        // The tip is dismissed and the observers are removed before super.onDestroy, so the
        // observables stop calling back into this activity.
        if (mTipDialog != null) {
            mTipDialog.dismiss();
        }
        X5Read.getApplication().getOLogin().deleteObserver(this);
        X5Read.getApplication().getOMoney().deleteObserver(this);
        X5Read.getApplication().getOTheme().deleteObserver(this);
        System.gc();
        super.onDestroy();
    }

    public void dismissTip() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
    }

    /**
     * Does nothing while finishing. One builder is created lazily and reused for every tip.
     */
    public void showTip(int tipType, String title) {
        if (isFinishing()) {
            return;
        }
        if (mTipBuilder == null) {
            mTipBuilder = new TipDialog.Builder(BaseActivity.this);
        }
        mTipDialog = mTipBuilder
                .setType(tipType)
                .setTip(title)
                .create();
        if (mTipDialog != null) {
            mTipDialog.show();
        }
        // type 1 stays open; other types dismiss themselves after a second
        if (tipType != 1) {
            Handler mHandler = new Handler(getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissTip();
                }
            }, 1000);
        }
    }

    /**
     * The 1100 ms delay is just longer than the 1000 ms tip auto-dismiss, so a tip shown just
     * before this call can close before the activity does.
     */
    public void finishDelayed() {
        Handler mHandler = new Handler(getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.finish();
            }
        }, 1100);
    }
}
