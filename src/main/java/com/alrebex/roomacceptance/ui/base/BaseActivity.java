package com.alrebex.roomacceptance.ui.base;

/**
 * Base of the app's screens. Everything it offers comes from HDBaseActivity and the classes above
 * it: the watermark and status bar layout, the user id, the activity stack, bus events, the load
 * dialog (showLoadDialog / closeLoadDialog), messages (showMessage), the network check
 * (isNetConnect), openActivity helpers, findView and the permission request.
 */
public class BaseActivity extends HDBaseActivity {
}
