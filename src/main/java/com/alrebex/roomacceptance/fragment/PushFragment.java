/*
 * Inflates the push layout, then after the activity is created calls initViews and initData. Both
 * have empty bodies, so the screen shows only what the layout defines and the fragment keeps no
 * state.
 */
package com.alrebex.roomacceptance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

public class PushFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews()
    {
    }
    private void initData()
    {
    }


};
