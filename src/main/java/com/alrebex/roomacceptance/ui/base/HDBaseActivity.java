/*
 * Base activity that wires common lifecycle work and UI helpers. onCreate keeps self references,
 * hides the title bar, reads the user id, pushes the activity onto ActivityStack and registers it
 * for EventBus strings; onDestroy undoes the registration and stack entry. A string event equal to
 * the runtime class name sets a flag that the next onResume turns into an eventHandleMethod call.
 * Other helpers hide the soft keyboard on finish or on taps outside a focused EditText, show a
 * reused loading dialog, and route one runtime permission request to a single stored callback.
 */
package com.alrebex.roomacceptance.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.util.ActivityStack;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.InputMethodUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StatHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CustomNetScrollView;

public class HDBaseActivity extends MearDesignActivity {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Set by onEventMainThread and read in onResume; eventHandleMethod clears it, so a subclass
     * override that neither calls super nor resets it runs again on every resume.
     */
    protected boolean isEventHandl = false;

    /**
     * mContext, activity and context all hold this same instance, set in onCreate.
     */
    public Context mContext;
    protected Activity activity;
    protected Context context;


    /**
     * Set once in onCreate from UserSession.
     */
    public String userId;

    private LoadDialog progressDialog;


    /**
     * Activity 是否处于前台
     */
    public boolean mResumed;

    /**
     * Only the most recent callback is kept; a second request before the first result replaces it.
     */
    private PermissionCallback onPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        activity = this;
        context = this;

        // Window features must be requested before content is added, so subclasses should call
        // setContentView only after this onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        userId = UserSession.getUserId(this);
        // Pushed and registered here and removed again in onDestroy, so both calls stay paired.
        ActivityStack.getInstance().push(this);

        EventBusHelper.register2(this);
        Logger.debugWithTag(TAG, "onCreate()");
    }

    @Override
    protected void onDestroy() {
        Logger.debugWithTag(TAG, "onDestroy()");

        EventBusHelper.unregister2(this);

        ActivityStack.getInstance().remove(this);
        super.onDestroy();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // mResumed is true only between onResume and onPause.
        mResumed = false;

        StatHelper.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Default handler only clears the flag; subclasses override it to react to their own
     * class-name event.
     */
    protected void eventHandleMethod() {
        isEventHandl = false;
    }

    /**
     * 收到与当前类名相同的事件时做标记，下次 onResume 时调用 eventHandleMethod
     *
     * @param str
     */
    public void onEventMainThread(String str) {
        Logger.errorLong(this.getClass().getName() + "  --  " + str);
        // The match uses getName, which includes the package, so a bare simple name does not set
        // the flag.
        if( this.getClass().getName() .equals(str) ){
            isEventHandl = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        mResumed = true;

        // Deferring to onResume means an event posted while the screen is in the background is
        // handled once it returns to the front.
        if(isEventHandl){
            eventHandleMethod();
        }

        StatHelper.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Hides the keyboard for every EditText in the view tree before the window goes away.
        closeKeybrod((ViewGroup) this.getWindow().getDecorView());
        super.finish();
    }

    // 关闭界面内所有输入框的软键盘
    private void closeKeybrod(ViewGroup view) {

        // Walks the tree depth-first; EditText is checked first, and other view groups are
        // recursed into.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof EditText) {
                InputMethodUtil.hideKeyboard((EditText) view.getChildAt(i), this);
            } else if (view.getChildAt(i) instanceof ViewGroup) {
                closeKeybrod((ViewGroup) view.getChildAt(i));
            }

        }
    }

    /**
     * Calls the parent finish directly, skipping this class's keyboard walk and any subclass
     * override of finish.
     */
    protected void callFatherFinish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The stack entry is dropped here as well as in onDestroy.
        ActivityStack.getInstance().remove(this);
        super.onBackPressed();
    }

    // 点击输入框以外的区域时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked; the event always continues to super, so the tap still
        // reaches the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 焦点在 EditText 上且触摸点落在其区域之外时返回 true
    private boolean isHideInput(View v, MotionEvent ev) {
        // Example: an EditText at window position (100, 200) sized 300 by 80 spans x 100 to 400
        // and y 200 to 280; a press at (150, 250) keeps the keyboard, while (50, 250) or exactly
        // (100, 250) hides it because the bounds test is strict.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    public void HideSoftInput(IBinder token) {
        // A view not attached to a window has no token; then nothing is hidden.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showMessage(final String msg) {
        // Posting to the main handler lets this be called from background threads.
        UiUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showLong(mContext, msg);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(viewId);
    }

    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    protected void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    protected void openActivity(String action) {
        openActivity(action, null);
    }

    protected void openActivity(String action, Bundle bundle) {
        // Implicit intent resolved by action; startActivity throws ActivityNotFoundException if
        // nothing handles it.
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 网络不可用时提示用户
     *
     * @return
     */
    public boolean isNetConnect() {
        // Shows a short toast and returns false when no network is available, so callers can
        // return on false.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u8bbe\u7f6e\uff01", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public void showLoadDialog() {

        // Created on first show and reused afterwards; setLoadingContent does nothing before that.
        if (progressDialog == null) {
            progressDialog = DialogHelper.createLoadDialog(this);
        }
        progressDialog.show();

    }


    public boolean isLoadingDialogShow() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    public void setLoadingContent(String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }


    public void closeLoadDialog() {

        // Calling this when the dialog was never shown or is already closed does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public void setTextView(int resId, String string) {

        setTextView((TextView) findView(resId), string);
    }

    public void setTextView(TextView view, String str) {
        if (view == null) {
            return;
        }

        // A null string becomes empty text; a null view is ignored above.
        if (str == null) {
            str = "";
        }
        view.setText(str);
    }

    public void isShowView(boolean isShow, View view) {

        // GONE, not INVISIBLE, so the hidden view also gives up its layout space.
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    public void onPermissionRequests(String premission, PermissionCallback listener) {

        onPermissionListener = listener;

        Log.d("MainActivity", "0");
        if (ContextCompat.checkSelfPermission(HDBaseActivity.this, premission)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the only one handled in onRequestPermissionsResult; if permission
            // is already granted the callback fires at once with true.
            ActivityCompat.requestPermissions(HDBaseActivity.this, new String[]{premission}, 1);
        } else {
            onPermissionListener.onClick(true);
            Log.d("MainActivity", "2" + ContextCompat.checkSelfPermission(HDBaseActivity.this, premission));
        }
    }

    public interface PermissionCallback {
        public void onClick(boolean isOk);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first permission's result counts; an empty results array, as when the
                // request is interrupted, reports false.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (onPermissionListener != null) {
                        onPermissionListener.onClick(true);
                    }

                } else {
                    if (onPermissionListener != null) {
                        onPermissionListener.onClick(false);
                    }
                }
                break;
            default:

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    public void scrollToDown(final CustomNetScrollView scrollView, final int direction) {

        // Posting defers the scroll until after work already queued on the view, such as pending
        // layout; direction is passed straight to fullScroll.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(direction);
            }
        });

    }
}
