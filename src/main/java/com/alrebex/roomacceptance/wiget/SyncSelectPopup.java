/*
 * Full-width popup that dims the host activity's window while it is open. Both show overrides fade
 * the window alpha from 1 to DIM_ALPHA over 250 ms, and the dismiss listener set in each
 * constructor fades it back. The one-argument constructor builds a three-row menu whose taps
 * dismiss the popup and then call onShow, onHide or onReset on the StateCallback. The layout-id
 * constructor leaves the content to the caller, who can attach a list with setListAdapter. The
 * text setters and setThirdItemVisibility use views found only by the one-argument constructor.
 */
package com.alrebex.roomacceptance.wiget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.listener.StateCallback;
import com.alrebex.roomacceptance.util.ViewUtils2;

public class SyncSelectPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Dim量
     */
    public static final float DIM_ALPHA = 0.3f;
    /**
     * Its window's attributes are the ones animated, so the dim covers the whole activity behind
     * the popup.
     */
    private Activity activity;

    private TextView name1View, name2View, name3View;
    private View contentView, dividerView;
    private StateCallback listener;
    private ListView listView;

    public void setListener(StateCallback listener) {
        this.listener = listener;
    }

    /**
     * Binds no click handlers and no name views, so only setListAdapter and the show and dismiss
     * paths apply to popups built this way.
     */
    public SyncSelectPopup(final Activity context, int layoutId) {
        this.activity = context;

        contentView = LayoutInflater.from(context).inflate(layoutId, null);

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Outside touches dismiss the popup, which runs the listener below and lifts the dim.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // A PopupWindow holds a single dismiss listener, so a caller that sets its own would
        // replace this one and leave the activity dimmed after closing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                animateDimAlpha(DIM_ALPHA, 1f);
            }
        });

    }

    public SyncSelectPopup(final Activity context) {
        this.activity = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_sync_select, null);

        contentView.findViewById(R.id.sync_alayout).setOnClickListener(this);
        contentView.findViewById(R.id.sync_blayout).setOnClickListener(this);
        contentView.findViewById(R.id.sync_clayout).setOnClickListener(this);

        name1View = (TextView) contentView.findViewById(R.id.tv_name1);
        name2View = (TextView) contentView.findViewById(R.id.tv_name2);
        name3View = (TextView) contentView.findViewById(R.id.tv_name3);
        dividerView = contentView.findViewById(R.id.v_line2);

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent here, unlike the white background of the other constructor, so the inflated
        // layout's own background is what shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateDimAlpha(DIM_ALPHA, 1f);
            }
        });

    }

    public void setListAdapter(CachedHolderAdapter adapter, int id, AdapterView.OnItemClickListener listener) {
        // id names a ListView inside the content view; if it is not found, nothing is bound.
        listView = (ListView) contentView.findViewById(id);
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setFocusable(true);
            listView.setOnItemClickListener(listener);

            this.dismiss();
        }
    }

    public void setFirstTextRes(int textRes) {
        name1View.setText(textRes);
    }

    public void setSecondTextRes(int textRes) {
        name2View.setText(textRes);
    }

    public void setSecondText(String text) {
        name2View.setText(text);
    }

    public void setThirdTextRes(int textRes) {
        name3View.setText(textRes);
    }

    public void setThirdItemVisibility(int visibility) {
        contentView.findViewById(R.id.sync_clayout).setVisibility(visibility);
        dividerView.setVisibility(View.GONE);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The dim starts before the popup appears so both run together; the 250 ms fade finishes
        // shortly after the popup is up.
        animateDimAlpha(1f, DIM_ALPHA);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        animateDimAlpha(1f, DIM_ALPHA);
        super.showAtLocation(parent, gravity, x, y);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateDimAlpha(float startAlpha, float endAlpha) {
        // The same params object is changed on every frame and pushed back with setAttributes;
        // changing the field alone would not update the window.
        final WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs from startAlpha to endAlpha, for example 1.0 down to 0.3 when showing and
                // 0.3 back up to 1.0 on dismiss.
                params.alpha = (float) animation.getAnimatedValue();
                SyncSelectPopup.this.activity.getWindow().setAttributes(params);
            }
        });
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    @Override
    public void onClick(View view) {
        // When ViewUtils2.isFastClick returns true the tap is dropped entirely, without dismissing
        // or calling back.
        if (ViewUtils2.isFastClick())
            return;

        // Dismissing comes first, so the dim is lifted even when no listener is set or the view id
        // matches none of the rows.
        dismiss();

        if (listener != null) {
            switch (view.getId()) {
                case R.id.sync_alayout:
                    listener.onShow();
                    break;
                case R.id.sync_blayout:
                    listener.onHide();
                    break;
                case R.id.sync_clayout:
                    listener.onReset();
                    break;
            }
        }
    }

}
