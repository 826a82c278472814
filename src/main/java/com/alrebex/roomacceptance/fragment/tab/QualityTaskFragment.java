/*
 * Shows the procedure layout as this fragment's view and waits until the host activity has been
 * created before setting up its views and data.
 */
package com.alrebex.roomacceptance.fragment.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

/**
 * 功能描述：质检任务
 **/
public class QualityTaskFragment extends BaseFragment {

    /**
     * 创建View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework. Attaching it here as
        // well would give the view a parent twice and fail.
        View view = inflater.inflate(R.layout.fragment_procedure, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {

    }

    private void initData() {

    }
}
