/*
 * Screen for picking which floors and rooms of one unit to accept, starting from a unit passed in
 * through the intent. The views are looked up first, then click handlers are bound, then the unit
 * is read and a floor tree adapter is built over its floors. Floor, room and select-all clicks
 * change the check state through CheckStateUtils on the shared unitsBean, then refresh the
 * select-all icon and the list. OK hands the edited unit back to the caller as the result, but
 * only when something is checked.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.FloorTreeAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.Floor;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.CheckStateUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomFixedExpandableListView;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

import java.util.List;

/**
 * 描述: 选择单元验收范围的界面
 */
public class HouseUnitApplyActivity extends HDBaseActivity implements View.OnClickListener {

    /**
     * Intent keys; EXTRA_UNIT is used both for the incoming unit and for the returned result.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_UNIT = "unit";

    private TextView nameText;
    private TextView statusText;

    private VzTitleBar titleBar;
    private CustomFixedExpandableListView listView;
    private FloorTreeAdapter adapter;

    private Button cancelButton;
    private Button okButton;

    private RelativeLayout allCheckLayout;
    private ImageView allCheckIcon;
    /**
     * Set by refreshAllCheckState from the unit's counts, so it follows the data rather than only
     * the last tap.
     */
    private boolean allChecked = false;//全选


    private UnitsBean unitsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_unit_apply);
        // Views must be found before loadData, which writes to nameText, allCheckIcon and
        // listView.
        initViews();
        bindListeners();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        unitsBean = getIntent().getParcelableExtra(EXTRA_UNIT);
        String stringExtra = getIntent().getStringExtra(EXTRA_TITLE);
        // Every later step reads unitsBean, so a missing extra closes the screen before anything
        // dereferences it.
        if(unitsBean == null){
            ToastUtils.showShort(this, "传过来是空值");
            finish();
            return;
        }
        // The status line is filled only together with a non-empty title; otherwise both keep
        // their layout text.
        if(!TextUtils.isEmpty(stringExtra)){
             nameText.setText(stringExtra);
            statusText.setText("全部:" + unitsBean.getAll() + " 未验:" + unitsBean.getUnCheckCount());
        }


        // Sets the icon before the list exists, so a unit that arrives already fully checked shows
        // as all selected.
        refreshAllCheckState();

        final List<Floor> floors = unitsBean.getFloors();

        adapter = new FloorTreeAdapter(this, listView, floors, new FloorTreeAdapter.RoomSelectListener() {
            @Override
            public void onFloorClick(int floorIndex) {
                // The adapter field is assigned only after the constructor returns, so a callback
                // before then is ignored.
                if (adapter != null) {
                    CheckStateUtils.toggleFloorCheck(floors.get(floorIndex), unitsBean);
                    // 更新 全选 状态
                    refreshAllCheckState();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRoomClick(int floorIndex, int roomIndex) {
                if (adapter != null) {
                    CheckStateUtils.toggleRoomCheck(floors.get(floorIndex), roomIndex, unitsBean);
                    // 更新 全选 状态
                    refreshAllCheckState();
                    adapter.notifyDataSetChanged();
                }

            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseUnitApplyActivity.this.finish();
            }
        });
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        allCheckLayout.setOnClickListener(this);
    }


    /**
     * 初始化UI
     */
    private void initViews() {


        nameText = (TextView) findView(R.id.tv_name);
        titleBar = (VzTitleBar) findView(R.id.titleBar);

        statusText = (TextView) findView(R.id.tv_status);
        listView = (CustomFixedExpandableListView) findView(R.id.elv_listview);
        cancelButton = (Button) findView(R.id.btn_cancel);
        okButton = (Button) findView(R.id.btn_ok);
        allCheckLayout = (RelativeLayout) findView(R.id.rl_all_check);
        allCheckIcon = (ImageView) findView(R.id.iv_all_check);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            this.finish();
        } else if (id == R.id.btn_ok) {
            // A count of zero keeps the screen open with a prompt; otherwise the edited unit goes
            // back with RESULT_OK.
            if (unitsBean.getIsCheckCount() > 0) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_UNIT, unitsBean);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showShort(this, "请选择验收范围");
            }
        } else if (id == R.id.rl_all_check) {
            //全选
            allChecked = !allChecked;
            CheckStateUtils.setUnitCheck(unitsBean, allChecked);
            refreshAllCheckState();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新全选状态
     */
    private void refreshAllCheckState() {
        // When the checked count equals getUnCheckCount the icon shows selected; two zero counts
        // also count as equal.
        if (unitsBean.getIsCheckCount() == unitsBean.getUnCheckCount()) {
            allChecked = true;
            allCheckIcon.setImageResource(R.drawable.icon_checkbox_rect_black_selected);
        } else {
            allChecked = false;
            allCheckIcon.setImageResource(R.drawable.icon_checkbox_rect_black);
        }
    }

}
