/*
 * Shows a list of beans passed in an Intent and returns the user's choice through setResult.
 * Callers use one of the two static starters. readIntentExtras then loads the list into
 * setsChkBeans, which the inner adapter binds and the header's right button later reads. Rows
 * holding SetsChksBean act as checkboxes that write "1" or "0" into each bean's display flag, and
 * the right button returns every bean flagged "1" with SELECT_RESULT_CODE. Rows holding
 * MatAcptSetsChkCatsBean are single taps that return the tapped bean plus the caller's parent and
 * child positions with SELECT_ITEM_RESULT_CODE.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.recyclerviewutils.HorizontalDividerItemDecoration;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public class SelectConfigActivity extends BaseActivity {

    public enum SelectMode implements Serializable {
        SINGLE_MODE,
        MUILT_MODE
    }

    private CommonHeaderView headerView;
    private RecyclerView recyclerView;

    /**
     * Result code sent back with the list of checked SetsChksBean items when the header's right
     * button is pressed.
     */
    public static final int SELECT_RESULT_CODE = 0x10;
    public static final String SELECT_MODE_EXTRA = "selectMode";
    public static final String SETS_CHKS_BEANS_EXTRA = "setsChksBeans";

    /**
     * Result code sent when a single category row is tapped; that Intent then carries the tapped
     * bean and both positions.
     */
    public static final int SELECT_ITEM_RESULT_CODE = 0x100;
    public static final String SETS_CHK_BEAN_EXTRA = "SetsChksBean";
    public static final String PARENT_POSITION_EXTRA = "parentPosition";
    public static final String CHILD_POSITION_EXTRA = "childPosition";
    /**
     * Only when this extra equals "1" does readIntentExtras also load and filter the category
     * list.
     */
    public static final String CHK_TYPE_EXTRA = "chktyp";

    private SelectMode selectMode = SelectMode.SINGLE_MODE;
    /**
     * This is the list the screen works on: the adapter binds it, checkbox clicks change flags on
     * its elements, and clickRight filters it for the result.
     */
    private List<Parcelable> setsChkBeans = new ArrayList<>();
    /**
     * Both positions default to -1 when the caller used startForResult, and they are sent back
     * unchanged when a category row is tapped.
     */
    private int parentPosition;
    private int childPosition;
    private ArrayList<MateralDetailModel.MatAcptSetsChkCatsBean> catBeans;
    private SelectConfigAdapter adapter;

    /**
     * Starter for the checkbox list. It sends no positions, so both read back as -1, and it sends
     * no check type.
     */
    public static void startForResult(Activity activity, SelectMode selectMode, int reqCode,
                                      ArrayList<Parcelable> beans) {
        Intent intent = new Intent(activity, SelectConfigActivity.class);
        intent.putExtra(SELECT_MODE_EXTRA, selectMode);
        intent.putParcelableArrayListExtra(SETS_CHKS_BEANS_EXTRA, beans);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Starter for the category list. The caller's parent and child positions are sent with the
     * beans and come back unchanged in the single-item result.
     */
    public static void startForResultAtPosition(Activity activity, SelectMode selectMode, int reqCode,
                                      ArrayList<MateralDetailModel.MatAcptSetsChkCatsBean> beans,int parentPosition, int childPosition,String chkType) {
        Intent intent = new Intent(activity, SelectConfigActivity.class);
        intent.putExtra(SELECT_MODE_EXTRA, selectMode);
        intent.putExtra(PARENT_POSITION_EXTRA, parentPosition);
        intent.putExtra(CHILD_POSITION_EXTRA, childPosition);
        intent.putParcelableArrayListExtra(SETS_CHKS_BEANS_EXTRA, beans);
        intent.putExtra(CHK_TYPE_EXTRA, chkType);
        activity.startActivityForResult(intent, reqCode);
    }

    private void readIntentExtras() {
        // Every extra is read here, before any view is built.
        selectMode = (SelectMode) getIntent().getSerializableExtra(SELECT_MODE_EXTRA);
        setsChkBeans = getIntent().getParcelableArrayListExtra(SETS_CHKS_BEANS_EXTRA);
        parentPosition = getIntent().getIntExtra(PARENT_POSITION_EXTRA,-1);
        childPosition = getIntent().getIntExtra(CHILD_POSITION_EXTRA,-1);
        if(StringUtils.isEqual(getIntent().getStringExtra(CHK_TYPE_EXTRA),"1")){
            // The loop walks a copy, so removing items from catBeans inside subscribe does not
            // change the list being walked. Each non-null bean whose id is empty is removed; for
            // example, ids [a, "", b] leave [a, b].
            catBeans =  getIntent().getParcelableArrayListExtra(SETS_CHKS_BEANS_EXTRA);
            // drop the category beans whose id matches the check below
            Observable.from(new ArrayList<MateralDetailModel.MatAcptSetsChkCatsBean>(catBeans))
                    .filter(new Func1<MateralDetailModel.MatAcptSetsChkCatsBean, Boolean>() {
                        @Override
                        public Boolean call(MateralDetailModel.MatAcptSetsChkCatsBean object) {
                            // A null entry fails this test, so it stays in catBeans.
                            return null != object
                                    && StringUtils.isEmpty(object.getId());
                        }
                    })
                    .subscribe(new Action1<MateralDetailModel.MatAcptSetsChkCatsBean>() {
                        @Override
                        public void call(MateralDetailModel.MatAcptSetsChkCatsBean object) {
                            catBeans.remove(object);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // The order matters. setsChkBeans must be read before setupAdapter hands it to the
        // adapter, and initViews must find headerView before setupHeader attaches its listener.
        readIntentExtras();
        initViews();
        setupHeader();
        setupAdapter();
    }

    private void setupAdapter() {
        adapter  = new SelectConfigAdapter(setsChkBeans, this);
        recyclerView.setAdapter(adapter);
    }

    private void setupHeader() {
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {

            @Override
            public void clickLeft() {
                // This closes the screen without calling setResult, so the caller gets the default
                // cancelled result.
                finish();
            }

            @Override
            public void clickRight() {
                // collect the checked beans and return them
                final List<MateralDetailModel.SetsChksBean> selectedBeans = new ArrayList<>();
                // Every element is cast to SetsChksBean, so this path expects the list to hold
                // only that type.
                Observable.from(setsChkBeans)
                        .filter(new Func1<Parcelable, Boolean>() {
                            @Override
                            public Boolean call(Parcelable object) {
                                return StringUtils.isEqual(((MateralDetailModel.SetsChksBean) object).getDetailsDisplayFlg(), "1");
                            }
                        })
                        .subscribe(new Action1<Parcelable>() {
                            @Override
                            public void call(Parcelable object) {
                                selectedBeans.add((MateralDetailModel.SetsChksBean) object);
                            }
                        });
                Intent intent = new Intent();
                // Only beans flagged "1" are returned, in list order. For flags [1, 0, 1], the
                // first and third beans come back. If nothing is checked, the list is empty.
                intent.putParcelableArrayListExtra(SETS_CHK_BEAN_EXTRA, (ArrayList<? extends Parcelable>) selectedBeans);
                setResult(SELECT_RESULT_CODE, intent);
                finish();
            }

            @Override
            public void clickRight2() {

            }

        });
    }

    /**
     * Binds both kinds of bean into the same item layout and picks each row's behaviour by the
     * bean's runtime type. A row of any other type gets no text and no listener.
     */
    public class SelectConfigAdapter extends BaseRecyclerAdapter {

        public SelectConfigAdapter(List<Parcelable> dataList, Context context) {
            super(dataList, context);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_materal_selected_mode_lay;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return CommonViewHolder.createAutoLayout(parent, mContext, getItemLayout(viewType), true);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, final Object item, int position) {
            if(item instanceof MateralDetailModel.SetsChksBean) {
                MateralDetailModel.SetsChksBean bean = (MateralDetailModel.SetsChksBean) item;
                // The checkbox starts checked only when the bean's flag is exactly "1". The click
                // listener below keeps the flag in step with later taps.
                holder.setTextById(android.support.design.R.id.checkbox, bean.getMatChkName())
                        .setCheckedById(android.support.design.R.id.checkbox, StringUtils.isEqual(bean.getDetailsDisplayFlg(), "1"));
                CheckBox checkBox = (CheckBox) holder.findView(android.support.design.R.id.checkbox);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time onClick runs, the checkbox has already toggled, so
                        // isChecked() gives the new state, which is stored as "1" or "0".
                        bean.setDetailsDisplayFlg(checkBox.isChecked() ? "1" : "0");
                        // show the confirm icon only while at least one item is checked
                        boolean isChecked = false;
                        // The scan covers the whole shared list, not just this row, and stops at
                        // the first bean flagged "1". For example, unchecking the only checked
                        // bean leaves isChecked false, and the right icon is hidden.
                        Iterator<Parcelable> iterator = setsChkBeans.iterator();
                        while (iterator.hasNext()) {
                            MateralDetailModel.SetsChksBean bean = (MateralDetailModel.SetsChksBean) iterator.next();
                            if (StringUtils.isEqual(bean.getDetailsDisplayFlg(), ("1"))) {
                                isChecked = true;
                                break;
                            }
                        }
                        headerView.setIconVisibity(true, isChecked, false);
                    }
                });
            } else if(item instanceof MateralDetailModel.MatAcptSetsChkCatsBean){
                MateralDetailModel.MatAcptSetsChkCatsBean bean = (MateralDetailModel.MatAcptSetsChkCatsBean) item;
                CheckBox checkBox = (CheckBox) holder.findView(android.support.design.R.id.checkbox);
                // Removes the compound drawables and their padding from this row's checkbox.
                // Category rows never have their checked state set.
                checkBox.setCompoundDrawables(null, null, null, null);
                checkBox.setCompoundDrawablePadding(0);
                holder.setTextById(android.support.design.R.id.checkbox, bean.getChkCatName());
                // The listener sits on the whole row, so a tap anywhere returns this bean at once,
                // with the stored positions, and closes the screen.
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra(SETS_CHK_BEAN_EXTRA, (Parcelable) item);
                        intent.putExtra(PARENT_POSITION_EXTRA, parentPosition);
                        intent.putExtra(CHILD_POSITION_EXTRA, childPosition);
                        setResult(SELECT_ITEM_RESULT_CODE, intent);
                        finish();
                    }
                });
            }
        }

    }

    private void initViews() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        // The right icon starts hidden and only a checkbox click can show it, even if some beans
        // arrive already flagged "1".
        headerView.setIconVisibity(true, false, false);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // If the scaled height comes out as zero or less, it is forced to 1 so the divider still
        // draws.
        int dividerHeight = AutoUtils.getPercentHeightSize(1);
        if (dividerHeight <= 0) {
            dividerHeight = 1;
        }
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(0xfff0f0f0).size(dividerHeight).margin(0, 0).build());
    }

}
