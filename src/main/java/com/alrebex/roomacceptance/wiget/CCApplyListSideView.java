/*
 * Builds a filter panel with a start date, an end date and two check groups of filter items, and
 * reports the user's choice through ActionListener. Tapping a date opens a SetDateSecondDialog
 * that is handed that TextView. OK checks that the start date is not after the end date and then
 * passes both date strings to onConfirm, while Close calls onClose. The panel must be created with
 * an Activity context, because the dialogs are shown through that Activity's fragment manager.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.List;

public class CCApplyListSideView extends LinearLayout implements View.OnClickListener {

    private TextView startDateView;
    private TextView endDateView;
    private com.mirelix.rxcheckgroup.CheckGroup checkGroup0;
    private com.mirelix.rxcheckgroup.CheckGroup checkGroup1;

    private ActionListener actionListener = null;

    /**
     * An overload that takes ActionListener, separate from View's own setOnClickListener. Passing
     * null makes OK and Close do nothing.
     */
    public void setOnClickListener(@Nullable ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public CCApplyListSideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CCApplyListSideView(@NonNull Context context) {
        this(context, null);
    }

    public CCApplyListSideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // Attaching to this view makes the panel itself the layout's parent, so the findViewById
        // calls below search its content.
        LayoutInflater.from(getContext()).inflate(R.layout.view_cc_apply_list, this, true);

        startDateView = (TextView) findViewById(R.id.tvDateStart);
        endDateView = (TextView) findViewById(R.id.tvDateEnd);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);

        checkGroup0 = (com.mirelix.rxcheckgroup.CheckGroup) findViewById(R.id.checkGroup0);
        checkGroup1 = (com.mirelix.rxcheckgroup.CheckGroup) findViewById(R.id.checkGroup1);

        // The filter lists are copied into new lists before they are given to the check groups.
        List<String> partFilters = new ArrayList<>();
        List<String> acceptanceStatusFilters = new ArrayList<>();

        partFilters.addAll(C.getProjectPartFilters());
        acceptanceStatusFilters.addAll(C.getAcceptanceStatusFilters());

        checkGroup0.setItems(partFilters);
        checkGroup1.setItems(acceptanceStatusFilters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvDateStart:
            SetDateSecondDialog dialog = new SetDateSecondDialog();
            dialog.setTextView(startDateView);
            dialog.show(((Activity) getContext()).getFragmentManager(), "");
            break;
        case R.id.tvDateEnd:
            SetDateSecondDialog endDialog = new SetDateSecondDialog();
            endDialog.setTextView(endDateView);
            endDialog.show(((Activity) getContext()).getFragmentManager(), "");
            break;
        case R.id.btnClose:
            if (actionListener != null) {
                actionListener.onClose(this);
            }
            break;
        case R.id.btnOk:
            // Without a listener, OK neither validates the dates nor reports anything.
            if (actionListener != null) {
                // A positive result means the start date is later than the end date. In that case
                // the toast is shown and onConfirm is skipped.
                if (StringUtils.compareDates(startDateView.getText().toString(),
                        endDateView.getText().toString()) > 0) {
                    ToastUtils.showLong(getContext(), "开始时间不能大于结束时间！");
                    return;
                }

                actionListener.onConfirm(this,
                        0,
                        startDateView.getText().toString(),
                        endDateView.getText().toString());
            }
            break;
        }
    }

    /**
     * Callbacks for the OK and Close buttons, each receiving the panel that was tapped.
     */
    public interface ActionListener {
        void onConfirm(CCApplyListSideView sideView,
                       int mode,
                       String dateStart, String dateEnd);

        void onClose(CCApplyListSideView sideView);
    }
}
