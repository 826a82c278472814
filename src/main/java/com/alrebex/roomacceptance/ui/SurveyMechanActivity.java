/*
 * Lists the project classifications under one subject in a grid and, when one is tapped, opens
 * SelectCheckProjectInfoActivity for it. The subject comes from the "SubjectChInfo" extra read in
 * initViews, which must run before initData queries classifications by that subject's code. A
 * successful result from the child screen is passed straight back to this screen's caller, and
 * this screen then closes, so the chosen check project returns two screens up.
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
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.SubjectChInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * 重大制度机制/会议选择抽查项
 */
public class SurveyMechanActivity extends BaseActivity {

	/**
	 * Request code for the child screen; onActivityResult acts on this code only when the result
	 * is RESULT_OK.
	 */
	public static final int REQUEST_SELECT_CHECK_PROJECT = 0x10;

	public Title titleBar;

	private GridView gridView;

	private SpannablePathTextView pathView;

	private SubjectChInfo subjectInfo;

	QmProjectclassifyInfoMgr classifyMgr;

	List<QmProjectclassifyInfo> classifyInfos;

	List<String> classifyNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		bindListeners();
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initViews() {
		setContentView(R.layout.activity_select_survey);
		titleBar = (Title) findView(android.support.v4.R.id.title);

		subjectInfo = (SubjectChInfo) getIntent().getSerializableExtra("SubjectChInfo");
		titleBar.setTitle(getIntent().getStringExtra("title"));
		titleBar.setIvMenuVisibility(View.GONE);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);

		pathView = (SpannablePathTextView) findView(R.id.tv_path);

		gridView = (GridView) findView(R.id.lv_select_survey);
		// FLAG_ENABLED switches the grid between one column and two columns.
		if (AppConstants.FLAG_ENABLED) {
			gridView.setNumColumns(1);
		} else {
			gridView.setNumColumns(2);
		}
	}

	private void initData() {
		classifyMgr = new QmProjectclassifyInfoMgr(this);
		// classifyNames is built in the same order as classifyInfos, so a grid position indexes
		// both lists.
		classifyInfos = classifyMgr.queryBySubjectClassifyCode("03", subjectInfo.getSubjectClassifyCode());
		classifyNames = new ArrayList<String>();
		for (int i = 0; i < classifyInfos.size(); i++) {
			classifyNames.add(classifyInfos.get(i).getProjectclassifydesc());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_lv_check_item_mode, R.id.tv_check_item,
				classifyNames);
		gridView.setAdapter(adapter);
		pathView.setText("重大制度机制/会议选择/"+subjectInfo.getSubjectClassifyDesc());
		pathView.setLevel(2);
	}

	private void bindListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startSelectCheckProject(position);
			}
		});
	}

	/** 启动新页面，进入制度机制设置关联检查项 */
	private void startSelectCheckProject(int position) {
		Intent intent = new Intent(mContext, SelectCheckProjectInfoActivity.class);
		// 传递原有参数
		intent.putExtras(getIntent().getExtras());
		// 传递专业信息
		intent.putExtra("SubjectChInfo", subjectInfo);
		// 传递系统信息
		intent.putExtra("ProjectclassifyInfo", classifyInfos.get(position));

		intent.putExtra("title", classifyInfos.get(position).getProjectclassifydesc());

		startActivityForResult(intent, REQUEST_SELECT_CHECK_PROJECT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped and this screen stays open.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_SELECT_CHECK_PROJECT:
			// The child's data intent is forwarded unchanged as this screen's result before
			// finishing.
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
