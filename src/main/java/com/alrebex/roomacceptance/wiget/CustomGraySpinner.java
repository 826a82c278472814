/*
 * Text view that acts as a dropdown trigger: a click shows a full-width popup holding either a
 * ListView or an ExpandableListView, chosen by the spinnerMode attribute, and flips the down arrow
 * to an up arrow while it is open. The constructor reads the styled attributes, inflates the popup
 * content, builds the DropdownPopupWindow around that content, and registers a layout listener
 * that resolves the anchor view from the spinnerAnchor id. The popup can only appear once the
 * anchor has been found. Callers fill it through setAdapter and receive selections through the
 * item listeners.
 */
package com.alrebex.roomacceptance.wiget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.util.DropdownPopupWindow;
import com.zhy.autolayout.utils.AutoUtils;

public class CustomGraySpinner extends AppCompatTextView implements View.OnClickListener {

    private static final int MODE_LIST = 0;
    private static final int MODE_EXPANDABLE = 1;

    /**
     * Stays MODE_LIST (0) when spinnerMode is not set, so a list popup is built by default.
     */
    private int popupMode;

    /**
     * Only one of listView and expandableListView is created, depending on popupMode; onClick
     * tests each for null to pick its branch.
     */
    private ListView listView;
    private ExpandableListView expandableListView;
    private ExpandableListAdapter2 expandableListAdapter;
    private DropdownPopupWindow popupWindow;
    private View popupContent;
    private View anchorView;
    private Activity activity;
    /**
     * Valid only during construction; the constructor recycles it at the end, so nothing may read
     * it afterwards.
     */
    private TypedArray typedArray;

    private CharSequence text;
    private int anchorId;

    /**
     * Only -1 versus any other value matters to readAttributes.
     */
    private int gravity;

    /**
     * When true the popup is centred over the anchor instead of dropped below it.
     */
    private boolean center = false;

    private SpinnerClickListener spinnerClickListener;
    private NoDataListener mNoDataListener;
    private CustomItemClickListener customItemClickListener;


    public ListView getLvPopupWindow() {return listView;}


    public void setOnCustomItemClickListener(CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    public CustomGraySpinner(Context context) {
        this(context,null);
    }

    public CustomGraySpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomGraySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Throws ClassCastException unless the context is an Activity; the activity supplies the
        // display width and the window whose dimming is changed.
        activity = (Activity) context;
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinner);


        // Order matters: readAttributes inflates popupContent, which setupPopupWindow then wraps,
        // so swapping these two calls would build the popup around null.
        initArrowVisible();
        readAttributes(context, attrs);
        setupPopupWindow();
        setOnClickListener(this);

        typedArray.recycle();
    }

    private void initArrowVisible() {
        setArrowVisible(true);
    }

    /**
     * Hiding removes every compound drawable and the padding; showing restores the down arrow on
     * the right.
     */
    public void setArrowVisible(boolean visible) {
        if(visible) {
            setArrowIcon(R.drawable.icon_grey_down);
        } else {
            setCompoundDrawablePadding(0);
            setCompoundDrawables(null, null, null, null);
        }
    }

    private void setArrowIcon(int iconId) {
        // 40, 23 and 41 are design-width units that AutoUtils scales to the current screen.
        setArrowIcon(iconId, 40, 23, 41);
    }

    private void setArrowIcon(int iconId, int width, int height, int padding) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), iconId);
        int scaledWidth = AutoUtils.getPercentWidthSize(width);
        // Height is also scaled by the width percentage, so the arrow keeps its 40:23 aspect ratio
        // on screens of any proportion.
        int scaledHeight = AutoUtils.getPercentWidthSize(height);
        // setCompoundDrawables draws a drawable only at its bounds, so the bounds must be set
        // here; a missing drawable leaves just the padding.
        if (drawable != null) {
            drawable.setBounds(0, 0, scaledWidth, scaledHeight);
        }
        setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(padding));
        setCompoundDrawables(null, null, drawable, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Walks only the attributes actually present in the XML, so absent ones keep the field
        // defaults.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
            case R.styleable.CustomSpinner_spinnerText:
                text = typedArray.getText(attr);
                setText(text);
                break;
            case R.styleable.CustomSpinner_spinnerHint:
                setHint(typedArray.getText(attr));
                break;
            case R.styleable.CustomSpinner_spinnerAnchor:
                anchorId = typedArray.getResourceId(attr, -1);
                break;
            case R.styleable.CustomSpinner_spinnerTextColor:
                int color = context.getResources().getColor(R.color.black_common);
                int textColor = typedArray.getInteger(attr, color);
                // The colour is applied only when it differs from black_common, so asking for that
                // exact colour leaves the style's text colour in place.
                if (textColor != color) {
                    setTextColor(textColor);
                }
                break;
            case R.styleable.CustomSpinner_spinnerHintTextColor:
                setHintTextColor(typedArray.getInteger(attr, context.getResources().getColor(R.color.font_forbid)));
                break;
            case R.styleable.CustomSpinner_spinnerTextSize:
                float def = context.getResources().getDimension(com.alrebex.hdproject.r.R.dimen.textsize_38px);
                float textSize = typedArray.getDimension(attr, def);
                // Same rule as the colour: a size equal to textsize_38px is not applied.
                if (textSize != def) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                break;
            case R.styleable.CustomSpinner_spinnerGravity:
                gravity = typedArray.getInteger(attr, -1);
                // Any explicit spinnerGravity value, whatever it is, gives left gravity; centre is
                // chosen only for -1.
                if (-1 != gravity) {
                    setGravity(Gravity.LEFT);
                } else {
                    setGravity(Gravity.CENTER);
                }
                break;
            case R.styleable.CustomSpinner_spinnerMode:
                popupMode = typedArray.getInt(attr, MODE_LIST);
                break;
            default:
                break;
            }
        }

        // An unknown mode leaves popupContent null.
        switch (popupMode) {
        case MODE_LIST:
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_lv_popupwindow, null);
            // Tapping the list layout outside the list closes the popup; popupWindow is assigned
            // after this, but a click can only arrive once the popup is showing.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            listView = (ListView) view.findViewById(R.id.lv_listview);
            popupContent = view;
            break;
        case MODE_EXPANDABLE:
            expandableListView = (ExpandableListView) LayoutInflater.from(getContext()).inflate(R.layout.layout_elv_popupwindow, null);
            popupContent = expandableListView;
            break;
        default:
            break;
        }
    }

    private void setupPopupWindow() {
        // Popup spans the whole display width, measured in pixels.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        popupWindow = new DropdownPopupWindow(popupContent, width, WindowManager.LayoutParams.MATCH_PARENT, true);

        // Outside-touch mode together with the non-null transparent background lets a touch
        // outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, so the arrow always returns to pointing down.
                setArrowIcon(R.drawable.icon_grey_down);
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout pass, so the anchor is looked up again after layout
                // changes; the search starts at the parent and climbs ancestors until findViewById
                // finds the id or the parent is no longer a View.
                if (anchorId != -1) {
                    View rootView = (View) getParent();
                    anchorView = rootView.findViewById(anchorId);
                    while (anchorView == null && rootView.getParent() instanceof View) {
                        rootView = (View) rootView.getParent();
                        anchorView = rootView.findViewById(anchorId);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if(spinnerClickListener != null) {
            spinnerClickListener.onSpinnerClick();
        }
        // The arrow is flipped up first and flipped back below when there is nothing to show.
        setArrowIcon(R.drawable.icon_grey_up);

        if (listView != null) {
            // With no adapter or zero items the popup is not shown; the no-data and custom click
            // callbacks run instead.
            if(listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
                if(mNoDataListener != null) {
                    mNoDataListener.onNoData();
                }
                setArrowIcon(R.drawable.icon_grey_down);
                if(customItemClickListener != null) {
                    customItemClickListener.onCustomItemClick();
                }
            } else {
                // No popup appears until the layout listener has found the anchor.
                if(anchorView != null) {
                    if(isCenter()) {
                        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                    } else {
                        // The 10 design-height units become a small, screen-scaled gap between the
                        // anchor and the popup.
                        int offset = AutoUtils.getPercentHeightSize(10);
                        popupWindow.showAsDropDown(anchorView, 0, offset);
                    }
                }
                // Alpha 1 clears the dim flag, so the activity window stays fully opaque behind
                // the popup.
                setBackgroundAlpha(1.0f);
            }

        }

        if (expandableListView != null) {
            // In expandable mode the no-data callback only notifies; the popup is still shown when
            // the anchor exists.
            if(expandableListView.getAdapter() == null || expandableListView.getAdapter().getCount() == 0) {
                if(mNoDataListener != null) {
                    mNoDataListener.onNoData();
                }
            }
            if (anchorView != null) {
                popupWindow.showAsDropDown(anchorView, 0, 0);
            }
        }
    }

    /**
     * 设置窗口的背景透明度
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // A value of exactly 1 clears FLAG_DIM_BEHIND; any other value makes the window
        // translucent and sets the flag, dimming what lies behind it.
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        if(bgAlpha == 1) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setBackgroundAlphaWithAnimation(float fromAlpha, float toAlpha) {
        // Animates window alpha over 250 ms by writing each frame's value into the same
        // LayoutParams object and reapplying it; unlike setBackgroundAlpha it leaves the dim flag
        // untouched.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        ValueAnimator alpha = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.alpha = (Float) animation.getAnimatedValue();
                activity.getWindow().setAttributes(params);
            }
        });
        alpha.setDuration(250);
        alpha.start();
    }

    public void setAdapter(ListAdapter adapter) {
        // In expandable mode listView is null and the adapter is ignored.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setAdapter(ExpandableListAdapter2 adapter) {
        // Precondition: expandable mode; in list mode expandableListView is null and this throws
        // NullPointerException.
        expandableListAdapter = adapter;
        expandableListView.setAdapter(adapter);
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public void setOnSelectExpandItemListener(CustomGraySpinner.ExpandableChildClickListener onClickListener) {
        // Precondition: expandable mode, for the same reason as the expandable setAdapter.
        expandableListView.setOnChildClickListener(onClickListener);
    }

    public void setOnSelectItemListener(CustomGraySpinner.PopupItemClickListener onItemListener) {
        // Precondition: list mode, since listView is null in expandable mode.
        listView.setOnItemClickListener(onItemListener);
    }

    /**
     * 手动关闭popup
     */
    public void dismissPopup() { popupWindow.dismiss();}


    public void setmOnSpinnerClickListener(SpinnerClickListener spinnerClickListener) {
        this.spinnerClickListener = spinnerClickListener;
    }
    public interface SpinnerClickListener {
        void onSpinnerClick();
    }



    public void setCallbackNoDataListener(NoDataListener listener) {
        this.mNoDataListener = listener;
    }
    public interface NoDataListener {
        void onNoData();
    }
    public interface CustomItemClickListener {
        void onCustomItemClick();
    }


    /**
     * These two interfaces add no methods; they type the listeners accepted by
     * setOnSelectItemListener and setOnSelectExpandItemListener.
     */
    public interface PopupItemClickListener extends AdapterView.OnItemClickListener { }

    public interface ExpandableChildClickListener extends ExpandableListView.OnChildClickListener { }
}
