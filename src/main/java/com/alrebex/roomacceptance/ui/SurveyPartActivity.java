/*
 * Shows the check items of one sub-division classification for a unit and lets the user open an
 * item's acceptance details or add a problem to it. loadData reads the intent and queries the
 * items, then loadCheckStatus works out each item's checked count and pass rate on a background
 * pool. It then binds the list on the UI thread. projectInfos and checkHeaders are kept
 * index-aligned, so one row position picks both the item and its header. An OK result from either
 * child page reruns loadData. After an add-problem return, the same row's detail page reopens
 * automatically once the new headers are in place.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckProjectAdapter2;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * 分部分项验收
 *
 */
public class SurveyPartActivity extends BaseActivity implements CheckProjectAdapter2.OnItemActionListener {
	public Title titleBar;
	/**
	 * Request code for the detail page; the add-problem page uses 999, and both are handled in
	 * onActivityResult.
	 */
	private static final int REQUEST_CHECK_DETAIL = 1;

	private SpannablePathTextView pathView;
	private ListView listView;
	/**
	 * Breadcrumb passed in by the caller; each child page gets it with the chosen item's
	 * description appended.
	 */
	private String checkPath;
	private List<QmCheckProjectInfo> projectInfos;
	/**
	 * Passed to the header lookup and on to every child page.
	 */
	private String selectedProjectId;
	/**方便添加问题后，刷新后再打开那条记录的验收明细的时候用*/
	private int clickedPosition = -1;

	/**
	 * One entry per projectInfos entry in the same order, possibly null where no header was found;
	 * replaced on the UI thread at the end of each load.
	 */
	private List<QmCheckHeader> checkHeaders;

	/**
	 * When null, loadCheckStatus shows a message and returns, so no adapter is bound and
	 * checkHeaders keeps its previous value.
	 */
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
		setContentView(R.layout.activity_part_survey);
		titleBar = (Title) findView(R.id.title);
		titleBar.setIvMenuVisibility(View.GONE);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);
		listView = (ListView) findView(R.id.lv_survey);
		pathView = (SpannablePathTextView) findView(R.id.tv_path);
	}

	private void loadData() {
		QmProjectclassifyInfo project = (QmProjectclassifyInfo) getIntent().getSerializableExtra("project");
		checkPath = getIntent().getStringExtra("checkPath");
		selectedProjectId = getIntent().getExtras().getString("selectedProjectId");
		unit = (QmUnitInfo) getIntent().getSerializableExtra("unit");
		titleBar.setTitle("分部分项验收");
		// The "01" code with the classification's subject and project codes selects the items;
		// each reload replaces projectInfos with a fresh list.
		projectInfos = new QmCheckProjectInfoMgr(this).listByClassifyCodes("01", project.getSubjectclassifycode(), project.getProjectclassifycode());
		// Returns at once; counts, rates and the adapter arrive later from the background task.
		loadCheckStatus(projectInfos);
		pathView.setLevel(2);
		// Pads show the unit description, while other devices show the full breadcrumb.
		if (UiUtils.isBetaOrFinalPad(this)) {
			pathView.setText(getIntent().getStringExtra("unitDesc"));
		} else {
			pathView.setText(checkPath);
		}
	}

	/**加载每个检查项的检查情况、合格率等信息，做个缓存*/
	public void loadCheckStatus(final List<QmCheckProjectInfo> projectInfos) {
		if (projectInfos == null) {
			return;
		}
		if (unit == null) {
			showMessage("未维护单元，无法录入检查数据。请联系总工室、主数据管理员维护单元信息，然后手动同步项目主数据。");
			return;
		}
		// The database reads run off the main thread and fill the passed QmCheckProjectInfo
		// objects in place, the same objects the adapter later shows.
		ThreadPools.getHeavyPool().execute(new Runnable() {
			@Override
			public void run() {
				// 做缓存
				final List<QmCheckHeader> headers = new ArrayList<QmCheckHeader>();
				QmCheckHeaderMgr checkHeaderMgr = new QmCheckHeaderMgr(mContext);
				QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(mContext);
				QmCheckDetail detail;
				for (QmCheckProjectInfo info : projectInfos) {
					// A null result is still added so that headers stays aligned with projectInfos
					// by index.
					QmCheckHeader checkHeader = checkHeaderMgr.findHeaderForUser(selectedProjectId, "01", unit.getBanCode(), unit.getUnitCode(), info.getCheckProjectcode(), "0");
					headers.add(checkHeader);
					// Only an unsubmitted header ("0" in ext1) has its details counted; a missing
					// or submitted header reports "0" checked and "0/0".
					if (checkHeader != null && "0".equals(checkHeader.getExt1())) {//“未提交”状态的表头
						List<QmCheckDetail> checkDetails = checkDetailMgr.findOrderedByParentId(checkHeader.getZjavaid());
						info.setCheckedNumber(String.valueOf(checkDetails.size()));
						// 计算合格率
						int checked = 0;
						for (int i=0; i<checkDetails.size(); i++) {
							detail = checkDetails.get(i);
							if ("1".equals(detail.getZsfhg())) {
								checked++;
							}
						}
						// With 5 details of which 3 have zsfhg "1", checkedNumber becomes "5" and
						// passRate "3/5".
						info.setPassRate(checked + "/" + checkDetails.size()); // 合格率
					} else {
						info.setCheckedNumber("0");
						info.setPassRate("0/0");
					}
				}
				// Notify only after every header and rate is filled.
				synchronized (lock) {
					lock.notify();
				}
				// Views may only be touched on the main thread, so binding is posted there after
				// all counting is done.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The header row is added only on the first load, so reloads do not stack
						// headers; it takes list position 0.
						if (listView.getHeaderViewsCount() == 0) {
							View headerView = View.inflate(mContext, R.layout.item_lv_datail_survey_header, null);
							if (UiUtils.isBetaOrFinalPad(SurveyPartActivity.this)) {
								headerView.findViewById(R.id.tv_add).setVisibility(View.GONE);
							}
							listView.addHeaderView(headerView);
						}
						// Assigned together with the new adapter on the UI thread, so taps always
						// see headers that match the shown rows.
						checkHeaders = headers;
						CheckProjectAdapter2 adapter = new CheckProjectAdapter2(mContext, SurveyPartActivity.this.projectInfos);
						adapter.setListener(SurveyPartActivity.this);
						listView.setAdapter(adapter);
						// Cleared before reopening so that later reloads, such as returning from
						// the detail page, do not reopen again.
						if (reopenAfterReload) {
							reopenAfterReload = false;
							// 加载完毕后，再自动进入该条的验收明细页面
							openCheckDetail(clickedPosition);
						}
					}
				});
			}
		});
	}

	private Object lock = new Object();
	/**
	 * Set only after an add-problem return, and read and cleared on the UI thread when the reload
	 * finishes.
	 */
	private boolean reopenAfterReload;
	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header row is position 0, so the first item is position 1 and index 0;
				// tapping the header gives -1, which openCheckDetail ignores.
				clickedPosition = position - 1;
				openCheckDetail(clickedPosition);
			}

		});
	}

	/**打开验收明细列表页面*/
	private void openCheckDetail(int position) {
		// Rejects the header row (-1) and any index past the end of the current list.
		if (position < 0 || position > projectInfos.size() - 1) {
			return;
		}
		QmCheckProjectInfo project = projectInfos.get(position);
		Intent intent = new Intent(this, SurveyInfCheckActivity.class);
		intent.putExtra("project", project);
		intent.putExtra("checkPath", checkPath + "/" + project.getCheckProjectdesc());
		intent.putExtra("selectedProjectId", selectedProjectId);
		intent.putExtra("unit", unit);
		// Passed one-based, matching the list position with the header row counted.
		intent.putExtra("position", (position + 1));
		// May be null when the item has no header for this user.
		intent.putExtra("QmCheckHeader", checkHeaders.get(position));
		intent.putExtra("unitDesc", getIntent().getStringExtra("unitDesc"));
		startActivityForResult(intent, REQUEST_CHECK_DETAIL);
	}

	@Override
	public void onItemAction(CheckProjectAdapter2 adapter, QmCheckProjectInfo checkProject, int position) {
		// The adapter's position is used directly as the index into projectInfos and checkHeaders,
		// and is kept so the reload can reopen this row.
		clickedPosition = position;

		// 打开添加新验收信息页面
		Intent intent = new Intent(this, YSAddProblemActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("project", checkProject);
		intent.putExtra("checkPath", checkPath + "/" + checkProject.getCheckProjectdesc());
		bundle.putString("selectedProjectId", selectedProjectId);
		bundle.putSerializable("unit", unit);
		intent.putExtra("position", (position + 1));

		intent.putExtra("QmCheckHeader", checkHeaders.get(position));
		intent.putExtra("unitDesc", getIntent().getStringExtra("unitDesc"));
		// Merges the bundle's project, selectedProjectId and unit into the extras set directly on
		// the intent.
		intent.putExtras(bundle);
		// 999 is matched in onActivityResult to trigger the reopen after reload.
		startActivityForResult(intent, 999);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled return changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Both child pages may change counts or headers, so both reload the data.
		switch (requestCode) {
			case REQUEST_CHECK_DETAIL:
				//返回刷新提交的次数
				loadData();
				break;
			case 999:// 添加问题后返回
				// Reopens the row the problem was added to once the reload has set the new headers.
				reopenAfterReload = true;
				loadData();
				break;
			default:
				break;
		}
	}
}
