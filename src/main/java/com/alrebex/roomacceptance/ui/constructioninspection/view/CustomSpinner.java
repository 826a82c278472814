/*
 * Spinner-like LinearLayout made of a right-aligned TextView and a down arrow. A tap opens a
 * PopupWindow, as wide as the screen, that holds either a ListView or an ExpandableListView. The
 * spinnerMode XML attribute picks which one, once, at construction. Only the field for the chosen
 * mode is ever non-null, so the methods that touch the other list throw NullPointerException.
 * Callers fill the list through the setAdapter variants or setData. They attach selection
 * listeners and close the popup with dismissPopup. They read the chosen value back with getText.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class CustomSpinner extends LinearLayout implements View.OnClickListener {


    /**
     * The constructor casts the context, so inflating this view with a non-Activity context throws
     * ClassCastException.
     */
    private final Activity activity;
    private CharSequence hint;
    /**
     * 普通样式，即listview
     */
    private static final int MODE_LIST = 0;
    /**
     * Set by parseAttributes according to the mode and used as the popup's content by
     * initPopupWindow.
     */
    private View contentView;
    /**
     * 扩展样式，ExpandListview
     */
    private static final int MODE_EXPANDABLE = 1;
    /**
     * popupWindow样式 列表模式或者
     */
    private int mode;
    /**
     * Valid only during construction; it is recycled at the end of the constructor and must not be
     * read afterwards.
     */
    private final TypedArray attributes;
    private TextView textView;
    private ImageView arrowView;
    private PopupWindow popupWindow;
    private ListView listView;
    private ExpandableListView expandableListView;
    /**
     * Holds the adapter given through setAdapter2, setData or the BaseAdapter overload, so that a
     * list-mode click can set it on the list again.
     */
    private BaseAdapter adapter;
    private OnSpinnerClickListener spinnerClickListener;
    private OnCustomItemClickListener customItemClickListener;
    private View anchorView;
    private int itemLimit;

    /**
     * Returns null when the spinner was built in expandable mode.
     */
    public ListView getLvPopupWindow(){
        return listView;
    }

    /**
     * Unlike the hint set in initTextView, this uses the font_forbid colour, and it also keeps the
     * hint in the field.
     */
    public void setmHint(CharSequence hint) {
        this.hint = hint;
        textView.setHintTextColor(getResources().getColor(R.color.font_forbid));
        if (textView != null){
            textView.setHint(hint);
        }
    }

    public void setOnCustomItemClickListener(OnCustomItemClickListener listener){
        customItemClickListener = listener;
    }

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        // Order matters: initTextView reads spinnerMaxLength and creates the text view.
        // parseAttributes then needs that text view and inflates contentView. initPopupWindow
        // wraps contentView. Only after all of that may the attributes be recycled.
        attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinner);
        initTextView(context);
        parseAttributes(context, attrs);
        initPopupWindow();
        setOnClickListener(CustomSpinner.this);
        attributes.recycle();
    }

    private void initTextView(Context context) {
        textView = new TextView(context);
        // The dimension is already in pixels, hence COMPLEX_UNIT_PX rather than sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sp_14));
        textView.setSingleLine();
        textView.setHint(getResources().getString(R.string.select_hint));
        textView.setTextColor(getResources().getColor(R.color.common_tab));
        textView.setHintTextColor(getResources().getColor(R.color.common_hint));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMarqueeRepeatLimit(-1);
        // Without the attribute the filters are cleared. With, say, 6, a LengthFilter(6) also cuts
        // text passed to setText to six characters.
        int length = attributes.getInt(R.styleable.CustomSpinner_spinnerMaxLength, -1);
        if (length >= 0) {
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        } else {
            textView.setFilters(new InputFilter[]{});
        }
        // Zero width with weight 1 lets the text take all space left beside the fixed 10 dp arrow.
        LinearLayout.LayoutParams mLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        mLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_10);
        mLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_10);
        mLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_10);
        mLayoutParams.weight = 1;
        textView.setLayoutParams(mLayoutParams);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.icon_main_down);
        LayoutParams ivLayout = new LayoutParams((int) getResources().getDimension(R.dimen.dp_10), (int) getResources().getDimension(R.dimen.dp_10));
        ivLayout.rightMargin = (int) getResources().getDimension(R.dimen.dp_10);
        ivLayout.gravity = Gravity.CENTER_VERTICAL;
        arrowView.setLayoutParams(ivLayout);
        addView(textView);
        addView(arrowView);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // Only attributes set in XML are visited; spinnerMaxLength is applied in initTextView instead.
        int count = attributes.getIndexCount();

        // Indices come from getIndexCount, so attributes absent from the XML keep the defaults set
        // in initTextView.
        for (int i = 0; i < count; i++) {
            int attr = attributes.getIndex(i);
            switch (attr) {
                case R.styleable.CustomSpinner_spinnerMode:
                    // Without this attribute, mode keeps its int default of 0, which is MODE_LIST.
                    mode = attributes.getInt(attr, MODE_LIST);
                    break;
                case R.styleable.CustomSpinner_spinnerText:
                    CharSequence text = attributes.getText(attr);
                    textView.setText(text);
                    break;
                case R.styleable.CustomSpinner_spinnerHint:
                    hint = attributes.getText(attr);
                    textView.setHint(hint);
                    break;
                case R.styleable.CustomSpinner_spinnerHintTextColor:
                    int defautlTextColorHintColor = context.getResources().getColor(R.color.common_hint);
                    // Colours are read as raw integers, so the attribute must hold a colour value
                    // and not a reference that needs resolving.
                    int textColorHint = attributes.getInteger(attr, defautlTextColorHintColor);
                    textView.setHintTextColor(textColorHint);
                    break;
                case R.styleable.CustomSpinner_spinnerAnchor:
                    attributes.getResourceId(attr, -1);

                    break;
                case R.styleable.CustomSpinner_spinnerTextColor:
                    int primaryTextColor = context.getResources().getColor(R.color.common_tab);
                    int textColor = attributes.getInteger(attr, primaryTextColor);
                    // A colour equal to the default is skipped, because initTextView has already
                    // applied it.
                    if (textColor != primaryTextColor) {
                        textView.setTextColor(textColor);
                    }
                    break;
                case R.styleable.CustomSpinner_spinnerGravity:
                    int textGravity = attributes.getInteger(attr, -1);
                    if (-1 != textGravity) {
                        textView.setGravity(Gravity.LEFT);
                    } else {
                        textView.setGravity(Gravity.CENTER);
                    }
                    break;
                case R.styleable.CustomSpinner_spinnerTextSize:
                    float primaryTextSize = context.getResources().getDimension(R.dimen.sp_14);
                    float textSize = attributes.getDimension(attr, primaryTextSize);
                    // Sizes equal to the default sp_14 dimension are skipped, as initTextView has
                    // set that size already.
                    if (textSize != primaryTextSize) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                    break;
            }
        }
        //inflate the popup content for the mode
        switch (mode) {
            // Any mode other than 0 or 1 leaves contentView and both list fields null.
            case MODE_LIST:
                listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.construction_inspection_layout_lv_popupwindow, null);
                contentView = listView;
                break;
            case MODE_EXPANDABLE:
                expandableListView = (ExpandableListView) LayoutInflater.from(getContext()).inflate(R.layout.layout_elv_popupwindow, null);
                contentView = expandableListView;
                break;
        }
    }

    private void initPopupWindow() {
        // The popup spans the full display width in pixels, regardless of this view's own width.
        int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        // The final true makes the popup focusable, so it takes touches and the back key while
        // open.
        popupWindow = new PopupWindow(contentView, width, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable, even a transparent one, lets outside taps dismiss the popup on
        // older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click listener is told first, so it can fill the list before the empty check below
        // runs.
        if (spinnerClickListener != null){
            spinnerClickListener.onSpinnerClick();
        }

        if (listView != null){
            // With no adapter or zero items, no popup appears; onEmptyItems is called instead, if
            // a listener is set.
            if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
                if (customItemClickListener != null){
                    customItemClickListener.onEmptyItems();
                }
            } else {
                if (anchorView != null){
                    popupWindow.showAsDropDown(anchorView, 0 , 0);
                } else {
                    // Without an anchor, the adapter held in the field, if any, is set again
                    // before the popup drops below this view.
                    if (adapter != null) {
                        listView.setAdapter(adapter);
                    }
                    popupWindow.showAsDropDown(this, 0, 0);
                }
            }
        }
        // Unlike list mode, expandable mode opens the popup even when it has no items.
        if (expandableListView != null){
            if (anchorView != null){
                popupWindow.showAsDropDown(anchorView, 0 , 0);
            } else {
                popupWindow.showAsDropDown(this, 0 , 0);
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateAlpha(float start, float end) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.alpha = (Float) animation.getAnimatedValue();
                activity.getWindow().setAttributes(params);
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Returns the trimmed selected text; a hint that is only showing gives an empty string.
     */
    public String getText() {
        return textView.getText().toString().trim();
    }

    /**
     * This overload does not store the adapter in the field, so list-mode clicks do not set it
     * again.
     */
    public void setAdapter(ListAdapter listAdapter) {
        listView.setAdapter(listAdapter);
    }

    public void setAdapter2(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
    }

    /**
     * A BaseAdapter argument binds to this overload rather than setAdapter(ListAdapter), because
     * it is more specific. In list mode this dereferences a null expandableListView, so list
     * callers use setAdapter2. The adapter must also implement ExpandableListAdapter, or the cast
     * throws ClassCastException.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        expandableListView.setAdapter((ExpandableListAdapter) this.adapter);
    }

    public void setData(String[] data) {
        // ArrayAdapter built without a text view id expects the item_custom_spinner layout's root
        // to be a TextView.
        adapter = new ArrayAdapter<String>(getContext(), R.layout.item_custom_spinner, data);
        listView.setAdapter(adapter);
    }

    //setListener for listView
    public interface SelectExpandItemListener extends ExpandableListView.OnChildClickListener {
    }

    public interface SelectItemListener extends AdapterView.OnItemClickListener {
    }


    /**
     * Only valid in expandable mode; the popup stays open after a pick unless the listener calls
     * dismissPopup.
     */
    public void setOnSelectExpandItemListener(SelectExpandItemListener selectListener) {
        expandableListView.setOnChildClickListener(selectListener);
    }

    /**
     * Only valid in list mode; selecting an item neither closes the popup nor updates the text
     * unless the listener does so.
     */
    public void setOnSelectItemListener(SelectItemListener selectListener) {
        listView.setOnItemClickListener(selectListener);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public interface OnSpinnerClickListener {
        void onSpinnerClick();
    }

    public void setmOnSpinnerClickListener(OnSpinnerClickListener listener){
        this.spinnerClickListener = listener;
    }

    public interface OnCustomItemClickListener{
        void onEmptyItems();
    }

    /**
     * Resolves the resource text and shares the String version's hint colour change.
     */
    public void setHint(int resId){
        setHint(this.getContext().getResources().getText(resId).toString());
    }

    /**
     * Unlike setmHint, the hint field is not updated, so only the text view keeps the new hint.
     */
    public void setHint(String text){
        textView.setHintTextColor(getResources().getColor(R.color.font_forbid));
        textView.setHint(text);
    }

    /**
     * GONE rather than INVISIBLE lets the weighted text view grow into the arrow's space.
     */
    public void setArrowGone(){
        arrowView.setVisibility(GONE);
    }
}
