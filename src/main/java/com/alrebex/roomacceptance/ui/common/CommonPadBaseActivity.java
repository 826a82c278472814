/*
 * Base screen for choosing a phase, then one or more bans, then a unit, for the project passed in
 * the intent. refreshData builds the layout, wires the dialogs and lists, then restores a saved
 * selection. Each later pick stores the new choice in the three protected fields and calls
 * refreshLevel, which reloads the lower levels from the manager classes and picks a default for
 * each. Every change ends in updateTitles, which clears levels left without a parent, refreshes
 * labels and adapters, and reports the chain to the subclass through onSelectionChanged.
 * Subclasses fill the right-hand content area and the bottom-left button area through the setter
 * methods.
 */
package com.alrebex.roomacceptance.ui.common;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.common.photo.BanListAdapter;
import com.alrebex.roomacceptance.ui.common.photo.UnitListAdapter;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutActivity;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Pad 端分期、楼栋、单元选择的基础页面
 */
public abstract  class CommonPadBaseActivity extends VzBaseDrawerLayoutActivity implements VzTitleBar.OnRightBtnClickListener{
    /**
     * Current selection chain. A unit is kept only while a ban is set, and a ban only while a
     * phase is set, which updateTitles enforces.
     */
    protected PhasesInfo phasesInfo;
    protected QmBanInfo qmBanInfo;
    protected QmUnitInfo qmUnitInfo;
    /**
     * Project entry read from the intent under the class name; the screen finishes at once when it
     * is absent.
     */
    protected CheckEntryInfo checkEntry;

    /**
     * Read from the intent extra "zfl" and left for subclasses.
     */
    protected String zflExtra;
    private TextView phaseText;
    private TextView banText;
    private TextView unitText;
    private ListView leftBanList;
    private ListView leftUnitList;
    private BanListAdapter banAdapter;
    private UnitListAdapter unitAdapter;

    /**
     * Bans ticked in the ban dialog, in dialog order. This list backs banAdapter, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<QmBanInfo> selectedBans = new ArrayList<>();
    /**
     * Units of the current ban. This list backs unitAdapter and is refilled in place by
     * refreshLevel(2).
     */
    private List<QmUnitInfo> units = new ArrayList<>();


    @Override
    protected void refreshData() {
        // The layout must be set and these views found before setListeners, which attaches
        // handlers to them.
        setContentView(R.layout.activity_common_pad_layout);
        phaseText = (TextView) findViewById(R.id.tv_phase);
        banText = (TextView) findViewById(R.id.tv_ban);
        unitText = (TextView) findViewById(R.id.tv_unit);
        leftBanList = (ListView) findViewById(R.id.left_ban_list);
        leftUnitList = (ListView) findViewById(R.id.left_unit_list);


        checkEntry = (CheckEntryInfo) getIntent().getSerializableExtra(CheckEntryInfo.class.getName());
        zflExtra = getIntent().getStringExtra("zfl");

        setListeners();
        //判断info是否为空
        if (checkEntry == null) {
            // Without a project nothing can be looked up, so the activity closes before the
            // adapters are created.
            Toast.makeText(mContext, "项目为空！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // This adapter callback and the list's item click listener in setListeners do the same
        // thing: they make the clicked ban current and reload its units.
        banAdapter = new BanListAdapter(mContext, selectedBans);
        banAdapter.setListener(new BanListAdapter.OnBanSelectListener() {
            @Override
            public void onItemSelected(int position) {
                qmBanInfo = selectedBans.get(position);
                refreshLevel(2);
            }
        });
        leftBanList.setAdapter(banAdapter);

        unitAdapter = new UnitListAdapter(mContext, units);
        leftUnitList.setAdapter(unitAdapter);
        unitAdapter.setListener(new UnitListAdapter.OnUnitSelectListener() {
            @Override
            public void onItemSelected(int position) {
                qmUnitInfo = units.get(position);
                refreshLevel(3);
            }
        });

        // Runs last because refreshLevel and updateTitles need both adapters.
        restoreSelection();
    }

    /**
     * Looks up the phase, ban and unit codes from getInitialSelection in that order, and stops
     * with a toast at the first level that is not found. A null array, or one with fewer than
     * three entries, skips the lookup. Levels found before a failure stay set, so a found ban with
     * a missing unit still shows the ban name. selectedBans is not filled here, so the left ban
     * list starts empty.
     */
    private void restoreSelection() {
        String[] selection = getInitialSelection();
        if (null != selection && selection.length >= 3) {
            phasesInfo = new PhasesInfoMgr(mContext).findByProjectPhaseType(checkEntry.getProjectCode(), selection[0], "3");

            if (null != phasesInfo) {
                qmBanInfo = new QmBanInfoMgr(mContext).findByPhasesCodeAndBanCode(phasesInfo.getPhasesCode(), null == selection[1] ? null : selection[1]);
                if (null != qmBanInfo) {
                    QmUnitInfo unitInfo = new QmUnitInfoMgr(mContext).findByBanCodeAndUnitCode(qmBanInfo.getBanCode(), selection[2] == null ? null : selection[2]);
                    if (null != unitInfo) {
                        qmUnitInfo = unitInfo;
                    } else {
                        Toast.makeText(mContext, "楼栋不存在单元!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "分期不存在楼栋!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "项目不存在分期!", Toast.LENGTH_SHORT).show();
            }
        }

        // Sibling units are loaded only when a unit was restored; refreshLevel(2) then matches the
        // restored unit by code and highlights it.
        if (qmUnitInfo != null) {
            refreshLevel(2);
        }
        updateTitles();
    }

    private void setListeners() {
        titleBar.setRightBtn(getRightButtonText());
        titleBar.setOnRightBtnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        // Names are built in the same order as phases, so the dialog's which index maps straight
        // back to a PhasesInfo. Choosing a phase drops the ban and unit, so refreshLevel(1) takes
        // that phase's first ban.
        phaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> names = new ArrayList<>();
                final List<PhasesInfo> phases = getPhases();
                for (PhasesInfo info : phases) {
                    names.add(info.getPhasesDesc());
                }
                DialogHelper.showListDialog(mContext,
                        names.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                phasesInfo = phases.get(which);
                                qmBanInfo = null;
                                qmUnitInfo = null;
                                selectedBans.clear();
                                refreshLevel(1);
                            }
                        },
                        "请选择分期",
                        null);
            }
        });
        banText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bans can only be listed once a phase is chosen.
                if (phasesInfo == null) {
                    Toast.makeText(mContext, "请选择分期！", Toast.LENGTH_SHORT).show();
                    return;
                }
                final List<QmBanInfo> banList = new QmBanInfoMgr(mContext).findByPhasesCode(phasesInfo.getPhasesCode());
                //先查找
                List<String> names = new ArrayList<>();
                for (QmBanInfo info : banList) {
                    names.add(info.getBanDesc());
                }

                // Holds one flag per ban, at the same index as in banList. This array is handed to
                // the dialog helper, and the OK handler reads its flags.
                final boolean[] selected = new boolean[names.size()];
                DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    }
                };

                DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds the checked bans in list order. For example, flags [false,
                        // true, true] give bans 1 and 2; ban 1 becomes current and is shown as row
                        // 0.
                        selectedBans.clear();
                        for (int i = 0; i < selected.length; i++) {
                            if (selected[i]) {
                                selectedBans.add(banList.get(i));
                            }
                        }
                        if (selectedBans.size() > 0) {
                            qmBanInfo = selectedBans.get(0);
                            banAdapter.setSelectedPosition(0);
                        } else {
                            qmBanInfo = null;
                        }

                        // The unit is cleared so refreshLevel(2) takes the first unit of the new
                        // ban. With no ban checked, refreshLevel(2) empties the unit list.
                        qmUnitInfo = null;
                        refreshLevel(2);
                    }
                };
                DialogHelper.showMultiChoiceDialog(mContext, names.toArray(new String[0]), selected, multiChoiceClickListener, okClickListener, "请选择楼栋", null);
            }
        });
        leftBanList.setOnItemClickListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                qmBanInfo = selectedBans.get(i);
                refreshLevel(2);
            }
        });
        leftUnitList.setOnItemClickListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                qmUnitInfo = units.get(i);
                refreshLevel(3);
            }
        });

        // The sync views are optional in the layout, so each is wired only when present.
        if (findViewById(R.id.tv_syn_room) != null) {
            findViewById(R.id.tv_syn_room).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSyncRoom();
                }
            });
        }

        if (findViewById(R.id.tv_syn_pro) != null) {
            findViewById(R.id.tv_syn_pro).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSyncProject();
                }
            });
        }


    }

    /**
     * Level 1 reloads the bans of the current phase. It keeps the current ban if its code appears
     * there and otherwise takes the first, then falls through to level 2, which reloads the units
     * of the current ban the same way. Level 3 only refreshes the titles, because the caller has
     * already set the unit. For example, with bans A, B, C and a current code of B, the loop stops
     * at index 1; with code Z it reaches index 2, the last, and picks A.
     */
    private void refreshLevel(int level) {
        switch (level) {
            case 1:
                if (phasesInfo != null) {
                    List<QmBanInfo> banInfoList = new QmBanInfoMgr(mContext).findByPhasesCode(phasesInfo.getPhasesCode());
                    if (banInfoList != null && banInfoList.size() > 0) {
                        if (qmBanInfo == null) {
                            qmBanInfo = banInfoList.get(0);
                            banAdapter.setSelectedPosition(0);
                        } else {
                            //有记录,假如列表中存在对象就选中改对象，否则选第一个
                            for (int i = 0; i < banInfoList.size(); i++) {
                                // A ban with an empty code never matches, so it falls back to the
                                // first entry.
                                if (!TextUtils.isEmpty(qmBanInfo.getBanCode()) && qmBanInfo.getBanCode().equals(banInfoList.get(i).getBanCode())) {
                                    qmBanInfo = banInfoList.get(i);
                                    banAdapter.setSelectedPosition(i);
                                    break;
                                }
                                // Reached only when no earlier index matched, because a match
                                // breaks out of the loop first.
                                if (i == banInfoList.size() - 1) {
                                    qmBanInfo = banInfoList.get(0);
                                    banAdapter.setSelectedPosition(0);
                                }
                            }
                        }
                    } else {
                        //分期下没楼栋
                        qmBanInfo = null;
                        qmUnitInfo = null;
                    }
                }
            // There is no break above, so level 1 continues here and a newly chosen ban also gets
            // its units.
            case 2:
                if (qmBanInfo != null) {
                    // units is the adapter's own list, so it is cleared and refilled in place.
                    units.clear();
                    units.addAll(new QmUnitInfoMgr(mContext).findByBanCode(qmBanInfo.getBanCode()));
                    if (units != null && units.size() > 0) {
                        if (qmUnitInfo != null){
                            for (int i = 0 ; i < units.size(); i ++){
                                if (!TextUtils.isEmpty(qmUnitInfo.getUnitCode()) && qmUnitInfo.getUnitCode().equals(units.get(i).getUnitCode())) {
                                    qmUnitInfo = units.get(i);
                                    unitAdapter.setSelectedPosition(i);
                                    break;
                                }
                                if (i == units.size() - 1) {
                                    qmUnitInfo = units.get(0);
                                    unitAdapter.setSelectedPosition(0);
                                }
                            }
                        }else {
                            qmUnitInfo = units.get(0);
                            unitAdapter.setSelectedPosition(0);
                        }
                    }else {
                        //缺省
                        qmUnitInfo = null;
                    }

                    unitAdapter.notifyDataSetChanged();
                } else {
                    // Without a ban, the unit list is emptied so units from the previous ban are
                    // not shown.
                    units.clear();
                    unitAdapter.notifyDataSetChanged();
                }
        }

        updateTitles();
    }

    /**
     * Clears each level whose parent is missing, then refreshes both lists and the three labels.
     * It then passes the resulting chain to onSelectionChanged; every selection path ends here, so
     * the subclass sees each change.
     */
    private void updateTitles() {
        if (phasesInfo == null) {
            qmBanInfo = null;
        }
        if (qmBanInfo == null) {
            qmUnitInfo = null;
        }
        banAdapter.notifyDataSetChanged();
        unitAdapter.notifyDataSetChanged();
        phaseText.setText(phasesInfo == null ? "分期：" : "分期：" + phasesInfo.getPhasesDesc());
        banText.setText(String.format("楼栋：%s", qmBanInfo == null ? "" : qmBanInfo.getBanDesc()));
        unitText.setText(String.format("单元：%s", qmUnitInfo == null ? "" : qmUnitInfo.getUnitDesc()));

        onSelectionChanged(phasesInfo, qmBanInfo, qmUnitInfo);
    }

    /**
     * Returns an empty list when there is no project. Otherwise it returns the project's phases of
     * type "3" from PhasesInfoMgr, with the second argument set to false.
     */
    private List<PhasesInfo> getPhases() {
        if (checkEntry == null) {
            return new ArrayList<>();
        } else {
            return new PhasesInfoMgr(mContext).listByUserProjectType(checkEntry.getProjectCode(), false, "3");
        }
    }


    /**
     * Appends to the header container and shows it; earlier header views stay in place.
     */
    protected void addHeadView(View headView) {
        ((LinearLayout) findViewById(R.id.common_head)).addView(headView);
        findViewById(R.id.common_head).setVisibility(View.VISIBLE);
    }

    /**
     * 添加头部
     *
     * @param headView
     */
    protected void addHeadLayout(int headView) {
        findViewById(R.id.common_head).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.common_head)).addView(View.inflate(mContext, headView, null));
    }

    /**
     * 设置右侧完整视图
     *
     * @param view
     */
    protected void setRightContentView(View view) {
        // phaseText is set in refreshData, so null means the base layout has not been built yet.
        // The toast only warns, and the method carries on.
        if (this.phaseText == null) {
            Toast.makeText(mContext, "没有 实现 super.initView()", Toast.LENGTH_SHORT).show();
        }
        LinearLayout commonContentView = (LinearLayout) findViewById(R.id.right_content_view);
        // Removes whatever content was there, so only the last view set stays.
        commonContentView.removeAllViews();
        commonContentView.addView(view);
    }

    /**
     * 设置右侧完整视图
     *
     * @param view
     */
    protected void setRightContentViewWithParams(View view, int width, int height) {
        if (this.phaseText == null) {
            Toast.makeText(mContext, "没有 实现 super.initView()", Toast.LENGTH_SHORT).show();
        }
        LinearLayout commonContentView = (LinearLayout) findViewById(R.id.right_content_view);
        commonContentView.removeAllViews();
        commonContentView.addView(view, width, height);
    }

    /**
     * @param layoutID R.layout
     */
    protected void setRightContentLayout(int layoutID) {
        setRightContentView(View.inflate(mContext, layoutID, null));
    }

    protected void setRightContentLayoutWithParams(int layoutID, int width, int height) {
        setRightContentViewWithParams(View.inflate(mContext, layoutID, null), width, height);
    }

    public void setLeftButtonLayout(int layoutID) {
        setCommonLeftBottomView(View.inflate(mContext, layoutID, null));
    }

    public void setLeftButtonLayoutWithParams(int layoutID, int width, int height) {
        setLeftButtonViewWithParams(View.inflate(mContext, layoutID, null), width, height);
    }

    /**
     * 设置左侧单个按钮
     *
     * @param view
     */
    public void setCommonLeftBottomView(View view) {
        // Like the right-content setters, this keeps only one view in the button area.
        LinearLayout commonButton = (LinearLayout) findViewById(R.id.ll_btn_view);
        commonButton.removeAllViews();
        commonButton.addView(view);
    }

    public void setLeftButtonViewWithParams(View view, int width, int height) {
        LinearLayout commonButton = (LinearLayout) findViewById(R.id.ll_btn_view);
        commonButton.removeAllViews();
        commonButton.addView(view, width, height);
    }

    /**
     * 左下角按钮控制
     *
     * @param isHidden
     */
    protected void setButtonsHidden(boolean isHidden) {
        // GONE also frees the space the buttons took.
        findViewById(R.id.ll_btn_view).setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Called from updateTitles after every change; any of the three values may be null.
     */
    protected abstract void onSelectionChanged(PhasesInfo phasesInfo, QmBanInfo qmBanInfo, QmUnitInfo qmUnitInfo);

    /**
     * Called when the iv_back view is clicked.
     */
    protected abstract void onBackClick();

    /**
     * Returns the phase code, ban code and unit code at indexes 0, 1 and 2. Null, or fewer than
     * three entries, means nothing is restored.
     */
    protected abstract String[] getInitialSelection();

    /**
     * Passed to the title bar as its right button; clicks arrive through this activity's
     * OnRightBtnClickListener role.
     */
    protected abstract String[] getRightButtonText();

    /**
     * Called from tv_syn_pro, and only if that view exists in the layout.
     */
    protected abstract void onSyncProject();

    /**
     * Called from tv_syn_room, and only if that view exists in the layout.
     */
    protected abstract void onSyncRoom();


}
