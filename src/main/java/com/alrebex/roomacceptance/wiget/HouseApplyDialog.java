/*
 * Dialog with a fixed layout that lists UnitParam rows through UnitParamAdapter, above a positive
 * and a negative button. Builder collects the listeners and units, and create inflates the dialog
 * and wires everything at once. A button with no listener dismisses the dialog; once a listener is
 * given, it replaces that default and must dismiss the dialog itself if needed. create also sizes
 * the window relative to the screen.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.UnitParamAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitParam;

import java.util.List;

public class HouseApplyDialog extends Dialog {

    public HouseApplyDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    /**
     * When width is less than height, a sixth of the width is removed, otherwise half; the height
     * becomes three quarters of the screen height. For example, 1080x1920 gives a width of 900 and
     * a height of 1440, while 1920x1080 gives 960 and 810. The values are written into the
     * attributes object returned by getWindow.
     */
    public HouseApplyDialog adjustWindowSize(){
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int restWidth = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels / 6 : metrics.widthPixels / 2;
        attributes.width = metrics.widthPixels - restWidth;
        attributes.height = (int) (metrics.heightPixels * 0.75);
        return this;
    }

    public static class Builder {
        private Context context;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private List<UnitParam> units;
        /**
         * Created in create, and only when units is non-null.
         */
        private UnitParamAdapter adapter;

        public Builder(Context context) {
            this.context = context;

        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setUnits(List<UnitParam> units) {
            this.units = units;
            return this;
        }

        /**
         * Each call builds a new dialog and replaces the adapter field.
         */
        public HouseApplyDialog create() {
            final HouseApplyDialog dialog = new HouseApplyDialog(context);
            dialog.setContentView(R.layout.view_house_apply_dialog);
            ListView lv = (ListView) dialog.findViewById(R.id.lv);
            View positiveButton = dialog.findViewById(R.id.positiveButton);
            // The listener receives the dialog and BUTTON_POSITIVE, so one
            // DialogInterface.OnClickListener can serve both buttons by checking which.
            positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else dialog.dismiss();
                }
            });
            Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
            negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else dialog.dismiss();
                }
            });
            // With null units the ListView gets no adapter and stays empty.
            if (units != null) {
                adapter = new UnitParamAdapter(context, units);
                lv.setAdapter(adapter);
            }
            // Runs after setContentView and before returning, so the size is applied before the
            // caller shows the dialog.
            dialog.adjustWindowSize();
            return dialog;
        }

    }
}
