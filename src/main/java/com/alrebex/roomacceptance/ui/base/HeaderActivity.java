/*
 * Places each screen's layout inside a frame under a common header: onCreate inflates the header
 * layout, and setContentView with a layout id adds that layout to the frame, then shows the whole
 * header layout.
 */
package com.alrebex.roomacceptance.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

public class HeaderActivity extends BaseActivity {

    public CommonHeaderView headerView;
    private View headerLayout;
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerLayout = LayoutInflater.from(this).inflate(R.layout.activity_header_base, null);
        headerView = ((CommonHeaderView) headerLayout.findViewById(R.id.headerView));
        contentFrame = ((FrameLayout) headerLayout.findViewById(R.id.content));
    }

    @Override
    public void setContentView(int layoutResID) {
        // contentFrame exists only after onCreate, so this must not run before super.onCreate;
        // setContentView(View) is passed on unchanged.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        contentFrame.addView(view);
        setContentView(headerLayout);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}
