/*
 * Shows the acceptance problems of one room in an expandable list, narrowed by a status radio
 * group and an optional filter. onAttach reads the unit and acceptance record from the fragment
 * arguments and takes the room from the host activity. onActivityCreated builds the query
 * parameters, wires the adapter and the status listener, and starts the first load. Every load
 * sends the same InventoryProblemsParams object to HouseProblemSyncUtils.fetchProblemList, so a
 * status choice and a later applyFilter call combine in one query. Each successful response
 * replaces the list, updates the count and rebuilds the distinct positions that getPositions
 * returns.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.model.FilterBean;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.ui.base.BaseHDFragment;
import com.alrebex.roomacceptance.ui.common.SeeLcOrHxImagePointActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.SingleRoomDetailActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.ProblemListAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.InventoryProblemsParams;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.autolayoututils.AutoRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表Fragment
 */
public class ProblemListFragment extends BaseHDFragment {

    /**
     * Unit whose project, building and unit codes key every query, read from the "current_unit"
     * argument in onAttach.
     */
    private UnitsBean currentUnit;
    /**
     * Acceptance record whose id scopes the query to one acceptance.
     */
    private HouseHoldAcceptance acceptanceRecord;
    /**
     * Single query object changed in place by the status listener and applyFilter; each load sends
     * its current state, so earlier choices stay until they are overwritten.
     */
    private InventoryProblemsParams problemsParams = new InventoryProblemsParams();

    @BindView(R.id.elv_problems)
    ExpandableListView elvProblems;
    /**
     * Created in onActivityCreated and null before that, which is why the status listener checks
     * it before use.
     */
    private ProblemListAdapter2 problemAdapter;

    @BindView(R.id.tv_filter_counts)
    TextView tvFilterCounts;
    @BindView(R.id.tv_proble_num)
    TextView tvProbleNum;
    /**
     * Room whose number goes into the query and whose stored counts fill the summary line;
     * applyFilter replaces it.
     */
    private RoomsBean currentRoom;
    /**
     * Distinct problem positions from the last successful non-empty load, in first-seen order.
     */
    private List<String> positions = new ArrayList<>();
    @BindView(R.id.rg_status_group)
    AutoRadioGroup rgStatusGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.house_frag_problem_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() must not be null here; a missing key leaves its field null, and the reads
        // in onActivityCreated then throw NullPointerException.
        Bundle arguments = getArguments();
        currentUnit = arguments.getParcelable("current_unit");
        acceptanceRecord = arguments.getParcelable("acceptance_record");

        // The base class's activity field is cast, so the fragment only works inside
        // SingleRoomDetailActivity; any other host throws ClassCastException.
        SingleRoomDetailActivity activity = (SingleRoomDetailActivity) this.activity;
        currentRoom = activity.getCurrentRoom();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onAttach, so unit, room and record are already set; the status starts at "0",
        // the same value the cb_unconfirm case sets.
        problemsParams.setProjectNo(currentUnit.getProjectCode());
        problemsParams.setZmansionNo(currentUnit.getMansionNo());
        problemsParams.setZunitNo(currentUnit.getUnitNo());
        problemsParams.setRoomNo(currentRoom.getRoomNo());
        problemsParams.setStatus("0");
        problemsParams.setAcceptanceId(acceptanceRecord.getId());
        // Page 1 with a size of 999 asks for the room's problems in one request; nothing here
        // moves pageIndex to a later page.
        problemsParams.setPageIndex(1);
        problemsParams.setPageSize(999);

        // The adapter starts with no data; loadProblems fills it through replaceItems.
        problemAdapter = new ProblemListAdapter2(context, null);
        problemAdapter.setListener(new ProblemListAdapter2.ProblemClickListener() {
            @Override
            public void onProblemClick(QmHouseCheckProblem problem) {
                // Rebuilds the current unit and room as QmUnitInfo and QmRoom for the image
                // activity; the room's floor fills both zlc and zlcNo.
                QmUnitInfo unit = new QmUnitInfo();
                unit.setBanCode(currentUnit.getMansionName());
                unit.setUnitCode(currentUnit.getUnitNo());
                unit.setUnitDesc(currentUnit.getUnitName());
                unit.setUnitinfo1("");

                QmRoom qmRoom = new QmRoom();
                qmRoom.setZunitNo(currentUnit.getUnitNo());
                qmRoom.setZlc(currentRoom.getFloor());
                qmRoom.setZlcNo(currentRoom.getFloor());
                qmRoom.setZfjNo(currentRoom.getRoomNo());
                qmRoom.setZfjName(currentRoom.getRoomName());

                // The extras carry the rebuilt unit and room keyed by their class names, the
                // clicked problem and its position under "tis", with needLoadProblem sent as
                // false.
                Intent intent = new Intent(ProblemListFragment.this.context, HouseHoldLcHxImageActivity.class);
                intent.putExtra("needLoadProblem", false);
                intent.putExtra(QmUnitInfo.class.getName(), unit);
                intent.putExtra(QmRoom.class.getName(), qmRoom);
                intent.putExtra("zfl", "08");
                intent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POSITION_POINT);
                intent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POSITION_POINT);
                intent.putExtra("tis", problem.getPosition());
                intent.putExtra(QmHouseCheckProblem.class.getName(), problem);
                intent.putExtra("title", "分户验收");

                startActivity(intent);
            }
        });
        elvProblems.setAdapter(problemAdapter);

        // The filtered count shows 0 until the first load returns, while the summary uses the
        // room's stored totals, so the two numbers can differ.
        tvFilterCounts.setText(String.valueOf(0));
        String text = String.format("现有问题数%s（重大%s 一般%s）",
                currentRoom.getProblemTotalCount(),
                currentRoom.getProblemMajorCount(),
                currentRoom.getProblemNormalCount());

        tvProbleNum.setText(text);

        loadProblems();

        // Each change sets the status code, shows check dates for every status except "0", and
        // reloads with the other filter fields unchanged; an id outside the four cases still
        // reloads with the old status.
        rgStatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("NonConstantResourceId")
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                /*
                0：未确认/未回复
                2：待复查
                3：复查通过/整改完成
                4：业主确认无异议
                 */
                switch (checkedId) {
                    case R.id.cb_unconfirm: // 未确认/未回复
                        problemsParams.setStatus("0");
                        if (problemAdapter != null) {
                            problemAdapter.setShowCheckDate(false);
                        }
                        break;
                    case R.id.cb_rectify: // 待复查
                        problemsParams.setStatus("2");
                        if (problemAdapter != null) {
                            problemAdapter.setShowCheckDate(true);
                        }
                        break;
                    case R.id.cb_check: // 已复查
                        problemsParams.setStatus("3");
                        if (problemAdapter != null) {
                            problemAdapter.setShowCheckDate(true);
                        }
                        break;
                    case R.id.cb_agreed: // 已确认
                        problemsParams.setStatus("4");
                        if (problemAdapter != null) {
                            problemAdapter.setShowCheckDate(true);
                        }
                        break;
                }
                loadProblems();
            }
        });
    }

    /**
     * Switches to room bean, replaces only the filter part of the query and reloads; the status
     * picked in the radio group stays. bean must not be null because its room number is read.
     */
    public void applyFilter(RoomsBean bean, FilterBean filterBean) {
        Logger.info("======filterBean is:" + JSONObject.toJSONString(filterBean));
        Logger.info("======room is:" + JSONObject.toJSONString(bean));
        currentRoom = bean;
        problemsParams.setRoomNo(bean.getRoomNo());
        String text = String.format("现有问题数%s（重大%s 一般%s）",
                currentRoom.getProblemTotalCount(),
                currentRoom.getProblemMajorCount(),
                currentRoom.getProblemNormalCount());
        tvProbleNum.setText(text);
        // Only the first construction unit counts: a first unit with id "A1" gives sgdwid "A1" and
        // an empty sgdwName, while one with an empty id gives sgdwid "" and sgdwName 其他.
        if (filterBean != null) {
            if (filterBean.getQmConstructionUnitInfos() != null && filterBean.getQmConstructionUnitInfos().size() > 0) {
                if (TextUtils.isEmpty(filterBean.getQmConstructionUnitInfos().get(0).getConstructionUnitId())) {
                    problemsParams.setSgdwid("");
                    problemsParams.setSgdwName("其他");
                } else {
                    problemsParams.setSgdwid(filterBean.getQmConstructionUnitInfos().get(0).getConstructionUnitId());
                    problemsParams.setSgdwName("");
                }
            } else {
                // With no construction units both the id and the name are cleared.
                problemsParams.setSgdwid("");
                problemsParams.setSgdwName("");
            }
            problemsParams.setWtfl(filterBean.getLevel());
            problemsParams.setRegisterStartTime(filterBean.getStartTime());
            problemsParams.setRegisterEndTime(filterBean.getEndTime());
            problemsParams.setPosition(filterBean.getPosition());
        } else {
            // A null filter clears every filter field to null rather than to empty strings.
            problemsParams.setSgdwid(null);
            problemsParams.setSgdwName(null);
            problemsParams.setWtfl(null);
            problemsParams.setRegisterStartTime(null);
            problemsParams.setRegisterEndTime(null);
            problemsParams.setPosition(null);
        }
        Logger.info("======problemsParams is:" + JSONObject.toJSONString(problemsParams));
        loadProblems();
    }

    /**
     * Sends the current problemsParams; on success the callback replaces the list, shows the size
     * and collects positions, otherwise it shows the response message.
     */
    private void loadProblems() {
        CompletionCallback<ResponseInfo<List<QmHouseCheckProblem>>> callback = new CompletionCallback<ResponseInfo<List<QmHouseCheckProblem>>>() {
            @Override
            public void onComplete(ResponseInfo<List<QmHouseCheckProblem>> result) {
                ResponseInfo<List<QmHouseCheckProblem>> responseInfo = result;
                if (responseInfo.isSuccess()) {
                    List<QmHouseCheckProblem> problems = responseInfo.getData();
                    problemAdapter.replaceItems(problems);
                    tvFilterCounts.setText(String.valueOf(problems.size()));
                    // 收集点位信息
                    collectPositions(problems);
                } else {
                    showMessage(responseInfo.message);
                }
            }
        };
        HouseProblemSyncUtils.fetchProblemList(problemsParams, callback);
    }

    /**
     * Keeps each position once, in first-seen order: positions a, b, a, c give a, b, c. A null or
     * empty list returns early without clearing, so the previous positions remain.
     */
    private void collectPositions(List<QmHouseCheckProblem> problems) {
        if (problems != null && problems.size() > 0) {
            positions.clear();
            for (QmHouseCheckProblem problem : problems) {
                if (!positions.contains(problem.getPosition())) {
                    positions.add(problem.getPosition());
                }
            }
        }
    }

    /**
     * Returns the live field rather than a copy, so callers see it change after the next non-empty
     * load.
     */
    public List<String> getPositions() {
        return positions;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the tag and the new hidden state; the list is not reloaded when the fragment
        // is shown again.
        Logger.info("--onHiddenChanged()---->" + tag + ", hidden:" + hidden);
    }
}
