/*
 * Shows one to-do item passed in as a serialized IPBacklogProjectInfo extra: its project,
 * buildings, type, urgency, planned date, description and attached files. The attachment list is
 * loaded on a pool thread and shown in a ListView whose height is fixed from its rows. Tapping a
 * row opens a file already on the device, or downloads it after the user confirms. The title
 * buttons either mark this item done through AcceptanceApi or open a screen that depends on the
 * item type (1, 2, 4 or 5), after saving filter values to shared preferences. When that screen
 * returns RESULT_OK, every item id collected from the project info is marked done, and
 * pendingCount keeps the toast for the last reply only.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.IpBacklogFileAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.fragment.imageprogress.NewOpenDetailFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.PlanFollowFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.ContractHandedProjectMgr;
import com.alrebex.roomacceptance.mgr.IPBacklogFileMgr;
import com.alrebex.roomacceptance.mgr.IPBacklogProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.IPMOperationRecordMgr;
import com.alrebex.roomacceptance.mgr.IPMonthStatusInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPBacklogFile;
import com.alrebex.roomacceptance.model.IPBacklogInfo;
import com.alrebex.roomacceptance.model.IPBacklogMansionInfo;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.model.IPMOperationRecord;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title2;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles clicks on the two title buttons here; row clicks go through a separate listener set in
 * setSonOnClickListener.
 */
public class BacklogItemsDetailActivity extends HDBaseActivity implements View.OnClickListener {

	/**
	 * Filled on a pool thread and also handed to the adapter as the same instance, so
	 * notifyDataSetChanged picks up whatever was added.
	 */
	private List<IPBacklogFile> files = new ArrayList<>();
	private IpBacklogFileAdapter mIpBacklogFileAdapter;

	private TextView tvProject;
	private TextView tvBuilding;
	private TextView tvType;
	private TextView tvDegree;
	private TextView tvPlanTime;
	private TextView tvDesc;
	private Title2 title;

	private ImageView ivMaintenance;

	/**
	 * Shared by approveAll, which collects the ids, and approveItem, which stores the done status
	 * locally.
	 */
	private IPBacklogProjectInfoMgr mIPBacklogProjectInfoMgr = new IPBacklogProjectInfoMgr();
	private IPBacklogProjectInfo mProjectInfo;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backlog_items_detail);
		initView();
		initData();
		setSonOnClickListener();
	}

	private void initView() {

		this.title = this.findView(android.support.v4.R.id.title);

		this.ivMaintenance = this.findView(R.id.ivMaintenance);
		this.tvProject = this.findView(R.id.tvProject);
		this.tvBuilding = this.findView(R.id.tvBuilding);
		this.tvType = this.findView(R.id.tvType);
		this.tvDegree = this.findView(R.id.tvDegree);
		this.tvPlanTime = this.findView(R.id.tvPlanTime);
		this.tvDesc = this.findView(R.id.tvDesc);
		this.title.setTitle("待办详情");
		this.title.setIvMenuVisibility(View.GONE);
		this.title.setIvHaveVisibility(View.VISIBLE);
		this.title.setIvMaintenanceVisibility(View.VISIBLE);

		listView = this.<ListView>findView(R.id.listView);

	}


	private void initData() {

		// Each of the early returns below leaves the screen behind a modal alert whose button
		// finishes the activity.
		mProjectInfo = (IPBacklogProjectInfo) getIntent().getSerializableExtra("IPBacklogProjectInfo");

		if (mProjectInfo == null) {
			CustomDialogHelper.showAlert(this, getString(R.string.title), "数据有误，请联系管理员", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
			}, false);
			return;
		}


		if (TextUtils.isEmpty(mProjectInfo.getProjectDesc())) {
			CustomDialogHelper.showAlert(this, getString(R.string.title),
					"该项目主数据异常，请联系系统管理员进行咨询确认！",
					new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					}, false);
			return;
		}

		// For type "1" the label joins two names with an underscore, e.g. names A and B give
		// "A_B"; every other type shows only the first name.
		String ZlXMS = mProjectInfo.getmBacklogInfo().getZlxms(); //类型名称
		String ZLXType;
		//（工地问题时） 为工地节点名称 + ZJHGZLXMS
		if ("1".equals(mProjectInfo.getmBacklogInfo().getZlx())) //工地问题
			ZLXType = ZlXMS + "_" + mProjectInfo.getmBacklogInfo().getZjhgzlxms();

		else
			ZLXType = ZlXMS;

		tvProject.setText(mProjectInfo.getProjectDesc());
		tvBuilding.setText(resolveBuildingNames(mProjectInfo.getMansion()));
		tvType.setText(ZLXType);
		// Only the URGENCY value shows the urgent text; any other value falls back to the GENERAL
		// text.
		tvDegree.setText(mProjectInfo.getmBacklogInfo().getZzycd().equals(IPBacklogInfo.ZZYCD.URGENCY.ZzycdValue()) ?
				IPBacklogInfo.ZZYCD.URGENCY.ZzycdDesc() :
				IPBacklogInfo.ZZYCD.GENERAL.ZzycdDesc());
		tvPlanTime.setText(DateUtils3.formatCompactDate(mProjectInfo.getmBacklogInfo().getZdate_p()));
		tvDesc.setText(mProjectInfo.getmBacklogInfo().getZdb_txt());//描述

		// Overrides the VISIBLE set in initView: only types 1, 2, 4 and 5 have a branch in
		// onClick, so the button is hidden for the rest.
		if ("1".equals(mProjectInfo.getmBacklogInfo().getZlx())
				|| "2".equals(mProjectInfo.getmBacklogInfo().getZlx())
				|| "4".equals(mProjectInfo.getmBacklogInfo().getZlx())
				|| "5".equals(mProjectInfo.getmBacklogInfo().getZlx())) {
			title.setIvMaintenanceVisibility(View.VISIBLE);
		} else {
			title.setIvMaintenanceVisibility(View.GONE);
		}

		ThreadPools.getHeavyPool().execute(new Runnable() {
			@Override
			public void run() {
				files.clear();

				IPBacklogFileMgr m = new IPBacklogFileMgr();
				// Runs off the UI thread because it queries the file manager; the list is cleared
				// first so it holds only this item's files.
				List<IPBacklogFile> f = m.findGroupedById(mProjectInfo.getmBacklogInfo().getId());
				files.addAll(f);

				// The adapter is built or notified from this posted runnable, not from the pool
				// thread that filled the list.
				UiUtils.postDelayed2(new Runnable() {
					@Override
					public void run() {
						refreshFileList();
					}
				}, 0);
			}
		});

	}

	/**
	 * The first call creates the adapter and fixes the ListView height. Later calls, such as after
	 * a download, only notify the adapter and do not measure again.
	 */
	private void refreshFileList() {
		if (mIpBacklogFileAdapter != null) {
			mIpBacklogFileAdapter.notifyDataSetChanged();
		} else {
			mIpBacklogFileAdapter = new IpBacklogFileAdapter(mContext, files);
			listView.setAdapter(mIpBacklogFileAdapter);

			adjustListViewHeight(listView);
		}
	}

	private void setSonOnClickListener() {
		title.setIvHaveClickListener(this);
		title.setIvMaintenanceClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes files directly because the adapter was built from this same
				// list.
				IPBacklogFile backlogFile = files.get(position);

				// A loaded file opens through a view intent. If no app can handle it,
				// startActivity throws, which ends up as a toast here.
				if (backlogFile.isLoad()) {
					try {
						Intent intent = EnvUtils.getOpenFileIntent(backlogFile.getLocalPath());
						startActivity(intent);
					} catch (Exception e) {
						showToast("找不到打开的word文档的应用");
						e.printStackTrace();
					}
				} else {
					if (!TextUtils.isEmpty(backlogFile.getUrl())) {
						downloadFile(backlogFile);
					} else {
						showToast("文件下载路径错误，下载失败");
					}
				}
			}
		});


	}

	///// 解析栋座
	private String resolveBuildingNames(List<IPBacklogMansionInfo> infos) {

		// Collects the building numbers and resolves them to descriptions through BeansInfoMgr.
		List<String> banCodes = new ArrayList<>();
		for (IPBacklogMansionInfo info : infos)
			banCodes.add(info.getZmansion_no());

		BeansInfoMgr b = new BeansInfoMgr();

		List<BeansInfo> beansInfos = b.findByBanCodes(banCodes, "1");
		String banDescs = "";
		for (BeansInfo beansInfo : beansInfos)
			banDescs += beansInfo.getBanDesc() + ",";

		// Drops the trailing comma, so descriptions "X" and "Y" give "X,Y". With no matches the
		// result stays "".
		if (banDescs.length() > 0)
			banDescs = banDescs.substring(0, banDescs.length() - 1);

		return banDescs;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ivHave) {    //已办按钮
			// A single approval (batch false), so its result toast always shows.
			approveItem(mProjectInfo.getZitemid(), false);
		} else if (viewId == R.id.ivMaintenance) { //问题维护按钮
			if ("1".equals(mProjectInfo.getmBacklogInfo().getZlx())) { //工地问题
				// Stores the project filter for PlanFollowFragment before the list screen opens,
				// so that screen starts already filtered.
				SharedPrefsUtils.saveObject(BacklogItemsDetailActivity.this, mProjectInfo.getZproj_no(), PlanFollowFragment.getFilterProjectCodeKey());
				SharedPrefsUtils.saveObject(BacklogItemsDetailActivity.this, mProjectInfo.getProjectDesc(), PlanFollowFragment.getFilterProjectDescKey());

				// The building codes and the shown building text are stored under keys built from
				// the project number and the ZJHGZLX value, then also passed in the intent.
				String codes = joinMansionNos(mProjectInfo.getT_mansion());
				SharedPrefsUtils.saveObject(BacklogItemsDetailActivity.this, codes, PlanFollowFilterActivity.getBuildingCodeKey(mProjectInfo.getZproj_no(), mProjectInfo.getmBacklogInfo().geteZJHGZLX()));
				SharedPrefsUtils.saveObject(BacklogItemsDetailActivity.this, tvBuilding.getText().toString(), PlanFollowFilterActivity.getBuildingDescKey(mProjectInfo.getZproj_no(), mProjectInfo.getmBacklogInfo().geteZJHGZLX()));

				Intent intent = new Intent(this, PlanFollowListActivity.class);
				intent.putExtra("plan_follow_building_code", codes);
				intent.putExtra("plan_follow_zjhgzlx", mProjectInfo.getmBacklogInfo().geteZJHGZLX().value());
				startActivityForResult(intent, REQUEST_PLAN_FOLLOW);
			} else if ("2".equals(mProjectInfo.getmBacklogInfo().getZlx())) { //形象进度
				IPMonthStatusInfoMgr m = new IPMonthStatusInfoMgr(this);
				// Reads locally stored status rows for this user and project. With none found, a
				// tip is shown and nothing opens.
				List<IPMonthStatusInfo> l = m.queryStatusWithProjects(UserSession.getUserId(this), "1", mProjectInfo.getZproj_no());

				if (l == null || l.size() == 0) {
					CustomDialogHelper.showTip(BacklogItemsDetailActivity.this, getString(R.string.title), "本地没有相关项目信息。");
					return;
				}
				IPMonthStatusInfo projectInfo = l.get(0);

				// 填写影像进度记录
				if (!mProjectInfo.getT_mansion().isEmpty()) {
					// Only the first building is written to the operation record, although every
					// building code is passed to the edit screen.
					IPBacklogMansionInfo mansion = mProjectInfo.getT_mansion().get(0);
					recordOperation(projectInfo, mansion.getZinstal_no(), mansion.getZmansion_no());
				}

				Intent intent = new Intent(this, ImageProgressEditActivity2.class);
				intent.putExtra("project", projectInfo); //项目信息
				intent.putExtra("editBanCodes", joinMansionNos(mProjectInfo.getT_mansion())); //编辑的栋座编码集合
				startActivityForResult(intent, REQUEST_IMAGE_PROGRESS_EDIT);
			} else if ("4".equals(mProjectInfo.getmBacklogInfo().getZlx())) { // 新房开盘
				SharedPrefsUtils.saveObject(BacklogItemsDetailActivity.this, mProjectInfo.getZproj_no(), NewOpenDetailFragment.getProjectCodeKey());

				Intent intent = new Intent(this, NewOpenDetailActivity.class);
				startActivityForResult(intent, REQUEST_NEW_OPEN_DETAIL);
			} else if ("5".equals(mProjectInfo.getmBacklogInfo().getZlx())) { // 合同交房
				// The contract lookup needs a list rather than the comma string. A null result
				// means no local record matches, and the screen does not open.
				List<String> banCodes = extractMansionNos(mProjectInfo.getT_mansion());

				IPContractHandedProjectList p = ContractHandedProjectMgr.getInstance().findByProjectAndRooms(mProjectInfo.getZproj_no(), banCodes);

				if (p == null) {
					ToastUtils.showError(mContext, "未找到匹配的合同交楼记录。");
					return;
				}

				Intent intent = new Intent(this, ContractHandedDetailActivity.class);
				intent.putExtra("project", p);
				startActivityForResult(intent, REQUEST_CONTRACT_HANDED);
			}
		}
	}

	private List<String> extractMansionNos(List<IPBacklogMansionInfo> mansionInfos) {
		List<String> banCodes = new ArrayList<>();
		for (IPBacklogMansionInfo mi : mansionInfos)
			banCodes.add(mi.getZmansion_no());
		return banCodes;
	}


	/**
	 * Unlike resolveBuildingNames this keeps the trailing comma: codes A and B give "A,B,". An
	 * empty list gives "".
	 */
	private String joinMansionNos(List<IPBacklogMansionInfo> mansionInfos) {
		String codes = "";
		for (IPBacklogMansionInfo mi : mansionInfos)
			codes += mi.getZmansion_no() + ",";
		return codes;
	}

	/**
	 * The parameter shadows the field of the same name and is the month status row, not the
	 * backlog project. The date is today formatted as yyyy-MM-dd.
	 */
	private void recordOperation(IPMonthStatusInfo mProjectInfo, String zinstal_no, String zmansion_no) {
		//操作记录
		IPMOperationRecord record = new IPMOperationRecord();
		record.setOperationUser(UserSession.getUserId(this));
		record.setLastOperationTime(DateUtils3.formatNow("yyyy-MM-dd"));
		record.setCompanycode(mProjectInfo.getCompanyCode());
		record.setProjectcode(mProjectInfo.getProjectCode());
		record.setPhasescode(zinstal_no);
		record.setBancode(zmansion_no);

		IPMOperationRecordMgr m = new IPMOperationRecordMgr(this);
		m.save(record);
	}

	/**
	 * The four request codes map to item types 1, 2, 4 and 5 in onClick.
	 */
	private static final int REQUEST_PLAN_FOLLOW = 0;
	private static final int REQUEST_IMAGE_PROGRESS_EDIT = 1;
	private static final int REQUEST_NEW_OPEN_DETAIL = 2;
	private static final int REQUEST_CONTRACT_HANDED = 3;
	/**
	 * Counts the approval replies still outstanding in a batch, so only the last reply shows a
	 * toast.
	 */
	private int pendingCount;

	// 处理子页面的操作
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed child screen leaves the item open. Any of the four codes with
		// RESULT_OK marks every related item done.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			case REQUEST_PLAN_FOLLOW: // 工地问题
			case REQUEST_IMAGE_PROGRESS_EDIT: // 形象进度
			case REQUEST_NEW_OPEN_DETAIL: // 新房开盘
			case REQUEST_CONTRACT_HANDED: // 合同交房
				approveAll(); // 一键已办
				break;
		}
	}

	private void approveAll() {
		Set<String> approveIds = mIPBacklogProjectInfoMgr.collectItemIds(mProjectInfo);

		// Set before any request starts. For three ids it starts at 3, and the toast appears on
		// the reply that brings it to 0.
		pendingCount = approveIds.size();

		// 一键已办
		for (String id : approveIds) {
			approveItem(id, true);
		}
	}

	/**
	 * Calls AcceptanceApi with the user and item id. Each reply, success or error, decrements
	 * pendingCount.
	 */
	private void approveItem(final String id, final boolean batch) {
		AcceptanceApi.queryItemDetail(
				UserSession.getUserId(BacklogItemsDetailActivity.this),
				id,
				new StringCallBack.ResponseListener() {
					@Override
					public void onSuccess(String result, Object object) {
						pendingCount--;

						mProjectInfo.setStatus("1"); // 已办
						// RESULT_OK is only set for the caller when the local status update
						// reports success, and so is the success toast.
						if (mIPBacklogProjectInfoMgr.updateStatusByItemId(id, "1")) {

							setResult(RESULT_OK);

							// A single approval always toasts. A batch toasts only once, on its
							// last reply.
							if (!batch ||
									batch && pendingCount == 0)
								ToastUtils.showMessage(mContext, "至已办成功");
						}
					}

					@Override
					public void onError(String result, int errorNo, String loadingMsg) {
						pendingCount--;

						// An error reply that arrives after the screen starts finishing shows no
						// toast. The counter has already been decremented.
						if (isFinishing())
							return;

						if (!batch ||
								batch && pendingCount == 0)
							ToastUtils.showError(mContext, result);
					}
				});
	}

	/**
	 * 下载待办附件
	 */
	public void downloadFile(final IPBacklogFile backlogFile) {
		// Without a network connection the user gets a message and no confirmation dialog.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_network));
			return;
		}
		CustomDialogHelper.showConfirm(mContext, "温馨提示",
				"你目前还没有下载该文档，是否需要下载？", "确认", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();

						// A non-cancellable loading dialog. Its message is replaced by the
						// progress callback and it is dismissed on response, error or exception.
						final MyDialog progressDialog = MyDialog.showLoading(mContext, "正在下载文件...", false, null);
						ThreadPools.getHeavyPool().execute(new Runnable() {
							@Override
							public void run() {
								//进行下载
								String rtsp = backlogFile.getUrl();
								final String path = backlogFile.getLocalPath();
								// The stored URL is relative and is prefixed with the project root
								// path from server config.
								String url = C.ServerConfig.getProjectRootPath() + rtsp;

								try {
									// Creates the target file and its parent folders, and the
									// callback writes the download into that folder under that
									// name.
									final File f = FileUtil.createFileWithParents(path);

									HttpUtils.getAsync(mContext, url, new com.lzy.okhttputils.callback.FileCallback(f.getParent(), f.getName()) {
										@Override
										public void onError(boolean b, Call call, @Nullable Response response, @Nullable Exception e) {
											super.onError(b, call, response, e);

											if (e instanceof IOException) {
												ToastUtils.showError(BacklogItemsDetailActivity.this, "下载出错：" + e.getMessage());
											} else {
												ToastUtils.showMessage(BacklogItemsDetailActivity.this, "下载出错");
											}

											// After a failed download the partial file at the
											// local path is deleted, so a failed file is not left
											// on the device.
											progressDialog.dismiss();

											//删除保存路径下已存在的文件
											FileUtil.deleteFilePath(path);
										}

										@Override
										public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
											super.downloadProgress(currentSize, totalSize, progress, networkSpeed);

											DecimalFormat df = new DecimalFormat("0.00%"); //保留两位小数
											String currentProgress = df.format(progress);
											// e.g. progress 0.5 formats as "50.00%". Completion
											// comes from onResponse, once the file is written.
											progressDialog.setMessage("下载进度：" + currentProgress);
										}

										@Override
										public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
											// On completion the list refreshes so the row can
											// reflect the new local file.
											progressDialog.dismiss();
											refreshFileList();
											showToast("下载完成");
										}
									});
								} catch (Exception e) {
									// This runs on the pool thread, which is why showToast posts
									// its work instead of calling ToastUtils directly.
									showToast("下载失败！");
									//删除保存路径下已存在的文件
									FileUtil.deleteFilePath(path);
									e.printStackTrace();
									progressDialog.dismiss();
								}
							}
						});
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}
		);
	}

	/**
	 * Posts through UiUtils with zero delay, so callers on worker threads such as the download
	 * task can use it.
	 */
	public void showToast(final String msg) {
		UiUtils.postDelayed2(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showWithDuration(mContext, msg, Toast.LENGTH_SHORT);
			}
		}, 0);
	}

	/**
	 * 根据条目数计算Listview的高度
	 */
	public static void adjustListViewHeight(ListView listView) {
		// Nothing is changed when there is no adapter or it has no rows.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// 测量第一个item的尺寸
		View listItem = adapter.getView(0, null, listView);
		// Measures only the first row with unspecified specs, so every row is assumed to be that
		// height.
		listItem.measure(0, 0);
		// 计算总高度
		int totalHeight = listItem.getMeasuredHeight() * adapter.getCount();
		// 获取分割线高度，算每个item分割线高度总和
		int dividerHeight = listView.getDividerHeight() * (adapter.getCount() - 1);
		// 额外的上下边距
		int padding = UiUtils.dpToPx(48.0F);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row height times count, plus one divider between each pair of rows, plus 48dp. For
		// example, three rows of 100px with 2px dividers give 300 + 4 + the padding.
		params.height = totalHeight + dividerHeight + padding;
		listView.setLayoutParams(params);
	}
}
