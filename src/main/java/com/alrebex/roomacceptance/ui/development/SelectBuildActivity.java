/*
 * Lets the user tick mansions of one project in a tree of project, installations and mansions, and
 * returns the ticked ones. buildTree loads the installations and their mansions through the two
 * local managers and attaches them to the project model. It then flattens them into treeNodes for
 * BuildTreeAdapter. Check flags live on the model objects, so the reset and OK handlers walk
 * project.getZzInstalList() rather than the adapter. A previous selection passed in the Intent is
 * restored by mansion number.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.ZzInstalMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionMgr;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.BuildTreeAdapter;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * description：<p>选择楼栋</p>
 */
public class SelectBuildActivity extends BaseActivity {

    private ZzProject project;
    private ListView listView;

    List<TreeItem> treeNodes = new ArrayList<TreeItem>();
    private BuildTreeAdapter adapter;
    private ZzInstalMgr instalMgr;
    private ZzMansionMgr mansionMgr;

    /**
     * Read from the SINGLE_SELECT extra; when set, the reset and OK bar is hidden and the flag is
     * handed to the adapter.
     */
    private boolean singleSelect = false;

    /**
     * Previously chosen mansions; only their numbers are compared, so these objects need not be
     * the instances loaded here.
     */
    private ArrayList<ZzMansion> selectedMansions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dev_build);
        instalMgr = new ZzInstalMgr(this);
        mansionMgr = new ZzMansionMgr(this);
        project = getIntent().getParcelableExtra(ZzProject.class.getName());
        selectedMansions = getIntent().getParcelableArrayListExtra(ZzMansion.class.getName());
        singleSelect = getIntent().getBooleanExtra("SINGLE_SELECT", false);

        if (project == null) {
            ToastUtils.showShort(mContext, "出错了，请重试");
            finish();
            return;
        }
        initViews();
    }

    protected void initViews() {

        if (singleSelect) {
            findViewById(R.id.ll_button).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 重置
                for (ZzInstal zzInstal : project.getZzInstalList()) {
                    for (ZzMansion zzMansion : zzInstal.getZzMansions()) {
                        zzMansion.setCheck(false);
                    }
                }
                if (adapter != null) {
                    adapter.clearAllChecks();
                }

            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 当前选择所有楼栋
                ArrayList<ZzMansion> mansionList = new ArrayList<ZzMansion>();
                ArrayList<ZzInstal> instalList = new ArrayList<ZzInstal>();
                // Each checked mansion gets its parent installation name copied in; an
                // installation is added once however many of its mansions are checked, since
                // contains compares with equals.
                for (ZzInstal zzInstal : project.getZzInstalList()) {
                    for (ZzMansion zzMansion : zzInstal.getZzMansions()) {
                        if (zzMansion.isCheck()) {
                            zzMansion.setZinstalName(zzInstal.getZinstalName());
                            mansionList.add(zzMansion);

                            if (!instalList.contains(zzInstal)) {
                                instalList.add(zzInstal);
                            }
                        }
                    }
                }

                // An empty selection keeps the screen open with a hint.
                if (mansionList.size() < 1) {
                    ToastUtils.showShort(mContext, "请选择楼栋");
                    return;
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(ZzMansion.class.getName(), mansionList);
                intent.putParcelableArrayListExtra(ZzInstal.class.getName(), instalList);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        listView = (ListView) findViewById(R.id.listview);
        buildTree();
    }


    /**
     * 组装树状结构
     */
    public void buildTree() {

        // 楼栋信息装载为树状结构
        List<ZzInstal> instalList = instalMgr.listByProjNo(project.getZprojNo());
        // Nodes are appended as the project, then all installations, then each installation's
        // mansions in turn; the adapter receives them in this flat order.
        treeNodes.add(project);
        project.setZzInstalList(instalList);
        treeNodes.addAll(instalList);

        for (int i = 0; instalList != null && i < instalList.size(); i++) {

            ZzInstal instal = instalList.get(i);

            //按安装查询楼栋
            List<ZzMansion> mansionList = mansionMgr.findByInstalNo(instal.getZinstalNo());
            instal.setZzMansions(mansionList);

            treeNodes.addAll(instal.getZzMansions());

        }

        // 设置已经选择楼栋
        if (selectedMansions != null && selectedMansions.size() > 0) {
            // Starts with everything checked and clears upward: an installation is unchecked once
            // any of its mansions is missing from the selection, and the project once any
            // installation is. With mansions A and B and selection [A], only A stays checked; an
            // installation with no mansions stays checked.
            project.setCheck(true);

            List<String> zmansionNos = new ArrayList<String>();
            for (ZzMansion m : selectedMansions) {
                zmansionNos.add(m.getZmansionNo());
            }
            for (ZzInstal zzInstal : project.getZzInstalList()) {
                zzInstal.setCheck(true);

                for (ZzMansion m : zzInstal.getZzMansions()) {
                    if (zmansionNos.contains(m.getZmansionNo())) {
                        m.setCheck(true);
                    } else {
                        zzInstal.setCheck(false);
                    }
                }

                if (!zzInstal.isCheck()) {
                    project.setCheck(false);
                }

            }
        }


        // The adapter constructor declares IllegalAccessException; when it is thrown the list gets
        // no adapter and the field stays null.
        try {
            // 实例化树适配器
            adapter = new BuildTreeAdapter(listView, mContext, treeNodes, singleSelect);
            listView.setAdapter(adapter);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
