/*
 * Formats an EditText's text by putting a space at positions 3 and 8, keeping the cursor near the
 * edit. beforeTextChanged records the old length and space count. onTextChanged copies the new
 * text into the shared buffer and decides whether to format. afterTextChanged then rebuilds the
 * spacing, writes the text back and restores the selection.
 */
package com.alrebex.roomacceptance.callback;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Description: 过滤以3和8为节点的编辑框添加空格
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    int lastLength = 0;
    int newLength = 0;
    private EditText editText;
    private char[] chars;
    boolean needsFormat = false;
    int cursorPos = 0;
    private StringBuffer buffer = new StringBuffer();
    int spaceCount = 0;

    public PhoneNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        lastLength = charSequence.length();
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        spaceCount = 0;
        for (int j = 0; j < charSequence.length(); j++) {
            if (charSequence.charAt(j) == ' ') {
                spaceCount++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        newLength = charSequence.length();
        buffer.append(charSequence.toString());
        // setText in afterTextChanged re-enters these callbacks while needsFormat is still true,
        // so this branch sets it to false and the nested afterTextChanged does nothing. Text of
        // three characters or fewer is never reformatted.
        if(newLength != lastLength && newLength > 3 && !needsFormat) {
            needsFormat = true;
        } else {
            needsFormat = false;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (needsFormat) {
            cursorPos = editText.getSelectionEnd();
            for (int j = 0; j < buffer.length(); ) {
                if (buffer.charAt(j) == ' ') {
                    buffer.deleteCharAt(j);
                } else {
                    j++;
                }
            }

            int spaceCountNew = 0;
            for (int j = 0; j < buffer.length(); j++) {
                // The buffer grows as each space goes in, so index 8 is tested after the first
                // space is already in place. For example, 12345678901 becomes 123 4567 8901, while
                // 1234567 becomes 123 4567 with no trailing space.
                if (j == 3 || j == 8) {
                    buffer.insert(j, ' ');
                    spaceCountNew++;
                }
            }

            // The cursor moves forward only for newly added spaces, and the following lines clamp
            // it to the bounds of the new text.
            if (spaceCountNew > spaceCount) {
                cursorPos += (spaceCountNew - spaceCount);
            }

            chars = new char[buffer.length()];
            buffer.getChars(0, buffer.length(), chars, 0);
            String str = buffer.toString();
            editText.setText(str);
            Editable eTable = editText.getText();
            if (cursorPos > eTable.length()) {
                cursorPos = eTable.length();
            } else if (cursorPos < 0) {
                cursorPos = 0;
            }
            Selection.setSelection(eTable, cursorPos);
            needsFormat = false;
        }
    }
}
