/*
 * Dialog 320 dp wide that lists quality problem stages in a vertical RecyclerView fed by
 * QualitySubwayAdapter. The models list given to the constructor goes to the adapter when the view
 * is created. The dialog closes from its close icon or from a touch outside it.
 */
package com.alrebex.roomacceptance.ui.base.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.QualitySubwayAdapter;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.List;

/**
 * Shows the stages of a quality problem (found, rectified, rechecked, …) one row per stage, as a
 * subway line of QualitySubWayView rows.
 */
public class QualityProblemDialog extends BaseDialog {

    private List<QualityProblemModel> models;

    public QualityProblemDialog(@NonNull Context context, List<QualityProblemModel> models) {
        super(context, R.style.CuomDialogStyle);
        this.models = models;
    }

    @Override
    Point getDialogSize() {
        return new Point(ViewUtils2.dpToPx(getContext(), 320), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike ProgressBarDialog, this dialog closes on a touch outside it.
        setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rvQualityProblem);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the same list reference the constructor stored, together with this
        // dialog's context.
        recyclerView.setAdapter(new QualitySubwayAdapter(models, getContext()));
        findView(R.id.ivQualityProblemClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_quality_problem;
    }
}
