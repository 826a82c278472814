/*
 * Records or edits one inspection problem point: room number, check position, check result, three
 * mutually exclusive status boxes (qualified, needs rectification, needs demolition) and up to
 * three photos. loadData reads the project, survey bean and an optional existing point from the
 * intent extras. It looks up the ZHU, ZJCDBW and ZJCJG config rows by the survey's three
 * classification codes, and these rows set editability, defaults, prompts and option lists.
 * Position and result are picked in ProblemPartActivity and photos in CameraActivity; each returns
 * through onActivityResult, which bumps changeCount. Saving writes the point, rewrites its photo
 * accessory rows, logs a path history and creates a check-list header if none exists. initViews
 * must run before loadData, which writes into the views, and loadData before bindListeners, whose
 * listeners and prompt icons read the loaded configs.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CommonConfigMgr;
import com.alrebex.roomacceptance.mgr.CommonOptionMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CommonConfig;
import com.alrebex.roomacceptance.model.CommonOption;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.model.ZLCheckUnitPathHistory;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemPartActivity;
import com.alrebex.roomacceptance.util.CameraUtil;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Description: 新增问题点
 */
public class AddProblemActivity extends BaseActivity {


	private EditText roomNumEdit; // 房号
	private TextView checkPartView; // 点部位
	private TextView checkResultView; // 点检查结果 实测数据
	private ImageView addPicView; // 照片
	private ImageView roomQuestionIcon; // 房号提示语
	private ImageView checkPartQuestionIcon; // 检测部位提示语
	private ImageView checkResultQuestionIcon; // 点检查结果 实测数据
	private GridViewChild imagesGrid;
	private CustomCheckBox qualifiedCheckBox;
	private CustomCheckBox needEditCheckBox;
	private CustomCheckBox needDestroyCheckBox;
	private LinearLayout rootLayout;
	private Title title;

	/**
	 * Assigned only by takePhotoLegacy, to the file path the capture is written to.
	 */
	private File tempImageFile;
	private String lastRoomNum;
	// 更改次数
	private int changeCount;

	// 提示语相关
	private CommonConfig partConfig; // 点检部位
	private CommonConfig resultConfig; // 检查结果
	private CommonConfig roomConfig;

	private final int defaultLimit = 5;

	/**
	 * Constant instance fields, so they are valid case labels in onActivityResult; together with
	 * photoRequestCode they must stay distinct.
	 */
	private final int partRequestCode = 6000; // 请求检查部位
	private final int resultRequestCode = 7000; // 点选检查结果
	private final int permissionRequestCode = 1;
	/**
	 * Concatenation of the subject class, project classify and check project codes, e.g.
	 * "A"+"B"+"C" gives "ABC". A "part" or "result" suffix keys the picker history and the "zjcjg"
	 * extra.
	 */
	private String projectKey = "";
	// 记录选择结果是否已返回
	private boolean resultChanged = false;

	private Project project;
	private SurveyBean surveyBean;
	private OneProjectUnitCheckPointsList checkPointsList;
	private ProblemImageAdapter photoAdapter;
	private final int photoRequestCode = 2;
	private String syncTime;

	/**
	 * Sent to the picker as the "type" extra. resultType is switched to 2 by updateResultState
	 * when the current qualified state allows multiple options.
	 */
	private int partType = 1; // 1单选 2多选
	private int resultType = 1;
	/**
	 * Value 2 blocks the picker only while the matching type is 1, as the click handlers accept
	 * either editable or multi-select.
	 */
	private int partEditable = 1; // 1 可编辑 2不可编辑
	private int resultEditable = 1; // 1 可编辑 2不可编辑
	private int roomEditable = 1; // 1 可编辑 2不可编辑

	//点部位 默认
	private String partDefault = null;
	private String resultDefault = null;
	// 点结果提示语
	private String resultPrompt = null;

	/**
	 * Filled in loadData from option rows found by the config's multi keys, each starting
	 * unselected ("0"). resultOptions is reassigned by updateResultState to point at either the
	 * qualified or the unqualified list.
	 */
	private ArrayList<BaseCommonInfo> partOptions = new ArrayList<BaseCommonInfo>();
	private ArrayList<BaseCommonInfo> resultOptions = new ArrayList<BaseCommonInfo>();
	private ArrayList<BaseCommonInfo> unqualifiedOptions = new ArrayList<BaseCommonInfo>();
	private ArrayList<BaseCommonInfo> qualifiedOptions = new ArrayList<BaseCommonInfo>();


	/**
	 * Registered in initViews and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private BroadcastReceiver homeKeyReceiver;
	/**
	 * Replaced by the existing point's images in loadData. onActivityResult appends to it and then
	 * notifies the adapter built from it. Its size drives the three-photo limit and every save
	 * check.
	 */
	private List<ImageInfo> photos = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views first, then data that fills them, then listeners, so the setText and setCheck
		// calls in loadData fire no listener.
		initViews();
		loadData();
		bindListeners();
	}

	/**
	 * Description：初始化视图
	 */
	private void initViews() {
		setContentView(R.layout.activity_add_problem);

		// Listens for the system-dialog close broadcast, whose "reason" extra tells a home press
		// from recent apps.
		homeKeyReceiver = new BroadcastReceiver() {
			String reasonKey = "reason";
			String homeKeyValue = "homekey";
			String recentAppsValue = "recentapps";

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String homeKey = intent.getStringExtra(reasonKey);
					// 按home键
					if (TextUtils.equals(homeKey, homeKeyValue) && mResumed) {
						// 页面 处于 可见状态
						// home键
						if (hasPhotos()) {
							// Reset so that returning to the screen and pressing Back does not
							// prompt for edits that are already saved.
							changeCount = 0;
							saveProblem();
							saveCheckList();
						}
					} else if (TextUtils.equals(homeKey, recentAppsValue)) {
						// 长按home键
					}
				}
			}
		};
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));


		addPicView = (ImageView) findView(R.id.iv_add_pic);
		imagesGrid = (GridViewChild) findView(R.id.images);
		qualifiedCheckBox = (CustomCheckBox) findView(R.id.ccb_is_qualified);
		needEditCheckBox = (CustomCheckBox) findView(R.id.ccb_is_need_edit);
		needDestroyCheckBox = (CustomCheckBox) findView(R.id.ccb_is_need_destory);
		rootLayout = (LinearLayout) findView(R.id.ll_root);
		// Default state for a new point; loadData overrides it from an existing record. No
		// listener is bound yet, so the other boxes are not touched.
		qualifiedCheckBox.setCheck(true);

		title = (Title) findView(android.support.v4.R.id.title);

		checkPartView = (TextView) findView(R.id.tv_check_part);
		roomNumEdit = (EditText) findView(R.id.edt_room_num);
		checkResultView = (TextView) findView(R.id.edt_check_result);
		roomQuestionIcon = (ImageView) findViewById(R.id.iv_room_question);
		checkPartQuestionIcon = (ImageView) findViewById(R.id.iv_check_part_question);
		checkResultQuestionIcon = (ImageView) findViewById(R.id.iv_check_result_question);

		title.setTitle(getResources().getString(R.string.add_problem));
		title.setIvMenuVisibility(View.GONE);
		title.setIvSyncVisibility(View.GONE);
		title.setIvUploadVisibility(View.GONE);
		title.setTvCompleteVisibility(View.GONE);
		// The refer text button is the save action; its click handler is bound in bindListeners.
		title.setmTvReferVisibility(View.VISIBLE);

	}

	private void loadData() {
		// surveyBean is dereferenced right away, so the "surveyBean" extra is required; project is
		// needed later for photo naming and path history.
		project = (Project) getIntent().getSerializableExtra("project");
		surveyBean = (SurveyBean) getIntent().getSerializableExtra("surveyBean");
		projectKey = surveyBean.getSubjectClassCode() + surveyBean.getProjectClassifCode() + surveyBean.getCheckProjectCode();
		syncTime = getIntent().getStringExtra("synctime");

		checkPointsList = (OneProjectUnitCheckPointsList) getIntent().getSerializableExtra("OneProjectUnitCheckPointsList");

		// Prefilled room number with the cursor at the end. A non-editable room config clears it
		// again, and an existing record's room number replaces it further down.
		String roomNum = getIntent().getStringExtra("roomNum");
		if (!TextUtils.isEmpty(roomNum)) {
			roomNumEdit.setText(roomNum);
			roomNumEdit.setSelection(roomNum.length());
		}


		OneProjectUnitCheckPointsListMgr mgr = new OneProjectUnitCheckPointsListMgr(mContext);
		mgr.getCheckDetailByType(surveyBean.getCheckProjectCode(), surveyBean.getUnitCode());


		CommonConfigMgr configMgr = new CommonConfigMgr(this);
		CommonOptionMgr optionMgr = new CommonOptionMgr(this);
		// The query matches all three classification codes; when several rows share a fieldname,
		// the last one in the loop wins.
		List<CommonConfig> configList = configMgr.listByKeyValues("zdlid", surveyBean.getSubjectClassCode(), "zzlid", surveyBean.getProjectClassifCode(), "zxlid", surveyBean.getCheckProjectCode());
		for (CommonConfig elementConfig : configList) {
			if (elementConfig.getFieldname().equals("ZHU")) {
				roomConfig = elementConfig;
			} else if (elementConfig.getFieldname().equals("ZJCDBW")) {
				partConfig = elementConfig;
			} else if (elementConfig.getFieldname().equals("ZJCJG")) {
				resultConfig = elementConfig;
			}
		}

		// 点部位 多选
		if (partConfig != null && partConfig.getMultikey() != null) {
			List<CommonOption> optionList = optionMgr.listByKeyValues("forgkey", partConfig.getMultikey());
			if (optionList != null) {
				for (CommonOption option : optionList) {
					BaseCommonInfo baseCommonInfo = new BaseCommonInfo();
					baseCommonInfo.setCommontent(option.getOptionValue());
					baseCommonInfo.setSelect("0");
					partOptions.add(baseCommonInfo);
				}
			}
		}

		// 点检查结果 合格
		if (resultConfig != null && resultConfig.getMultiqualifiedkey() != null) {
			List<CommonOption> optionList = optionMgr.listByKeyValues("forgkey", resultConfig.getMultiqualifiedkey());
			if (optionList != null) {
				for (CommonOption option : optionList) {
					BaseCommonInfo baseCommonInfo = new BaseCommonInfo();
					baseCommonInfo.setCommontent(option.getOptionValue());
					baseCommonInfo.setSelect("0");
					qualifiedOptions.add(baseCommonInfo);
				}
			}
		}

		// 点检查结果 不合格
		if (resultConfig != null && resultConfig.getMultiunqualified() != null) {
			List<CommonOption> optionList = optionMgr.listByKeyValues("forgkey", resultConfig.getMultiunqualifiedkey());
			if (optionList != null) {
				for (CommonOption option : optionList) {
					BaseCommonInfo baseCommonInfo = new BaseCommonInfo();
					baseCommonInfo.setCommontent(option.getOptionValue());
					baseCommonInfo.setSelect("0");
					unqualifiedOptions.add(baseCommonInfo);
				}
			}
		}

		// 检测结果
		if (checkPointsList != null) {
			if ("X".equals(checkPointsList.getWhether_standard())) {
				// 是否合格
				qualifiedCheckBox.setCheck(true);
			} else {
				qualifiedCheckBox.setCheck(false);
			}
			if ("X".equals(checkPointsList.getWhether_rectify())) {
				// 是否需要整改
				needEditCheckBox.setCheck(true);
			} else {
				needEditCheckBox.setCheck(false);
			}
			if ("X".equals(checkPointsList.getExt2())) {
				// 是否需要 拆除
				needDestroyCheckBox.setCheck(true);
			} else {
				needDestroyCheckBox.setCheck(false);
			}
			photos = checkPointsList.getImags();
		}

		if (roomConfig != null) {
			String prompt = roomConfig.getInputprompt();
			// A non-editable room field is cleared and unfocusable, but an existing record's room
			// number is still written into it further down.
			if (roomConfig.getEditable().equals("1")) {
				// 房号
				roomNumEdit.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
				roomNumEdit.setFocusable(true);
				roomEditable = 1;
			} else {
				// 房号 不可编辑 设置提示语
				roomEditable = 2;
				roomNumEdit.setBackgroundResource(R.drawable.shape_bg_gray_uneditable);
				roomNumEdit.setText("");
				roomNumEdit.setHint("  无需录入");
				roomNumEdit.setFocusable(false);
			}
		}


		// The default position is shown and remembered. A non-editable field then clears it again,
		// and multioption "1" sets type 2 so the picker still opens.
		if (partConfig != null) {
			if (partConfig.getDefaultvalue() != null) {
				checkPartView.setText(partConfig.getDefaultvalue());
				partDefault = partConfig.getDefaultvalue();
			}
			if (partConfig.getEditable().equals("1")) {
				partEditable = 1;
				checkPartView.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
			} else {
				partEditable = 2;
				checkPartView.setText("");
				checkPartView.setHint("  无需录入");
				checkPartView.setBackgroundResource(R.drawable.shape_bg_gray_uneditable);
			}
			if (partConfig.getMultioption().equals("1")) {
				partType = 2;
			} else {
				partType = 1;
			}
		} else {
			partEditable = 1;
		}

		if (resultConfig != null) {
			if (resultConfig.getInputprompt() != null) {
				resultPrompt = resultConfig.getInputprompt();
			}

			if (resultConfig.getDefaultvalue() != null) {
				checkResultView.setText(resultConfig.getDefaultvalue());
				resultDefault = resultConfig.getDefaultvalue();
			}
			// With the complex condition flag "1", the result field's editability, default and
			// option list are set at once from the loaded checkbox state.
			if (resultConfig.getUsecomplexcondition().equals("1")) {
				updateResultState();
			}
		}

		// 初始化 本地数据
		if (checkPointsList != null) {
			if (!TextUtils.isEmpty(checkPointsList.getRoom_num())) {
				checkPointsList.getRoom_num();
				roomNumEdit.setText(checkPointsList.getRoom_num());
			}
			if (!TextUtils.isEmpty(checkPointsList.getCheck_position())) {
				checkPartView.setText(checkPointsList.getCheck_position());
			}
			if (!TextUtils.isEmpty(checkPointsList.getCheck_result())) {
				checkResultView.setText(checkPointsList.getCheck_result());
			}
		}

		// The adapter gets this activity's photo list, with the check project description as
		// caption prefix.
		photoAdapter = new ProblemImageAdapter<ImageInfo>(this, photos, true);
		photoAdapter.setDescPrefix(surveyBean.getCheckProjectDese());
		imagesGrid.setAdapter(photoAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with changes asks whether to save; "yes" saves only if a photo exists. Back without
		// changes saves silently when photos exist. super.onKeyDown runs unless the dialog is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Showing the dialog returns true, which consumes Back. Every other path falls through
			// to the default handling, which can finish the screen while a save thread started
			// here is still running.
			if (changeCount > 0) {
				CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.asking_about_save_tips), getString(R.string.asking_about_save), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (hasPhotoOrWarn()) {
							saveAndExit();
						}

					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				return true;
			} else {
				if (photos.size() == 0) {

				} else {
					saveAndExit();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Bound after loadData, so the initial field values do not count as user changes.
	 */
	private void bindListeners() {

		roomNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// lastRoomNum is not assigned in this class, so the text is compared with null and
				// every edit of the room number increments changeCount.
				if (!s.toString().equals(lastRoomNum)) {
					changeCount++;
				}
			}
		});

		// 检查点部位
		checkPartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An uneditable single-choice position ignores taps; multi-select still opens the
				// picker with the editability passed as "isEdit".
				if (partEditable == 1 || partType == 2) {
					// 可编辑 进入
					resultChanged = false;
					Intent intent = new Intent(AddProblemActivity.this, ProblemPartActivity.class);
					// 选择 单选or 多选
					intent.putExtra("type", partType);
					intent.putParcelableArrayListExtra("basecommon", partOptions);

					// getText().toString() never returns null, so the current text, possibly
					// empty, is always sent back as the default to show.
					partDefault = checkPartView.getText().toString();
					// 回显 用户点选或自己输入
					if (partDefault != null) {
						intent.putExtra("defaultvalue", partDefault);
					}

					intent.putExtra("isEdit", partEditable);
					intent.putExtra("zjcjg", projectKey + "part");
					intent.putExtra("isresult", 1);

					String keythistory = "";
					// History is cached per project key with the "part" suffix, so each check
					// project keeps its own recent entries.
					keythistory = HistoryCacheUtil.buildKey("commontent", projectKey + "part");
					intent.putExtra("basehistory", HistoryCacheUtil.getHistory(AddProblemActivity.this, keythistory));
					startActivityForResult(intent, partRequestCode);
					// Focus moves to the field after the picker is launched.
					checkPartView.setFocusable(true);
					checkPartView.setFocusableInTouchMode(true);
					checkPartView.requestFocus();
				}
			}
		});

		// 实测数据/点检查结果
		checkResultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resultEditable == 1 || resultType == 2) {
					// 可编辑
					resultChanged = false;
					Intent intent = new Intent(AddProblemActivity.this, ProblemPartActivity.class);
					intent.putExtra("type", resultType);
					// Single-choice results send an empty option list, so the picker offers only
					// free input and history; multi-select sends the list chosen by
					// updateResultState.
					if (resultType == 1) {
						intent.putParcelableArrayListExtra("basecommon", new ArrayList<BaseCommonInfo>());
					} else {
						intent.putParcelableArrayListExtra("basecommon", resultOptions);
					}

					// 获取用户当前输入 回显
					resultDefault = checkResultView.getText().toString();
					if (resultDefault != null) {
						intent.putExtra("defaultvalue", resultDefault);
					}

					intent.putExtra("isEdit", resultEditable);
					intent.putExtra("isresult", 2);

					// 检查结果场景的分类Key
					intent.putExtra("zjcjg", projectKey + "result");

					// 历史记录
					String keythistory = "";
					keythistory = HistoryCacheUtil.buildKey("commontent", projectKey + "result");

					intent.putExtra("basehistory", HistoryCacheUtil.getHistory(AddProblemActivity.this, keythistory));

					startActivityForResult(intent, resultRequestCode);

					checkResultView.setFocusable(true);
					checkResultView.setFocusableInTouchMode(true);
					checkResultView.requestFocus();
				}

			}
		});

		addPicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// At most three photos in total: with 2 already taken the camera opens; with 3 a
				// toast is shown instead.
				if (photos.size() < 3) {
					takePhoto();
				} else {
					ToastUtils.showToast(AddProblemActivity.this, "限制拍摄3张照片", Toast.LENGTH_SHORT);
				}
			}
		});

		title.setmTvReferClickLisener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves only when at least one photo exists; otherwise hasPhotoOrWarn shows a
				// toast and the screen stays open.
				if (hasPhotoOrWarn()) {

					saveAndExit();
				}
			}
		});

		// 合格 是/否
		qualifiedCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
			@Override
			public void onCheckChanged(CustomCheckBox checkBox, boolean isChecked) {
				// Checking qualified unchecks both other boxes. The result text is cleared unless
				// usedefault is "1", and updateResultState then refills the default where the
				// config allows.
				if (isChecked) {
					needEditCheckBox.setCheck(false);
					needDestroyCheckBox.setCheck(false);
				}
				if (resultConfig != null) {
					// 是否自动填充
					if (!"1".equals(resultConfig.getUsedefault())) {
						checkResultView.setText("");
					}

				}
				updateResultState();
			}
		});

		// 需要整改 是/否
		needEditCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
			@Override
			public void onCheckChanged(CustomCheckBox checkBox, boolean isChecked) {

				if (isChecked) {
					// The text is cleared only when switching away from qualified, so the test
					// must read the qualified box before it is unchecked on the next lines.
					if (qualifiedCheckBox.isChecked()) {
						if (resultConfig != null) {
							// 是否自动填充
							if (!"1".equals(resultConfig.getUsedefault())) {
								checkResultView.setText("");
							}
						}
					}
					qualifiedCheckBox.setCheck(false);
					needDestroyCheckBox.setCheck(false);
				}
				updateResultState();
			}
		});

		// 是否需要拆除
		needDestroyCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
			@Override
			public void onCheckChanged(CustomCheckBox checkBox, boolean isChecked) {

				if (isChecked) {
					// Same order as the rectification box: the qualified state is read before it
					// is cleared, then the other two boxes are unchecked.
					if (qualifiedCheckBox.isChecked()) {
						if (resultConfig != null) {
							// 是否自动填充
							if (!"1".equals(resultConfig.getUsedefault())) {
								checkResultView.setText("");
							}
						}
					}
					qualifiedCheckBox.setCheck(false);
					needEditCheckBox.setCheck(false);
				}
				updateResultState();
			}
		});


		title.setIvBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike hardware Back, the title back icon asks every time, whatever changeCount
				// is. "Yes" with no photos shows the empty-photo toast and keeps the screen open;
				// "no" leaves without saving.
				CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.asking_about_save_tips), getString(R.string.asking_about_save), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (hasPhotos()) {
							saveAndExit();
						} else {
							if (hasPhotoOrWarn()) {
								saveAndExit();
							}
						}

					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
			}
		});

		// 房号提示语
		setupPromptIcon(roomConfig, roomQuestionIcon, 1);
		// 检测部位提示语
		setupPromptIcon(partConfig, checkPartQuestionIcon, 2);
		// 实测数据/检查结果 提示语
		setupPromptIcon(resultConfig, checkResultQuestionIcon, 3);
	}

	// promptType: 1 房号提示语 2 检测部位提示语 3 检查结果提示语
	private void setupPromptIcon(final CommonConfig promptConfig, ImageView paramQuestionIcon, final int promptType) {
		// The icon is shown only when a config exists and has a non-empty prompt; otherwise its
		// visibility is left as the layout sets it.
		if (promptConfig != null && !StringUtils.isEmpty(promptConfig.getInputprompt())) {
			paramQuestionIcon.setVisibility(View.VISIBLE);

			paramQuestionIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String title = "楼层/房号提示语";
					// The title follows promptType; an unknown value keeps the room-number title
					// set above.
					switch (promptType) {
						case 1:
							title = "楼层/房号提示语";
							break;
						case 2:
							title = "检查点部位提示语";
							break;
						case 3:
							title = "实测数据/检查结果提示语";
							break;
					}
					CustomDialogHelper.showMessageDialog(mContext, title, promptConfig.getInputprompt());

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker or camera leaves the fields and
		// changeCount unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 检测点部位选择结果
				case partRequestCode:
					if (data != null) {
						resultChanged = true;
						String partContent = data.getStringExtra("qmCommonOptionInfo");
						// A result without the "qmCommonOptionInfo" extra keeps the old text but
						// still counts as a change.
						if (partContent != null) {
							checkPartView.setText(partContent);
						}
						changeCount++;
					}
					break;
				case resultRequestCode:
					if (data != null) {
						resultChanged = true;
						String resultContent = data.getStringExtra("qmCommonOptionInfo");
						if (resultContent != null) {
							checkResultView.setText(resultContent);
							// An empty result also clears the hint, so an earlier "no input
							// needed" hint does not reappear in the empty field.
							if (TextUtils.isEmpty(resultContent)) {
								checkResultView.setHint("");
							}
						}
						changeCount++;
					}
					break;

				case photoRequestCode:
					// Each returned photo becomes an ImageInfo carrying only its path; description
					// and image id stay unset until the adapter or save supplies them.
					resultChanged = true;
					if (data != null) {
						changeCount++;
						List<QmCheckPhoto> resultList = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
						if (!ListUtils.isListEmpty(resultList)) {
							for (QmCheckPhoto photo : resultList) {
								ImageInfo item = new ImageInfo();
								item.setPath(photo.getImgpath());
								photos.add(item);
							}
							photoAdapter.notifyDataSetChanged();
						}
					}
					break;
			}
		}


	}

	@TargetApi(Build.VERSION_CODES.M)
	private void takePhoto() {
		// External storage must be mounted before capture; without camera permission, a runtime
		// permission request is made instead of opening the camera.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (PermissionUtil.checkCameraPermission()) {
				openCamera();
			} else {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
			}
		} else {
			ToastUtils.showLong(this, "请确认已经插入SD卡");
		}
	}

	public void openCamera() {

		// The photo parameters combine the date, survey codes and project unit fields to resolve
		// the subdirectory under the image root.
		ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
		photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
		photoParams.setProjectdesc(surveyBean.getProjectDese());
		photoParams.setProjectCode(surveyBean.getProjectCode());
		photoParams.setUnitName(project.getUnitName());
		photoParams.setUnitcode(project.getUnitCode());
		photoParams.setBeanName(project.getBeansName());
		photoParams.setBeancode(project.getBeansCode());
		photoParams.setProjectclassifydesc(surveyBean.getProjectClassifDese());
		photoParams.setProjectclassifycode(surveyBean.getProjectClassifCode());
		photoParams.setCheckProjectdesc(surveyBean.getCheckProjectDese());
		photoParams.setCheckProjectcode(surveyBean.getCheckProjectCode());
		final String currentPath = ImageNamedUtil.resolveImagePath("ZLJC", photoParams, false);

		Intent intent = new Intent(mContext, CameraActivity.class);
		// The camera gets the three-photo cap and the number already held, e.g. 1 existing photo
		// leaves room for 2 more.
		intent.putExtra("maxTakePhotoCount", 3);
		intent.putExtra("tisString", "点击底部图片，进入编辑");
		intent.putExtra("rootPath", C.StoragePaths.IMG_DIR);
		intent.putExtra("subPath", currentPath);
		intent.putExtra("clone_object", new QmCheckPhoto());
		intent.putExtra("outsideExistPhotoCount", photos.size());
		// The name prefix is "<classify desc>_<check project desc>_", e.g. "A_B_".
		StringBuffer photoTip = new StringBuffer();
		photoTip.append(surveyBean.getProjectClassifDese());
		photoTip.append("_");
		photoTip.append(surveyBean.getCheckProjectDese());
		photoTip.append("_");
		intent.putExtra("photoNamePrefix",photoTip.toString());

		((Activity) mContext).startActivityForResult(intent, photoRequestCode);
	}



	@Deprecated
	private void takePhotoLegacy() {
		// Builds a full image path, creates its parent directories if missing, and starts a direct
		// capture through CameraUtil with request code 1.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			resultChanged = false;
			ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
			photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
			photoParams.setProjectdesc(surveyBean.getProjectDese());
			photoParams.setProjectCode(surveyBean.getProjectCode());
			photoParams.setUnitName(project.getUnitName());
			photoParams.setUnitcode(project.getUnitCode());
			photoParams.setBeanName(project.getBeansName());
			photoParams.setBeancode(project.getBeansCode());
			photoParams.setProjectclassifydesc(surveyBean.getProjectClassifDese());
			photoParams.setProjectclassifycode(surveyBean.getProjectClassifCode());
			photoParams.setCheckProjectdesc(surveyBean.getCheckProjectDese());
			photoParams.setCheckProjectcode(surveyBean.getCheckProjectCode());
			String currentPath = ImageNamedUtil.generateImagePath("ZLJC", photoParams);

			tempImageFile = new File(currentPath);
			File parentFile = tempImageFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			CameraUtil.startImageCapture(mContext, currentPath, 1);

		} else {
			ToastUtils.showLong(this, "请确认已经插入SD卡");
		}
	}

	private String checkRoomNumFormat(String roomNumContent) {
		Pattern p = Pattern.compile("[0-9,+,-]*");
		p.matcher(roomNumContent).matches();
		return roomNumContent;
	}

	// 照片为空时提示
	private boolean hasPhotoOrWarn() {
		// Zero photos shows the "photos cannot be empty" toast and returns false; one or more
		// returns true.
		int imgCount = photos.size();
		if (imgCount == 0) {
			ToastUtils.showToast(this, "照片不能为空", Toast.LENGTH_SHORT);
			return false;
		} else {
			return true;
		}
	}

	private boolean hasPhotos() {
		int imgCount = photos.size();
		if (imgCount == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(homeKeyReceiver);
	}

	private void saveAndExit() {
		// Runs the database writes off the main thread. The 200 ms pause comes before the update
		// broadcast and finish are posted back to the UI thread.
		new Thread() {
			@Override
			public void run() {
				// Reset first, so a Back press during the save finds no pending changes.
				changeCount = 0;
				saveProblem();
				saveCheckList();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						// The update action is broadcast so that receivers listening for it can
						// refresh before this screen closes.
						intent.setAction("com.alrebex.hdproject.UPDATA_CHECK");
						sendBroadcast(intent);
						finish();
					}
				});

			}
		}.start();
	}

	private void saveProblem() {
		OneProjectUnitCheckPointsListMgr oneDao = new OneProjectUnitCheckPointsListMgr(this);

		String problemCode = "";
		// A new point gets a freshly generated problem code; an existing point keeps its own, so
		// repeated saves update the same record.
		if (checkPointsList == null) {
			checkPointsList = new OneProjectUnitCheckPointsList();
			problemCode = DateUtils3.generateRandomId();
		} else {

			problemCode = checkPointsList.getProblemcode();
		}
		checkPointsList.setStatus("Y");
		//检查点部位
		checkPointsList.setCheck_position(checkPartView.getText().toString());
		checkPointsList.setEdituser(UserSession.getUserId(this));
		//是否合格
		checkPointsList.setWhether_standard(qualifiedCheckBox.isChecked() ? "X" : "");
		//是否需要整改
		checkPointsList.setWhether_rectify(needEditCheckBox.isChecked() ? "X" : "");
		checkPointsList.setUnitcode(surveyBean.getUnitCode());
		checkPointsList.setExt4(surveyBean.getConstruction_unitcode());         //施工单位
		checkPointsList.setUpdatedate(DateUtils3.formatNow("yyyy-MM-dd"));
		// Update time and ext3 each get their own newly generated id on every save.
		checkPointsList.setUpdatetime(DateUtils3.generateRandomId());
		checkPointsList.setExt3(DateUtils3.generateRandomId());
		checkPointsList.setRoom_num(roomNumEdit.getText().toString());          //房号
		checkPointsList.setProblemcode(problemCode);           //问题点编码

		checkPointsList.setCheck_result(checkResultView.getText().toString());  //检查结果
		checkPointsList.setCheckprojectcode(surveyBean.getCheckProjectCode());
		checkPointsList.setProjectcode(surveyBean.getProjectCode());

		// 是否需要拆除
		checkPointsList.setExt2(needDestroyCheckBox.isChecked() ? "X" : "");

		QualityCheckAccessoryMgr qcaMgr = new QualityCheckAccessoryMgr(this);
		// All accessory rows for this code are deleted and one is re-inserted per current photo,
		// so two saves with 2 photos still leave 2 rows and removed photos drop out.
		qcaMgr.deleteByProblemCode(checkPointsList.getProblemcode());

		for (ImageInfo localpath : photos) {
			String pathname = localpath.getPath();
			QualityCheckAccessory qca = new QualityCheckAccessory();
			qca.setAccessoryDesc(localpath.getDesc());

			if (!TextUtils.isEmpty(pathname)) {
				// The file name is the text after the last "/", e.g. "/a/b/x.jpg" gives "x.jpg"; a
				// path with no slash gives -1+1 = 0 and is kept whole.
				qca.setAccessoryName(pathname.substring(pathname.lastIndexOf("/") + 1));
			}
			qca.setProblemcode(problemCode);
			qca.setSap_problemcode(problemCode);

			qca.setUserid(UserSession.getUserId(this));
			qca.setLocalPath(pathname);
			qca.setProjectcode(surveyBean.getProjectCode());

			qca.setExt_obj_key(localpath.getImageId());

			qca.setBancode(surveyBean.getUnitCode());

			qcaMgr.save(qca);
		}

		// The point is written after its accessories, and each save also adds a path history
		// entry.
		oneDao.save(checkPointsList);

		//记录 路径
		savePathHistory();

	}

	/**
	 * Records the project's beans, phase and unit with a timestamp so the last visited path can be
	 * found again.
	 */
	private void savePathHistory() {
		ZLCheckUnitPathHistoryMgr mgr = new ZLCheckUnitPathHistoryMgr(this);
		ZLCheckUnitPathHistory pathHistory = new ZLCheckUnitPathHistory();
		pathHistory.setProjrctCode(project.getProjectCode());
		pathHistory.setBeansCode(project.getBeansCode());
		pathHistory.setBeansName(project.getBeansName());
		pathHistory.setPhasesCode(project.getPhasesCode());
		pathHistory.setPhasesName(project.getPhasesName());
		pathHistory.setUnitCode(project.getUnitCode());
		pathHistory.setUnitName(project.getUnitName());

		pathHistory.setUpdate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
		mgr.save(pathHistory);
	}

	// 保存
	private void saveCheckList() {
		// The header is created only when none exists for this check project and unit; an existing
		// header is not updated.
		OneProjectUnitCheckListMgr listDao = new OneProjectUnitCheckListMgr(mContext);
		OneProjectUnitCheckList headList = listDao.getFirstCheckHead(surveyBean.getCheckProjectCode(), surveyBean.getUnitCode());
		if (headList == null) {

			OneProjectUnitCheckList checkList = new OneProjectUnitCheckList();

			checkList.setProjectcode(surveyBean.getProjectCode());   //工程代码
			checkList.setUnitcode(surveyBean.getUnitCode()); //施工区域
			checkList.setCheckprojectcode(surveyBean.getCheckProjectCode());    //检查项目编码

			checkList.setScore("0");
			checkList.setCheck_date(DateUtils3.getToday());
			checkList.setExt4(surveyBean.getConstruction_unitcode());  //施工单位
			checkList.setConstruction_unitcode(surveyBean.getConstruction_unitcode());  //施工单位
			checkList.setConstruction_unitdesc(surveyBean.getConstrution_unitdesc());   //施工单位
			checkList.setEdituser(UserSession.getUserId(mContext));
			// This runs after saveProblem, which guarantees checkPointsList is non-null; the later
			// setRemarks from the survey's ext3 overwrites this value.
			checkList.setRemarks(checkPointsList.getRemarks());
			checkList.setUpdatedate(DateUtils3.getToday());
			checkList.setUpdatetime(DateUtils3.formatNow("yyyyMMddHHmmss"));
			//保存计划检查单号
			checkList.setExt2(checkPointsList.getPlantaskcode());    //计划检查单编号
			checkList.setPlantaskcode(checkPointsList.getPlantaskcode());
			checkList.setRemarks(surveyBean.getExt3());

			listDao.save(checkList);
		}
	}

	// 根据合格状态 设置检查结果的可编辑性与选项
	private void updateResultState() {

		// When qualified, uneditablequalified "1" disables and clears the field. multiqualified
		// "1" then overrides it: type 2, text cleared, editable again, qualified options. So both
		// flags at "1" end editable, empty and multi-select.
		if (resultConfig != null) {
			// 合格
			if (qualifiedCheckBox.isChecked()) {
				// 合格时不可编辑
				if ("1".equals(resultConfig.getUneditablequalified())) {
					resultEditable = 2;
					checkResultView.setBackgroundResource(R.drawable.shape_bg_gray_uneditable);
					checkResultView.setText("");
					checkResultView.setHint("  无需录入");
				} else {
					resultEditable = 1;
					checkResultView.setHint("");
					// An editable qualified field gets the config default only when it is empty,
					// so typed text survives toggling.
					if(TextUtils.isEmpty(checkResultView.getText().toString())){
						checkResultView.setText(resultConfig.getDefaultvalue());
					}
					checkResultView.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
				}

				// 合格可多选
				if ("1".equals(resultConfig.getMultiqualified())) {
					resultType = 2;
					checkResultView.setText("");
					checkResultView.setHint("");
					resultOptions = qualifiedOptions;
					resultEditable = 1;
					checkResultView.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
				} else {
					resultType = 1;
				}

			} else {
				// 不合格 可编辑
				checkResultView.setBackgroundResource(R.drawable.shape_bg_gray_stroke);

				// When unqualified, the field is always editable and an empty field receives the
				// config default. defaultunqualified "1" also records that default in
				// resultDefault and clears the hint only when the default is empty.
				if (resultConfig.getDefaultunqualified() != null && resultConfig.getDefaultunqualified().equals("1")) {
					resultEditable = 1;
					resultDefault = resultConfig.getDefaultvalue();

					if (TextUtils.isEmpty(checkResultView.getText().toString())) {
						checkResultView.setText(resultDefault);
						if (TextUtils.isEmpty(resultDefault)) {
							checkResultView.setHint("");
						}
					}
				} else {
					resultEditable = 1;
					checkResultView.setHint("");
					if("".equalsIgnoreCase(checkResultView.getText().toString()))
						if (!TextUtils.isEmpty(resultConfig.getDefaultvalue())){
							checkResultView.setText(resultConfig.getDefaultvalue());
						}
				}

				// 不合格可多选
				if (resultConfig.getMultiunqualified() != null && "1".equals(resultConfig.getMultiunqualified())) {
					resultType = 2;
					checkResultView.setHint("");
					resultOptions = unqualifiedOptions;
					resultEditable = 1;
				} else {
					resultType = 1;
				}
			}
		} else {
			// Without a result config the field stays editable and resultType keeps its current
			// value.
			resultEditable = 1;
		}
	}

}
