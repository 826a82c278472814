/*
 * Builds the follow-up list for one recheck record. Rows are looked up by the record's netWorkId:
 * the tag row has no important_code, and the follow-up rows have an important_code and a null
 * whether_submit. The tag row is placed first, and each row gets its pictures by problem code
 * before the list is shown through RecheckReceiptAdapter. All of this runs synchronously inside
 * onCreateView on the UI thread, so the list reflects the database when the view is created.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.common.database.util.SqlQueryBuilder;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.RecheckReceiptAdapter;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用途：整改跟进列表
 */
public class RecheckReceiptFragment extends BaseFragment {

    private ProjectImportantRecheckInfo recheckInfo;
    private Project project;
    private ListView listView;
    private RecheckReceiptAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry "importantRecheckInfo". loadData dereferences recheckInfo
        // without a null check.
        recheckInfo = (ProjectImportantRecheckInfo) getArguments().getSerializable("importantRecheckInfo");
        project= (Project) getArguments().getSerializable("project");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recheck_receipt, null);
        loadData(view);
        return view;
    }

    /**
     * 初始化加载数据
     * @param view
     */
    private void loadData(View view) {
        ProjectImportantRecheckInfoMgr mgr;
        List<ProjectImportantRecheckInfo> projectImportantRecheckInfoList = new ArrayList<ProjectImportantRecheckInfo>();
        //查询标记重要问题
        ProjectImportantRecheckInfo primarilyTagInfo;
        mgr = ProjectImportantRecheckInfoMgr.getInstance();
        // Without a netWorkId, the passed record itself serves as the tag row. With one, the tag
        // row is read from the table and stays null if no row matches or the query throws.
        if (TextUtils.isEmpty(recheckInfo.getNetWorkId())) {
            primarilyTagInfo = recheckInfo;
        } else {
            primarilyTagInfo = null;
            String tagSql;
            try {
                // Values are put into the SQL text inline, so escapeSql doubles single quotes;
                // ab'c becomes ab''c and still matches a stored ab'c.
                tagSql = String.format("SELECT * FROM %s WHERE netWorkId='%s' AND (important_code ='' OR important_code IS NULL)",mgr.dao.getTableName(),
                        escapeSql(recheckInfo.getNetWorkId()));
                SqlQueryBuilder builder = mgr.dao.queryBuilder();
                builder.setSQL(tagSql);
                primarilyTagInfo = (ProjectImportantRecheckInfo) builder.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        //查询整改结果
        String sql;
        try {
            // Follow-ups are ordered by createtime ascending. On SQLException the list stays the
            // empty one created above, so the tag row may be shown alone. A null netWorkId reaches
            // String.format as null, giving the condition netWorkId='null'.
            sql = String.format("SELECT * FROM %s WHERE netWorkId='%s' AND important_code !='' AND important_code IS NOT NULL AND whether_submit IS NULL ORDER BY createtime",
                    mgr.dao.getTableName(),escapeSql(recheckInfo.getNetWorkId()));
            SqlQueryBuilder builder = mgr.dao.queryBuilder();
            builder.setSQL(sql);
            projectImportantRecheckInfoList = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (primarilyTagInfo != null) {
            // Inserting at index 0 puts the tag row ahead of the dated follow-ups; tag T with
            // follow-ups F1 and F2 gives T, F1, F2.
            projectImportantRecheckInfoList.add(0,primarilyTagInfo);
        }
        //查询问题对应的图片
        ProjectImportantRecheckPicInfoMgr picInfoMgr = new ProjectImportantRecheckPicInfoMgr(getContext());
        for (ProjectImportantRecheckInfo importantRecheckInfo : projectImportantRecheckInfoList) {
            // Each row collects up to two codes, problemcode then sap_problemcode, skipping empty
            // ones. When both are empty, findByProblemCodes receives an empty list.
            if (importantRecheckInfo == null) continue;
            List<String> codeList = new ArrayList<String>();
            if (!TextUtils.isEmpty(importantRecheckInfo.getProblemcode())) {
                codeList.add(importantRecheckInfo.getProblemcode());
            }
            if (!TextUtils.isEmpty(importantRecheckInfo.getSap_problemcode())) {
                codeList.add(importantRecheckInfo.getSap_problemcode());
            }
            importantRecheckInfo.setPicInfoList(picInfoMgr.findByProblemCodes(codeList));
        }

        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new RecheckReceiptAdapter(
                projectImportantRecheckInfoList,
                getContext(),
                project);
        listView.setAdapter(adapter);
    }

    // 转义单引号，防止拼接到SQL中的值破坏语句
    private static String escapeSql(String value) {
        // Only single quotes are changed, and null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }




}
