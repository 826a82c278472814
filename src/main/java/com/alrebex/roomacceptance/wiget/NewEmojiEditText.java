/*
 * Blocks emoji that are pasted or typed into an EditText, and passes only accepted text to one
 * outside watcher. An inner watcher, registered through super.addTextChangedListener, saves the
 * text before each change and checks the inserted characters in onTextChanged. When it rejects
 * them, it restores the saved text, puts the cursor at the end and reports the rejection through
 * BaseActivity or the InputStatusListener. The ignoreChange flag makes the watcher skip the change
 * caused by its own setText. Accepted text reaches the outside watcher only through dispatchText,
 * which calls onTextChanged with -1 for every position argument.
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

public class NewEmojiEditText extends EditText {

    private Context context;
    /**
     * Set just before the restoring setText. The onTextChanged that this setText fires sees the
     * flag, clears it and forwards nothing, so the restored text is not checked or dispatched
     * twice.
     */
    private boolean ignoreChange;
    public TextWatcher textWatcher;
    private int lastSelectionEnd;
    /**
     * Full text before the current change. It is saved only when the change is not one the watcher
     * made itself, and it is put back when inserted characters are rejected.
     */
    private String lastText;

    public NewEmojiEditText(Context context) {
        super(context);
        this.context = context;
        installEmojiFilter();
    }

    public NewEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        installEmojiFilter();
    }

    public NewEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        installEmojiFilter();
    }

    private void installEmojiFilter() {
        // Must go through super, because this class's own addTextChangedListener only stores the
        // watcher in textWatcher and never registers it.
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!ignoreChange) {
                    lastSelectionEnd = getSelectionEnd();
                    lastText = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!ignoreChange) {
                    // i2 is the count of inserted characters, so single characters are never
                    // checked here. The inserted text is read from the start of the change, i.
                    // For example, with the insertion starting at 3 and 2 characters pasted,
                    // characters 3 to 5 are checked. The length test keeps subSequence in range.
                    if (i2 >= 2 && charSequence.length() >= i + i2) {
                        // A character outside the Basic Multilingual Plane is stored as a
                        // surrogate pair, so even one such character makes i2 at least 2 and
                        // reaches this check.
                        final String input = charSequence.subSequence(i, i + i2).toString();
                        if (containsEmoji(input)) {
                            ignoreChange = true;

                            // A BaseActivity context shows the message itself. Otherwise the
                            // listener is told, if one is set, and with neither the text is
                            // restored without any notice.
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).showMessage("不支持emoji表情输入");
                            } else if (inputStatusListener != null) {
                                inputStatusListener.onEmojiRejected();
                            }

                            setText(lastText);
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                // The cursor goes to the end of the restored text, not back to
                                // where it was before the change.
                                Selection.setSelection(spanText, text.length());
                            }

                            // The outside watcher is given the restored text, so its view matches
                            // what the field now holds.
                            dispatchText(lastText);

                        } else {
                            dispatchText(charSequence.toString());
                        }
                    } else {
                        dispatchText(charSequence.toString());
                    }
                } else {
                    ignoreChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void dispatchText(String charSequence) {

        // This runs for every change, including those with i2 below 2 that skip the insertion
        // check, so text holding any unsupported char is never passed on.
        if (containsEmoji(charSequence)) return;

        if (textWatcher != null) {
            // The watcher gets the whole current text with -1 for start, before and count, so it
            // cannot use those arguments.
            textWatcher.onTextChanged(charSequence, -1, -1, -1);
        }
    }

    /**
     * Returns true at the first char that fails isSupportedChar and false for an empty string.
     * Each surrogate half (0xD800 to 0xDFFF) fails, so any character stored as a surrogate pair
     * counts as emoji here.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isSupportedChar(codePoint)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isSupportedChar(char ch) {
        // Control chars below 0x20 other than NUL, tab, LF and CR fail this test, and so do 0xFFFE
        // and 0xFFFF.
        return ch == 0x0
                || ch == 0x9
                || ch == 0xA
                || ch == 0xD
                || (ch >= 0x20 && ch <= 0xD7FF)
                || (ch >= 0xE000 && ch <= 0xFFFD)
                || (ch >= 0x10000 && ch <= 0x10FFFF);
    }

    public interface InputStatusListener {
        /**
         * Called only when the context is not a BaseActivity.
         */
        void onEmojiRejected();
    }

    private InputStatusListener inputStatusListener;

    public void setInputStatusListener(InputStatusListener inputStatusListener) {
        this.inputStatusListener = inputStatusListener;
    }

    // Replaces the single external watcher; it only receives emoji-free text
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        textWatcher = watcher;
    }
}
