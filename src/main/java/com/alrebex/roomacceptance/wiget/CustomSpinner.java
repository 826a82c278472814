/*
 * A TextView that works as a drop-down: a click shows a full-width PopupWindow holding either a
 * ListView or an ExpandableListView, chosen by the spinnerMode attribute, and places it against an
 * anchor view looked up by id. The constructor runs in a fixed order: attributes are read, which
 * inflates the popup content; only then is the PopupWindow built around that content, and the
 * TypedArray is recycled last. While the list popup is open the whole activity window is dimmed to
 * alpha 0.5, and the dismiss listener restores it along with the down arrow. When the list has no
 * data, callbacks fire instead of showing the popup.
 */
package com.alrebex.roomacceptance.wiget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.ScreenUtils2;

/**
 * 自定义spinner。
 * 每个spinner都可以设置text文字、点击事件回调、弹出列表内容、列表项点击时间回调。
 *
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {

    /**
     * Value of the spinnerMode attribute that selects a ListView popup; because the int field
     * defaults to 0, this is also the mode when the attribute is absent.
     */
    private static final int MODE_LIST = 0;
    private Activity activity;
    private ListView lvPopupWindow;
    private ExpandableListView elvPopupWindow;
    private View popupContent;
    private PopupWindow popupWindow;
    /**
     * Resource id of the view the popup is shown against, from spinnerAnchor; if that attribute is
     * absent the field keeps the Java default 0.
     */
    private int anchorViewId;
    private View anchorView;
    /**
     * Any value read other than -1 selects left gravity, -1 selects center.
     */
    private int gravityOption;
    private int spinnerMode;
    private static final int MODE_EXPANDABLE = 1;
    /**
     * Valid only inside the constructor, which recycles it after readAttributes has used it.
     */
    private TypedArray attributes;
    private boolean centered = false;//是否居中显示
    /**显示text的内容，textView的方法可以看看怎么获取，实在不行就自己在getText方法中获取**/
    private CharSequence text;

    /**适配器**/
    private ExpandableListAdapter2 adapter;
    /**
     * Fired on a click while the list adapter is null or empty.
     */
    private CustomItemClickListener customItemClickListener;

    private SpinnerClickListener spinnerClickListener;

    /**定义回调事件**/
    private NoDataCallback noDataCallback;

    public ListView getLvPopupWindow() {
        return lvPopupWindow;
    }

    public void setOnCustomItemClickListener(CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    public interface ExpandItemClickListener extends ExpandableListView.OnChildClickListener {
    }

    public interface ItemClickListener extends AdapterView.OnItemClickListener {
    }

    /**监听器，回调事件**/
    public interface SpinnerClickListener {
        public void onSpinnerClick();
    }

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            this.activity = (Activity) context;
            attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinner);
            initArrow(); //设置图标
            readAttributes(context, attrs); //读取属性
            setupPopup(); //显示
            this.setOnClickListener(this);

            attributes.recycle();
        }
    }

    private void initArrow() { //图标显示
        setArrowVisible(true);
    }

    public void setArrowVisible(boolean visible) { //是否显示
        if (visible) {
            setArrowResource(R.drawable.icon_grey_down);
        } else {
            // Padding is cleared too, otherwise the text would keep the gap reserved for the
            // arrow.
            setCompoundDrawablePadding(0);
            setCompoundDrawables(null, null, null, null);

        }
    }

    /**
     * 设置向下的箭头图标
     */
    public void setArrowResource(int resId) {
        // 40x23 with 20 padding, all scaled by the width percentage, so the arrow keeps its aspect
        // ratio on any screen; onClick and the dismiss listener swap icons through this same size.
        applyArrowDrawable(resId, 40, 23, 20);
    }

    private void applyArrowDrawable(int drawableResId, int width, int height, int padding) {
        Drawable arrowDrawable = ContextCompat.getDrawable(getContext(), drawableResId);
        int realWidth = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(width);
        int realHeight = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(height);
        // setCompoundDrawables draws the drawable with its own bounds, so bounds must be set first
        // or the arrow would not show at the intended size.
        if (arrowDrawable != null)
            arrowDrawable.setBounds(0, 0, realWidth, realHeight);

        this.setCompoundDrawablePadding(com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(padding));
        this.setCompoundDrawables(null, null, arrowDrawable, null);

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // getIndexCount/getIndex visit only attributes actually set in XML, so fields for absent
        // attributes keep their Java defaults (spinnerMode 0, anchorViewId 0) rather than the
        // defaults passed to getInt or getResourceId.
        int count = attributes.getIndexCount();
        int styleId;
        for (int i = 0; i < count; i++) {
            styleId = attributes.getIndex(i);

            // spinnerMaxLength has no case: it is read but ignored.
            switch (styleId) {
                case R.styleable.CustomSpinner_spinnerMode:
                    spinnerMode = attributes.getInt(styleId, MODE_LIST);
                    break;

                case R.styleable.CustomSpinner_spinnerText:
                    text = attributes.getText(styleId);
                    setText(text);
                    break;

                case R.styleable.CustomSpinner_spinnerHint:
                    setHint(attributes.getText(styleId));
                    break;

                case R.styleable.CustomSpinner_spinnerHintTextColor:
                    setHintTextColor(attributes.getInteger(styleId, context.getResources().getColor(R.color.font_forbid)));
                    break;

                case R.styleable.CustomSpinner_spinnerAnchor:
                    anchorViewId = attributes.getResourceId(styleId, -1);

                    break;
                case R.styleable.CustomSpinner_spinnerTextColor:
                    /**黑色*/
                    int defColor = context.getResources().getColor(R.color.black_common);
                    // The color is applied only when it differs from black_common, so setting
                    // exactly that color leaves the TextView's current color in place.
                    int color = attributes.getInteger(styleId, defColor);
                    if (color != defColor)
                        setTextColor(color);
                    break;
                case R.styleable.CustomSpinner_spinnerGravity:
                    gravityOption = attributes.getInteger(styleId, -1);
                    if (-1 != gravityOption)
                        /**left*/
                        setGravity(Gravity.LEFT);
                    else
                        setGravity(Gravity.CENTER);
                    break;

                case R.styleable.CustomSpinner_spinnerTextSize:
                    float textSize = context.getResources().getDimension(R.dimen.textsize_38px);
                    float textSizeStyle = attributes.getDimension(styleId, textSize);
                    // Same rule as the color: a size equal to textsize_38px is not applied, and
                    // any other size is applied in raw pixels.
                    if (textSizeStyle != textSize) {
                        /**设置像素性的文字*/
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStyle);
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs after the loop so spinnerMode is final. Only one of lvPopupWindow and
        // elvPopupWindow is ever created; for any mode other than 0 or 1 both stay null and
        // popupContent is null.
        switch (spinnerMode) {
            case MODE_LIST: { //ListView显示内容
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_lv_popupwindow, null);
                lvPopupWindow = (ListView) rootView.findViewById(R.id.lv_listview);
                popupContent = rootView;
                break;
            }
            case MODE_EXPANDABLE: { //ExpandableList
                elvPopupWindow = (ExpandableListView) LayoutInflater.from(getContext()).inflate(R.layout.layout_elv_popupwindow, null);
                popupContent = elvPopupWindow;

                break;
            }
            default:
                break;
        }

    }

    /**创建弹窗并查找锚点控件 */
    private void setupPopup() {
        // Width is the full display width, height wraps the list. The focusable flag and
        // outside-touch dismissal mean a tap outside closes it; the input-method settings let a
        // soft keyboard open over the popup.
        final int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth(); //屏幕宽度
        popupWindow = new PopupWindow(popupContent, screenWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true); //点击外边消失
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Undoes onClick's changes: the arrow returns to the down icon and the window alpha
        // animates back from 0.5 to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrowResource(R.drawable.icon_grey_down);
                animateAlpha(0.5f, 1f);
            }
        });

        // The anchor is searched on every global layout pass, so anchorView is only known after
        // the first layout. The search starts at the parent and walks up the ancestors until a
        // match is found or the next parent is not a View.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (anchorViewId != -1) {
                    View parent = (View) getParent();
                    anchorView = parent.findViewById(anchorViewId);

                    while (anchorView == null && parent.getParent() instanceof View) {
                        parent = (View) parent.getParent();
                        anchorView = parent.findViewById(anchorViewId);
                    }

                }
            }
        });

    }
    @SuppressLint({"WrongConstant", "ResourceAsColor"})
    @Override
    public void onClick(View v) { //点击监听事件
        // Runs before the data check, so a listener that fills the adapter synchronously gets its
        // data shown on this same click.
        if (spinnerClickListener != null) {
            spinnerClickListener.onSpinnerClick();
        }
        // The up arrow is set before the data check; in the empty case it is put back only when
        // C.FLAG_ENABLED is true.
        setArrowResource(R.drawable.common_pulldown_s);
        if (lvPopupWindow != null) {
            /**数据为空*/
            if (lvPopupWindow.getAdapter() == null || lvPopupWindow.getAdapter().getCount() == 0) {
                // The arrow goes back to the down icon and onNoData fires only when C.FLAG_ENABLED is true.
                // customItemClickListener fires on every empty click.
                if(C.FLAG_ENABLED){
                    if (noDataCallback != null) {
                        noDataCallback.onNoData();
                    }
                    setArrowResource(R.drawable.icon_grey_down);
                }

                /** 点击按钮 。。。数据为空*/
                if(customItemClickListener != null){
                    customItemClickListener.onCustomItemClick();
                }
                return;
            }
            // If the anchor has not been found yet, nothing is shown and the arrow stays in its
            // open state. Centered mode places the popup in the middle of the window; otherwise it
            // drops below the anchor, offset by px8 converted to pixels.
            if (anchorView != null) {
                /** Spinner 点击事件 居中显示 */
                if(isCentered()) {
                    /**居中显示弹出的Popup*/
                    popupWindow.showAtLocation(anchorView, Gravity.CENTER,0,0);
                }else{
                    /** showAsDropDown是把PopWnidow放在某个控件下面，showAtLocation则是把PopWnidow放在某个位置上。*/
                    popupWindow.showAsDropDown(anchorView, 0, ScreenUtils2.dimensionToPx(activity, activity.getResources().getDimension(R.dimen.px8)));
                }
                animateAlpha(1f, 0.5f);
            }
        }


        /** ExpandableListView内容 */
        if (elvPopupWindow != null) {
            /**数据为空*/
            if (elvPopupWindow.getAdapter() == null || elvPopupWindow.getAdapter().getCount() == 0) {
                /**返回专属的回调*/
                if (noDataCallback != null) {
                    noDataCallback.onNoData();
                }
            }

            if (anchorView != null) {
                 /** showAsDropDown是把PopWnidow放在某个控件下面，showAtLocation则是把PopWnidow放在某个位置上。*/
                popupWindow.showAsDropDown(anchorView, 0, ScreenUtils2.dimensionToPx(activity, activity.getResources().getDimension(R.dimen.px8)));
            }


        }

    }

    /**属性动画改变透明度*** */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateAlpha(float from, float to) {
        // The same params object is changed on every frame and written back to the window, fading
        // the whole activity over 250 ms.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressWarnings({"ResourceType", "RedundantCast"})
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.alpha = (float) animation.getAnimatedValue();
                activity.getWindow().setAttributes(params);
            }
        });
        valueAnimator.setDuration(250).start();
    }

    @SuppressWarnings("deprecation")
    public void setAdapter(ListAdapter adapter) {
        // In expandable mode lvPopupWindow is null and this call does nothing.
        if (lvPopupWindow != null) {
            lvPopupWindow.setAdapter(adapter);
        }

    }

    /**
     * Only for expandable mode: elvPopupWindow is null in list mode, so this call throws there, as
     * do setOnSelectExpandItemListener and, in expandable mode, getAdapter.
     */
    public void setAdapter(ExpandableListAdapter2 adapter) {
        this.adapter = adapter;
        elvPopupWindow.setAdapter(adapter);

    }

    public ListAdapter getAdapter() {
        return lvPopupWindow.getAdapter();
    }

    public boolean isCentered() {
        return centered;
    }

    public void setCenter(boolean centered) {
        this.centered = centered;
    }

    public void setOnSelectExpandItemListener(ExpandItemClickListener o) {
        elvPopupWindow.setOnChildClickListener(o);
    }

    public void setOnSelectItemListener(ItemClickListener listener) {
        if (lvPopupWindow != null) {
            lvPopupWindow.setOnItemClickListener(listener);
        }
    }

    /**程序中手动隐藏弹窗*/
    public void dismissPopup() {
        // Dismissing runs the dismiss listener, so the arrow and the window alpha are restored as
        // after an outside tap.
        popupWindow.dismiss();
    }

    /**spinner事件监听*/
    public void setmOnSpinnerClickListener(SpinnerClickListener spinnerClickListener) {
        this.spinnerClickListener = spinnerClickListener;

    }

    /**Spinner设置接口回调*/
    public void setCallbackNoDataListener(NoDataCallback noDataCallback) {
        this.noDataCallback = noDataCallback;
    }

    /**
     * Spinner 点击事件 没有数据 回调
     * 对外开放接口
     */
    public interface NoDataCallback {
        /**无数据*/
        void onNoData();
    }

    /**
     *  点击按钮
     */
    public interface CustomItemClickListener {
        void onCustomItemClick();
    }
}
