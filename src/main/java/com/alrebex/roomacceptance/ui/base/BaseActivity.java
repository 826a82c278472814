package com.alrebex.roomacceptance.ui.base;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. Everything it offers comes from HDBaseActivity and the classes above
 * it: the watermark and status bar layout, the user id, the activity stack, bus events, the load
 * dialog (showLoadDialog / closeLoadDialog), messages (showMessage), the network check
 * (isNetConnect), openActivity helpers, findView and the permission request. Once the content is
 * set, the screen's @BindView fields are bound to it.
 */
public class BaseActivity extends HDBaseActivity {

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }
}
