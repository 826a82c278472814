/*
 * Shows the delivery layout and runs its setup hooks in order: onActivityCreated calls initData
 * and then initListeners, and the BaseFragment event hook eventHandleMethod calls bindEvents after
 * the base version. showConfirmDialog builds a two-button CustomDialog from mActivity with a fixed
 * title and the given message.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.wiget.CustomDialog;

public class DeliveryFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_delivery, null);

        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup runs here, after the host activity has finished its own onCreate.
        initData();
        initListeners();
    }

    @Override
    protected void eventHandleMethod() {
        // The base handling runs first, then this fragment's own bindEvents.
        super.eventHandleMethod();

        bindEvents();
    }

    private void showConfirmDialog(String text) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setTitle("温馨提示").setMessage(text);
        // The confirm button and the cancel button each only dismiss the dialog.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create();
        // The message view is looked up on the created dialog and widened to match_parent, so that
        // centered gravity centers the text across the dialog's full width rather than inside a
        // wrap-sized view.
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_message);
        ViewGroup.LayoutParams lp = tvMsg.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tvMsg.setLayoutParams(lp);
        tvMsg.setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void initData() {

    }

    private void initListeners() {


    }

    private void bindEvents() {

    }
}
