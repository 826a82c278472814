/*
 * Builds and shows the app's Android dialogs from a few arguments. The static show* methods
 * configure an AlertDialog or a plain Dialog, call show() themselves and return the dialog so
 * callers can dismiss it later. The create* methods only construct the project's own dialog
 * classes. The month, date and wheel pickers appear as full-width sheets at the bottom of the
 * screen, report the choice through a listener and close themselves. The three ban-selection
 * methods run on the shared getInstance() object and keep their dialog in one instance field,
 * which their button handlers read when clicked.
 */
package com.alrebex.roomacceptance.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PhasesBanAdapter;
import com.alrebex.roomacceptance.adapter.WbsCheckAdapter;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmHtWbs;
import com.alrebex.roomacceptance.ui.base.dialog.AuditDialog;
import com.alrebex.roomacceptance.ui.base.dialog.CCpCallbackDialog;
import com.alrebex.roomacceptance.ui.base.dialog.EditTextDialog;
import com.alrebex.roomacceptance.ui.base.dialog.ListDialog;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.base.dialog.ProgressBarDialog;
import com.alrebex.roomacceptance.ui.base.dialog.TipsDialog2;
import com.alrebex.roomacceptance.util.datepicker.DatePicker3;
import com.alrebex.roomacceptance.util.datepicker.MonthPicker;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.wheel.WheelView;
import com.alrebex.roomacceptance.wiget.wheel.adapters.WheelItemAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class DialogHelper {

    /**
     * Receives the string the picker's getSelectedDateString returns when its OK button is
     * pressed; the dialog is dismissed right after the call.
     */
    public interface DateSelectListener {
        void onDateSelected(String date);
    }

    /**
     * Used by showWbsBanDialogWithCancel: onConfirm for the confirm button and onCancel for the
     * cancel button, with the dialog dismissed after either one.
     */
    public interface DualActionListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Called by the ban-selection dialogs when confirm is pressed, before the dialog is dismissed.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Adds onClear for the month picker's clear button, while onDateSelected still serves its OK
     * button.
     */
    public interface MonthSelectListener extends DateSelectListener {
        void onClear();
    }

    /**
     * Shows a titled checkbox list. mulListener gets each toggle with its index and new state.
     * listener is attached through setNegativeButton, and the button set with a null listener only
     * closes the dialog.
     */
    public static AlertDialog showMultiChoiceDialog(
            Context context, String[] items, boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener mulListener,
            DialogInterface.OnClickListener listener, String title, String msg
    ) {
        return new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(title)
                .setMultiChoiceItems(items, checkedItems, mulListener)
                .setMessage(msg)
                .setNegativeButton("确定", listener)
                .setPositiveButton("取消", null).show();
    }

    public static Dialog showChoiceDialog(
            Context context, TextView tvChoices, String[] items, boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener mulListener,
            DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener cancelListener,
            String title, String msg, String specialSelectItem
    ) {
        // The dialog is tied to tvChoices through setIndicatorView, and specialSelectItem is
        // passed to setDisabledItems. It is shown here before being returned, so callers only keep
        // the reference to dismiss it.
        ChoiceDialog choiceDialog = new ChoiceDialog.Builder(context)
                .setTitle(title)
                .setIndicatorView(tvChoices)
                .setDisabledItems(specialSelectItem)
                .setMultiChoiceItems(items, checkedItems, mulListener)
                .setPositiveButton("确定", yesListener)
                .setNegativeButton("取消", cancelListener).create();
        choiceDialog.show();
        return choiceDialog;
    }

    /**
     * Each row tap calls clickListener with the row index. The cancel button has no listener and
     * only closes the dialog.
     */
    public static AlertDialog showListDialog(
            Context context, String[] items,
            DialogInterface.OnClickListener clickListener,
            String title, String msg
    ) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, clickListener)
                .setNegativeButton("取消", null).show();
    }

    /**
     * Untitled list with no buttons; AlertDialog closes after a row tap, and clickListener gets
     * the row index.
     */
    public static AlertDialog showItemsDialog(
            Context context, String[] items,
            DialogInterface.OnClickListener clickListener
    ) {
        return new AlertDialog.Builder(context)
                .setItems(items, clickListener).show();
    }

    /**
     * Single-button dialog. A null positiveListener still closes it when pressed, because
     * AlertDialog buttons dismiss the dialog by default.
     */
    public static AlertDialog showPositiveDialog(
            Context context,  DialogInterface.OnClickListener positiveListener,
            String title, String msg
    ) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", positiveListener).show();
    }

    public static AlertDialog showConfirmCancelDialog(
            Context context, DialogInterface.OnClickListener positiveListener,
            String title, String msg
    ) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", positiveListener)
                .setNegativeButton("取消", null).show();
    }

    /**
     * contentView must not already have a parent, since AlertDialog adds it to its own layout.
     */
    public static AlertDialog showViewDialog(Context context,
                                             DialogInterface.OnClickListener positiveListener,
                                             View contentView, String title, String msg) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setView(contentView)
                .setPositiveButton("确定", positiveListener)
                .setNegativeButton("取消", null).show();
    }

    /**
     * Shows the month picker at the bottom. A null or empty date starts it at the current month in
     * year-month form. OK hands the picked string to onDateSelected, clear calls onClear, and
     * cancel closes without calling the listener. All three check isShowing before dismissing.
     */
    public static void showMonthPicker(Context context, final String date,
                                       final MonthSelectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        final MonthPicker monthPicker = new MonthPicker(context);

        String curDate = date;
        if (TextUtils.isEmpty(curDate)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            curDate = sdf.format(new Date());
        }
        monthPicker.setDate(curDate);

        monthPicker.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedDate = monthPicker.getSelectedDateString();
                if (listener != null) {
                    listener.onDateSelected(selectedDate);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        monthPicker.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        monthPicker.setClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClear();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The picker builds its own view, which becomes the dialog content before show().
        dialog.setContentView(monthPicker.getView());

        dialog.show();

        // Size and gravity are applied once the dialog is showing. MATCH_PARENT width with BOTTOM
        // gravity gives a full-width sheet whose height follows the picker view. If getWindow()
        // returns null, the layout change is skipped.
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow != null) {
            dlgWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = dlgWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dlgWindow.setAttributes(layoutParams);
        }

    }

    /**
     * Same flow as showMonthPicker, using DatePicker3. An empty date defaults to the current time
     * in year-month-day hour:minute form, and there is no clear button.
     */
    public static void showDatePicker(Context context, final String date,
                                      final DateSelectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        final DatePicker3 datePicker = new DatePicker3(context);

        String curDate = date;
        if (TextUtils.isEmpty(curDate)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            curDate = sdf.format(new Date());
        }
        datePicker.setDate(curDate);

        datePicker.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedDate = datePicker.getSelectedDateString();
                if (listener != null) {
                    listener.onDateSelected(selectedDate);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        datePicker.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(datePicker.getView());

        dialog.show();

        // Sizing matches showMonthPicker: full width, content height, bottom of the screen.
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow != null) {
            dlgWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = dlgWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dlgWindow.setAttributes(layoutParams);
        }

    }

    /**
     * Shows a bottom wheel of items that starts at currentIndex. Both buttons read the wheel's
     * current index, dismiss, then pass that index to their listener, so cancelListener also
     * learns where the wheel stopped. A null listener just closes the dialog.
     */
    public static Dialog showWheelDialog(Context context, final String[] items, int currentIndex,
                                         final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        View view = View.inflate(context, R.layout.view_wheel_selector, null);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
        WheelItemAdapter adapter = new WheelItemAdapter<>(context, items);
        // Text size is 48 dp converted to pixels for this device through ScreenUtils2.
        adapter.setTextSize(ScreenUtils2.dpToPx(context, 48.0F));
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(currentIndex);
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read before dismissal, so it is the item shown when the button was
                // tapped.
                int index = wheelView.getCurrentItem();
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, index);
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = wheelView.getCurrentItem();
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, index);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = context.getResources().getDisplayMetrics().widthPixels;    //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
        return dialog;
    }

    /**
     * Three buttons: positiveText with positiveListener, negativeText in the neutral slot with
     * negativeListener, and a cancel button with no listener that only closes the dialog.
     */
    public static AlertDialog showDualConfirmDialog(Context context, DialogInterface.OnClickListener positiveListener,
                                                    String positiveText, DialogInterface.OnClickListener negativeListener,
                                                    String negativeText, String title, String msg) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, positiveListener)
                .setNeutralButton(negativeText, negativeListener)
                .setNegativeButton("取消", null).show();
    }

    /**
     * Works like showConfirmCancelDialog, except the positive button's label comes from
     * listenerStr.
     */
    public static AlertDialog showThreeFieldDialog(Context context, DialogInterface.OnClickListener listener, String listenerStr,
                                                   String title, String msg) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(listenerStr, listener)
                .setNegativeButton("取消", null).show();
    }

    /**
     * Full-screen untitled dialog using the transparent_dialog style, showing the inflated
     * layoutResId. Touching outside the content closes it.
     */
    public static Dialog showTransparentDialog(Context context, int layoutResId) {
        Dialog dialog = new Dialog(context, R.style.transparent_dialog);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar while this dialog is on screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(layoutResId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        return dialog;
    }

    /**
     * Same as showTransparentDialog but takes a view that is already built; that view must not
     * already have a parent.
     */
    public static Dialog showTransparentViewDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.transparent_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        return dialog;
    }

    /**
     * Holds the dialog most recently shown by a ban-selection method. Their button handlers read
     * this field at click time, so they dismiss whichever of these dialogs is stored here when
     * clicked.
     */
    private Dialog dialog = null;

    private static List<Integer> selectedIds;


    private static DialogHelper instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards. Every
     * call also replaces selectedIds with a new empty list, even when the instance already exists.
     */
    public static DialogHelper getInstance() {
        if( null==instance ) {
            instance = new DialogHelper();
        }
        selectedIds = new ArrayList<>();
        return instance;
    }


    /**
     * Shows a checkbox list of QmBanInfo entries grouped under PhasesInfo keys, all unchecked at
     * first. The select-all button flips its label between the select_all and unselectall strings
     * and checks or unchecks every entry to match. If the label matches neither string, a click
     * changes nothing.
     */
    public void showBanDialog(Context context, TreeMap<PhasesInfo, List<QmBanInfo>> trees, final ConfirmListener listener2) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_ban, null);
        ListView listview = (ListView) view.findViewById(R.id.choose_ban_listview);
        final PhasesBanAdapter adapter = new PhasesBanAdapter(context, trees);
        listview.setAdapter(adapter);
        adapter.setAllChecked(false);
        final String selectAllStr = context.getResources().getString(R.string.select_all);
        final String unselectAllStr = context.getResources().getString(R.string.unselectall);
        final Button button = (Button) view.findViewById(R.id.choose_ban_selectall);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectAllStr.equals(button.getText().toString())){
                    button.setText(unselectAllStr);
                    adapter.setAllChecked(true);
                }else if(unselectAllStr.equals(button.getText().toString())){
                    button.setText(selectAllStr);
                    adapter.setAllChecked(false);
                }
            }
        });

        Button yes = (Button) view.findViewById(R.id.choose_ban_yes);
        // Confirm calls listener2 first, then dismisses the dialog stored in the field.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    listener2.onConfirm();
                }
                dialog.dismiss();
            }
        });

        Button cancle = (Button) view.findViewById(R.id.choose_ban_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // If a ban dialog is still showing, the view built above is dropped and the existing
        // dialog stays on screen. The handlers were already attached but never become reachable.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Untitled plain Dialog. A transparent ColorDrawable as the window background means only
        // the layout's own background shows.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same list, select-all toggle and confirm flow as showBanDialog, but for QmHtWbs children
     * under QmHtWbs parents through WbsCheckAdapter, with the select label taken from
     * R.string.select. There is no check for a dialog already showing: a new AlertDialog always
     * opens and replaces the field.
     */
    public void showWbsBanDialog(Context context, TreeMap<QmHtWbs, ArrayList<QmHtWbs>> trees, final ConfirmListener listener2) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_ban, null);
        ListView listview = (ListView) view.findViewById(R.id.choose_ban_listview);
        final WbsCheckAdapter adapter = new WbsCheckAdapter(context, trees);
        listview.setAdapter(adapter);
        adapter.setAllChecked(false);
        final String selectAllStr = context.getResources().getString(R.string.select);
        final String unselectAllStr = context.getResources().getString(R.string.unselectall);
        final Button button = (Button) view.findViewById(R.id.choose_ban_selectall);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectAllStr.equals(button.getText().toString())){
                    button.setText(unselectAllStr);
                    adapter.setAllChecked(true);
                }else if(unselectAllStr.equals(button.getText().toString())){
                    button.setText(selectAllStr);
                    adapter.setAllChecked(false);
                }
            }
        });

        Button yes = (Button) view.findViewById(R.id.choose_ban_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    listener2.onConfirm();
                }
                dialog.dismiss();
            }
        });

        Button cancle = (Button) view.findViewById(R.id.choose_ban_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is assigned only after show() returns. The handlers read the field when
        // clicked, not when created, so they reach this dialog.
        dialog = new AlertDialog.Builder(context).setView(view).show();
    }

    /**
     * Like showWbsBanDialog, except cancel also calls listener.onCancel before closing.
     */
    public void showWbsBanDialogWithCancel(Context context, TreeMap<QmHtWbs, ArrayList<QmHtWbs>> trees,
                                           final DualActionListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_ban, null);
        ListView listview = (ListView) view.findViewById(R.id.choose_ban_listview);
        final WbsCheckAdapter adapter = new WbsCheckAdapter(context, trees);
        listview.setAdapter(adapter);
        adapter.setAllChecked(false);
        final String selectAllStr = context.getResources().getString(R.string.select);
        final String unselectAllStr = context.getResources().getString(R.string.unselectall);
        final Button button = (Button) view.findViewById(R.id.choose_ban_selectall);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectAllStr.equals(button.getText().toString())){
                    button.setText(unselectAllStr);
                    adapter.setAllChecked(true);
                }else if(unselectAllStr.equals(button.getText().toString())){
                    button.setText(selectAllStr);
                    adapter.setAllChecked(false);
                }
            }
        });

        Button yes = (Button) view.findViewById(R.id.choose_ban_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        });

        Button cancle = (Button) view.findViewById(R.id.choose_ban_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(context).setView(view).show();
    }

    public static LoadDialog createLoadDialog(Context context) {
        return new LoadDialog(context);
    }

    public static LoadDialog createLoadDialogWithMessage(Context context, String msg) {
        return new LoadDialog(context, msg);
    }

    public static AuditDialog createProgressDialog(Context context, AuditDialog.AuditCallback callback) {
        return new AuditDialog(context, callback);
    }

    public static AuditDialog createProgressDialogWithStyle(Context context, AuditDialog.AuditCallback callback, int style) {
        return new AuditDialog(context, callback, style);
    }

    /**
     * Same as createProgressDialog, returning an AuditDialog built with only the context and
     * callback.
     */
    public static AuditDialog createAuditDialog(Context context, AuditDialog.AuditCallback callback) {
        return createProgressDialog(context, callback);
    }

    /** maxLength: the longest comment AuditDialog accepts. */
    public static AuditDialog createAuditDialog(Context context, AuditDialog.AuditCallback callback, int maxLength) {
        return createProgressDialogWithStyle(context, callback, maxLength);
    }

    public static EditTextDialog createTextDialog(Context context, EditTextDialog.InputListener listener,
                                                  String title) {
        return new EditTextDialog(context, listener, title);
    }

    /**
     * flag and itemClickListener are handed to ListDialog unchanged, along with the items and
     * title.
     */
    public static ListDialog createListPickerDialog(Context context, List<String> items,
                                                    String title, boolean flag,
                                                    AdapterView.OnItemClickListener itemClickListener) {
        return new ListDialog(context, items, title, flag, itemClickListener);
    }

    public static ProgressBarDialog createTipDialog(Context context, String message) {
        return new ProgressBarDialog(context, message);
    }

    public static CCpCallbackDialog createCallbackDialog(Context context, String message, CCpCallbackDialog.ResultCallback resultCallback) {
        return new CCpCallbackDialog(context, message, resultCallback);
    }

    public static TipsDialog2 createInputDialog(Context context, String title, String message, TipsDialog2.ConfirmListener confirmListener) {
        return new TipsDialog2(context, title, message, confirmListener);
    }
}
