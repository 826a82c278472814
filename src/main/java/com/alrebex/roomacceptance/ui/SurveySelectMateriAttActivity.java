/*
 * Lets the user pick one check item of a chosen classification and returns it to the caller. The
 * path and title come from the intent. loadData appends the classification description to the path
 * and queries the items by classification code and the type extra, and a tap puts the item, a
 * multi-choice flag and the classification into the result and finishes.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckProjectAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.Unit;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收检查项选择页面
 *
 */
public class SurveySelectMateriAttActivity extends BaseActivity {

	public Title titleBar;
	private GridView gridView;
	private QmProjectclassifyInfo classifyInfo;

	private List<Unit> units;
	private String path;
	private SpannablePathTextView pathView;
	/**
	 * Replaced in loadData and never null afterwards, so grid positions always index into it.
	 */
	List<QmCheckProjectInfo> checkProjects = new ArrayList<QmCheckProjectInfo>();
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadData();
		bindListeners();
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initViews() {
		setContentView(R.layout.activity_select_material_att);
		path = getIntent().getStringExtra("path");
		titleBar = (Title) findView(R.id.title);
		titleBar.setTitle(getIntent().getStringExtra("title"));
		titleBar.setIvMenuVisibility(View.GONE);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);

		gridView = (GridView) findView(R.id.lv_select_survey_att);
		// One column when the flag is set, two otherwise.
		if (C.FLAG_ENABLED)
			gridView.setNumColumns(1);
		else
			gridView.setNumColumns(2);
		pathView = (SpannablePathTextView) findView(R.id.tv_path);
		pathView.setLevel(2);
	}

	private void loadData() {
		List<String> classifyNames = new ArrayList<String>();
		classifyInfo = (QmProjectclassifyInfo) getIntent().getSerializableExtra(
				"project");
		type = getIntent().getStringExtra("type");
		// With a path of "X" and a classification description of "Y", the breadcrumb shows "X/Y".
		path += "/" + classifyInfo.getProjectclassifydesc();
		pathView.setText(path);
		checkProjects = new QmCheckProjectInfoMgr(this)
				.listSortedByClassify(classifyInfo.getProjectclassifycode(),
						null, type);
		// An empty list keeps the adapter and the click indexing working when the query returns
		// null.
		if (checkProjects == null) {
			checkProjects = new ArrayList<QmCheckProjectInfo>();
		}
		for (int i = 0; i < checkProjects.size(); i++) {
			classifyNames.add(checkProjects.get(i).getCheckProjectdesc());
		}
		gridView.setAdapter(new CheckProjectAdapter(mContext, checkProjects));
	}

	private void bindListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("selectProject", checkProjects.get(position));
				// An ext1 of "10" tells the caller that multiple choice is allowed; ext1 must be
				// non-null because equals is called on it.
				if (classifyInfo.getExt1().equals("10")) {
					intent.putExtra("muti_choose", true);
				} else {
					intent.putExtra("muti_choose", false);
				}
				intent.putExtra("key_QmProjectclassifyInfo", classifyInfo);
				// The caller reads selectProject, muti_choose and key_QmProjectclassifyInfo from
				// this intent.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
