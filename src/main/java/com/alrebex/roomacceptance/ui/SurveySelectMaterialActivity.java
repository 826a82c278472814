/*
 * Shows the check classifications of one type (safety or materials) and relays the user's final
 * item choice back to its caller. The type extra picks the breadcrumb text and the classifications
 * to list. A tap opens the item picker for a result, and an OK result is passed on unchanged
 * before this page finishes, so the chosen item reaches whoever started this screen.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查分类选择（安全文明/材料验收）
 * 
 * 
 */
public class SurveySelectMaterialActivity extends BaseActivity {

	public Title titleBar;
	private GridView gridView;
	List<QmProjectclassifyInfo> classifyInfos;
	/** 材料类型 */
	public static final String MATERIAL_TYPE = "02";
	private SpannablePathTextView pathView;
	private String pathTitle = "安全文明/检查项选择";
	private String title;
	private String type;
	private Project project;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadData();
		bindListeners();
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initViews() {
		setContentView(R.layout.activity_select_material);
		project = (Project) getIntent().getSerializableExtra("project");
		type = getIntent().getStringExtra("type");
		titleBar = (Title) findView(R.id.title);
		// The title is the project name in both branches.
		title = project.name;
		if (MATERIAL_TYPE.equals(type)) {
			pathTitle = "材料验收/检查材料选择";
			title = project.name;
		}
		pathView = (SpannablePathTextView) findView(R.id.tv_path);
		pathView.setText(pathTitle);
		pathView.setLevel(1);
		titleBar.setTitle(title);
		titleBar.setIvMenuVisibility(View.GONE);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);
		gridView = (GridView) findView(R.id.lv_select_survey);
		if (C.FLAG_ENABLED)
			gridView.setNumColumns(1);
		else
			gridView.setNumColumns(2);
	}

	private void loadData() {
		// Index-aligned with the names built below, so a grid position selects the matching
		// classification.
		classifyInfos = new QmProjectclassifyInfoMgr(this).listByZfl(type);
		List<String> classifyNames = new ArrayList<String>();
		for (int i = 0; i < classifyInfos.size(); i++) {
			classifyNames.add(classifyInfos.get(i).getProjectclassifydesc());
		}
		gridView.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.item_lv_check_item_mode, R.id.tv_check_item,
				classifyNames));
	}

	private void bindListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				project = new Project();
				// Uses the base picker when C.FLAG_ENABLED is set and the pad subclass otherwise,
				// the same flag that picks one or two grid columns.
				Intent intent = new Intent(mContext, C.FLAG_ENABLED ? SurveySelectMateriAttActivity.class :
					SurveySelectMateriAttActivityPad.class);
				intent.putExtra("project", classifyInfos.get(position));
				intent.putExtra("type", type);
				// Materials keep the screen title, while other types title the picker with the
				// tapped classification.
				if (MATERIAL_TYPE.equals(type)) {
					intent.putExtra("title", title);
				} else {
					intent.putExtra("title", classifyInfos.get(position).getProjectclassifydesc());
				}
				// The picker appends the classification description to this path.
				intent.putExtra("path", pathTitle);
				startActivityForResult(intent, REQUEST_CODE_MATERIAL);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_MATERIAL:
			// Forwards the picker's result intent unchanged and closes this page.
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}

	}

	public static final int REQUEST_CODE_MATERIAL = 15;

}
