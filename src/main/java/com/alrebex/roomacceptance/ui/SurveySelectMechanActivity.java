/*
 * Lists meeting subjects and opens SurveyMechanActivity for the chosen one, then relays its OK
 * result to the caller. loadData keeps the full subject list and a filtered list, without two
 * descriptions, that matches the grid. Clicks map a grid position back to the full list, because
 * openMechanDetail indexes into the full list. When started with continueFlag on and a
 * SubjectChInfo, onCreate opens that subject's detail page right away.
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
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.SubjectChInfoMgr;
import com.alrebex.roomacceptance.model.SubjectChInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * 重大机制
 *
 */
public class SurveySelectMechanActivity extends BaseActivity {

	public Title titleBar;
	private GridView gridView;
	private TextView titleText;
	List<SubjectChInfo> subjects;
	/** 列表中实际显示的会议 */
	private List<SubjectChInfo> shownSubjects;
	private SpannablePathTextView pathView;
	public static final int REQUEST_CODE = 15;
	/**1 继续执行  or other 停止执行*/
	public static final int FLAG_CONTINUE_ON = 1;
	/**
	 * Default when the intent carries no continueFlag, so auto-opening only happens when it is
	 * explicitly requested.
	 */
	public static final int FLAG_CONTINUE_OFF = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		initViews();
		loadData();
		bindListeners();
		// Runs after loadData because the match below needs subjects to be loaded.
		Intent intent = getIntent();
		int continueFlag = intent.getIntExtra("continueFlag", FLAG_CONTINUE_OFF);
		SubjectChInfo subjectChInfo = (SubjectChInfo) getIntent().getSerializableExtra("SubjectChInfo");
		// Matching runs over the full list, so a subject hidden from the grid can still be opened
		// this way; only the first match opens.
		if (continueFlag == FLAG_CONTINUE_ON && subjectChInfo != null) {
			for (int i=0; i<subjects.size(); i++) {
				if (subjectChInfo.getSubjectClassifyCode().equals(subjects.get(i).getSubjectClassifyCode())) {
					openMechanDetail(i);
					break;
				}
			}
		}
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initViews() {
		setContentView(R.layout.activity_select_material);
		titleBar = (Title) findView(R.id.title);
		pathView = (SpannablePathTextView) findView(R.id.tv_path);
		titleText = (TextView) findView(R.id.tv_check_name);
		titleBar.setTitle("会议选择");
		titleBar.setIvMenuVisibility(View.GONE);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);
		titleText.setText("会议选择");
		pathView.setText("重大制度机制/会议选择");
		pathView.setLevel(1);
		gridView = (GridView) findView(R.id.lv_select_survey);
		if (C.FLAG_ENABLED)
			gridView.setNumColumns(1);
		else
			gridView.setNumColumns(2);
	}

	private void loadData() {
		// Subjects tagged "03" are the meetings; this list keeps the hidden ones too.
		subjects = new SubjectChInfoMgr(this).getTaggedByZfl("03");
		shownSubjects = new ArrayList<SubjectChInfo>();
		List<String> classifyNames = new ArrayList<String>();
		for (int i = 0; i < subjects.size(); i++) {
			String subjectClassifyDesc = subjects.get(i).getSubjectClassifyDesc();
			// These two descriptions are left out of the grid only; they remain in subjects.
			if (!"装修工作面移交".equals(subjectClassifyDesc)
					&& !"交楼工作".equals(subjectClassifyDesc)) {
				shownSubjects.add(subjects.get(i));
				classifyNames.add(subjectClassifyDesc);
			}
		}
		gridView.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.item_lv_check_item_mode, R.id.tv_check_item,
				classifyNames));
	}

	private void bindListeners() {
		// With subjects [A, hidden, B], tapping grid position 1 shows B, and indexOf maps it to
		// full-list index 2.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表位置换算成完整会议列表中的位置
				openMechanDetail(subjects.indexOf(shownSubjects.get(position)));
			}
		});
	}

	/**打开会议详情页*/
	private void openMechanDetail(int position) {
		Intent intent = new Intent(mContext, SurveyMechanActivity.class);
		// All incoming extras, including any continueFlag, are copied first; then SubjectChInfo
		// and title are replaced with the chosen subject.
		intent.putExtras(getIntent().getExtras());
		intent.putExtra("SubjectChInfo", subjects.get(position));
		intent.putExtra("title", subjects.get(position).getSubjectClassifyDesc());
		// REQUEST_CODE 15 is the only code onActivityResult acts on.
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult()");
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE:
				// Forwards the detail page's result unchanged and closes this page.
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
		}
	}

}
