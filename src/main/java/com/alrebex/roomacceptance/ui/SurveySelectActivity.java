/*
 * Lists the sub-division classifications under one subject and opens SurveyPartActivity for the
 * one the user taps. initViews reads the subject and unit from the intent before loadData, which
 * needs the subject code. loadData queries the classifications and builds a parallel list of names
 * for the grid, and the click handler forwards the chosen classification with an extended
 * breadcrumb.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SubjectChInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * 分部分项验收
 * 
 * 
 */
public class SurveySelectActivity extends BaseActivity{

	public Title titleBar;
	private GridView gridView;
	private SubjectChInfo subjectInfo;
	/**
	 * Index-aligned with classifyNames, so a grid position selects both the classification and its
	 * name.
	 */
	List<QmProjectclassifyInfo> classifyInfos;
	List<String> classifyNames; // 分部分项名称列表
	private QmUnitInfo unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadData();
		bindListeners();
	}
	
	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initViews() {
		setContentView(R.layout.activity_select_survey);
		titleBar = (Title) findView(R.id.title);
		pathView = (SpannablePathTextView) findView(R.id.tv_path);
		gridView = (GridView)findView(R.id.lv_select_survey);
		// Read here because loadData uses subjectInfo right after initViews.
		subjectInfo = (SubjectChInfo) getIntent().getSerializableExtra("project");
		unit = (QmUnitInfo) getIntent().getSerializableExtra("unit");
		titleBar.setTitle("分部分项验收");
		titleBar.setIvMenuVisibility(View.GONE);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);
	}
	
	private void loadData() {
		// "01" with the subject's code selects the classifications; SurveyPartActivity queries its
		// check items with the same "01".
		classifyInfos = new QmProjectclassifyInfoMgr(this).queryBySubjectClassifyCode("01", subjectInfo.getSubjectClassifyCode());
		Log.d("initdatadata", subjectInfo.getSubjectClassifyCode() + "------" + classifyInfos.size());
		classifyNames = new ArrayList<String>();
		for (int i = 0; i < classifyInfos.size(); i++) {
			classifyNames.add(classifyInfos.get(i).getProjectclassifydesc());
			Log.d("initdatadata", classifyInfos.get(i).getProjectclassifydesc() + "------");
		}
		// Two columns on pads and one otherwise.
		gridView.setNumColumns(UiUtils.isBetaOrFinalPad(getApplicationContext()) ? 2 : 1);
		gridView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_lv_check_item_mode, R.id.tv_check_item, classifyNames));
		pathView.setLevel(1);
		if (UiUtils.isBetaOrFinalPad(this)) {
			pathView.setText(getIntent().getStringExtra("unitDesc"));
		} else {
			// The phone breadcrumb is the caller's checkPath unchanged; the child extends it.
			pathView.setText(getIntent().getExtras().getString("checkPath"));
		}
		// Read from "selectProjectCode" but forwarded under "selectedProjectId", the key
		// SurveyPartActivity reads.
		projectCode = getIntent().getStringExtra("selectProjectCode");
	}
	private void bindListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, SurveyPartActivity.class);
				intent.putExtra("project", classifyInfos.get(position));
				// For example, checkPath "A/B" and a tapped name "C" give "A/B/C".
				intent.putExtra("checkPath", getIntent().getExtras().getString("checkPath") + "/" + classifyNames.get(position));
				intent.putExtra("selectedProjectId", projectCode);
				intent.putExtra("unit", unit);
				intent.putExtra("unitDesc", getIntent().getStringExtra("unitDesc"));
				// Started without a request code, so nothing comes back to this page.
				startActivity(intent);
			}
		});
	}

	private SpannablePathTextView pathView;

	private String projectCode;
	private static final int REQUEST_CODE = 1;

}
