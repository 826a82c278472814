/*
 * Shows one survey item's check points for the signed-in user and unit, with a header of item
 * details, and lets the user open AddProblemActivity to record a new problem. onCreate reads the
 * SurveyBean and Project from the intent, builds the views and registers a broadcast receiver.
 * loadData then queries check points and their photo attachments on a worker thread and fills the
 * header and list on the UI thread. fetchCheckPoints also derives syncTime, the earliest
 * check-point date, which is shown in the header and handed to AddProblemActivity. An UPDATA_CHECK
 * broadcast rebuilds the list from the database, and the receiver is unregistered in onDestroy.
 */
package com.alrebex.roomacceptance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckPointAdapter;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：新增质量检查检查点
 */
public class SurveyInfActivity extends BaseActivity implements View.OnClickListener {

	public Title titleBar;

	private ListView listView;
	private TextView projectCategoryView;
	private TextView projectNumView;
	private TextView constructionView;
	private TextView selectOrgView;
	private TextView unitPathView;
	private TextView subNameView;
	private TextView remarkView;
	private TextView mustCheckView;
	private TextView checkItemView;
	private SpannablePathTextView pathView;
	ImageView ivAdd;

	/**
	 * Read from the "surveyBean" extra in onCreate before any other method runs; its codes are the
	 * query keys for the check points, so the code below assumes it is non-null.
	 */
	private SurveyBean surveyBean;
	private Project project;

	private View headerView;
	private CheckPointAdapter adapter;

	/**
	 * Replaced wholesale on each load, on the worker thread in fetchCheckPoints and on the main
	 * thread in reloadCheckPoints, then handed to a new CheckPointAdapter each time.
	 */
	private List<OneProjectUnitCheckPointsList> checkPoints;
	/**
	 * Earliest check-point date as yyyy-MM-dd, set only by fetchCheckPoints; reloadCheckPoints
	 * leaves it unchanged.
	 */
	private String syncTime;

	/**
	 * Holds the attachments of the check point processed most recently, since each loop iteration
	 * overwrites it.
	 */
	private List<QualityCheckAccessory> accessories;
	private UpdateCheckReceiver updateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read before initViews because initViews already uses surveyBean for the
		// path text.
		surveyBean = (SurveyBean) this.getIntent().getSerializableExtra("surveyBean");
		project = (Project) this.getIntent().getSerializableExtra("project");
		initViews();
		loadData();
		bindListeners();
	}

	private void initViews() {
		setContentView(R.layout.activity_surveyinfo);
		titleBar = (Title) findView(android.support.v4.R.id.title);

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity; a broadcast that arrives while the first load is still running triggers
		// reloadCheckPoints on the main thread.
		updateReceiver = new UpdateCheckReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alrebex.hdproject.UPDATA_CHECK");
		registerReceiver(updateReceiver, intentFilter);

		titleBar.setIvMenuVisibility(View.GONE);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setTvCompleteVisibility(View.GONE);
		titleBar.setTvUpdateVisibility(View.GONE);
		titleBar.setmTvReferVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);

		listView = (ListView) findView(R.id.lv_survey_content);
		headerView = View.inflate(this, R.layout.headerview_survetinfo, null);

		// Looked up in the activity layout rather than the header, unlike the views that follow.
		pathView = (SpannablePathTextView) findViewById(R.id.tv_path);
		pathView.setLevel(2);
		pathView.setText(surveyBean.getPath());

		selectOrgView = ((TextView) headerView.findViewById(R.id.tv_select_org));

		unitPathView = (TextView) headerView.findViewById(R.id.tv_unitPath);
		subNameView = (TextView) headerView.findViewById(R.id.tv_sub_name);
		projectCategoryView = (TextView) headerView.findViewById(R.id.tv_project_category);
		projectNumView = (TextView) headerView.findViewById(R.id.tv_project_num);
		constructionView = (TextView) headerView.findViewById(R.id.tv_construction);
		checkItemView = (TextView) headerView.findViewById(R.id.tv_check_item);

		checkItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCheckProjectDialog();
			}
		});
		remarkView = (TextView) headerView.findViewById(R.id.tv_remark);
		mustCheckView = (TextView) headerView.findViewById(R.id.tv_must_check);

		// The header is attached before loadData sets the adapter, because ListView on older
		// platforms rejects headers added after setAdapter.
		listView.addHeaderView(headerView);

		// 添加问题
		ivAdd = (ImageView) findView(R.id.iv_add);
	}

	private void loadData() {
		// The loading dialog stays up until the UI runnable below dismisses it after the adapter
		// is set.
		final MyDialog dialog = MyDialog.showLoading(this, "加载数据中", true, null);
		new Thread() {
			public void run() {
				// Runs the database queries and the date computation off the main thread; the
				// checkPoints and syncTime it sets are read inside the runnable posted afterwards.
				fetchCheckPoints();
				runOnUiThread(new Runnable() {

					public void run() {
						projectNumView.setText(surveyBean.getNumber());
						titleBar.setTitle(surveyBean.getProjectDese());
						unitPathView.setText(surveyBean.getUnitPath());
						selectOrgView.setText(syncTime);
						// The construction unit is an optional extra; when it is absent the view
						// keeps its layout text.
						String construction = getIntent().getStringExtra("construction");
						if (construction != null)
							constructionView.setText("施工单位：" + construction);
						projectCategoryView.setText(surveyBean.getProjectClassifDese());
						checkItemView.setText(surveyBean.getCheckProjectDese());
						remarkView.setText(surveyBean.getExt3());
						adapter = new CheckPointAdapter(SurveyInfActivity.this, checkPoints, surveyBean, project);
						listView.setAdapter(adapter);

						// The must-check hint shows only when ext5 is "Y" in any letter case and
						// there are no check points; for example ext5 "y" with an empty list shows
						// it, while ext5 "Y" with two check points hides it.
						if ("Y".equalsIgnoreCase(surveyBean.getExt5())) {
							if (checkPoints == null || checkPoints.size() == 0) {
								mustCheckView.setVisibility(View.VISIBLE);
							} else {
								// 如果有检查点则隐藏“必测项”子项要求
								mustCheckView.setVisibility(View.INVISIBLE);
							}
						} else {
							mustCheckView.setVisibility(View.INVISIBLE);
						}
						dialog.dismissLoading();
					}
				});
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void bindListeners() {
		ivAdd.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(updateReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add: // 添加问题
			// Passes the same survey and project along with syncTime under the key "synctime", so
			// AddProblemActivity receives the earliest check-point date computed by
			// fetchCheckPoints.
			Intent intent = new Intent(this, AddProblemActivity.class);
			intent.putExtra("surveyBean", surveyBean);
			intent.putExtra("synctime", syncTime);
			intent.putExtra("project", project);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 重新加载检查点数据
	 */
	private void reloadCheckPoints() {
		// Runs the same query as fetchCheckPoints, but on the main thread where onReceive is
		// delivered, with no loading dialog and without recomputing syncTime.
		checkPoints = new OneProjectUnitCheckPointsListMgr(this).findByKeys("edituser", UserSession.getUserId(this),
				"projectcode", surveyBean.getProjectCode(), "checkprojectcode", surveyBean.getCheckProjectCode(),
				"unitcode", surveyBean.getUnitCode(), "status", "Y");

		for (int i = 0; i < checkPoints.size(); i++) {
			OneProjectUnitCheckPointsList checkPoint = checkPoints.get(i);
			// Each check point's photos are looked up by its problem code and copied into
			// ImageInfo objects for the adapter.
			accessories = new QualityCheckAccessoryMgr(this).listByKeys("problemcode", checkPoint.getProblemcode());
			List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
			for (QualityCheckAccessory accessory : accessories) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setImageId(accessory.getExt_obj_key());
				imageInfo.setPath(accessory.getLocalPath());
				imageInfo.setDesc(accessory.getAccessoryDesc());
				imageInfos.add(imageInfo);
			}
			checkPoint.setImags(imageInfos);
		}
		// A new adapter replaces the old one with the freshly loaded list, and the must-check hint
		// is re-evaluated by the same rule as in loadData.
		adapter = new CheckPointAdapter(SurveyInfActivity.this, checkPoints, surveyBean, project);
		listView.setAdapter(adapter);
		if ("Y".equalsIgnoreCase(surveyBean.getExt5())) {
			if (checkPoints == null || checkPoints.size() == 0) {
				mustCheckView.setVisibility(View.VISIBLE);
			} else {
				// 如果有检查点则隐藏“必测项”子项要求
				mustCheckView.setVisibility(View.INVISIBLE);
			}
		} else {
			mustCheckView.setVisibility(View.INVISIBLE);
		}
	}

	private class UpdateCheckReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against any action other than the UPDATA_CHECK action registered in
			// initViews.
			if (intent.getAction().equals("com.alrebex.hdproject.UPDATA_CHECK")) {
				reloadCheckPoints();
			}
		}
	}

	private void fetchCheckPoints() {
		// Selects check points edited by the signed-in user for this project, check project and
		// unit, with status "Y".
		checkPoints = new OneProjectUnitCheckPointsListMgr(this).findByKeys("edituser", UserSession.getUserId(this),
				"projectcode", surveyBean.getProjectCode(), "checkprojectcode", surveyBean.getCheckProjectCode(),
				"unitcode", surveyBean.getUnitCode(), "status", "Y");

		List<OneProjectUnitCheckPointsList> checkPoints1 = checkPoints;
		Date time = null;
		Date eDate = null;
		// Finds the earliest ext3 date over all check points, where a missing or unparsable date
		// counts as today. Each point i is compared with every later point j, keeping the smaller
		// of the running minimum and point i's date unless point j's date is earlier. Example:
		// points dated day 5 and day 3 of a month give, at i=0 and j=1, current day 5 against day
		// 3, so time becomes day 3; i=1 has no later points, so day 3 remains.
		for (int i = 0; i < checkPoints1.size(); i++) {
			OneProjectUnitCheckPointsList list = checkPoints1.get(i);
			accessories = new QualityCheckAccessoryMgr(this).listByKeys("problemcode", list.getProblemcode());
			List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
			for (QualityCheckAccessory accessory : accessories) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setImageId(accessory.getExt_obj_key());
				imageInfo.setPath(accessory.getLocalPath());
				imageInfo.setDesc(accessory.getAccessoryDesc());
				imageInfos.add(imageInfo);
			}
			list.setImags(imageInfos);

			eDate = DateUtils.parseDate(list.getExt3(), "yyyy-MM-dd");
			if (eDate == null)
				eDate = DateUtils.parseDate(DateUtils3.formatNow("yyyy-MM-dd"), "yyyy-MM-dd");

			for (int j = i + 1; j < checkPoints1.size(); j++) {
				OneProjectUnitCheckPointsList checkPointsList = checkPoints1.get(j);
				Date otherDate = DateUtils.parseDate(checkPointsList.getExt3(), "yyyy-MM-dd");
				if (otherDate == null)
					otherDate = DateUtils.parseDate(DateUtils3.formatNow("yyyy-MM-dd"), "yyyy-MM-dd");
				Date current = (time != null && time.before(eDate)) ? time : eDate;
				int result = current.compareTo(otherDate);
				if (result < 0 || result <= 0) {
					time = current;
				} else {
					time = DateUtils.parseDate(checkPointsList.getExt3(), "yyyy-MM-dd");
				}
			}
		}
		// time stays null when the inner loop never ran, that is with zero or one check point: a
		// single point uses its own date or today, and an empty list leaves eDate null and falls
		// back to today.
		if (time == null) {
			if (eDate != null) {
				time = eDate;
			} else {
				time = DateUtils.parseDate(DateUtils3.formatNow("yyyy-MM-dd"), "yyyy-MM-dd");
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		syncTime = format.format(time);
		Logger.debugWithTag("J", syncTime);
	}

	/**
	 * 显示查看检查标准的dialog
	 */
	private void showCheckProjectDialog() {

		// Shows this check item's standard, check method and grading method in a dialog that
		// closes through its own dismiss icon.
		final CustomDialog dialog = new CustomDialog(mContext, R.style.AlertDialogStyle);
		View view = View.inflate(mContext, R.layout.view_check_project_dialog, null);

		TextView tvCheckStandard = (TextView) view.findViewById(R.id.tv_check_standard);
		TextView tvCheckMethod = (TextView) view.findViewById(R.id.tv_check_method);
		TextView tvGradeMethod = (TextView) view.findViewById(R.id.tv_grade_method);
		TextView tvViewTitle = (TextView) view.findViewById(R.id.tv_title);
		tvViewTitle.setText(surveyBean.getCheckProjectDese());
		tvCheckStandard.setText(surveyBean.getCheck_standard());
		tvCheckMethod.setText(surveyBean.getCheck_method());
		tvGradeMethod.setText(surveyBean.getRade_method());

		dialog.setContentView(view);

		ImageView tvDismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
		tvDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.initWindow();
		dialog.show();
	}
}
