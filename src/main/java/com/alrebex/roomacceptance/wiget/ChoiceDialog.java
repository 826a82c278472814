/*
 * Builds a themed dialog with a title, optional confirm and cancel buttons, a filter box and a
 * list of items picked either one at a time or several at once. The Builder collects texts,
 * listeners, the item array and its check states, and create() wires them into the
 * view_choice_dialog layout and sizes the window to the screen. Typing in the filter box narrows
 * the list to items whose text contains the typed string. The adapter maps each filtered row back
 * to its place in the full array, so listeners and the Builder's check states use original
 * indices. An optional indicator TextView gets its arrow icon swapped when the dialog shows and
 * hides.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提示对话框
 */
public class ChoiceDialog extends Dialog {

    public ChoiceDialog(Context context) {
        super(context);
    }

    public ChoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Portrait screens get five sixths of the width: a 1080 px wide screen loses 180 and leaves
     * 900. Landscape screens get half, so 1920 becomes 960. The height wraps the content.
     */
    public ChoiceDialog resizeWidth() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (dm.widthPixels < dm.heightPixels) {
            int offset = dm.widthPixels / 6;
            getWindow().setLayout(dm.widthPixels - offset, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            int offset = dm.widthPixels / 2;
            getWindow().setLayout(dm.widthPixels - offset, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * Builder class
     */
    public static class Builder {
        private String title;
        private DialogInterface.OnClickListener itemListener;
        private ChoiceItemAdapter adapter;
        private int selectedIndex;
        private String positiveText;
        private String negativeText;
        /**
         * Full, unfiltered item array; the adapter's own array may be a filtered subset, and
         * indexOf searches this one by reference.
         */
        private Object[] items;
        private Context context;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        /**
         * States aligned with items. In multi-choice mode the adapter starts with this very array,
         * and after filtering each toggle is written back here at its full-array index.
         */
        private boolean[] checkedStates;
        private int themeResId = R.style.AlertDialogStyle;
        /**
         * The two item setters set this flag and singleChoice as a pair, so whichever setter is
         * called last wins; with neither set, create() attaches no adapter.
         */
        private boolean multiChoice = false;
        private boolean singleChoice = false;
        private TextView indicatorView = null;
        private String disabledText;

        /**
         * Builder 构造函数
         *
         * @param context 父 context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Builder 构造函数
         *
         * @param context 父 context
         */
        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /**
         * 设置标题
         *
         * @param title 标题资源id
         * @return Builder
         */
        public Builder setTitleRes(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置标题
         *
         * @param title 标题String
         * @return Builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置确认按钮
         *
         * @param resId 按钮String资源id
         * @return Builder
         */
        public Builder setPositiveButtonRes(int resId, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        /**
         * 设置确认按钮
         *
         * @param resId 按钮文本
         * @return Builder
         */
        public Builder setPositiveButton(String resId, DialogInterface.OnClickListener listener) {
            this.positiveText = resId;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 设置取消按钮
         *
         * @param resId 按钮String资源id
         * @return Builder
         */
        public Builder setNegativeButtonRes(int resId, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        /**
         * 设置取消按钮
         *
         * @param resId 按钮文本
         * @return Builder
         */
        public Builder setNegativeButton(String resId, DialogInterface.OnClickListener listener) {
            this.negativeText = resId;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 设置可多项选择
         *
         * @param items    文本资源集合
         * @param disabled 各项选中状态
         * @param listener 点击Item事件
         */
        public Builder setMultiChoiceItems(Object[] items, boolean[] disabled, DialogInterface.OnMultiChoiceClickListener listener) {
            // Despite its name, disabled holds each item's initial checked state. It is kept by
            // reference, so toggles in the dialog write straight into the caller's array, and it
            // needs an entry for every item.
            this.items = items;
            multiChoiceListener = listener;
            checkedStates = disabled;
            multiChoice = true;
            singleChoice = false;
            return this;
        }

        /**
         * 设置只能单项选择
         *
         * @param resIds  文本集合
         * @param listener 点击Item事件
         * @param selectedIndex 列表选中项角标
         */
        public Builder setSingleChoiceItems(Object[] resIds, int selectedIndex, DialogInterface.OnClickListener listener) {
            this.items = resIds;
            itemListener = listener;
            this.selectedIndex = selectedIndex;
            singleChoice = true;
            multiChoice = false;
            return this;
        }

        /**
         * 设置显示/关闭时切换下拉图标的 TextView
         * @param indicatorView
         */
        public Builder setIndicatorView(TextView indicatorView) {
            this.indicatorView = indicatorView;
            return this;
        }

        /**
         * 设置不可点击item
         * @param disabledItems
         * @return
         */
        public Builder setDisabledItems(String disabledItems){
            this.disabledText = disabledItems;
            return this;
        }

        /**
         * 创建一个选择提示对话框
         *
         * @return ChoiceDialog
         */
        public ChoiceDialog create() {
            // The content view has to be set before any findViewById, because the dialog has no
            // views until then.
            final ChoiceDialog dialog = new ChoiceDialog(context, themeResId);
            dialog.setContentView(R.layout.view_choice_dialog);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            // set the positive button
            if (positiveText != null) {
                ((Button) dialog.findViewById(R.id.positiveButton)).setText(positiveText);
                // Both buttons dismiss first and then call their listener with the matching button
                // constant; a button given no text is hidden instead.
                dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                dialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the negative button
            if (negativeText != null) {
                ((Button) dialog.findViewById(R.id.negativeButton)).setText(negativeText);
                dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                dialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the listView
            if (multiChoice) {
                // Multi-choice passes the Builder's checkedStates array itself and shows the
                // bottom bar. Single choice has no states and hides the bar, because a row tap
                // both picks and closes.
                adapter = new ChoiceItemAdapter(dialog, items, checkedStates,disabledText);
                ((ListView) dialog.findViewById(R.id.lvItem)).setAdapter(adapter);
                dialog.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            } else if (singleChoice) {
                adapter = new ChoiceItemAdapter(dialog, items,disabledText);
                ((ListView) dialog.findViewById(R.id.lvItem)).setAdapter(adapter);
                dialog.findViewById(R.id.ll_bottom).setVisibility(View.GONE);

            }

            ((EditText) dialog.findViewById(R.id.etFilter)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // A blank or whitespace-only filter restores the full arrays; any other text is
                // trimmed and matched case-sensitively by filterItems.
                @Override
                public void afterTextChanged(Editable s) {
                    //过滤
                    if (!"".equals(s.toString().trim())) {
                        filterItems(s.toString().trim());
                    } else {
                        adapter.updateItems(items,checkedStates);
                    }
                }
            });

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if(indicatorView != null){
                        indicatorView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.common_pulldown_s,0);
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(indicatorView != null){
                        indicatorView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.common_pulldown_n,0);
                    }
                }
            });

            dialog.resizeWidth();
            return dialog;
        }

        /**
         * 过滤
         * @param content
         */
        private void filterItems(String content) {
            if(items == null || items.length == 0){
                return;
            }

            // Builds parallel lists of matching items and, in multi-choice mode, their current
            // states: items X, YX and Z with filter "X" keep X and YX at rows 0 and 1. In single
            // choice checkList stays empty, so the adapter gets a zero-length state array that its
            // single-choice path does not read.
            List<Object> tempList = new ArrayList<>();
            List<Boolean> checkList = new ArrayList<>();

            for(int i=0; i<items.length; i++){
                Object text = items[i];

                if(text.toString().contains(content)){
                    tempList.add(text);

                    if(multiChoice){
                        checkList.add(checkedStates[i]);
                    }
                }
            }

            boolean[] tempCheckBoolean = new boolean[checkList.size()];
            for(int i=0; i<checkList.size(); i++){
                tempCheckBoolean[i] = checkList.get(i);
            }

            // The adapter receives new arrays, so a toggle in a filtered view reaches the Builder
            // only through the index mapping in the click handlers.
            adapter.updateItems(tempList.toArray(new Object[tempList.size()]), tempCheckBoolean);

        }

        /**
         * Renders whichever arrays it currently holds, either the Builder's full ones or a
         * filtered subset from updateItems, and reads the Builder's mode flags and listeners to
         * decide how taps behave.
         */
        public class ChoiceItemAdapter extends BaseAdapter {
            private String disabledText;
            private Object[] items;
            private boolean[] checkedStates;
            ChoiceDialog dialog;

            public ChoiceItemAdapter(ChoiceDialog dialog, Object[] items,String disabledText) {
                this(dialog, items, null,disabledText);
            }

            public ChoiceItemAdapter(ChoiceDialog dialog, Object[] items, boolean[] checkedStates,String disabledText) {
                this.disabledText = disabledText;
                this.dialog = dialog;
                this.items = items;
                this.checkedStates = checkedStates;
            }

            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Row views are reused when one is offered, so each call resets the text, check
                // state, listeners and enabled state for the current item.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_dialog, null);
                }

                final TextView textView = (TextView) convertView.findViewById(R.id.tvItem);

                final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.ckbItem);

                final Object item = items[position];

                textView.setText(item.toString());

                if (multiChoice) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(checkedStates[position]);

                    // A row tap flips the state from what the check box currently shows and
                    // redraws the list so the box follows. A tap on the check box itself has
                    // already toggled it, so that handler only records the new value.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // change the checkBox
                            checkedStates[position] = !checkBox.isChecked();
                            notifyDataSetChanged();
                            // change the checkedStates
                            int index = indexOf(item);
                            // indexOf turns a filtered row into the item's index in the full
                            // array. With items X, YX and Z and filter "Z", row 0 maps back to 2,
                            // and that index is what the Builder's states and the listener
                            // receive.
                            Builder.this.checkedStates[index] = ChoiceItemAdapter.this.checkedStates[position];
                            if (multiChoiceListener != null) {
                                multiChoiceListener.onClick(dialog, index, ChoiceItemAdapter.this.checkedStates[position]);
                            }
                        }
                    });

                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // change the checkedStates
                            ChoiceItemAdapter.this.checkedStates[position] = checkBox.isChecked();
                            int index = indexOf(item);
                            Builder.this.checkedStates[index] = ChoiceItemAdapter.this.checkedStates[position];
                            if (multiChoiceListener != null) {
                                multiChoiceListener.onClick(dialog, index, ChoiceItemAdapter.this.checkedStates[position]);
                            }
                        }
                    });
                }else{
                    checkBox.setVisibility(View.GONE);

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no item listener the tap does nothing and the dialog stays
                            // open; with one, the listener gets the full-array index and then the
                            // dialog is dismissed.
                            if (itemListener != null) {
                                itemListener.onClick(dialog, indexOf(item));
                                dialog.dismiss();
                            }
                        }
                    });
                }

                // An item counts as disabled when its text occurs anywhere in disabledText, so
                // "A,B" matches items A and B; only the check box's enabled state changes.
                if(!TextUtils.isEmpty(disabledText) && disabledText.contains(item.toString())){
                    checkBox.setEnabled(false);
                }else{
                    checkBox.setEnabled(true);
                }

                return convertView;
            }

            // 在完整数据源中查找下标
            private int indexOf(Object target) {
                // Compares by reference, not with equals, so it finds the exact object shown in
                // the row; it returns -1 when that object is not in the full array.
                for (int i = 0; i < Builder.this.items.length; i++) {
                    if (Builder.this.items[i] == target) {
                        return i;
                    }
                }
                return -1;
            }

            //更新数据源
            private void updateItems(Object[] items, boolean[] checkBoxes){
                // Replaces only the adapter's arrays and leaves the Builder's untouched; in
                // multi-choice mode the state array must be as long as the new item array.
                this.items = items;
                this.checkedStates = checkBoxes;
                notifyDataSetChanged();
            }

        }
    }
}
