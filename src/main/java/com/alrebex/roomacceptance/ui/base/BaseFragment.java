/*
 * Common base for the app's fragments. It keeps references to the host activity and the root view,
 * and stays registered on the event bus from onCreate to onDestroy. It also reports page start and
 * end to StatHelper on resume and pause. A String event equal to the subclass's full class name
 * sets pendingRefresh, and the next onResume then calls eventHandleMethod, which subclasses
 * override to reload. Toast, loading-dialog and show/hide helpers, a position value a pager
 * adapter can read, and static factories that build a subclass with its arguments bundle complete
 * it.
 */
package com.alrebex.roomacceptance.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.google.gson.Gson;

import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StatHelper;

public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * activity and mActivity hold the same object, and so does context; all three are set together
     * in onAttach when the context is non-null.
     */
    protected Activity activity;
    protected Activity mActivity;
    public Context context;
    /**
     * rootView and fragment both point to the view from getView, assigned in onViewCreated;
     * findView reads rootView, so it only works from that callback on.
     */
    public View rootView;
    protected View fragment;
    /**
     * Bound to the main looper explicitly, so anything posted here runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created by the first showProgressDialog call of either overload and reused afterwards,
     * including by dismissProgressDialog.
     */
    private LoadDialog progressDialog;
    private int itemPositionForPagerAdapter = PagerAdapter.POSITION_UNCHANGED;
    /**
     * Simple class name, used as the page name for StatHelper; the event match in
     * onEventMainThread uses the full name instead.
     */
    protected String className = this.getClass().getSimpleName();
    protected boolean pendingRefresh = false;
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            if (activity != null) {

            }
        } else {
            activity = (Activity) context;
            mActivity = activity;
            this.context = context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register2(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = getView();
        fragment = rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister2(this);
    }


    /**
     * Posted through the static mainHandler rather than shown directly; activity is read when the
     * post runs, not when it is made.
     */
    public void showToast(final String message) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showShort(activity,message);
            }
        });
    }

    public void showMessage(final String message) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showLong(activity, message);
            }
        });
    }

    /**
     * The dialog is built only on the first call, so later calls show the same instance, even one
     * first created with a message.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogHelper.createLoadDialog(activity);
        }
        progressDialog.show();
    }

    /**
     * The message is applied when the dialog is created, later by setMessage.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = DialogHelper.createLoadDialogWithMessage(activity, message);
            progressDialog.show();
        } else {
            progressDialog.show();
            progressDialog.setMessage(message);
        }
    }

    /**
     * Does nothing when no dialog was created yet or it is already hidden.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public void isShowView(boolean isShow, View view) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * What the pager adapter's getItemPosition returns for this page: POSITION_UNCHANGED keeps it,
     * POSITION_NONE has it dropped on the next notifyDataSetChanged.
     */
    public int getItemPositionForPagerAdapter() {
        return itemPositionForPagerAdapter;
    }

    public void setItemPositionForPagerAdapter(int itemPositionForPagerAdapter) {
        this.itemPositionForPagerAdapter = itemPositionForPagerAdapter;
    }

    /**
     * The bundle becomes the fragment's arguments as it is. Returns null when the class cannot be
     * instantiated.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> cls, Bundle args) {
        // cls.newInstance needs an accessible no-argument constructor; any exception is logged and
        // turned into a null return, so callers must check the result.
        try {
            T fragment = cls.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            Logger.errorLong(e.toString());
            return null;
        }
    }

    /**
     * The record travels under the argument key "parcable".
     */
    public static <T extends BaseFragment> T newInstance(Class<T> cls, Parcelable model) {
        Bundle args = new Bundle();
        args.putParcelable("parcable", model);
        return newInstance(cls, args);
    }

    /**
     * As newInstance(cls, model), with the sign item as Gson JSON under
     * SignListActivity.SELECT_ITEM_KEY ("SHOWADDSIGN" is set when there is one) and the problem
     * list under "prolist_".
     */
    public static <T extends BaseFragment> T newInstance(Class<T> cls, Parcelable model,
                                                         ResponseVisaData.VisaData.ItemsBeanList item, String prolist) {
        Bundle args = new Bundle();
        args.putParcelable("parcable", model);
        // SHOWADDSIGN is written in both cases, true with a sign item and false without, so
        // readers can always find the key.
        args.putBoolean("SHOWADDSIGN", item != null);
        if (item != null) {
            args.putString(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson(item));
        }
        args.putString("prolist_", prolist);
        return newInstance(cls, args);
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a wrong type shows up as a
     * ClassCastException at the call site.
     */
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * One Handler shared by all instances, bound to the looper of the thread that first loads this
     * class.
     */
    public static final Handler mainHandler = new Handler();

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh requested by an event is used up on the next resume. Subclasses override
        // eventHandleMethod to do the reset.
        if (pendingRefresh) {
            eventHandleMethod();
        }
        // Paired with onPageEnd in onPause under the same simple class name.
        StatHelper.onPageStart(activity, className);
    }

    /**
     * The default only clears the flag; an override that reloads must call super or clear
     * pendingRefresh itself, or the reload repeats on every resume.
     */
    protected void eventHandleMethod() {
        this.pendingRefresh = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatHelper.onPageEnd(activity, className);
    }

    /**
     * @param act className eventbus通知中的代表 act名称
     *            eventbus 通知执行刷新
     */
    public void onEventMainThread(String act) {
        Logger.debug(this.getClass().getName() + "  --  " + act);
        // Only an exact match with getName counts, e.g.
        // "com.tormetor.roomacceptance.ui.base.PadCheckFragment" for that subclass; other strings
        // are logged and ignored, and a match waits for the next onResume.
        if (this.getClass().getName().equals(act)) {
            pendingRefresh = true;
        }
    }

}
