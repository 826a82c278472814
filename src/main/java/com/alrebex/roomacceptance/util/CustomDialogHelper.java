/*
 * Builds and shows modal dialogs: confirm prompts on local layouts, a year, month and day wheel
 * date picker, message and two-button dialogs made through CustomDialog.Builder, and a
 * three-button dialog set up by ButtonOption. The instance methods share one dialog field and the
 * three wheel fields, so each show call replaces the earlier references, and dismiss closes the
 * dialog this instance created last. The date pickers set the wheels from a TextView's text or
 * from today, fit the day wheel to the month with updateDayRange, and run it again whenever the
 * year or month wheel moves. On confirm they write a zero-padded "yyyy-MM-dd" string. The static
 * methods need no instance, and many public methods only forward to one shared builder.
 */
package com.alrebex.roomacceptance.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.timeview.NumericWheelAdapter;
import com.alrebex.roomacceptance.wiget.timeview.OnWheelChangedListener;
import com.alrebex.roomacceptance.wiget.timeview.TimeWheelView;

import java.util.Calendar;

/**
 * Instance methods need the Context given at construction. Static methods take their own Context
 * and do not touch instance state.
 */
public class CustomDialogHelper {

    /**
     * Used to inflate every instance layout and to read the wheel label strings.
     */
    private Context context;
    /**
     * Each instance show method overwrites this field. dismiss, and the built-in picker buttons,
     * close whatever dialog is stored here at the moment they run.
     */
    private Dialog dialog;

    // 弹窗内时间控件
    private TimeWheelView yearWheel;
    /**
     * updateDayRange and the wheel change listener read the three wheels from these fields rather
     * than from parameters. A new picker therefore redirects the listeners of an older picker that
     * is still open.
     */
    private TimeWheelView monthWheel;
    private TimeWheelView dayWheel;

    // 弹窗内确认返回时间
    private int selectedYear;
    /**
     * Written only by the built-in confirm handlers, as calendar values: year, a 1-based month and
     * a 1-based day.
     */
    private int selectedMonth;
    private int selectedDay;

    public CustomDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Neither button closes the dialog by itself, because the caller's listeners are attached
     * unwrapped. A listener must call dismiss to close it.
     */
    public void showConfirmCancelDialog(String mst, OnClickListener onConfirmClickListener,
                                        OnClickListener onCancelClickListener) {
        View widgetView = View.inflate(context, R.layout.widget_dialog, null);
        // Replacing the field means a dialog shown earlier can no longer be closed through
        // dismiss.
        dialog = new Dialog(context, R.style.dialog_default);
        dialog.setContentView(widgetView);
        // 提示内容
        TextView title = (TextView) widgetView.findViewById(R.id.dialog_msg);
        title.setText(mst);
        // 确认
        Button btn_confirm = (Button) widgetView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(onConfirmClickListener);

        // 取消
        Button btn_cancel = (Button) widgetView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(onCancelClickListener);

        dialog.show();
    }

    /**
     * Closes the dialog most recently created by one of this instance's show methods.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Alias of dismiss.
     */
    public void dismissDialog() {
        dismiss();
    }

    /** Same as showConfirmCancelDialog. */
    public void showConfirm(String mst, OnClickListener onConfirmClickListener,
                            OnClickListener onCancelClickListener) {
        showConfirmCancelDialog(mst, onConfirmClickListener, onCancelClickListener);
    }

    /**
     * If confirmListener is non-null, it replaces the built-in confirm handler completely, so tv
     * is not written and confirmListener2 is never called. If clearListener is non-null, it
     * likewise replaces the built-in clear handler. Cancel always just dismisses.
     */
    public void showDateDialog(
        final TextView tv, String title, OnClickListener confirmListener,
        OnClickListener clearListener, final OnTextSelectedListener confirmListener2,
        final boolean dismissOnConfirm) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);
        dialog = new Dialog(context, R.style.dialog_default);
        dialog.setContentView(contentView);

        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
        TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_clear = (Button) contentView.findViewById(R.id.btn_clear);

        if (title != null) {
            titleTextView.setText(title);
        }

        yearWheel = (TimeWheelView) contentView.findViewById(R.id.year);
        monthWheel = (TimeWheelView) contentView.findViewById(R.id.month);
        dayWheel = (TimeWheelView) contentView.findViewById(R.id.date);

        // năm
        yearWheel.setAdapter(new NumericWheelAdapter(1900, 2099));
        // The year adapter spans 1900 to 2099, so a wheel index is year minus 1900. For example,
        // 2024 is index 124.
        yearWheel.setLabel(context.getResources().getString(R.string.year));
        yearWheel.setCyclic(true);
        // tháng
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        // Month indices 0 to 11 match Calendar.MONTH directly. The month number is index + 1.
        monthWheel.setLabel(context.getResources().getString(R.string.month));
        monthWheel.setCyclic(true);
        // ngày
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        // The day wheel starts with 31 entries. updateDayRange swaps in a shorter adapter for the
        // chosen month.
        dayWheel.setLabel(context.getResources().getString(R.string.date));
        dayWheel.setCyclic(true);

        // Defaults to today. Calendar.MONTH is zero-based, so March is 2.
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DATE);
        // The text is parsed after removing '-' and ':'. The first four characters give the year,
        // the next two the month and the next two the day. For example, "2023-07-05" becomes
        // "20230705", giving year 2023, month index 6 and day 5.
        if (tv != null && !TextUtils.isEmpty(tv.getText())) {
            try {
                String temp = tv.getText().toString().replaceAll("-", "").replaceAll(":", "");
                currentYear = Integer.parseInt(temp.substring(0, 4));
                // The inner catch keeps what was parsed before the failure. "2023" sets only the
                // year. "2023-07" sets the year and month index 6, and the day falls back to
                // today. If the year itself fails to parse, all three stay at today.
                try {
                    currentMonth = Integer.parseInt(temp.substring(4, 6)) - 1;
                    currentDay = Integer.parseInt(temp.substring(6, 8));
                } catch (Exception e) {
                }
            } catch (Exception e) {

            }
        }

        // Takes a 1-based month. The wheels are then positioned by index: year minus 1900, the
        // zero-based month, and day minus 1.
        updateDayRange(currentYear, currentMonth + 1, currentDay);
        yearWheel.setCurrentItem(currentYear - 1900);
        monthWheel.setCurrentItem(currentMonth);
        dayWheel.setCurrentItem(currentDay - 1);

        // Only the year and month wheels get change listeners, because only they can change a
        // month's length. Moving the day wheel never resizes it.
        bindDateChangeListener(yearWheel, context.getString(R.string.year));

        bindDateChangeListener(monthWheel, context.getString(R.string.month));

        if (confirmListener == null) {
            btn_confirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Turns wheel indices back into calendar values by adding 1900, 1 and 1.
                    selectedYear = (yearWheel.getCurrentItem() + 1900);
                    selectedMonth = (monthWheel.getCurrentItem() + 1);
                    selectedDay = (dayWheel.getCurrentItem() + 1);

                    // Pads to two digits. For example, 7 becomes "07" and 12 stays "12", which
                    // gives text such as "2024-03-09".
                    String monthString =selectedMonth > 9 ? (selectedMonth) + "" : 0 + "" + (selectedMonth);
                    String dateString = selectedDay > 9 ? (selectedDay) + "" : 0 + "" + (selectedDay);
                    String text = selectedYear + "-" + monthString + "-" + dateString;

                    if (tv != null) {
                        tv.setText(text);
                    }

                    // The dialog is closed before confirmListener2 runs, so the callback sees it
                    // already dismissed.
                    if (dismissOnConfirm) {
                        dismiss();
                    }

                    if (confirmListener2 != null) {
                        confirmListener2.onTextSelected(text);
                    }

                }
            });
        } else {
            btn_confirm.setOnClickListener(confirmListener);
        }

        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The default clear handler empties tv and closes the dialog. A caller's clearListener
        // replaces both actions.
        if (clearListener == null) {
            btn_clear.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tv != null) {
                        tv.setText("");
                    }
                    dismiss();
                }
            });
        } else {
            btn_clear.setOnClickListener(clearListener);
        }

        dialog.show();
    }

    /**
     * Works like showDateDialog, with two additions. cancelListener runs before the cancel button
     * dismisses the dialog. When showDay is false, the day wheel is hidden and the result shortens
     * to "yyyy-MM".
     */
    public void showDateDialogWithOptions(final TextView tv,
                                          String title, OnClickListener confirmListener,
                                          OnClickListener cancelListener,
                                          OnClickListener clearListener,
                                          final OnTextSelectedListener confirmListener2,
                                          final boolean dismissOnConfirm,
                                          boolean showDay) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);
        dialog = new Dialog(context, R.style.dialog_default);
        dialog.setContentView(contentView);

        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
        TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_clear = (Button) contentView.findViewById(R.id.btn_clear);

        if (title != null) {
            titleTextView.setText(title);
        }

        yearWheel = (TimeWheelView) contentView.findViewById(R.id.year);
        monthWheel = (TimeWheelView) contentView.findViewById(R.id.month);
        dayWheel = (TimeWheelView) contentView.findViewById(R.id.date);

        // A hidden day wheel is still filled, positioned and resized. Only its value is dropped
        // from the confirmed text.
        dayWheel.setVisibility(showDay ? View.VISIBLE : View.GONE);

        // Vòng 1900-2099
        yearWheel.setAdapter(new NumericWheelAdapter(1900, 2099));
        yearWheel.setLabel(context.getResources().getString(R.string.year));
        yearWheel.setCyclic(true);
        // tháng
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        monthWheel.setLabel(context.getResources().getString(R.string.month));
        monthWheel.setCyclic(true);
        // ngày
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        dayWheel.setLabel(context.getResources().getString(R.string.date));
        dayWheel.setCyclic(true);

        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DATE);
        if (tv != null && !TextUtils.isEmpty(tv.getText())) {
            try {
                // Same parsing as showDateDialog. A month-only text such as "2024-03" gives year
                // and month, and the day falls back to today.
                String temp = tv.getText().toString().replaceAll("-", "").replaceAll(":", "");
                currentYear = Integer.parseInt(temp.substring(0, 4));
                try {
                    currentMonth = Integer.parseInt(temp.substring(4, 6)) - 1;
                    currentDay = Integer.parseInt(temp.substring(6, 8));
                } catch (Exception e) {
                }
            } catch (Exception e) {

            }
        }

        updateDayRange(currentYear, currentMonth + 1, currentDay);
        yearWheel.setCurrentItem(currentYear - 1900);
        monthWheel.setCurrentItem(currentMonth);
        dayWheel.setCurrentItem(currentDay - 1);

        bindDateChangeListener(yearWheel, context.getString(R.string.year));
        bindDateChangeListener(monthWheel, context.getString(R.string.month));

        if (confirmListener == null) {
            btn_confirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedYear = (yearWheel.getCurrentItem() + 1900);
                    selectedMonth = (monthWheel.getCurrentItem() + 1);
                    selectedDay = (dayWheel.getCurrentItem() + 1);

                    String monthString = selectedMonth > 9 ? (selectedMonth) + "" : 0 + "" + (selectedMonth);
                    String dateString = selectedDay > 9 ? (selectedDay) + "" : 0 + "" + (selectedDay);
                    String text = selectedYear + "-" + monthString + "-" + dateString;
                    // For example, March 2024 gives "2024-03" when the day is hidden.
                    if (!showDay) {
                        text = selectedYear + "-" + monthString;
                    }
                    if (tv != null) {
                        tv.setText(text);
                    }

                    if (dismissOnConfirm) {
                        dismiss();
                    }

                    if (confirmListener2 != null) {
                        confirmListener2.onTextSelected(text);
                    }

                }
            });
        } else {
            btn_confirm.setOnClickListener(confirmListener);
        }

        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's cancelListener runs first. The dialog is then dismissed whether or
                // not a listener was given.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });

        if (clearListener == null) {
            btn_clear.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tv != null) {
                        tv.setText("");
                    }
                    dismiss();
                }
            });
        } else {
            btn_clear.setOnClickListener(clearListener);
        }

        dialog.show();
    }

    /**
     * Hiển thị đủ năm, tháng, ngày.
     */
    public void showDateDialogSimple(final TextView tv,
                                     String title, OnClickListener confirmListener,
                                     OnClickListener cancelListener, OnClickListener clearListener,
                                     final OnTextSelectedListener onTextSelectedListener,
                                     final boolean dismissOnConfirm) {

        // Forwards with showDay true, so the full year, month and day are shown and returned.
        showDateDialogWithOptions(tv, title, confirmListener, cancelListener, clearListener, onTextSelectedListener, dismissOnConfirm, true);
    }

    // Dữ liệu ngày trong điều chỉnh năm.
    private void updateDayRange(int year, int month, int date) {
        // month and date are 1-based. year matters only for February. A month outside 1 to 12
        // matches no case and leaves the day adapter unchanged.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
                break;
            // A day past 28 is moved to index 28 (day 29) in a leap year or index 27 (day 28)
            // otherwise, before the adapter shrinks. For example, 30 February 2023 becomes index
            // 27.
            case 2:
                if (date > 28) {
                    if (isLeapYear(year)) {
                        dayWheel.setCurrentItem(28);
                    } else {
                        dayWheel.setCurrentItem(27);
                    }
                }
                if (isLeapYear(year)) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                // Only day 31 needs moving in a 30-day month. It goes to index 29, which is day
                // 30.
                if (date == 31) {
                    dayWheel.setCurrentItem(29);
                }
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
                break;
        }
    }

    /**
     * Gregorian rule. 2024 and 2000 are leap years, while 1900 and 2023 are not.
     */
    private boolean isLeapYear(int year) {
        boolean leap = false;
        if (year % 4 == 0 && year % 100 != 0) {
            leap = true;
        }
        if (year % 400 == 0) {
            leap = true;
        }
        return leap;
    }

    private void bindDateChangeListener(TimeWheelView wheelView, String title) {
        // The listener ignores the changed wheel's old and new values and reads all three wheels
        // again, so the same code serves both the year and the month wheel.
        wheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
                // The current day is passed as index + 1 so that updateDayRange can move a day
                // that no longer fits.
                updateDayRange(yearWheel.getCurrentItem() + 1900,
                        monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
            }
        });
    }

    /**
     * Hộp thoại chỉ có nút xác nhận.
     */
    public void showSingleButtonDialog(String mst, OnClickListener onConfirmClickListener) {
        // Inflates widget_dialog_new1 and hides its cancel button. The confirm listener is
        // attached unwrapped and must dismiss the dialog itself.
        View widgetView = View.inflate(context, R.layout.widget_dialog_new1, null);
        dialog = new Dialog(context, R.style.dialog_default);
        dialog.setContentView(widgetView);
        // 提示内容
        TextView title = (TextView) widgetView.findViewById(R.id.dialog_msg);
        title.setText(mst);
        // 确认
        Button btn_confirm = (Button) widgetView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(onConfirmClickListener);

        Button btn_cancel = (Button) widgetView.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);

        dialog.show();
    }

    public void showNoCancelDialog(String mst, OnClickListener onConfirmClickListener) {
        // Same as showSingleButtonDialog but inflates widget_dialog_new.
        View widgetView = View.inflate(context, R.layout.widget_dialog_new, null);
        dialog = new Dialog(context, R.style.dialog_default);
        dialog.setContentView(widgetView);
        // 提示内容
        TextView title = (TextView) widgetView.findViewById(R.id.dialog_msg);
        title.setText(mst);
        // 确认
        Button btn_confirm = (Button) widgetView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(onConfirmClickListener);

        Button btn_cancel = (Button) widgetView.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Describes one button of showThreeButtonDialog. A textColor of -1 keeps the layout's color.
     * Because an opaque white color int equals -1, it is treated the same way. When enabled is
     * false, the button is hidden.
     */
    public static class ButtonOption {
        private String text;
        @ColorInt
        private int textColor;
        private DialogInterface.OnClickListener listener;
        private boolean enabled;

        /**
         * Uses -1, so the layout's color is kept, and the button is enabled.
         */
        public ButtonOption(String text, DialogInterface.OnClickListener listener) {
            this(text, -1, listener, true);
        }

        public ButtonOption(String text, int textColor, DialogInterface.OnClickListener listener) {
            this(text, textColor, listener, true);
        }

        public ButtonOption(String text, int textColor, DialogInterface.OnClickListener listener, boolean enabled) {
            this.text = text;
            this.textColor = textColor;
            this.listener = listener;
            this.enabled = enabled;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public DialogInterface.OnClickListener getListener() {
            return listener;
        }

        public void setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Builds a one-button CustomDialog, hides its three icon views, stretches the message across
     * the dialog and centers it, then shows and returns the dialog.
     */
    public static CustomDialog showCustomDialog(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title).setMessage(content);
        builder.setPositiveButton("确定", listener);
        CustomDialog dialog = builder.create();
        // These lookups run after create(), so the builder must already have set the content view
        // that holds these ids.
        TextView message = (TextView) dialog.findViewById(R.id.tv_message);
        // INVISIBLE keeps each icon's space in the layout, unlike GONE.
        dialog.findViewById(R.id.iv_upload).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_add).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_dismiss).setVisibility(View.INVISIBLE);
        // Widening the message to MATCH_PARENT lets center gravity center the text across the full
        // dialog width rather than inside a wrapped box.
        ViewGroup.LayoutParams params = message.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        message.setLayoutParams(params);
        message.setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * Same as showCustomDialog, except that the caller chooses the positive button's text.
     */
    public static CustomDialog showCustomDialogWithButton(Context context, String title, String content, String buttonString, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title).setMessage(content);
        builder.setPositiveButton(buttonString, listener);
        CustomDialog dialog = builder.create();
        TextView message = (TextView) dialog.findViewById(R.id.tv_message);
        dialog.findViewById(R.id.iv_upload).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_add).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_dismiss).setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = message.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        message.setLayoutParams(params);
        message.setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    public static CustomDialog showCancelableCustomDialog(Context context, String title, String content, DialogInterface.OnClickListener listener, boolean cancelable) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title).setMessage(content);
        builder.setPositiveButton("确定", listener);
        CustomDialog dialog = builder.create();
        // false stops the back key from cancelling the dialog. It is set before show.
        dialog.setCancelable(cancelable);
        TextView message = (TextView) dialog.findViewById(R.id.tv_message);
        dialog.findViewById(R.id.iv_upload).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_add).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_dismiss).setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = message.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        message.setLayoutParams(params);
        message.setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * The positive button only closes the dialog, and no caller callback is run.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        CustomDialog.Builder builder1 = new CustomDialog.Builder(context);
        builder1.setTitle(title).setMessage(message);
        builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder1.create();
        TextView message_textview = (TextView) dialog.findViewById(R.id.tv_message);
        dialog.findViewById(R.id.iv_upload).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_add).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_dismiss).setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = message_textview.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        message_textview.setLayoutParams(params);
        message_textview.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /** Same as showMessageDialog. */
    public static void showMessage(Context context, String title, String message) {
        showMessageDialog(context, title, message);
    }

    /**
     * Alias of the three-argument showMessageDialog.
     */
    public static void showTip(Context context, String title, String message) {
        showMessageDialog(context, title, message);
    }

    /**
     * Alias of the three-argument showMessageDialog.
     */
    public static void showTipDialog(Context context, String title, String message) {
        showMessageDialog(context, title, message);
    }

    /**
     * Alias of the three-argument showMessageDialog.
     */
    public static void showAlert(Context context, String title, String message) {
        showMessageDialog(context, title, message);
    }

    /** Same as showCancelableCustomDialog. */
    public static CustomDialog showAlert(Context context, String title, String content,
                                         DialogInterface.OnClickListener listener, boolean cancelable) {
        return showCancelableCustomDialog(context, title, content, listener, cancelable);
    }

    /** Same as showCancelableCustomDialog. */
    public static CustomDialog showMessageDialog(Context context, String title, String content,
                                                 DialogInterface.OnClickListener listener, boolean cancelable) {
        return showCancelableCustomDialog(context, title, content, listener, cancelable);
    }

    /**
     * Same as the three-argument showMessageDialog, except that the message is styled Spanned
     * text.
     */
    public static void showSpannedMessageDialog(Context context, String title, Spanned message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        TextView message_textview = (TextView) dialog.findViewById(R.id.tv_message);
        dialog.findViewById(R.id.iv_upload).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_add).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_dismiss).setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = message_textview.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        message_textview.setLayoutParams(params);
        message_textview.setGravity(Gravity.CENTER);
        dialog.show();
    }

    public static CustomDialog showRichMessageDialog(Context context, String title, Object message,
                                                     String buttonText1, String buttonText2,
                                                     DialogInterface.OnClickListener clickListener1,
                                                     DialogInterface.OnClickListener clickListener2) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // Spanned is checked first. A message that is neither Spanned nor String sets neither the
        // message nor the title, because both calls sit inside these branches.
        if (message instanceof Spanned) {
            builder.setTitle(title).setMessage((Spanned) message);
        } else if (message instanceof String) {
            builder.setTitle(title).setMessage((String) message);
        }
        // The first text and listener go on the negative button, and the second pair on the
        // positive button.
        builder.setNegativeButton(buttonText1, clickListener1);
        builder.setPositiveButton(buttonText2, clickListener2);
        CustomDialog dialog = builder.create();
        dialog.findViewById(R.id.iv_upload).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_add).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_dismiss).setVisibility(View.INVISIBLE);
        TextView message_textview = (TextView) dialog.findViewById(R.id.tv_message);
        ViewGroup.LayoutParams params = message_textview.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        message_textview.setLayoutParams(params);
        message_textview.setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /** Same as showRichMessageDialog: buttonText1 and clickListener1 on the negative button. */
    public static CustomDialog showConfirmDialog(Context context, String title, Object message,
                                                 String buttonText1, String buttonText2,
                                                 DialogInterface.OnClickListener clickListener1,
                                                 DialogInterface.OnClickListener clickListener2) {
        return showRichMessageDialog(context, title, message, buttonText1, buttonText2, clickListener1, clickListener2);
    }

    /**
     * Alias of showRichMessageDialog.
     */
    public static CustomDialog showConfirm(Context context, String title, Object message,
                                           String buttonText1, String buttonText2,
                                           DialogInterface.OnClickListener clickListener1,
                                           DialogInterface.OnClickListener clickListener2) {
        return showRichMessageDialog(context, title, message, buttonText1, buttonText2, clickListener1, clickListener2);
    }

    /**
     * Alias of showRichMessageDialog.
     */
    public static CustomDialog showDialog(Context context, String title, Object message,
                                          String buttonText1, String buttonText2,
                                          DialogInterface.OnClickListener clickListener1,
                                          DialogInterface.OnClickListener clickListener2) {
        return showRichMessageDialog(context, title, message, buttonText1, buttonText2, clickListener1, clickListener2);
    }

    /**
     * Alias of showRichMessageDialog.
     */
    public static CustomDialog showAskDialog(Context context, String title, Object message,
                                             String buttonText1, String buttonText2,
                                             DialogInterface.OnClickListener clickListener1,
                                             DialogInterface.OnClickListener clickListener2) {
        return showRichMessageDialog(context, title, message, buttonText1, buttonText2, clickListener1, clickListener2);
    }

    /**
     * Alias of showRichMessageDialog that only accepts a Spanned message.
     */
    public static CustomDialog showTwoButtonSpannedDialog(Context context, String title, Spanned message,
                                                          String buttonText1, String buttonText2,
                                                          DialogInterface.OnClickListener clickListener1,
                                                          DialogInterface.OnClickListener clickListener2) {
        return showRichMessageDialog(context, title, message, buttonText1, buttonText2, clickListener1, clickListener2);
    }

    /**
     * Builds a plain Dialog from view_customdialog2. Each button is shown only when its option is
     * non-null and enabled, and is set to GONE otherwise. No button closes the dialog by itself.
     * The option's listener receives the dialog and the button's position as which: 1, 2 or 3.
     */
    public static Dialog showThreeButtonDialog(Context context, String title, String content, ButtonOption button1, ButtonOption button2, ButtonOption button3) {
        int id = R.style.AlertDialogStyle;
        // final so that the click wrappers below can pass this dialog to the caller's listener.
        final Dialog dialog = new Dialog(context, id);
        dialog.setContentView(R.layout.view_customdialog2);
        TextView titleTV = (TextView) dialog.findViewById(R.id.tv_title);
        TextView contentTV = (TextView) dialog.findViewById(R.id.tv_content);
        Button button1TV = (Button) dialog.findViewById(R.id.bt_button1);
        Button button2TV = (Button) dialog.findViewById(R.id.bt_button2);
        Button button3TV = (Button) dialog.findViewById(R.id.bt_button3);
        titleTV.setText(title);
        contentTV.setText(content);
        if (button1 != null && button1.isEnabled()) {
            button1TV.setVisibility(View.VISIBLE);
            button1TV.setText(button1.getText());
            if (button1.getTextColor() != -1) {
                button1TV.setTextColor(button1.getTextColor());
            }
            // An enabled option with a null listener still shows its button, but clicking it does
            // nothing.
            final DialogInterface.OnClickListener listener = button1.getListener();
            if (listener != null) {
                button1TV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // which is the plain position 1, not a DialogInterface.BUTTON_ constant.
                        listener.onClick(dialog, 1);
                    }
                });
            }
        } else {
            button1TV.setVisibility(View.GONE);
        }

        if (button2 != null && button2.isEnabled()) {
            button2TV.setVisibility(View.VISIBLE);
            button2TV.setText(button2.getText());
            if (button2.getTextColor() != -1) {
                button2TV.setTextColor(button2.getTextColor());
            }
            final DialogInterface.OnClickListener listener = button2.getListener();
            if (listener != null) {
                button2TV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog, 2);
                    }
                });
            }
        } else {
            button2TV.setVisibility(View.GONE);
        }

        if (button3 != null && button3.isEnabled()) {
            button3TV.setVisibility(View.VISIBLE);
            button3TV.setText(button3.getText());
            if (button3.getTextColor() != -1) {
                button3TV.setTextColor(button3.getTextColor());
            }
            final DialogInterface.OnClickListener listener = button3.getListener();
            if (listener != null) {
                button3TV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog, 3);
                    }
                });
            }
        } else {
            button3TV.setVisibility(View.GONE);
        }

        Window window = dialog.getWindow();
        if(window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width is the screen width less one sixth. For example, 1080 px gives a 180 px margin
            // and a 900 px dialog.
            int margin = dm.widthPixels / 6;
            window.setLayout(dm.widthPixels - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Unlike showRichMessageDialog, clickListener1 goes with okText on the positive button and
     * clickListener2 with cancelText on the negative button.
     */
    public static CustomDialog showTwoButtonDialog(Context context, String title, String message, String okText, String cancelText,
                                                   DialogInterface.OnClickListener clickListener1,
                                                   DialogInterface.OnClickListener clickListener2) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        builder.setNegativeButton(cancelText, clickListener2);
        builder.setPositiveButton(okText, clickListener1);
        CustomDialog dialog = builder.create();
        dialog.findViewById(R.id.iv_upload).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_add).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.iv_dismiss).setVisibility(View.INVISIBLE);
        TextView message_textview = (TextView) dialog.findViewById(R.id.tv_message);
        ViewGroup.LayoutParams params = message_textview.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        message_textview.setLayoutParams(params);
        message_textview.setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * Chọn ngày với callback.
     *
     * @param tv             hiển ra vùng
     * @param title          hộp thoại tiêu đề
     * @param confirmListener nút xác nhận hoạt động
     * @param callback       ngày lựa chọn gọi lại
     * @param dismissOnConfirm đóng hộp thoại khi xác nhận
     */
    public void showDatePickerWithCallback(final TextView tv,
                                           String title,
                                           OnClickListener confirmListener,
                                           final OnDateSelectedListener callback,
                                           final boolean dismissOnConfirm) {
        // Always starts from today's date, and tv's text is not parsed. The clear button is
        // hidden. Cancel only dismisses. The callback receives a zero-based month.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);
        dialog = new Dialog(context, R.style.dialog_default);
        dialog.setContentView(contentView);

        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
        TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_clear = (Button) contentView.findViewById(R.id.btn_clear);

        // No clear action is offered, so tv can only be overwritten, never emptied, from this
        // dialog.
        btn_clear.setVisibility(View.GONE);

        if (title != null) {
            titleTextView.setText(title);
        }

        yearWheel = (TimeWheelView) contentView.findViewById(R.id.year);
        monthWheel = (TimeWheelView) contentView.findViewById(R.id.month);
        dayWheel = (TimeWheelView) contentView.findViewById(R.id.date);

        yearWheel.setAdapter(new NumericWheelAdapter(1900, 2099));
        yearWheel.setLabel(context.getResources().getString(R.string.year));
        yearWheel.setCyclic(true);

        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        monthWheel.setLabel(context.getResources().getString(R.string.month));
        monthWheel.setCyclic(true);

        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        dayWheel.setLabel(context.getResources().getString(R.string.date));
        dayWheel.setCyclic(true);

        // Unlike the other pickers, tv's current text is ignored here.
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DATE);

        updateDayRange(currentYear, currentMonth + 1, currentDay);
        yearWheel.setCurrentItem(currentYear - 1900);
        monthWheel.setCurrentItem(currentMonth);
        dayWheel.setCurrentItem(currentDay - 1);

        bindDateChangeListener(yearWheel, context.getString(R.string.year));
        bindDateChangeListener(monthWheel, context.getString(R.string.month));

        if (confirmListener == null) {
            btn_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedYear = (yearWheel.getCurrentItem() + 1900);
                    selectedMonth = (monthWheel.getCurrentItem() + 1);
                    selectedDay = (dayWheel.getCurrentItem() + 1);

                    String monthString = selectedMonth > 9 ? (selectedMonth) + "" : 0 + "" + (selectedMonth);
                    String dateString = selectedDay > 9 ? (selectedDay) + "" : 0 + "" + (selectedDay);
                    String text = selectedYear + "-" + monthString + "-" + dateString;

                    if (tv != null) {
                        tv.setText(text);
                    }

                    if (dismissOnConfirm) {
                        dismiss();
                    }

                    if (callback != null) {
                        // The month is converted back to zero-based, Calendar.MONTH style. For
                        // example, March is passed as 2 while tv shows "03".
                        callback.onDateSelected(selectedYear, selectedMonth - 1, selectedDay);
                    }
                }
            });
        } else {
            btn_confirm.setOnClickListener(confirmListener);
        }

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Receives the confirmed text exactly as written to the TextView, either "yyyy-MM-dd" or
     * "yyyy-MM".
     */
    public interface OnTextSelectedListener {
        public void onTextSelected(String text);
    }

    /**
     * month is zero-based and day is 1-based.
     */
    public interface OnDateSelectedListener {
        public void onDateSelected(int year, int month, int day);
    }

}
