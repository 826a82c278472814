/*
 * Lets the user edit one text on its own screen and hands it back to the caller through the
 * activity result. onCreate fills the box from the incoming extra and routes both the back and the
 * save views to onClick, which sets the result and finishes.
 */
package com.alrebex.roomacceptance.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;

/**
 * A full-screen text box for a longer text. The text arrives under "value" and, when the user
 * saves, goes back under "value" with RESULT_OK; back leaves with RESULT_CANCELED.
 */
public class CommonInputActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_VALUE = "value";

    private EditText inputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_input);
        inputEdit = findView(R.id.et_common_input);
        CharSequence value = getIntent().getCharSequenceExtra(EXTRA_VALUE);
        if (value != null) {
            inputEdit.setText(value);
            // Moves the cursor past the prefilled text so typing continues at its end; with no
            // incoming value the box simply starts empty.
            inputEdit.setSelection(inputEdit.getText().length());
        }
        findView(R.id.iv_common_input_back).setOnClickListener(this);
        findView(R.id.tv_common_input_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_input_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_common_input_save:
                Intent data = new Intent();
                // Returns a plain String, so any styling in the incoming CharSequence is dropped;
                // an empty box sends back "", not null.
                data.putExtra(EXTRA_VALUE, inputEdit.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
