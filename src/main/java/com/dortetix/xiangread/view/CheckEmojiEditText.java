/*
 * Blocks emoji input in an EditText and reports a character count to an EditChangeListener. A
 * TextWatcher takes a snapshot of the text before each edit. When an insertion of two or more
 * chars contains an emoji, the snapshot is restored, a toast is shown and the cursor moves to the
 * end. Otherwise the number of characters other than spaces, full-width spaces and newlines is
 * pushed to the listener. The resetText flag lets the watcher ignore the change caused by its own
 * restore.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 *  处理EditText中的Emoji表情符号
 */
public class CheckEmojiEditText extends EditText {
    private Context mContext;
    /**
     * Text as it was before the latest edit, used to undo an emoji insertion.
     */
    private String inputAfterText;
    private int cursorPos;
    private boolean resetText;
    private EditChangeListener listener;
    private String TAG = CheckEmojiEditText.class.getSimpleName();

    public CheckEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public CheckEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public CheckEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initEditText();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Skipping during a restore keeps inputAfterText holding the text from before the
                // emoji, not the text being written back.
                if (!resetText) {
                    // The selection end before the edit is recorded.
                    cursorPos = getSelectionEnd();
                    inputAfterText = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!resetText) {
                    // A character outside the Basic Multilingual Plane, as most emoji are, arrives
                    // as a surrogate pair of two chars. Single-char insertions therefore skip the
                    // emoji test and go straight to counting.
                    if (count >= 2) {//判断是否有字符输入
                        try {
                            // The inserted text begins at start. If the range overflows, the exception
                            // is swallowed and the count is not updated.
                            CharSequence input = charSequence.subSequence(start, start + count);
                            if (containsEmoji(input.toString())) {
                                // Set before setText so the nested onTextChanged caused by the
                                // restore takes the else branch, which clears the flag again after
                                // exactly one change.
                                resetText = true;
                                //是表情符号删除表情符号
                                Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                CheckEmojiEditText.this.setText(inputAfterText);
                                CharSequence text = getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                    //保持光标在最后
                                }

                            } else {
                                //获取edittext中字符串的字数
                                getEditTextCount();
                            }
                        } catch (IndexOutOfBoundsException e) {
                            //截取范围越界时忽略
                        }
                    } else {
                        getEditTextCount();
                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //获取字数
    private void getEditTextCount() {
        if (listener == null) {
            return;
        }
        String notBlankContent = getText().toString();

        // For example, "a b\n" loses the space and the newline, leaving a count of 2; tabs and
        // other whitespace still count.
        notBlankContent = notBlankContent.replaceAll("　", "");

        notBlankContent = notBlankContent.replaceAll(" ", "");

        notBlankContent = notBlankContent.replaceAll("\n", "");

        int count = notBlankContent.length();

        listener.changeCount(count);
    }

    private void getEditTextCount1() {
        if (listener == null) {
            return;
        }

        int count = 0;
        Editable text = getText();
        // Each char other than a full-width space, newline or space adds one, CJK ideographs in
        // the matched range included, so the total equals what getEditTextCount reports.
        for (int i = 0; i < text.length(); i++) {
            String charAt = Character.toString(text.charAt(i));
            if (charAt.matches("^[\u4e00-\u9fa5]{1}$")) {
                count = count + 1;
            } else if (!charAt.matches("　")) {
                if (!charAt.matches("\n")) {
                    if (!charAt.matches(" ")) {
                        count = count + 1;
                    }
                }
            }
        }
        listener.changeCount(count);
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        boolean isEmoji = false;
        // Stops at the first char that isEmojiCharacter rejects; an empty string returns false.
        for (int i = 0; i < len; i++) {
            char hs = source.charAt(i);
            if (!isEmojiCharacter(hs)) {
                //是表情符号
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    public void setEditChangeListener(EditChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 判断是否不是表情符号 true为不是
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for allowed chars. Surrogate halves (0xD800 to 0xDFFF), 0xFFFE, 0xFFFF and
        // control chars below 0x20 other than tab, newline, carriage return and NUL fall outside
        // these ranges. A high surrogate such as 0xD83D therefore makes containsEmoji report an
        // emoji.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

    }


    /**
     * Receives the updated count after each accepted change.
     */
    public interface EditChangeListener {
        void changeCount(int count);
    }
}
