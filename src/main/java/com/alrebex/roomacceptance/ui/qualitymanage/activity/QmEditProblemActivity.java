/*
 * Activity screen that, on creation, lets the base activity initialise and then inflates the
 * problem-editing layout as its content. Its view fields are declared for that layout, and most
 * are protected so subclasses can reach them.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.CustomCheckBox;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

/**
 * 类描述：编辑检查问题界面
 */
public class QmEditProblemActivity extends BaseActivity {

    protected Title title;

    protected SpannablePathTextView spannablePathTextView;
    protected ImageView firstImage;
    protected ImageView secondImage;
    protected ImageView thirdImage;
    protected ImageView fourthImage;
    protected CustomSpinner firstSpinner;
    protected CustomSpinner secondSpinner;
    protected CustomSpinner thirdSpinner;
    protected CustomSpinner fourthSpinner;
    protected CustomSpinner fifthSpinner;
    protected CustomSpinner sixthSpinner;


    protected EditText firstEditText;
    protected EditText secondEditText;


    protected ImageView firstAttachmentImage;
    protected ImageView secondAttachmentImage;

    protected CustomCheckBox firstCheckBox;
    protected CustomCheckBox secondCheckBox;
    protected CustomCheckBox thirdCheckBox;
    protected GridView photoGrid;
    /**
     * These two labels are private, so unlike the other view fields, subclasses cannot reach them.
     */
    private TextView firstLabel;
    private TextView secondLabel;

    /**
     * Runs on each creation, including recreation by the system, when savedInstanceState carries
     * the saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because Android throws an exception if an activity's onCreate never
        // reaches the framework implementation.
        super.onCreate(savedInstanceState);
        // Views in this layout can only be looked up after this call has inflated it.
        setContentView(R.layout.qm_activity_edit_check_problem);
    }

}
