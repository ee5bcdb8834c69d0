/*
 * Builds a chat input panel that combines a text field, a press-and-hold voice pad backed by
 * SpeexRecorder and SpeexPlayer, and a grid of preset phrases, and switches these panels against
 * the soft keyboard. Touches on the pad and recorder callbacks all end up as messages on one
 * Handler. That Handler runs the one-second ticks for recording and playback and moves the state
 * field among NONE, START_PLAY and PLAYING, while showState only redraws the pad. A press
 * schedules recording after 200 ms, and its release either rejects a take under one second or
 * enables playback; re-record, focus loss and a cancelled gesture all return to the idle pad
 * through reset. The flags isSoftShow, isVoiceShow and isShortShow, with the pending toShowVoice
 * and toShowShort, let a panel open only after the keyboard listener reports the keyboard hidden.
 */
package com.dortetix.xiangread.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetix.xiangread.IKeyBoard;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.library.permission.OnRequestPermissionCallback;
import com.dortetix.xiangread.library.permission.PermissionRationale;
import com.dortetix.xiangread.library.permission.XPermission;
import com.gauss.speex.recorder.SpeexPlayer;
import com.gauss.speex.recorder.SpeexRecorder;
import com.lib.basicframwork.utils.SoftKeyBoardListener;
import com.lib.basicframwork.utils.ToastUtil;

import java.io.File;

/**
 * The layout is inflated and attached as this LinearLayout's only child, and callers read results
 * through getEditText, getSendButton, getRecordFile and getTime.
 */
public class VoiceKeyBoard extends LinearLayout implements IKeyBoard {

    private FrameLayout doRecord;
    private ImageView mToggle, record, recordBg, mShortcut;
    private TextView recordTime, playTime, mSend, reRecord, descTxt;
    private GridView mGridView;
    private EditText mEditText;
    private RelativeLayout voiceLayout;
    /**
     * Millisecond timestamps of the current press; start is taken again when the PRESS message
     * actually starts recording, so durations exclude the 200 ms delay.
     */
    private long start, end;

    /**
     * Length of the last finished recording in whole seconds, floored, and the starting value of
     * the playback countdown.
     */
    private int time;
    /**
     * isRecorded means a take exists and the pad now toggles playback; isError makes the next
     * release be ignored after a recorder error.
     */
    private boolean isRecorded, isError;
    /**
     * Logical mode read by the CLICK message; only NONE, START_PLAY and PLAYING are ever assigned
     * here, unlike the wider set showState accepts.
     */
    private int state;
    private File file;
    private SpeexRecorder recorder;
    private SpeexPlayer player;
    /**
     * Seconds elapsed in the running recording, recomputed on each RECORD_TIME tick.
     */
    private int record_dur_time;

    /**
     * Pad states passed to showState and stored in state.
     */
    private static final int NONE = 0;
    private static final int START_RECORD = 1;
    private static final int RECORDING = 2;
    private static final int RECORD_SHORT = 3;
    private static final int START_PLAY = 4;
    private static final int PLAYING = 5;

    /**
     * Handler message codes; PRESS and START_RECORD share the value 1, so the delayed START_RECORD
     * message sent on touch-down is handled by the PRESS case.
     */
    private static final int PRESS = 1;
    private static final int CLICK = 2;
    private static final int RECORD_TIME = 3;
    private static final int PLAY_TIME = 4;
    private static final int ERROR = 9;
    private static final int CANCEL_RECORD = 16;

    private Context mContext;
    private Activity mAct;
    private boolean isSoftShow, toShowVoice, toShowShort;
    /**
     * isVoiceShow starts true, so the first toggle tap treats the voice panel as already open.
     */
    private boolean isVoiceShow = true, isShortShow;

    /**
     * Every constructor casts the context to Activity, so this view must be created with an
     * Activity context or the cast throws.
     */
    public VoiceKeyBoard(Context context) {
        super(context);
        mContext = context;
        mAct = (Activity) mContext;
        init();
    }

    public VoiceKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAct = (Activity) mContext;
        init();
    }

    public VoiceKeyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mAct = (Activity) mContext;
        init();
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getSendButton() {
        return mSend;
    }

    public boolean isBoardShow() {
        return false;
    }

    public File getRecordFile() {
        return file;
    }

    public int getTime() {
        return time;
    }

    /**
     * Drops the recorder and player references and returns to NONE without touching the views,
     * which is why reset redraws with showState first.
     */
    public void clear() {
        state = NONE;
        start = 0;
        end = 0;
        recorder = null;
        player = null;
        file = null;
        isRecorded = false;
        hideKeyboard();
        System.gc();
    }

    /**
     * Full return to an empty pad: views go back to the hold-to-record look and isRecorded becomes
     * false, so the next press records again.
     */
    public void reset() {
        showState(START_RECORD);
        clear();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_voice_keyboard, null);
        mToggle = (ImageView) view.findViewById(R.id.toggle);
        mEditText = (EditText) view.findViewById(R.id.edittext);
        mSend = (TextView) view.findViewById(R.id.send);
        voiceLayout = (RelativeLayout) view.findViewById(R.id.layout_voice);
        recordTime = (TextView) view.findViewById(R.id.record_time);
        doRecord = (FrameLayout) view.findViewById(R.id.do_record);
        recordBg = (ImageView) view.findViewById(R.id.record_bg);
        record = (ImageView) view.findViewById(R.id.record);
        playTime = (TextView) view.findViewById(R.id.play_time);
        reRecord = (TextView) view.findViewById(R.id.re_record);
        descTxt = (TextView) view.findViewById(R.id.text);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        mShortcut = (ImageView) view.findViewById(R.id.shortcut);

        // The phrase grid is filled and the pad drawn before any listener can fire.
        initListView();
        showState(START_RECORD);
        mEditText.requestFocus();
        doRecord.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The microphone permission is requested on every touch; the callbacks only set
                // isPermissionGranted, and a denial also shows the rationale.
                XPermission.with(mAct)
                        .setRationaleAskAgain(mContext.getString(R.string.app_name) + "需要麦克风权限，用于录制、播放音频。")
                        .setRationaleNeverAskAgain(mContext.getString(R.string.app_name) + "需要麦克风权限，用于录制、播放音频。" + PermissionRationale.SET)
                        .setOnRequestPermissionCallback(new OnRequestPermissionCallback() {
                            @Override
                            public void onGranted(int requestCode, String permission) {
                                isPermissionGranted = true;
                            }

                            @Override
                            public void onDenied(int requestCode, String permission) {
                                isPermissionGranted = false;
                                XPermission.showRationale();
                            }
                        }).request(Manifest.permission.RECORD_AUDIO);
                // While the flag is false the touch is refused by returning false, so no later
                // events of this gesture reach the listener.
                if (!isPermissionGranted) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start = System.currentTimeMillis();
                        // Recording starts only if the press lasts 200 ms; once a take exists, a
                        // press only waits for its release.
                        if (!isRecorded) {
                            mHandler.sendEmptyMessageDelayed(START_RECORD, 200);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isError) {
                            //中断录音异常的回调结果
                            isError = false;
                            return false;
                        }
                        // With a take present, a release toggles playback through CLICK, unless
                        // the release belongs to a recording that already stopped at the time cap.
                        if (isRecorded) {
                            if (timeOut) {
                                //录音时间的异常回调
                                timeOut = false;
                            } else {
                                //切换播放状态
                                mHandler.sendEmptyMessage(CLICK);
                            }
                        } else {
                            end = System.currentTimeMillis();
                            // start is re-stamped when recording actually begins. A release while
                            // the start is still pending cancels it and is treated as a tap.
                            if (mHandler.hasMessages(START_RECORD)) {
                                mHandler.removeMessages(START_RECORD);
                                mHandler.sendEmptyMessage(CLICK);
                            } else {
                                // Integer division floors the duration: a press released 1800 ms
                                // after recording began gives 1 and is kept, while 900 ms gives 0
                                // and shows the too-short state.
                                time = (int) ((end - start) / 1000);
                                stopRecord();
                                if (time < 1) {
                                    showState(RECORD_SHORT);
                                    // A too-short take leaves isRecorded false, and
                                    // showState(RECORD_SHORT) has already cleared file.
                                    state = NONE;
                                } else {
                                    showState(START_PLAY);
                                    state = START_PLAY;
                                    isRecorded = true;
                                }
                            }
                            start = 0;
                            end = 0;
                        }
                        break;
                    // A cancelled gesture drops any pending start and, if no take was kept, stops
                    // recording and resets the pad.
                    case MotionEvent.ACTION_CANCEL:
                        mHandler.removeMessages(START_RECORD);
                        if (!isRecorded) {
                            stopRecord();
                            reset();
                        }
                        break;
                }
                return true;
            }
        });
        // Tapping the toggle while the voice panel is open asks for the keyboard; the keyboard
        // listener then hides the voice and phrase panels.
        mToggle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShortShow) {
                    hideShort();
                }
                if (isVoiceShow) {
                    openKeyboard();
                    mEditText.requestFocus();
                }
                // If the keyboard is up, it is hidden first and toShowVoice defers opening the
                // voice panel to keyBoardHide.
                if (isSoftShow) {
                    hideKeyboard();
                    toShowVoice = true;
                } else {
                    openVoice();
                }
            }
        });
        // The phrase button works like the toggle: when phrases are open it brings up the
        // keyboard, otherwise it closes the voice panel and opens the phrases, with toShowShort
        // set in case the keyboard is still up.
        mShortcut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShortShow) {
                    openKeyboard();
                    mEditText.requestFocus();
                } else {
                    if (isVoiceShow) {
                        hideVoice();
                    }
                    if (isSoftShow) {
                        toShowShort = true;
                        hideKeyboard();
                    }
                    openShort();
                }
            }
        });
        // Losing focus discards everything in progress: keyboard, recording state and typed text.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                    reset();
                    mEditText.setText("");
                }
            }
        });
        reRecord.setOnClickListener(new OnClickListener() {
            // Kept in a field so the button listeners created inside onClick can dismiss the
            // dialog.
            AlertDialog confirmDialog;

            @Override
            public void onClick(View v) {
                // The dialog is shown before its window is used, and the custom layout is then
                // added to that window, so the title, message and button lookups search that
                // layout.
                confirmDialog = new AlertDialog.Builder(mContext).create();
                confirmDialog.show();
                Window window = confirmDialog.getWindow();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.addContentView(
                        LayoutInflater.from(mContext).inflate(R.layout.layout_confirm_delete, null), params);
                ((TextView) window.findViewById(R.id.title)).setText("是否重新录音?");
                TextView tv = ((TextView) window.findViewById(R.id.message));
                tv.setText("重新录音将会删除刚才的录音");
                tv.setVisibility(View.VISIBLE);
                window.findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                // Confirming only resets the pad state; the earlier take's file is not touched
                // here.
                window.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        reset();
                    }
                });
            }
        });

        // Keyboard visibility comes only from this listener, so isSoftShow can lag a request to
        // show or hide the keyboard made just before.
        SoftKeyBoardListener.setListener((Activity) mContext,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    public void keyBoardShow(int height) {
                        isSoftShow = true;
                        hideVoice();
                        hideShort();
                    }

                    public void keyBoardHide(int height) {
                        isSoftShow = false;
                        // A panel requested while the keyboard was up opens here, and clearing
                        // focus keeps the text field from reopening the keyboard.
                        if (toShowVoice) {
                            openVoice();
                            toShowVoice = false;
                            mEditText.clearFocus();
                        } else if (toShowShort) {
                            openShort();
                            toShowShort = false;
                            mEditText.clearFocus();
                        }
                    }
                });

        this.addView(view);
    }

    private void initListView() {
        Resources res = mContext.getResources();
        // Twelve preset phrases from string resources; the array is kept because item clicks index
        // into it by position.
        mshorts = new String[]{res.getString(R.string.short1), res.getString(R.string.short2), res.getString(R.string.short3),
                res.getString(R.string.short4), res.getString(R.string.short5), res.getString(R.string.short6),
                res.getString(R.string.short7), res.getString(R.string.short8), res.getString(R.string.short9),
                res.getString(R.string.short10), res.getString(R.string.short11), res.getString(R.string.short12)};
        mGridView.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_array_adapter, R.id.tv, mshorts));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditText.setText(mshorts[position]);
                // Clearing file makes getRecordFile return null after a phrase is chosen.
                file = null;
                // View.callOnClick exists only from API 15, so on older devices the phrase is just
                // placed in the text field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    mSend.callOnClick();
                }
            }
        });
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the constructing thread, and
     * recorder callbacks reach the views through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs 200 ms after touch-down if the finger is still down: redraw, restart the
                // clock, start recording and schedule the first elapsed-time tick.
                case PRESS:
                    showState(RECORDING);
                    start = System.currentTimeMillis();
                    startRecord();
                    mHandler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
                    break;
                // Tapping the pad: from START_PLAY it starts playback and the countdown, from
                // PLAYING it stops, and in any other state it shows a hint to hold to record.
                case CLICK:
                    switch (state) {
                        case START_PLAY:
                            state = PLAYING;
                            showState(PLAYING);
                            startPlay();
                            play_remain_time = time;
                            mHandler.sendEmptyMessageDelayed(PLAY_TIME, 1000);
                            break;
                        case PLAYING:
                            state = START_PLAY;
                            showState(START_PLAY);
                            stopPlay();
                            break;
                        case RECORDING:
                        default:
                            ToastUtil.showToast("按住录音");
                            break;
                    }
                    break;
                case RECORD_TIME:
                    // Elapsed seconds are floored, so a tick at 19.9 s shows 19 and keeps going;
                    // ticks are rescheduled 1000 ms after each one runs, so they can drift.
                    record_dur_time = (int) ((System.currentTimeMillis() - start) / 1000);
                    // Recording is capped at 20 seconds. On the tick that reaches 20 it stops by
                    // itself and sets timeOut for the coming release. Html.fromHtml("&quot;")
                    // yields a double quote, used as the seconds mark, as in 7".
                    if (record_dur_time < 20) {
                        recordTime.setText(record_dur_time + Html.fromHtml("&quot;").toString());
                        mHandler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
                    } else {
                        // At the cap the take is finished as if released: time is set from the
                        // elapsed seconds and the pad switches to playback.
                        time = record_dur_time;
                        stopRecord();
                        showState(START_PLAY);
                        state = START_PLAY;
                        isRecorded = true;
                        timeOut = true;
                        start = 0;
                    }
                    break;
                // Countdown from time: with time 3 the ticks show 2, 1, 0, and the fourth tick
                // reaches -1 and stops playback, about four seconds after start.
                case PLAY_TIME:
                    play_remain_time--;
                    if (play_remain_time >= 0) {
                        playTime.setText(play_remain_time + Html.fromHtml("&quot;").toString());
                        mHandler.sendEmptyMessageDelayed(PLAY_TIME, 1000);
                    } else {
                        state = START_PLAY;
                        showState(START_PLAY);
                        stopPlay();
                    }
                    break;
                case ERROR:
                    ToastUtil.showToast("ERROR");
                    int error = (Integer) msg.obj;
                    // Only error code -3 stops and resets recording; isError then makes the
                    // still-pending release be ignored.
                    if (error == -3) {
                        stopRecord();
                        mHandler.removeMessages(RECORD_TIME);
                        reset();
                        isError = true;
                        showDialog();
                    }
                    break;
                // Sent when the recorder reports it was not allowed; recording is abandoned and
                // the permission dialog shown.
                case CANCEL_RECORD:
                    ToastUtil.showToast("CANCEL_RECORD");
                    stopRecord();
                    mHandler.removeMessages(RECORD_TIME);
                    reset();
                    showDialog();
                    break;
                default:
                    break;
            }
        }

    };
    private int play_remain_time;
    /**
     * Set when the 20-second cap ends a recording, so the release that follows does not also start
     * playback.
     */
    private boolean timeOut;
    private String[] mshorts;
    /**
     * Written only by the permission callbacks and read on each touch; it starts false.
     */
    private boolean isPermissionGranted;
    private SpeexRecorder.SpeexCallBack mCallBack = new SpeexRecorder.SpeexCallBack() {
        @Override
        public void onError(int err) {
            // The error code travels in msg.obj as a boxed Integer, unboxed again in the ERROR
            // case.
            Message msg = Message.obtain();
            msg.what = ERROR;
            msg.obj = err;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onRecorded(boolean isAllow) {
            if (!isAllow) {
                mHandler.sendEmptyMessage(CANCEL_RECORD);
            }
        }

    };

    /**
     * Not cancelable, so the dialog closes only through its button, which opens this app's details
     * page in system settings.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("权限提示");
        builder.setMessage("麦克风没有声音，可能是香网小说的录音权限被禁。\n\n设置路径：设置 ->应用 ->香网小说 ->权限。");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mAct.getPackageName(), null);
                intent.setData(uri);
                mAct.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Only changes views; the state field is set separately by callers, and an unknown value
     * changes nothing.
     */
    private void showState(int state) {
        switch (state) {
            case RECORDING:
                recordBg.setImageResource(R.drawable.recording_bg);
                record.setImageResource(R.drawable.recording);
                playTime.setText("");
                descTxt.setText("正在录音");
                reRecord.setVisibility(View.GONE);
                break;
            case RECORD_SHORT:
                recordTime.setText("时间过短");
                recordBg.setImageResource(R.drawable.record_bg);
                record.setImageResource(R.drawable.record);
                playTime.setText("");
                descTxt.setText("按住录音");
                reRecord.setVisibility(View.GONE);
                // A rejected take also clears file, so getRecordFile returns null.
                file = null;
                break;
            case START_PLAY:
                recordTime.setText("");
                recordBg.setImageResource(R.drawable.record_bg);
                record.setImageResource(R.drawable.record_play);
                // Shows the full length of the take before playback begins.
                playTime.setText(time + Html.fromHtml("&quot;").toString());
                descTxt.setText("开始播放");
                reRecord.setVisibility(View.VISIBLE);
                break;
            case PLAYING:
                recordTime.setText("");
                recordBg.setImageResource(R.drawable.record_bg);
                record.setImageResource(R.drawable.record_pause);
                descTxt.setText("正在播放");
                reRecord.setVisibility(View.GONE);
                break;
            case START_RECORD:
                recordTime.setText("");
                recordBg.setImageResource(R.drawable.record_bg);
                record.setImageResource(R.drawable.record);
                playTime.setText("");
                descTxt.setText("按住录音");
                reRecord.setVisibility(View.GONE);
                break;
        }
    }

    public SpeexRecorder getRecord() {
        return recorder;
    }

    /**
     * A recorder and its thread are created only when none exists; each new one writes to the same
     * file path under external storage, and setRecording(true) is called on every start.
     */
    private void startRecord() {
        if (recorder == null) {
            file = new File(Environment.getExternalStorageDirectory() + "/record.spx");
            recorder = new SpeexRecorder(file, mCallBack);
            new Thread(recorder).start();
        }
        isError = false;
        recorder.setRecording(true);
    }

    /**
     * Acts only while recording; it also cancels pending elapsed-time ticks and drops the recorder
     * so the next start builds a new one.
     */
    private void stopRecord() {
        if (recorder != null && recorder.isRecording()) {
            recorder.setRecording(false);
            mHandler.removeMessages(RECORD_TIME);
            recorder = null;
            System.gc();
        }
    }

    private void startPlay() {
        // The player is created once for the current file and reused until clear drops it.
        if (player == null) {
            player = new SpeexPlayer(file);
        }
        player.startPlay();
    }

    /**
     * Cancelling PLAY_TIME here keeps a pending tick from updating the countdown after a manual
     * stop.
     */
    private void stopPlay() {
        if (player != null) {
            player.stopPlay();
            mHandler.removeMessages(PLAY_TIME);
        }
    }

    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(2, 1);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * The toggle icon shows the keyboard icon while the voice panel is open and the voice icon
     * while it is closed.
     */
    private void openVoice() {
        isVoiceShow = true;
        mToggle.setImageResource(R.drawable.kb_k);
        voiceLayout.setVisibility(View.VISIBLE);
    }

    private void hideVoice() {
        isVoiceShow = false;
        mToggle.setImageResource(R.drawable.kb_v);
        voiceLayout.setVisibility(View.GONE);
    }

    private void openShort() {
        isShortShow = true;
        mShortcut.setImageResource(R.drawable.kb_k);
        mGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Public, unlike the other panel helpers, so callers can close the phrase grid themselves.
     */
    public void hideShort() {
        isShortShow = false;
        mShortcut.setImageResource(R.drawable.kb_f);
        mGridView.setVisibility(View.GONE);
    }
}
