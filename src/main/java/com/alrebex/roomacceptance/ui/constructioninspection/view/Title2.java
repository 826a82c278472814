/*
 * Title bar that inflates its own layout, by default shows the hosting activity's manifest label,
 * and passes back-view clicks to that activity's onBackPressed. Its views are looked up in
 * onFinishInflate, which Android calls after XML inflation, so setTitle needs that step to have
 * run first. The two-int setVisibility collapses or restores a child by its width rather than by
 * its visibility.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class Title2 extends RelativeLayout {

    private final Context context;
    private TextView titleView;
    public View backView;
    private View divider;

    public Title2(Context context) {
        this(context, null);
    }

    public Title2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Title2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.construction_inspection_page_title2, this, true);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tv_title);
        if (titleView != null) {
            try {
                // getLable throws if the context class is not a registered activity. Any failure
                // is printed, and the layout's own text stays.
                titleView.setText(getLable());
                titleView.setVisibility(VISIBLE);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        backView = findViewById(R.id.iv_back);
        if (backView != null) {
            // The click handler casts the constructor's context to Activity, so the bar must be
            // created with an Activity.
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).onBackPressed();
                }
            });
        }
    }

    public String getLable() throws PackageManager.NameNotFoundException {
        // Built from the context's package and runtime class, so the label is the manifest label
        // of that activity.
        ComponentName componentName = new ComponentName(context.getPackageName(), context.getClass().getName());
        PackageManager packageManager = context.getPackageManager();
        String label = packageManager.getActivityInfo(componentName, 0).loadLabel(packageManager).toString();
        return label;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int strId) {
        titleView.setText(strId);
    }

    /**
     * Never changes the child's visibility, only its width through setViewWidth.
     */
    public void setVisibility(int id,int visible) {
        setViewWidth(findViewById(id), visible);
    }

    /**
     * @param view       要调整宽度的view
     * @param visibility 为View.GONE时view的width置0，否则置为标题高度
     */
    private void setViewWidth(View view, int visibility) {
        int titleWidth = getResources().getDimensionPixelSize(R.dimen.title_height);
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // Example: GONE gives a width of 0, while VISIBLE or INVISIBLE gives the title_height
        // dimension in pixels.
        param.width = visibility == View.GONE ? 0 : titleWidth;
        view.setLayoutParams(param);
    }

}
