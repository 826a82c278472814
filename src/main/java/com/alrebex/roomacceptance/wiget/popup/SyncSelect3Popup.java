/*
 * Popup with nine sync choices in two groups, one of them hidden, that dims the host activity
 * while it is open. The show overrides fade the window alpha from 1.0 to 0.3 before displaying,
 * and the dismiss listener fades it back to 1.0. Each tap closes the popup first and then calls
 * the SyncSelect3Listener method tied to the tapped view's id.
 */
package com.alrebex.roomacceptance.wiget.popup;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;

public class SyncSelect3Popup extends PopupWindow implements View.OnClickListener {
    public static final float DIM_ALPHA = 0.3f;
    private SyncSelect3Listener listener;
    private Activity activity;
    /**
     * Inflated once here and reused for every showing.
     */
    private final View contentView;

    public interface SyncSelect3Listener {
        void onSyncAClick();
        void onSyncA1Click();
        void onSyncA2Click();
        void onSyncA3Click();
        void onSyncA4Click();

        void onSyncBClick();
        void onSyncB1Click();
        void onSyncB2Click();
        void onSyncB3Click();
    }

    /**
     * Optional; with no listener a tap still dismisses the popup.
     */
    public void setOnSyncSelectListener(SyncSelect3Listener listener){
        this.listener = listener;
    }


    public SyncSelect3Popup(Activity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_sync_select3, null);
        contentView.findViewById(R.id.syncA).setOnClickListener(this);
        contentView.findViewById(R.id.syncA1).setOnClickListener(this);
        contentView.findViewById(R.id.syncA2).setOnClickListener(this);
        contentView.findViewById(R.id.syncA3).setOnClickListener(this);
        contentView.findViewById(R.id.syncA4).setOnClickListener(this);
        contentView.findViewById(R.id.syncB).setOnClickListener(this);
        contentView.findViewById(R.id.syncB1).setOnClickListener(this);
        contentView.findViewById(R.id.syncB2).setOnClickListener(this);
        // syncB3 keeps its click listener but is set GONE, so it takes no taps and onSyncB3Click
        // is not called while the view stays hidden.
        contentView.findViewById(R.id.syncB3).setOnClickListener(this);
        contentView.findViewById(R.id.syncB3).setVisibility(View.GONE);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable lets a tap outside close the popup, which in turn
        // triggers the restore fade.
        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Every dismissal, whether from an outside tap or an item click, fades alpha from 0.3 back
        // to 1.0.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateAlpha(DIM_ALPHA, 1.0f);
            }
        });
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The dim begins before the popup is drawn, so the fade and the appearance overlap.
        animateAlpha(1.0f, DIM_ALPHA);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        animateAlpha(1.0f, DIM_ALPHA);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The attributes object is fetched once, then each frame sets its alpha and reapplies it to
     * the window; a show call moves alpha from 1.0 to 0.3 over 250 ms.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateAlpha(float from, float to) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.alpha = (Float) animation.getAnimatedValue();
                activity.getWindow().setAttributes(params);
            }
        });
        animator.setDuration(250).start();
    }

    @Override
    public void onClick(View view) {
        // A tap that ViewUtils2.isFastClick flags is dropped and the popup stays open.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        // Dismissing first starts the restore fade before the listener runs.
        dismiss();
        if (listener!= null) {
            // Unknown ids fall through with no callback.
            switch (view.getId()) {
                case R.id.syncA:
                    listener.onSyncAClick();
                    break;
                case R.id.syncA1:
                    listener.onSyncA1Click();
                    break;
                case R.id.syncA2:
                    listener.onSyncA2Click();
                    break;
                case R.id.syncA3:
                    listener.onSyncA3Click();
                    break;
                case R.id.syncA4:
                    listener.onSyncA4Click();
                    break;

                case R.id.syncB:
                    listener.onSyncBClick();
                    break;
                case R.id.syncB1:
                    listener.onSyncB1Click();
                    break;
                case R.id.syncB2:
                    listener.onSyncB2Click();
                    break;
                case R.id.syncB3:
                    listener.onSyncB3Click();
                    break;
            }
        }
    }
}
