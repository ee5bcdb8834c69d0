/*
 * Lets a writer create a new chapter or edit an existing one, then save it as a draft, publish it
 * now, or schedule it for later. The launching Intent's "addChapter" flag picks the mode. Create
 * mode loads the book's volume list; edit mode loads the chapter's current text. Both show a
 * loading/error overlay whose retry button repeats the same request. Pressing Enter in the body
 * and the one-key layout button both shape paragraphs to start with two full-width spaces and end
 * with punctuation, using a shared set of string helpers. Each submit button sets the shared type
 * code before calling send or editChapter, which reformat, validate and post the text, and the
 * server's reply decides whether the screen closes.
 */
package com.dortetix.xiangread.writecenter;

import android.content.Intent;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.CheckEmojiEditText;
import com.dortetix.xiangread.view.CommonDialog;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.dortetix.xiangread.writecenter.entity.VolumeInfo;
import com.dortetix.xiangread.writecenter.view.DateTimePickerPop;
import com.dortetix.xiangread.writecenter.view.VolumeListPop;
import com.lib.basicframwork.db.bean.ChapterInfo;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SoftKeyBoardListener;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;

/**
 * 创建章节、编辑章节
 */
public class AddChapterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to Log.i and LogUtils.i in this screen.
     */
    private String TAG = "CreatChapterActivity";
    //分卷列表
    protected List<VolumeInfo> mData;
    /**
     * Inflated in initData. Its focusability is switched off while getChapterInfo is loading and
     * back on when the response arrives.
     */
    private View view;

    @BindView(R.id.retry)
    Button reLoad;

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.compose_edit)
    CheckEmojiEditText myEdit;
    @BindView(R.id.bottom_rl)
    RelativeLayout bottomRl;
    @BindView(R.id.chapter_name)
    CheckEmojiEditText chapterName;
    @BindView(R.id.volum_tv)
    TextView volumTv;
    @BindView(R.id.check_vip)
    LinearLayout checkVip;
    @BindView(R.id.vip_check_iv)
    ImageView checkIv;
    @BindView(R.id.timing_send_ll)
    LinearLayout timingSendLl;
    @BindView(R.id.volum_ll)
    LinearLayout volumLl;
    @BindView(R.id.count)
    TextView countTv;
    @BindView(R.id.not_net_or_lodding_ll)
    LinearLayout notNetOrLodingLl;
    @BindView(R.id.net_error)
    LinearLayout netError;
    @BindView(R.id.error_info)
    TextView errorInfo;
    @BindView(R.id.loading_iv)
    ImageView loadingIv;
    @BindView(R.id.delete_ll)
    LinearLayout deleteLl;
    @BindView(R.id.draft_ll)
    LinearLayout draftLl;

    /**
     * Body text captured at submit time, after formatting, for the add or edit request.
     */
    private String content;
    /**
     * Word total sent to the server. It is parsed from countTv's "N字" text, so "123字" gives 123.
     */
    private int wordtotal;
    /**
     * Submit mode code that onClick sets just before sending: 2 saves a draft, 4 schedules, 5
     * publishes. The success toast switches on it, and in edit mode it becomes the chapter's new
     * status.
     */
    private int type;
    /**
     * User id read from the client user. The request calls parse it as an int.
     */
    private String uid;

    /**
     * Volume the new chapter goes into. getVolumeList defaults it to the last volume, and
     * checkVolume replaces it; send refuses to post while it is null.
     */
    private VolumeInfo curVolumeInfo;
    /**
     * Paid-chapter flag for create mode. It is toggled by the check_vip button and sent as 1 or 0.
     */
    private boolean isVip;
    /**
     * Book the chapter is added to; create mode only, from the "book" extra.
     */
    private BookInfo book;
    /**
     * Chapter being edited; edit mode only, from the "chapterInfo" extra. On a successful edit it
     * is updated and returned to the caller.
     */
    private ChapterInfo chapterInfo;
    /**
     * Mode switch read from the Intent. true means create, false means edit.
     */
    private boolean addChapter;
    private String chapterNameStr;
    /**
     * Content as loaded from the server. hasChangeContent compares the editor against it to decide
     * whether leaving needs a confirmation.
     */
    private String chapterContent;

    /**
     * Most recently shown confirm dialog. Its listeners close it through this field, so each new
     * dialog overwrites it.
     */
    private CommonDialog dialog;

    @Override
    public void initData() {
        view = View.inflate(mContext, R.layout.write_add_chapter, null);
        notNetOrLodingLl.setVisibility(View.VISIBLE);
        // Start the body with two full-width spaces and put the cursor after them, so the first
        // paragraph is indented before any typing.
        myEdit.setText("　　");
        myEdit.setSelection(2);
        countTv.setText("0字");

        chapterName.setSelection(chapterName.getText().length());

        reLoad.setVisibility(View.VISIBLE);
        uid = X5Read.getClientUser().getUserId();
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, which puts the screen in edit mode and makes
        // the "chapterInfo" extra required.
        addChapter = intent.getBooleanExtra("addChapter", false);
        if (addChapter) {
            book = (BookInfo) intent.getSerializableExtra("book");
            titleTv.setText("创建章节");
            getVolumeList();
        } else {
            chapterInfo = (ChapterInfo) intent.getSerializableExtra("chapterInfo");
            //设置标题文字
            titleTv.setText(chapterInfo.title);
            getChapterInfo();
        }
        // Called only after the mode branch has set titleTv's text.
        setmTitleBar((ViewGroup) findViewById(R.id.title_rl));

    }


    @Override
    public void setListener() {
        back.setOnClickListener(this);
        reLoad.setOnClickListener(this);
        checkVip.setOnClickListener(this);
        timingSendLl.setOnClickListener(this);
        volumLl.setOnClickListener(this);
        findViewById(R.id.compose_type_ll).setOnClickListener(this);
        deleteLl.setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        draftLl.setOnClickListener(this);

        // Keeps the counter label in the "N字" form that send and editChapter later parse back into
        // a number.
        myEdit.setEditChangeListener(new CheckEmojiEditText.EditChangeListener() {
            @Override
            public void changeCount(int len) {
                countTv.setText(len + "字");
            }
        });

        // While the soft keyboard is up, hide the bottom tool bar, and the chapter name field
        // unless it is the one being typed in, to give the body more room. Both come back when the
        // keyboard hides.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (bottomRl.getVisibility() != View.GONE) {
                    bottomRl.setVisibility(View.GONE);
                }

                if (!chapterName.hasFocus()) {
                    chapterName.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                bottomRl.setVisibility(View.VISIBLE);
                if (chapterName.getVisibility() == View.GONE) {
                    chapterName.setVisibility(View.VISIBLE);
                }
            }
        });

        // Replaces the Enter key in the body with paragraph-aware line breaking. Returning true
        // consumes the key so no plain newline is added as well.
        myEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    int curPosition = myEdit.getSelectionEnd();
                    //获得当前编辑框的Editable对象
                    Editable editable = myEdit.getText();
                    Log.i(TAG, "" + curPosition + "" + "  editable length" + editable.length());
                    //  curPosition和length相等时，光标就在最后
                    String beforeCursor = editable.toString().substring(0, curPosition);
                    String afterCursor = editable.toString().substring(curPosition, editable.toString().length());
                    String[] afterLines = afterCursor.split("\n");

                    int idx = afterCursor.indexOf("　");
                    String noSpaceBefore = beforeCursor.replaceAll("　", "");
                    // The text before the cursor needs no closing punctuation here because it is
                    // blank, already ends in a symbol, or ends a line. If the following text is
                    // indented and has content, only "\n" is inserted so its own indent is reused;
                    // otherwise a new indented line is started.
                    if (noSpaceBefore.isEmpty() || endContainsSymbol(noSpaceBefore) || noSpaceBefore.endsWith("\n")) {
                        if (idx == 0 && !getTrimStr(afterLines[0]).isEmpty()) {
                            editable.insert(curPosition, "\n");
                        } else {
                            editable.insert(curPosition, "\n　　");
                        }
                    } else {
                        // 光标前的行结尾没有符号时补上句号
                        String[] lines = beforeCursor.split("\n");
                        String lastLine = lines[lines.length - 1];
                        lastLine = lastLine.replace("　", "").trim();
                        // A last line made only of spaces gets no full stop, just a fresh indented
                        // line.
                        if (lastLine.isEmpty()) {
                            editable.insert(curPosition, "\n　　");
                        } else if (idx == 0) {
                            editable.insert(curPosition, "。\n");
                        } else {
                            editable.insert(curPosition, "。\n　　");
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 获取字数
     */
    private void getEditTextCount() {
        Editable editable = myEdit.getText();
        String str;
        int len = 0;
        for (int i = 0; i < editable.length(); i++) {
            str = Character.toString(editable.charAt(i));
            if (str.matches("^[\u4e00-\u9fa5]{1}$")) {
                len++;
            } else if (str.matches("　")) {
            } else if (str.matches("\n")) {
            }
        }
        return;
    }

    private StringBuilder getProfrectString(String editText) {
        //如果原始文字中有换行，就按行分开
        StringBuilder builder = new StringBuilder();
        if (editText.contains("\n")) {
            String[] lines = editText.split("\n");

            for (int i = 0; i < lines.length; i++) {
                String line = replaceFirstEmpty(lines[i]);
                String tempLine = getTrimStr(line);
                // A blank line is kept as a single indented empty paragraph only when the line
                // before it had content. Runs of blank lines therefore collapse to one, and blank
                // lines at the very start are dropped.
                if (line.isEmpty() || tempLine.isEmpty()) {
                    if (i > 0 && !getTrimStr(lines[i - 1]).isEmpty()) {
                        builder.append("\n　　").append(line);
                    }
                } else if (endContainsSymbol(line)) {
                    // The first written paragraph gets no leading newline, so the result never
                    // starts with a line break.
                    if (builder.length() == 0) {
                        builder.append("　　").append(line);
                    } else {
                        builder.append("\n　　").append(line);
                    }
                } else {
                    if (builder.length() == 0) {
                        builder.append("　　").append(line).append("。");
                    } else {
                        builder.append("\n　　").append(line).append("。");
                    }
                }
            }
            return builder;
        } else {
            // Text with no newline is treated as one paragraph with the same indent and full-stop
            // rule.
            String line = replaceFirstEmpty(editText);
            if (endContainsSymbol(line)) {
                builder.append("　　").append(line);
            } else {
                builder.append("　　").append(line).append("。");
            }
        }
        return builder;
    }

    /**
     * 去掉行首的全角空格和空格
     *
     * @param line
     * @return
     */
    private String replaceFirstEmpty(String line) {
        int idx = line.indexOf("　");
        int idx1 = line.indexOf(" ");
        if (idx == 0) {
            line = line.replaceFirst("　", "");
            line = replaceFirstEmpty(line);
        } else if (idx1 == 0) {
            line = line.replaceFirst(" ", "");
            line = replaceFirstEmpty(line);
        }
        return line;
    }

    /**
     * 去掉全角空格及开头结尾的空字符
     *
     * @param str
     * @return
     */
    private String getTrimStr(String str) {
        str = str.replaceAll("　", "");
        return str.trim();
    }

    private String removeEndEmpty(String editText) {
        if (editText.endsWith("\n　　")) {
            Log.i("Maintivity", "editText文字的长度   " + editText.length());
            Log.i("Maintivity", "   \n　　的长度" + "\n　　".length());
            editText = editText.substring(0, editText.length()
                    - "\n　　".length());// 重新递归判断一下
            editText = removeEndEmpty(editText);
        }
        return editText;
    }

    /**
     * 行结尾是符号返回true
     *
     * @param line
     * @return
     */
    private boolean endContainsSymbol(String line) {
        // The class lists ASCII punctuation ranges, the Latin-1 range and many full-width or
        // Chinese punctuation marks such as 、。《》“”…. Inside brackets the "|" characters are
        // literal members, not alternation. "$" together with trim() means only the last
        // non-whitespace character is tested.
        Pattern p = Pattern.compile("[ \\-|\\/|\\||\\$|\\+|\\%|\\&|\\'|\\(|\\)|\\*|\\x20-\\x2f" +
                "|\\x3a-\\x40|\\x5b-\\x60|\\x7b-\\x7e|\\x80-\\xff|、-。|《|》|『-】|—|‘|’|“|”|…|※|◎|！-～|￥]$");

        Matcher m = p.matcher(line.trim());
        return m.find();
    }

    /**
     * 是否包含连续的符号
     *
     * @param line
     * @return
     */
    private boolean containsContinuitySymbol(String line) {
        Pattern p = Pattern.compile("[……。？！.!?——”]{2,}");
        Pattern p1 = Pattern.compile("[.]{4,}");

        /**
         * 匹配规则 ：存在""内的特殊字符且连续出现两次以上，
         * 匹配内容为特殊字符
         * */

        Matcher m = p.matcher(line);
        Matcher m1 = p1.matcher(line);
        return m.find();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            case R.id.retry: //重试
                if (addChapter) {
                    getVolumeList();
                } else {
                    getChapterInfo();
                }

                break;
            case R.id.draft_ll: //存草稿
                // Timestamps are sent in whole seconds; for example, 1,234,567 ms becomes 1,234.
                int time = (int) (System.currentTimeMillis() / 1000);
                type = 2;
                if (addChapter) {
                    send(time);
                } else {
                    editChapter(time);
                }
                break;
            case R.id.compose_type_ll:  //一键排版
                clickComposeType();
                ToastUtil.showToast("一键排版完成");
                break;
            case R.id.timing_send_ll:   //定时发表
                DateTimePickerPop dateTimePicKDlg = new DateTimePickerPop(mContext, System.currentTimeMillis());
                dateTimePicKDlg.setOnDateTimeSetListener(new DateTimePickerPop.OnDateTimeSetListener() {
                    @Override
                    public void OnDateTimeSet(long dateTime) {
                        // The picker reports milliseconds, converted to seconds like the other
                        // buttons. The scheduled submit only runs from this callback, after the
                        // user picks a time.
                        int time = (int) (dateTime / 1000);
                        type = 4;
                        if (addChapter) {
                            send(time);
                        } else {
                            editChapter(time);
                        }
                    }

                });
                dateTimePicKDlg.show(timingSendLl);

                break;
            case R.id.send: //确定发表
                //正文长度限制10000
                String content1 = myEdit.getText().toString();
                // The limit is on the raw string length, so indents and newlines count toward the
                // 10000 as well as words.
                if (content1.length() > 10000) {
                    ToastUtil.showToast("您的章节字数已经超过了限制！");
                    return;
                }
                //章名长度限制15
                String chapterNameStr = chapterName.getText().toString();
                if (chapterNameStr.length() > 15) {
                    ToastUtil.showToast("您的章名字已经超过15个字！");
                    return;
                }
                int time1 = (int) (System.currentTimeMillis() / 1000);
                // Code 5 marks an immediate publish, checked by the success toast in send and
                // editChapter.
                type = 5;
                if (addChapter) {
                    send(time1);
                } else {
                    editChapter(time1);

                }
                break;

            case R.id.check_vip:    //是否付费
                // Only create mode lets the user toggle paid status. In edit mode the button just
                // shows the value loaded from the server.
                if (addChapter) {
                    isVip = !isVip;
                    if (isVip) {
                        checkIv.setBackgroundResource(R.drawable.auto_buy_but_select);
                    } else {
                        checkIv.setBackgroundResource(R.drawable.auto_buy_but_normol);
                    }

                }
                break;
            case R.id.volum_ll:  //分卷
                // Nothing to choose from until getVolumeList has filled mData.
                if (mData == null || mData.isEmpty()) {
                    return;
                }
                VolumeListPop volumePop = new VolumeListPop(mContext, mData);
                volumePop.show(bottomRl);
                break;
            case R.id.delete_ll: //清除按钮
                dialog = new CommonDialog(mContext, "确定清除", "是否清除当前内容", "确定", "取消", null, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void setPositiveButton() {
                        // Clearing restores the initial state from initData: an empty name and a
                        // body holding only the indent, with the cursor after it.
                        chapterName.setText("");
                        myEdit.setText("　　");
                        myEdit.setSelection(2);
                        dialog.hidDialog();
                    }

                    @Override
                    public void setNegativeButton() {
                        dialog.hidDialog();
                    }

                    @Override
                    public void setCheckeButton(View view) {

                    }
                });
                dialog.showCancelOutSide(false);
                break;

            default:
                break;
        }
    }

    /**
     * 点击一键排版
     */
    private void clickComposeType() {
        // Prefixing "" turns the Editable into a String.
        String editText = "" + myEdit.getText();
        StringBuilder sb = getProfrectString(editText);
        editText = sb.toString();
        LogUtils.i(TAG, "editText" + "   " + editText + "   ");
        // Trailing empty paragraphs are stripped before the text goes back into the editor, and
        // the cursor is moved to the end.
        editText = removeEndEmpty(editText);
        LogUtils.i(TAG, "editText" + "   " + editText + "   ");
        myEdit.setText(editText);
        myEdit.setSelection(editText.length());
        LogUtils.i(TAG, "长度     ：" + editText.length());
        getEditTextCount();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        boolean isNameEmpty = chapterName.getText().toString().trim().replaceAll("　", "").isEmpty();
        boolean isContentEmpty = myEdit.getText().toString().trim().replaceAll("　", "").isEmpty();
        dialog = new CommonDialog(mContext, "确定返回", "是否放弃编辑并返回？", "确定", "取消", null, new CommonDialog.CommonDialogListener() {

            @Override
            public void setPositiveButton() {
                finish();
                dialog.hidDialog();
            }

            @Override
            public void setNegativeButton() {
                dialog.hidDialog();
            }

            @Override
            public void setCheckeButton(View view) {

            }
        });


        if (addChapter) {
            if (isNameEmpty && isContentEmpty) {
                finish();
            } else {
                dialog.showCancelOutSide(false);

            }
        } else {
            if (hasChangeContent()) {
                dialog.showCancelOutSide(false);
            } else {
                finish();
            }
        }
    }

    /**
     * Compares the current name and body with the loaded title and content. String.valueOf turns
     * the Editables into comparable strings.
     */
    private boolean hasChangeContent() {
        if (chapterInfo == null) {
            return false;
        }
        String nStr = String.valueOf(chapterName.getText());
        String conStr = String.valueOf(myEdit.getText());
        if (!nStr.equals(chapterInfo.title) || !conStr.equals(chapterContent)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 根据id查章节
     */
    private void getChapterInfo() {
        loadingIv.setVisibility(View.VISIBLE);
        SystemUtils.startLoadAnim(loadingIv);
        notNetOrLodingLl.setVisibility(View.VISIBLE);
        netError.setVisibility(View.GONE);
        view.setFocusable(false);

        RequestInterface.chapterInfo(Integer.parseInt(uid), chapterInfo.articleid, chapterInfo.chapterid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                view.setFocusable(true);
                SystemUtils.stopLoadAnim(loadingIv);
                loadingIv.setVisibility(View.GONE);
                notNetOrLodingLl.setVisibility(View.GONE);

                // 服务器返回编号
                String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                // "SN000" is the only server code treated as success here. Any other code is
                // handed to NetUtil.getErrorMassage.
                if ("SN000".equals(ServerNo)) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");

                    JSONObject chapterInfoJsonObj = CommonJsonUtil.getJSONObject(resultData, "chapterInfo");
                    String title = CommonJsonUtil.getString(chapterInfoJsonObj, "title");
                    // Stored in the field so goBack can later tell whether the body was edited.
                    chapterContent = CommonJsonUtil.getString(chapterInfoJsonObj, "content");
                    String volumName = CommonJsonUtil.getString(chapterInfoJsonObj, "volumetitle");

                    int wordCount = CommonJsonUtil.getInt(chapterInfoJsonObj, "wordcount");
                    int state = CommonJsonUtil.getInt(chapterInfoJsonObj, "status");
                    //1收费
                    int isVip = CommonJsonUtil.getInt(chapterInfoJsonObj, "isvip");
                    checkVip.setVisibility(View.VISIBLE);
                    // isvip 1 shows the toggle as selected; any other value shows it unselected.
                    if (isVip == 1) {
                        checkIv.setBackgroundResource(R.drawable.auto_buy_but_select);
                    } else {
                        checkIv.setBackgroundResource(R.drawable.auto_buy_but_normol);

                    }

                    // The chapter's status decides which controls stay. Status 2 keeps the paid
                    // toggle; 4 hides delete and draft; 6 hides delete, scheduling and draft. Any
                    // other status hides the paid toggle, undoing the setVisibility a few lines
                    // above.
                    switch (state) {
                        case 2:
                            checkVip.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            deleteLl.setVisibility(View.GONE);
                            draftLl.setVisibility(View.GONE);
                            break;
                        case 6:
                            deleteLl.setVisibility(View.GONE);
                            timingSendLl.setVisibility(View.GONE);
                            draftLl.setVisibility(View.GONE);
                            break;
                        default:
                            checkVip.setVisibility(View.GONE);
                            break;
                    }
                    chapterName.setText(title);
                    myEdit.setText(chapterContent);
                    volumTv.setText(volumName);
                    countTv.setText(wordCount + "字");

                } else {
                    //服务器返回错误 返回编号不合法
                    NetUtil.getErrorMassage(mContext, ServerNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(loadingIv);
                loadingIv.setVisibility(View.GONE);
                errorInfo.setText("获取内容信息失败");
                netError.setVisibility(View.VISIBLE);
                notNetOrLodingLl.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * 获取分卷列表
     */
    private void getVolumeList() {
        notNetOrLodingLl.setVisibility(View.VISIBLE);
        loadingIv.setVisibility(View.VISIBLE);
        SystemUtils.startLoadAnim(loadingIv);
        netError.setVisibility(View.GONE);

        RequestInterface.volumeList(Integer.parseInt(uid), book.articleid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SystemUtils.stopLoadAnim(loadingIv);
                loadingIv.setVisibility(View.GONE);
                notNetOrLodingLl.setVisibility(View.GONE);


                // 服务器返回编号
                String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(ServerNo)) {
                    try {
                        JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");

                        int isVip = CommonJsonUtil.getInt(resultData, "isvip");
                        JSONArray volumeList = CommonJsonUtil.getJSONArray(resultData, "volumeList");
                        VolumeInfo info;
                        // The list is created only on first use and entries are appended, so the
                        // same list instance is kept across calls.
                        if (mData == null) {
                            mData = new ArrayList<>();
                        }
                        for (int i = 0; i < volumeList.length(); i++) {
                            JSONObject object = volumeList.getJSONObject(i);
                            info = new VolumeInfo();
                            info.title = CommonJsonUtil.getString(object, "title");
                            info.articleid = CommonJsonUtil.getInt(object, "articleid");
                            info.volumeid = CommonJsonUtil.getInt(object, "volumeid");
                            mData.add(info);
                        }
                        // The last volume in the server's list becomes the default target;
                        // checkVolume can change it later.
                        if (mData != null && !mData.isEmpty()) {
                            curVolumeInfo = mData.get(mData.size() - 1);
                            volumTv.setText(curVolumeInfo.title);
                            // When the book allows paid chapters, the new chapter starts as paid
                            // with the toggle selected. Otherwise the toggle is hidden, so isVip
                            // stays false and the chapter is sent as free.
                            if (isVip == 1) {

                                AddChapterActivity.this.isVip = true;
                                checkVip.setClickable(true);
                                checkIv.setBackgroundResource(R.drawable.auto_buy_but_select);
                            } else {
                                checkVip.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //服务器返回错误 返回编号不合法
                    NetUtil.getErrorMassage(mContext, ServerNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(loadingIv);
                loadingIv.setVisibility(View.GONE);
                errorInfo.setText("创建章节失败");
                netError.setVisibility(View.VISIBLE);
                notNetOrLodingLl.setVisibility(View.VISIBLE);
            }
        });
    }

    public void send(int time) {
        // Formatting runs before validation, so the name check and the submitted text see the
        // reformatted content; the content check looks at the text before formatting, and blank
        // content is not formatted.
        boolean contentEmpty = getTrimStr(myEdit.getText().toString()).isEmpty();
        // Blank content would otherwise be formatted into a lone indented full stop; it is left
        // alone so the empty check below can reject it.
        if (!contentEmpty) {
            clickComposeType();
        }
        int isVip;
        if (this.isVip) {
            isVip = 1;
        } else {
            isVip = 0;
        }

        chapterNameStr = chapterName.getText().toString();
        // Only an exactly empty name is rejected here; a name of spaces passes.
        if (chapterNameStr.isEmpty()) {
            ToastUtil.showToast("章节名不能为空");
            return;
        }
        content = myEdit.getText().toString();
        if (contentEmpty) {
            ToastUtil.showToast("内容不能为空");
            return;
        }
        if (curVolumeInfo == null) {
            ToastUtil.showToast("请先选择分卷");
            return;
        }

        // Covers the screen while the request is in flight. Both the success and the error
        // callbacks hide it again.
        showProgress("");

        // Reads the count back from the label, for example "532字" gives 532, rather than
        // recounting the text.
        wordtotal = Integer.parseInt(countTv.getText().toString().replace("字", ""));

        RequestInterface.addChapter(Integer.parseInt(uid), book.articleid, curVolumeInfo.volumeid, isVip,
                chapterNameStr, content, wordtotal, time, type, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();

                        // 服务器返回编号
                        String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                        if ("SN000".equals(ServerNo)) {
                            JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                            int status = CommonJsonUtil.getInt(resultData, "status");

                            // A "SN000" reply can still carry a failure in ResultData.status. Only
                            // status 1 closes the screen; any other value shows the server's msg.
                            if (status == 1) {
                                //操作成功
                                switch (type) {
                                    case 2:
                                        ToastUtil.showToast("保存成功");
                                        break;
                                    case 5:
                                        ToastUtil.showToast("发表成功");
                                        break;
                                    case 4:
                                        ToastUtil.showToast("定时发表成功");
                                        break;
                                }
                                finish();
                            } else {
                                String msg = CommonJsonUtil.getString(resultData, "msg");
                                ToastUtil.showToast(msg);
                            }
                        } else {
                            //服务器返回错误 返回编号不合法
                            NetUtil.getErrorMassage(mContext, ServerNo);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        ToastUtil.showToast("提交失败");
                    }
                });
    }


    /**
     * Public entry for choosing a volume. It updates both the submit target and the label shown at
     * the bottom.
     */
    public void checkVolume(VolumeInfo volumeInfo) {
        curVolumeInfo = volumeInfo;
        volumTv.setText(volumeInfo.title);
    }

    /**
     * 改章节
     */
    public void editChapter(int time) {
        boolean contentEmpty = getTrimStr(myEdit.getText().toString()).isEmpty();
        if (!contentEmpty) {
            clickComposeType();
        }

        chapterNameStr = chapterName.getText().toString();
        if (chapterNameStr.isEmpty()) {
            ToastUtil.showToast("章节名不能为空");
            return;
        }
        content = myEdit.getText().toString();
        if (contentEmpty) {
            ToastUtil.showToast("内容不能为空");
            return;
        }
        showProgress("");
        wordtotal = Integer.parseInt(countTv.getText().toString().replace("字", ""));
        RequestInterface.editChapter(Integer.parseInt(uid), chapterInfo.articleid, chapterInfo.chapterid,
                chapterNameStr, content, wordtotal, time, type, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        // 服务器返回编号
                        String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                        if ("SN000".equals(ServerNo)) {
                            JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                            int status = CommonJsonUtil.getInt(resultData, "status");

                            if (status == 1) {
                                //操作成功
                                switch (type) {
                                    case 2:
                                        ToastUtil.showToast("保存成功");
                                        break;
                                    case 5:
                                        ToastUtil.showToast("发表成功");
                                        break;
                                    case 4:
                                        ToastUtil.showToast("定时发表成功");
                                        break;
                                }
                                // Mirrors the submitted values into chapterInfo and returns it
                                // with RESULT_OK, so the caller can update its list without
                                // reloading. The new status is the submit type code.
                                chapterInfo.title = chapterNameStr;
                                chapterInfo.wordcount = wordtotal;
                                chapterInfo.updatetime = time;
                                chapterInfo.status = type;

                                Intent intent = new Intent(mContext, ChapterListActivity.class);
                                intent.putExtra("chapterInfo", chapterInfo);
                                AddChapterActivity.this.setResult(RESULT_OK, intent);

                                finish();
                            } else {
                                String msg = CommonJsonUtil.getString(resultData, "msg");
                                ToastUtil.showToast(msg);
                            }
                        } else {
                            //服务器返回错误 返回编号不合法
                            NetUtil.getErrorMassage(mContext, ServerNo);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        ToastUtil.showToast("提交失败");
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Cancels any queued request carrying one of these four tags before the activity goes
        // away, so Volley does not deliver callbacks that would touch its views.
        X5Read.getRequestQuene().cancelAll("chapterInfo");
        X5Read.getRequestQuene().cancelAll("volumeList");
        X5Read.getRequestQuene().cancelAll("addChapter");
        X5Read.getRequestQuene().cancelAll("editChapter");
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // Same layout that initData inflates into the spare view field.
        return R.layout.write_add_chapter;
    }
}
