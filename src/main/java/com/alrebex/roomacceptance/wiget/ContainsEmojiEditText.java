/*
 * Stops emoji and other characters outside the allowed ranges from entering the field.
 * beforeTextChanged saves the text before each change. onTextChanged checks any insertion of two
 * or more chars and, if one fails isValidChar, puts the saved text back and moves the cursor to
 * the end. A flag keeps the watcher from reacting to its own restoring setText. Blocked input is
 * reported through BaseActivity.showMessage when the context is one, otherwise through
 * InputStatusListener.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alrebex.roomacceptance.ui.base.BaseActivity;

public class ContainsEmojiEditText extends EditText {


    private int selectionEnd;
    /**
     * Snapshot of the text taken just before each user change; it is what gets restored when a
     * change is rejected.
     */
    private String lastText;
    /**
     * Set just before the restoring setText and cleared by the nested onTextChanged that this call
     * fires, so the restore is neither saved nor checked.
     */
    private boolean isRestoring;
    private InputStatusListener inputStatusListener;
    private Context context;


    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        installTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        installTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        installTextWatcher();
    }


    private void installTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped while restoring, so lastText keeps the last accepted text.
                if (!isRestoring) {
                    selectionEnd = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isRestoring) {
                    // Only insertions of two or more chars are checked, which covers
                    // surrogate-pair emoji and pastes; a single typed char is never checked.
                    if (count >= 2) {
                        // The inserted text is taken to start at the reported change start. This
                        // bounds check keeps subSequence in range.
                        if (s.length() >= start + count) {
                            String inputStr = s.subSequence(start, start + count).toString();
                            if (containsEmoji(inputStr)) {
                                isRestoring = true;
                                // The listener is told only when the context is not a
                                // BaseActivity; otherwise the activity shows the message.
                                if (getContext() instanceof BaseActivity) {
                                    ((BaseActivity) getContext()).showMessage("不支持emoji表情输入");
                                } else if (inputStatusListener != null) {
                                    inputStatusListener.onEmojiBlocked();
                                }
                                // The whole field goes back to the snapshot, which drops the
                                // entire insertion, not just the bad chars.
                                setText(lastText);
                                CharSequence newStr = getText();
                                if (newStr instanceof Spannable) {
                                    Spannable spanText = (Spannable) newStr;
                                    // The cursor is put at the end of the restored text rather
                                    // than at its old position.
                                    Selection.setSelection(spanText, newStr.length());
                                }
                            }
                        }
                    }

                } else {
                    isRestoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        addTextChangedListener(textWatcher);
    }


    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Checks one UTF-16 char at a time and returns true at the first char that fails
        // isValidChar; an empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true;
            }
        }
        return false;
    }


    public void setInputStatusListener(InputStatusListener inputStatusListener) {
        this.inputStatusListener = inputStatusListener;
    }

    /**
     * 过滤emoji 或者 其他非文字类型的字符
     */
    private static boolean isValidChar(char codePoint) {
        // A char is at most 0xFFFF, so surrogate halves (0xD800–0xDFFF) fail every range; this is
        // how emoji stored as surrogate pairs get caught. 0xFFFE, 0xFFFF and control chars other
        // than NUL, tab, LF and CR also fail.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20)
                && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    public interface InputStatusListener {
        void onEmojiBlocked();
    }
}
