/*
 * Shows the inspection problems of a building, unit, floor or room as a tree and opens the image
 * viewer for floor plans, unit layouts or a single problem. refreshData inflates the layout and
 * finds the views, which initData then fills from the intent before loading the tree. The tree is
 * built on a background thread from the database and then handed to a TreeAdapter on the UI
 * thread. The intent extras set here, such as showLcImage, needLoadProblem, zfl and browseMode,
 * are the ones HouseHoldLcHxImageActivity reads.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.hengdatreetecyclertiew.adpater.TreeAdapter;
import com.alrebex.hengdatreetecyclertiew.builder.TreeBuilder;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.common.SeeLcOrHxImagePointActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseRightViewFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.SeeProblemClassifyParent;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.SeeProblemRoomBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.SeeProblemRoomParent;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分户验收查看功能
 *
 */

public class HouseHoldSeeProblemActivity extends VzBaseDrawerLayoutActivity implements View.OnClickListener {


    private PhasesInfo phasesInfo;
    private QmBanInfo banInfo;
    private QmUnitInfo unitInfo;
    private QmFloor floorInfo;
    private QmRoom roomInfo;
    private String zfl;
    /**
     * Either MODE_FLOOR or MODE_ROOM; it decides whether the room header is shown and how the tree
     * is built.
     */
    private int mode;


    // 查看楼层图
    private TextView lcPicView;
    // 查看问题图
    private TextView floorPicView;

    private TextView banUnitRoomView;
    private View containerView;



    private RecyclerView contentList;
    private TreeAdapter treeAdapter;
    private List<TreeItem> treeItems = new ArrayList<>();

    public static final int MODE_FLOOR = 0;
    public static final int MODE_ROOM = 1;

    @Override
    protected void initData() {
        setDrawerEnabled(false);
        Intent intent = getIntent();
        phasesInfo = (PhasesInfo) intent.getSerializableExtra(PhasesInfo.class.getName());
        banInfo = (QmBanInfo) intent.getSerializableExtra(QmBanInfo.class.getName());
        unitInfo = (QmUnitInfo) intent.getSerializableExtra(QmUnitInfo.class.getName());
        floorInfo = (QmFloor) intent.getSerializableExtra(QmFloor.class.getName());
        roomInfo = (QmRoom) intent.getSerializableExtra(QmRoom.class.getName());
        zfl = intent.getStringExtra("zfl");
        mode = intent.getIntExtra("mode", MODE_ROOM);
        // Relies on containerView already being found in refreshData; floor mode hides the room
        // header.
        containerView.setVisibility(mode == MODE_FLOOR ? View.GONE : View.VISIBLE);

        if (mode == MODE_ROOM) {
            // Room mode requires both unitInfo and roomInfo in the intent; a missing one throws
            // here.
            banUnitRoomView.setText(unitInfo.getUnitDesc() + " " + roomInfo.getZlc() + "F" + " " + roomInfo.getZfjName());
        }

        loadTreeData();
    }

    @Override
    protected void refreshData() {
        // Must run before initData and initListeners, since both use the views found here.
        setContentView(R.layout.activity_household_see_problem);

        lcPicView = (TextView) findViewById(R.id.tv_lc_pic);
        floorPicView = (TextView) findViewById(R.id.tv_floor_pic);

        banUnitRoomView = (TextView) findViewById(R.id.tv_ban_unit_room);
        containerView = findViewById(R.id.ll);
        contentList = (RecyclerView) findViewById(R.id.rl_content);
        contentList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        contentList.setItemAnimator(new DefaultItemAnimator());

        titleBar.setTitleText(UiUtils.getString2(R.string.ys_fhyab));
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void initListeners() {
        lcPicView.setOnClickListener(this);
        floorPicView.setOnClickListener(this);
        banUnitRoomView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_lc_pic) {//查看楼层图
            Intent intent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
            intent.putExtra(QmFloor.class.getName(), floorInfo);
            intent.putExtra(QmRoom.class.getName(), roomInfo);
            // phasesInfo and banInfo must be present; the floor suffix is added only when a room
            // is known.
            intent.putExtra("tis", phasesInfo.getPhasesDesc() + "-" + banInfo.getBanDesc() + (roomInfo != null ? "-" + roomInfo.getZlc() + "楼" : ""));
            intent.putExtra("showLcImage", true);
            startActivity(intent);
        } else if (id == R.id.tv_floor_pic) {//查看问题图
            Intent intent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
            intent.putExtra(QmUnitInfo.class.getName(), unitInfo);
            intent.putExtra(QmRoom.class.getName(), roomInfo);
            intent.putExtra("showLcImage", false);
            intent.putExtra("needLoadProblem", true);
            intent.putExtra("zfl", zfl);
            // needLoadProblem with zfl makes the image screen load all of this room's problems and
            // show the status tabs.
            intent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POINT);
            intent.putExtra("tis", "  " + unitInfo.getUnitDesc() + " -" + roomInfo.getZlc() + " -" + roomInfo.getZfjName() + "房");
            startActivity(intent);
        }
    }

    public void openProblemImage(QmHouseCheckProblem problem) {
        Intent intent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
        intent.putExtra("needLoadProblem", false);
        intent.putExtra(QmUnitInfo.class.getName(), unitInfo);
        // Only the room number is sent; with BROWSE_IMAGE_POSITION_POINT the image screen reloads
        // the full room to get its floor number.
        QmRoom pp = new QmRoom();
        pp.setZfjNo(problem.getZfjNo());
        intent.putExtra(QmRoom.class.getName(), pp);
        intent.putExtra("zfl", zfl);
        intent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POSITION_POINT);
        intent.putExtra("tis", problem.getPosition());
        // With needLoadProblem false, the image screen draws only this problem's marker.
        intent.putExtra(QmHouseCheckProblem.class.getName(), problem);
        intent.putExtra("title", "分户验收");
        startActivity(intent);
    }

    /**
     * 加载树数据
     */
    private void loadTreeData() {
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                // The shared list is cleared and refilled on the worker thread while the adapter
                // may still hold it; the refresh is posted with no delay once filling ends.
                treeItems.clear();
                List parents = HouseLoadDbUtils.buildSeeProblemTree(mContext, zfl, mode,
                        phasesInfo, banInfo, unitInfo, floorInfo, roomInfo);
                if (parents.size() != 0) {
                    // 根据数据类型选择父节点类型
                    if (parents.get(0) instanceof SeeProblemRoomBean) {
                        treeItems.addAll(TreeBuilder.createItems(parents, SeeProblemRoomParent.class, null));
                    } else {
                        treeItems.addAll(TreeBuilder.createItems(parents, SeeProblemClassifyParent.class, null));
                    }
                }
                // 刷新树
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        refreshTree();
                    }
                }, 0);
            }
        });
    }

    private void refreshTree() {
        // The first call hands treeItems itself to the adapter, so later calls only need to notify
        // it of changes to that same list.
        if (treeAdapter == null) {
            treeAdapter = new TreeAdapter();
            treeAdapter.setItems(treeItems);
            contentList.setAdapter(treeAdapter);
        } else {
            treeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected VzBaseDrawerLayoutFragment createFragment() {
        return new HouseRightViewFragment();
    }

    @Override
    protected void onPageResume() {

    }

    @Override
    protected void onPageDestroy() {

    }
}
