/*
 * Shows and edits one major quality problem record for a project, moving between a read-only view
 * and an edit form and saving the result to local database tables. onCreateView reads the fragment
 * arguments and loads the record, its category, construction unit, six-type and level lists, and
 * its stored pictures on a background thread, then fills the views on the UI thread. The
 * "currentState" argument picks the source: an edit row for "复查待提交", otherwise the newest matching
 * recheck row or the passed-in record. switchToEdit shows the form; saveRecord writes records,
 * photo rows and accessory rows, broadcasts an update and finishes the activity.
 */
package com.alrebex.roomacceptance.fragment.problemdetail;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter3;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckEditInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.SGDWInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckEditInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.SGDWInfo;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;
import com.alrebex.roomacceptance.wiget.wheel.SetDateDialog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ProblemDetailFragment extends BaseFragment
		implements ProblemImageAdapter3.OnImageRemovedListener, CustomSpinner.ItemClickListener {

	/**
	 * Project passed in the "project" argument; it supplies the path label, the photo name prefix
	 * and the naming parameters for new images.
	 */
	private Project project;

	private GridViewChild photoGrid;
	private ProblemImageAdapter3 photoAdapter;
	private TextView stateText, problemDesText, pathText, monthlyNodeText, constructionOrgText;
	private TextView sixTypeTextView, problemLevelTextView, discoverDateText, planCompleteDateText,
			isCompleteText, advicePunishText, measureText;
	private TextView progressText, findTitleText, checkClassText;

	private EditText problemDesEdit, monthlyNodeEdit, discoverDateEdit, advicePunishEdit, measureEdit,
			progressEdit;
	private CommonClickEditText findDateEdit;

	private CustomSpinner constructionOrgSpinner, sixTypeSpinner, problemLevelSpinner, checkClassSpinner;
	private LinearLayout rootLayout;
	/**
	 * Every edit field that showEditViews makes visible in one loop; findDateEdit is included so
	 * it appears with the others.
	 */
	private List<EditText> editTexts = new ArrayList<>();
	/**
	 * False in read-only mode; switchToEdit sets it, and it decides whether back press saves or
	 * just finishes and whether the photo adapter is built as editable.
	 */
	public boolean isEditMode = false;
	private ImageView addPicButton;

	private CustomCheckBox completeCheckBox;
	/**
	 * All check categories read in loadData; each catid is matched to its cattxt when filling the
	 * view and back again when saving.
	 */
	private List<SGDWInfo> categoryList;
	/**
	 * Display names for the check class spinner, in categoryList order with a trailing empty entry
	 * that lets the user pick no class.
	 */
	private List<String> checkClassNames = new ArrayList<>();


	/**
	 * Destination of the album copy made in onActivityResult request 6, kept so that request 3 can
	 * add that same path once drawing returns.
	 */
	private File cameraFile;
	/**
	 * Pictures on screen and shared with the photo adapter; rows loaded from the database carry an
	 * image id and no path, while new photos carry a path and no id.
	 */
	private List<ImageInfo> imageInfos = new ArrayList<>();
	/**
	 * The record must be present in the arguments, because the duplicate query, the picture code
	 * and the user fields all read it.
	 */
	private ProjectImportantRecheckInfo originalInfo; // 重大质量隐患列表点击item进来的数据
	/**
	 * Set only when loadData finds a saved recheck row with the same project, user and problem
	 * code; its state is then forced to "移动端复查".
	 */
	private ProjectImportantRecheckInfo queriedInfo; // 查询重大质量隐患列表中是否已有相同的隐患
	private CustomDialog customDialog;
	private List<CodeInfo> sixTypeList;
	private List<String> sixTypeNames = new ArrayList<>();
	private List<String> constructionOrgNames = new ArrayList<>();
	private List<ConstructionUnitInfo> unitList;
	private List<String> problemLevelNames = new ArrayList<>();
	/**
	 * Display text resolved from the record's ext1 code during loading and shown both as a label
	 * and as the spinner's starting text.
	 */
	private String sixTypeText;
	private String problemLevelText;
	/**
	 * Read from the arguments; the code compares it with "编辑", "移动端复查" and "复查待提交" to choose
	 * loading, layout and saving paths.
	 */
	private String currentState; // 当前界面状态
	/**
	 * Loaded only in the "复查待提交" state, found by the current user and the record's sap_problemcode
	 * stored as important_code.
	 */
	private ProjectImportantRecheckEditInfo editInfo; // 编辑数据库中的数据

	/**
	 * Set at the end of saveRecord so a second trigger, for example the home key followed by back,
	 * cannot write the records twice.
	 */
	private boolean saved; // 数据是否已保存
	/**
	 * Stored pictures the user removed; they are marked or deleted in the database only when
	 * saveRecord runs, so leaving without saving keeps them.
	 */
	private List<ProjectImportantRecheckPicInfo> pendingPics = new ArrayList<>();

	/**
	 * Registered in initViews and unregistered in onDestroy; ACTION_CLOSE_SYSTEM_DIALOGS carries a
	 * "reason" extra, which this receiver uses to spot the home key.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		String reasonKey = "reason";
		String homeKey = "homekey";
		String recentAppsKey = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				if (TextUtils.equals(reason, homeKey)) {
					// Only a resumed fragment with every required field filled saves on the home
					// key; incomplete input is left as it is, with no dialog shown.
					if (isResumed()) {
						if (isInputComplete()) {
							saveRecord();
						}
					}
				} else if (TextUtils.equals(reason, recentAppsKey)) {
					// nothing is done for the recent apps key
				}
			}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The views are set up first because loadDataAsync's UI callback and bindListeners both
		// reach the fields that initViews assigns.
		View view = inflater.inflate(R.layout.fragment_problem_detail, null);
		initViews(view);
		loadDataAsync();
		bindListeners();
		return view;
	}

	private void initViews(View view) {

		// The receiver is registered here and released in onDestroy, which keeps each registration
		// matched by exactly one unregistration.
		getActivity().registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		currentState = getArguments().getString("currentState");
		originalInfo = (ProjectImportantRecheckInfo) getArguments().getSerializable("importantRecheckInfo");

		constructionOrgSpinner = (CustomSpinner) view.findViewById(R.id.cs_construction_organizatione);
		sixTypeSpinner = (CustomSpinner) view.findViewById(R.id.cs_six_type);
		problemLevelSpinner = (CustomSpinner) view.findViewById(R.id.cs_problem_level);
		checkClassSpinner = (CustomSpinner) view.findViewById(R.id.cs_check_class);
        // The add-picture button starts hidden and only showEditViews reveals it, so pictures can
        // be added in edit mode alone.
        addPicButton = (ImageView)view.findViewById(R.id.iv_add_pic);
		findDateEdit = (CommonClickEditText) view.findViewById(R.id.tv_find_date);
		checkClassText = (TextView) view.findViewById(R.id.tv_check_class);
		addPicButton.setVisibility(View.GONE);
		photoGrid = (GridViewChild) view.findViewById(R.id.gvBeforeImg);

		stateText = (TextView) view.findViewById(R.id.tv_state);
		problemDesText = (TextView) view.findViewById(R.id.tv_problem_des);
		pathText = (TextView) view.findViewById(R.id.tv_path);
		monthlyNodeText = (TextView) view.findViewById(R.id.tv_monthly_node);
		constructionOrgText = (TextView) view.findViewById(R.id.tv_construction_organization);
		sixTypeTextView = (TextView) view.findViewById(R.id.tv_six_type);
		problemLevelTextView = (TextView) view.findViewById(R.id.tv_problem_level);
		discoverDateText = (TextView) view.findViewById(R.id.tv_discover_date);
		findTitleText = (TextView) view.findViewById(R.id.tv_find_title);
		planCompleteDateText = (TextView) view.findViewById(R.id.tv_plan_to_complete_date);
		isCompleteText = (TextView) view.findViewById(R.id.tv_is_complete);
		advicePunishText = (TextView) view.findViewById(R.id.tv_advice_punish);
		measureText = (TextView) view.findViewById(R.id.tv_measure);
		progressText = (TextView) view.findViewById(R.id.tv_progress_situation);

		problemDesEdit = (EditText) view.findViewById(R.id.et_problem_des);
		monthlyNodeEdit = (EditText) view.findViewById(R.id.et_monthly_node);
		discoverDateEdit = (EditText) view.findViewById(R.id.et_discover_date);
		advicePunishEdit = (EditText) view.findViewById(R.id.et_advice_punish);
		measureEdit = (EditText) view.findViewById(R.id.et_measure);
		progressEdit = (EditText) view.findViewById(R.id.et_progress_situation);

		editTexts.add(problemDesEdit);
		editTexts.add(monthlyNodeEdit);
		editTexts.add(advicePunishEdit);
		editTexts.add(measureEdit);
		editTexts.add(progressEdit);
		editTexts.add(findDateEdit);

		// A null key listener plus TYPE_NULL stops typing and the soft keyboard, so only the date
		// picker sets this field's text.
		findDateEdit.setKeyListener(null);
		findDateEdit.setInputType(InputType.TYPE_NULL);
		rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
		completeCheckBox = (CustomCheckBox) view.findViewById(R.id.ccb_is_complete);
		// Starts checked; filling from a record later sets it to match whether_finish.
		completeCheckBox.setCheck(true);

	}

	private void loadDataAsync() {

		project = (Project) getArguments().getSerializable("project");
		// The loading dialog is dismissed only inside the UI callback, so it stays up until every
		// list and adapter is ready.
		final MyDialog loadingDialog = MyDialog.showLoading(getContext(), "加载中...", true, null);
		final Activity activity = getActivity();
		// Database reads run on a worker thread, and every view change is posted back through
		// runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				loadData();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may be gone by the time loading ends; returning early skips
						// touching views of a detached fragment.
						if (getActivity() == null) {
							return;
						}
						checkClassSpinner.setAdapter(new ArrayAdapter(getActivity(),
								R.layout.item_popupwindow_lv, R.id.tv_item, checkClassNames));
						// An edit row fills the views field by field here, whereas recheck and
						// original records go through fillFields.
						if (currentState.equals("复查待提交")) {
							findTitleText.setText("复查时间：");
							problemDesText.setText(editInfo.getProjectproblem());
							monthlyNodeText.setText(editInfo.getRectify_measures());
							stateText.setText(editInfo.getCurrentState());
							constructionOrgText.setText(editInfo.getConstruction_unitdesc());
							String createtime = editInfo.getCreatetime();
							// Only the part before the first space is shown, so "yyyy-MM-dd
							// HH:mm:ss" shows just the date, and a value with no space shows in
							// full.
							String[] strings = createtime.split(" ");
							discoverDateText.setText(strings[0]);
							String catId = "";
							// Turns the stored catid into its display text; with no match the text
							// stays empty, and with repeated catids the last match is kept.
							for (SGDWInfo sgdwInfo : categoryList) {
								if (sgdwInfo.getCatid().equals(editInfo.getCatid())) {
									catId = sgdwInfo.getCattxt();
								}
							}
							checkClassSpinner.setText(catId);
							checkClassText.setText(catId);
							// "X" in whether_finish means finished and is shown as "是"; any other
							// value shows "否" and unchecks the box.
							if (editInfo.getWhether_finish().equals("X")) {
								isCompleteText.setText("是");
								completeCheckBox.setCheck(true);
							} else {
								isCompleteText.setText("否");
								completeCheckBox.setCheck(false);
							}
							planCompleteDateText.setText(editInfo.getRectify_plantime());
							findDateEdit.setText(editInfo.getRectify_plantime());
							// ext5 is shown as a whole-number percentage, with 0 passed as the
							// fallback; "15" is displayed as "15%".
							advicePunishText.setText(StringUtils.toInt((Object) editInfo.getExt5(), 0) + "%");
							measureText.setText(editInfo.getExt6());
							progressText.setText(editInfo.getCheck_condition());

							problemDesEdit.setText(editInfo.getProjectproblem());
							monthlyNodeEdit.setText(editInfo.getRectify_measures());
							constructionOrgSpinner.setText(editInfo.getConstruction_unitdesc());

							advicePunishEdit.setText(editInfo.getExt5());
							measureEdit.setText(editInfo.getExt6());
							progressEdit.setText(editInfo.getCheck_condition());
						} else if (queriedInfo != null) {
							fillFields(queriedInfo);
						} else {
							fillFields(originalInfo);

						}

						pathText.setText(project.getName() + "/" + "重大问题");
						sixTypeTextView.setText(sixTypeText);
						problemLevelTextView.setText(problemLevelText);
						sixTypeSpinner.setText(sixTypeText);
						problemLevelSpinner.setText(problemLevelText);
						// The adapter gets the same list object that loadData filled, and
						// isEditMode is still false here unless switchToEdit ran first.
						photoAdapter = new ProblemImageAdapter3(getContext(), imageInfos, isEditMode);
						photoAdapter.setProject(project);
						photoAdapter.setDescPrefix(project.name);
						photoGrid.setAdapter(photoAdapter);
						photoAdapter.setRemoveListener(ProblemDetailFragment.this);
						constructionOrgSpinner.setAdapter(new ArrayAdapter(getContext(),
								R.layout.item_popupwindow_lv, R.id.tv_item, constructionOrgNames));
						sixTypeSpinner.setAdapter(new ArrayAdapter(getActivity(),
								R.layout.item_popupwindow_lv, R.id.tv_item, sixTypeNames));
						problemLevelSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_popupwindow_lv,
								R.id.tv_item, problemLevelNames));
						loadingDialog.dismiss();
					}
				});
			}
		}.start();

	}

	/**
	 * Copies a recheck record into both the read-only labels and the edit controls, so switching
	 * to edit starts from the stored values.
	 */
	private void fillFields(ProjectImportantRecheckInfo info) {
		problemDesText.setText(info.getProjectproblem());
		monthlyNodeText.setText(info.getRectify_measures());
		stateText.setText(info.getCurrentState());
		constructionOrgText.setText(info.getConstruction_unitdesc());
		String createtime = info.getCreatetime();
		String[] strings = createtime.split(" ");
		discoverDateText.setText(strings[0]);
		// whether_finish "X" gives "是" and any other value gives "否"; the checkbox below follows
		// the same rule.
		if (info.getWhether_finish().equals("X")) {
			isCompleteText.setText("是");
		} else {
			isCompleteText.setText("否");
		}
		String catId = "";
		for (SGDWInfo sgdwInfo : categoryList) {
			if (sgdwInfo.getCatid().equals(info.getCatid())) {
				catId = sgdwInfo.getCattxt();
			}
		}
		checkClassSpinner.setText(catId);
		checkClassText.setText(catId);
		planCompleteDateText.setText(info.getRectify_plantime());
		findDateEdit.setText(info.getRectify_plantime());
		advicePunishText.setText(StringUtils.toInt((Object) info.getExt5(), 0) + "%");
		measureText.setText(info.getExt6());
		progressText.setText(info.getCheck_condition());

		problemDesEdit.setText(info.getProjectproblem());
		monthlyNodeEdit.setText(info.getRectify_measures());
		constructionOrgSpinner.setText(info.getConstruction_unitdesc());
		if (info.getWhether_finish().equals("X")) {
			completeCheckBox.setCheck(true);
		} else {
			completeCheckBox.setCheck(false);
		}
		advicePunishEdit.setText(info.getExt5());
		measureEdit.setText(info.getExt6());
		progressEdit.setText(info.getCheck_condition());
	}

	/**
	 * Runs right after loadDataAsync starts, so the listeners exist before the spinner adapters
	 * and the photo adapter are created.
	 */
	private void bindListeners() {

		constructionOrgSpinner.setOnSelectItemListener(this);
		sixTypeSpinner.setOnSelectItemListener(this);
		problemLevelSpinner.setOnSelectItemListener(this);
		checkClassSpinner.setOnSelectItemListener(this);
		completeCheckBox.setOnCheckChangeListener(new CustomCheckBox
				.OnCheckChangedListener() {
			@Override
			public void onCheckChanged(CustomCheckBox checkBox, boolean isCheck) {
				// In the "编辑" state any change turns the box back off, matching saveRecord, which
				// always stores an empty whether_finish in that state.
				if (currentState.equals("编辑")) {
					completeCheckBox.setCheck(false);
				}
			}
		});

		addPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Up to three pictures are allowed: below three a source dialog opens, above three
				// a warning dialog appears, and at exactly three a short toast says the limit is
				// reached.
				if (imageInfos.size() < 3) {

					DialogHelper.showItemsDialog(getActivity(), new String[]{"拍照", "从相册选取"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								takePhoto();
							} else if (which == 1) {
								pickPhoto();
							}
						}
					});

				} else if (imageInfos.size() > 3) {

					CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "照片超过最大限制3张，请删除多余的照片。");
				} else {
					ToastUtils.showToast(getActivity(), "限制拍摄3张照片", Toast.LENGTH_SHORT);
				}
            }
        });


		findDateEdit.setOnEditClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText et = (EditText) findDateEdit;
				et.requestFocus();
				SetDateDialog setDateDialog = new SetDateDialog();
				setDateDialog.show(getActivity().getFragmentManager(), "abc");
				setDateDialog.setDateSetListener(new SetDateDialog.OnDatePickedListener() {
					@Override
					public void onDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						// Both dates are parsed as "yyyy-MM-dd"; a day earlier than the discover
						// date is refused, while the same day is accepted because compareTo then
						// returns 0.
						Date startDate = DateUtils.parseDate(discoverDateText.getText().toString(), "yyyy-MM-dd");
						// monthOfYear starts at 0, so picking year Y, monthOfYear 0 and day 9
						// builds "Y-1-9" before parsing and storing.
						Date endDate = DateUtils.parseDate((year + "-" + (monthOfYear + 1) + "-" + dayOfMonth), "yyyy-MM-dd");
						if (endDate.compareTo(startDate) < 0) {
							ToastUtils.showToast(getActivity(), "计划完成时间不能小于发现时间", Toast.LENGTH_SHORT);
						} else {
							findDateEdit.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
						}
					}
				});
			}
		});

		// These callbacks show a toast naming the missing list, for when the spinner has no
		// entries to offer.
		constructionOrgSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
			@Override
			public void onCustomItemClick() {
				ToastUtils.showToast(getActivity(), "没有施工单位", Toast.LENGTH_SHORT);
			}
		});

		sixTypeSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
			@Override
			public void onCustomItemClick() {
				ToastUtils.showToast(getActivity(), "没有六防类型", Toast.LENGTH_SHORT);
			}
		});

		checkClassSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
			@Override
			public void onCustomItemClick() {
				ToastUtils.showToast(getActivity(), "没有检查大项", Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * Opens the camera screen with a cap of three, passing how many pictures already exist so the
	 * screen can limit the rest; the result comes back under request code 2.
	 */
	public void takePhoto() {
		ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
		params.setCheckDate(DateUtils3.toDateString(new Date()));
		params.setProjectdesc(project.getName());
		params.setProjectCode(project.projectCode);
		// The sub path comes from the current date, the project name and the project code, so each
		// project's photos go to their own folder.
		String imagePath = ImageNamedUtil.resolveImagePath("重大质量问题", params, false);
		Intent intent = new Intent(getContext(), CameraActivity.class);
		intent.putExtra("maxTakePhotoCount", 3);
		intent.putExtra("outsideExistPhotoCount", imageInfos.size());
		intent.putExtra("tisString", "点击底部图片，进入编辑");
		intent.putExtra("rootPath", C.StoragePaths.IMG_DIR);
		intent.putExtra("subPath", imagePath);
		intent.putExtra("clone_object", new QmCheckPhoto());
		// The request goes through the activity, so request code 2 must reach this fragment's
		// onActivityResult by that route.
		getActivity().startActivityForResult(intent, 2);
	}


	/**
	 * 加载所有
	 */
	private void loadData() {
		//获得检查大项信息
		SGDWInfoMgr sgdwInfoMgr = new SGDWInfoMgr(BaseApplication.getInstance().getApplicationContext());
		// Loads all check categories, searches for an existing recheck, and then fills the lists
		// and picture entries from the source chosen by currentState; it runs on the worker thread
		// and touches no views.
		categoryList = sgdwInfoMgr.findAll();
		for (SGDWInfo info : categoryList) {
			checkClassNames.add(info.getCattxt());
		}
		// The trailing empty string gives the check class popup a blank choice after the real
		// categories.
		checkClassNames.add("");
		// 查询重大质量问题是否已存在
		List<ProjectImportantRecheckInfo> fromQuery = new ArrayList<>();
		ProjectImportantRecheckInfoMgr infoMgr = new ProjectImportantRecheckInfoMgr(getContext());
		try {
			// Orders by createtime descending, so the first result is the newest recheck this user
			// saved for this project and problem code.
			fromQuery = infoMgr.dao.queryBuilder().orderBy("createtime", false).where()
					.eq("projectcode", originalInfo.getProjectcode()).and()
					.eq("edituser", UserSession.getUserId(getContext())).and()
					.eq("important_code", originalInfo.getSap_problemcode()).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (!ListUtils.isListEmpty(fromQuery)) {
			queriedInfo = fromQuery.get(0);
			queriedInfo.setCurrentState("移动端复查");
		}
		// Source priority: an edit row for "复查待提交", else the newest existing recheck, else the
		// record passed in.
		if (currentState.equals("复查待提交")) {
			ProjectImportantRecheckEditInfoMgr editInfoMgr = new ProjectImportantRecheckEditInfoMgr(getActivity());
			editInfo = editInfoMgr.findByKeys("edituser",
					UserSession.getUserId(getActivity()), "important_code", originalInfo.getSap_problemcode());
			CodeInfoMgr codeInfoMgr = new CodeInfoMgr(getContext());
			// Level and six-type display text come from the code table by value; the edit row
			// keeps the six-type code in ext1 and the level code in ext3.
			CodeInfo problemLevelCode = codeInfoMgr.getByKeyValues("value", editInfo.getExt3());
			CodeInfo sixTypeCode = codeInfoMgr.getByKeyValues("value", editInfo.getExt1());
			sixTypeText = sixTypeCode.getText();
			problemLevelText = problemLevelCode.getText();
			// All code rows with type "LFLX" make up the six-type list; sortByCodeNo orders them
			// before their names are collected.
			List<CodeInfo> temp = codeInfoMgr.listByKeyOrKey("type", "LFLX");

			ConstructionUnitInfoMgr constructionUnitInfoMgr = new ConstructionUnitInfoMgr(getContext());
			String code = editInfo.getCatid();
			// Construction units are filtered by project code (ext1) and catid, unique by
			// construction_unitcode; this path adds no trailing empty choice.
			unitList = constructionUnitInfoMgr.querySortedUnique("ext1", editInfo.getProjectcode(), "catid", code,
					"construction_unitcode");
			if (unitList != null) {
				for (int i = 0; i < unitList.size(); i++) {
					constructionOrgNames.add(unitList.get(i).getZsgdwqc());
				}
			}

			sixTypeList = sortByCodeNo(temp);
			for (int i = 0; i < sixTypeList.size(); i++) {
				// Entries with empty text are skipped, so sixTypeNames can be shorter than
				// sixTypeList.
				if (!sixTypeList.get(i).getText().equals("")) {
					sixTypeNames.add(sixTypeList.get(i).getText());
				}
			}
			// These three names map to level codes "01", "02" and "03" in saveRecord, so their
			// spelling must stay in step with it.
			problemLevelNames.add("一般问题");
			problemLevelNames.add("较重大问题");
			problemLevelNames.add("重大问题");

			String loadPicCode = editInfo.getSap_problemcode();
			ProjectImportantRecheckPicInfoMgr recheckPicInfoMgr = new ProjectImportantRecheckPicInfoMgr(getContext());
			List<ProjectImportantRecheckPicInfo> quaCheckPhotos = null;
			try {
				// Only picture rows with a null tag are loaded; each becomes an entry with an
				// image id and a description but no path.
				quaCheckPhotos = recheckPicInfoMgr.dao.queryBuilder().where().eq("code",
						loadPicCode).and().isNull("tag").query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < quaCheckPhotos.size(); i++) {
				ProjectImportantRecheckPicInfo pic = quaCheckPhotos.get(i);
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setDesc(pic.getAccessoryDesc());
				imageInfo.setImageId(pic.getExt_obj_key());
				imageInfos.add(imageInfo);
			}
		} else if (queriedInfo != null) {
			loadFromInfo(queriedInfo);
		} else {
			loadFromInfo(originalInfo);
		}
	}

	/**
	 * Loads lists and stored pictures for a recheck or original record, filling the same fields as
	 * the edit-row branch of loadData.
	 */
	private void loadFromInfo(ProjectImportantRecheckInfo info) {
		CodeInfoMgr codeInfoMgr = new CodeInfoMgr(getContext());
		CodeInfo problemLevelCode = codeInfoMgr.getByKeyValues("value", info.getExt3());
		CodeInfo sixTypeCode = codeInfoMgr.getByKeyValues("value", info.getExt1());
		sixTypeText = sixTypeCode.getText();
		problemLevelText = problemLevelCode.getText();
		List<CodeInfo> temp = codeInfoMgr.listByKeyOrKey("type", "LFLX");

		ConstructionUnitInfoMgr constructionUnitInfoMgr = new ConstructionUnitInfoMgr(getContext());
		String code = info.getCatid();
		unitList = constructionUnitInfoMgr.querySortedUnique("ext1", info.getProjectcode(), "catid", code,
				"construction_unitcode");

		for (int i = 0; i < unitList.size(); i++) {
			// Names already in the list are skipped, so two units with the same full name show
			// once; an empty choice is then added after all names.
			if (constructionOrgNames.contains(unitList.get(i).getZsgdwqc())) {

			} else {
				constructionOrgNames.add(unitList.get(i).getZsgdwqc());
			}

		}
		constructionOrgNames.add("");

		sixTypeList = sortByCodeNo(temp);
		for (int i = 0; i < sixTypeList.size(); i++) {
			if (!sixTypeList.get(i).getText().equals("")) {
				if (i < sixTypeList.size()) {
					sixTypeNames.add(sixTypeList.get(i).getText());
				}
			}
		}
		problemLevelNames.add("一般问题");
		problemLevelNames.add("较重大问题");
		problemLevelNames.add("重大问题");

		String loadPicCode = null;
		// Pictures are keyed by sap_problemcode, falling back to problemcode when that is empty;
		// onImageRemoved uses the same rule to find rows.
		if (TextUtils.isEmpty(info.getSap_problemcode())) {
			loadPicCode = info.getProblemcode();
		} else {
			loadPicCode = info.getSap_problemcode();
		}
		ProjectImportantRecheckPicInfoMgr recheckPicInfoMgr = new ProjectImportantRecheckPicInfoMgr(getContext());
		List<ProjectImportantRecheckPicInfo> quaCheckPhotos = null;
		try {
			quaCheckPhotos = recheckPicInfoMgr.dao.queryBuilder().where().eq("code",
					loadPicCode).and().isNull("tag").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < quaCheckPhotos.size(); i++) {
			ProjectImportantRecheckPicInfo pic = quaCheckPhotos.get(i);
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setDesc(pic.getAccessoryDesc());
			imageInfo.setImageId(pic.getExt_obj_key());
			imageInfos.add(imageInfo);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored for every request
		// code.
		if (-1 ==
				resultCode) {
			switch (requestCode) {
				// Request 2 is the camera screen, which returns a "photos" list; each path becomes
				// a new entry with no image id.
				case 2:
					if (data != null) {
						List<QmCheckPhoto> photos = (ArrayList<QmCheckPhoto>)
								data.getSerializableExtra("photos");
						if (!ListUtils.isListEmpty(photos)) {
							for (QmCheckPhoto photo : photos) {
								ImageInfo imageInfo = new ImageInfo();
								imageInfo.setPath(photo.getImgpath());
								imageInfos.add(imageInfo);
							}
							photoAdapter.notifyDataSetChanged();
						}
					}
					break;
				// Request 3 returns from the drawing screen, which received cameraFile's path from
				// request 6, so that path is added here.
				case 3:
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.setPath(cameraFile.getAbsolutePath());
					imageInfos.add(imageInfo);
					photoAdapter.notifyDataSetChanged();
					break;
				// Request 6 is the album pick. It works out a file path, copies the file to a
				// newly named path, and opens the drawing screen on the copy under request 3.
				case 6:
					String imgPathSelectFromAlbum = "";
					if (data != null) {
						Uri uri = data.getData();
						// A content URI with an authority is resolved to a file path through the
						// MediaStore DATA column; a URI without an authority is read as a plain
						// path.
						if (!StringUtils.isEmpty(uri.getAuthority())) {

							Cursor cursor = getActivity().getContentResolver().query(uri,
									new String[]{MediaStore.Images.Media.DATA}, null, null, null);
							if (cursor == null) {
							} else {
								cursor.moveToFirst();
								imgPathSelectFromAlbum = cursor
										.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								cursor.close();
							}
						} else {
							imgPathSelectFromAlbum = uri.getPath();
						}
					}

					ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
					params.setCheckDate(DateUtils3.toDateString(new Date()));
					params.setProjectdesc(project.getName());
					params.setProjectCode(project.projectCode);
					String newName = ImageNamedUtil.generateImagePath("重大质量问题", params);
					cameraFile = new File(newName);
					// The parent folder is created when missing so the copy has somewhere to land.
					File parent = cameraFile.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					FileUtils.copyFile(imgPathSelectFromAlbum, cameraFile.getAbsolutePath());
					Intent intentToDraw = new Intent(getActivity(), TuyaPhotoActivity.class);
					intentToDraw.putExtra("photoPath", cameraFile.getAbsolutePath());
					startActivityForResult(intentToDraw, 3);
					break;
				default:
					break;
			}
		}
	}


	// 切换为编辑界面
	private void showEditViews() {

		// Hides every read-only label and shows the matching editors, the add button and the
		// checkbox, and rebuilds the photo adapter now that isEditMode is true.
		problemDesText.setVisibility(View.GONE);
		monthlyNodeText.setVisibility(View.GONE);
		constructionOrgText.setVisibility(View.GONE);
		sixTypeTextView.setVisibility(View.GONE);
		problemLevelTextView.setVisibility(View.GONE);
		planCompleteDateText.setVisibility(View.GONE);
		isCompleteText.setVisibility(View.GONE);
		advicePunishText.setVisibility(View.GONE);
		measureText.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
		checkClassText.setVisibility(View.GONE);
		// A recheck that is about to be edited shows its date field under the recheck time title.
		if (currentState.equals("移动端复查")) {
			findTitleText.setText("复查时间：");
		}

		addPicButton.setVisibility(View.VISIBLE);
		checkClassSpinner.setVisibility(View.VISIBLE);
		constructionOrgSpinner.setVisibility(View.VISIBLE);
		problemLevelSpinner.setVisibility(View.VISIBLE);
		sixTypeSpinner.setVisibility(View.VISIBLE);
		completeCheckBox.setVisibility(View.VISIBLE);
		findDateEdit.setVisibility(View.VISIBLE);

		// The discover date becomes today, and saveRecord later stores it as createdate and as the
		// lower limit the date picker checks.
		discoverDateText.setText(DateUtils3.formatNow("yyyy-MM-dd"));

		for (int i = 0; i < editTexts.size(); i++) {
			editTexts.get(i).setVisibility(View.VISIBLE);
		}

		// A fresh adapter is needed because the edit flag is passed at construction; it shares
		// imageInfos with the fragment.
		photoAdapter = new ProblemImageAdapter3(getContext(), imageInfos, isEditMode);
		photoAdapter.setProject(project);
		photoAdapter.setDescPrefix(project.name);
		photoAdapter.setRemoveListener(ProblemDetailFragment.this);
		photoGrid.setAdapter(photoAdapter);
	}

	private void toEditText(View v) {
		EditText editText = (EditText) v;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animateWindowAlpha(float start, float end) {
		// Animates the window's alpha from start to end over 250 ms, writing the changed
		// attributes back on each animation frame.
		final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
		ValueAnimator alphaAnimator = ValueAnimator.ofFloat(start, end);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				attrs.alpha = (float) animation.getAnimatedValue();
				getActivity().getWindow().setAttributes(attrs);
			}
		});
		alphaAnimator.setDuration(250);
		alphaAnimator.start();
	}

	/**
	 * 弹框询问是否需要保存
	 */
	private void showSaveDialog() {
		// Yes saves only when validateInput passes, so a failed check leaves the form open with
		// its message; No finishes the activity without saving.
		CustomDialogHelper.showRichMessageDialog(
				getActivity(), getString(R.string.asking_about_save_tips),
				getString(R.string.asking_about_save), getString(R.string.yes), getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (validateInput()) {
							saveRecord();
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getActivity().finish();
					}
				}
		);
	}

	/**
	 * Writes the form to the database according to currentState, records removed pictures and new
	 * photos, then broadcasts, shows a toast and finishes the activity; it runs only once per
	 * fragment.
	 */
	private void saveRecord() {
		if (saved) {
			return;
		}
		String checkClassId = "";
		// The selected class text is turned back into its catid; with no match, or with ""
		// selected, an empty id is stored.
		for (SGDWInfo sgdwInfo : categoryList) {
			if (sgdwInfo.getCattxt().equals(checkClassSpinner.getText().toString())) {
				checkClassId = sgdwInfo.getCatid();
			}
		}
		List<ProjectImportantRecheckPicInfo> quaCheckPhotos = null;
		ProjectImportantRecheckPicInfoMgr projectImportantRecheckPicInfoMgr =
				new ProjectImportantRecheckPicInfoMgr(getContext());
		ProjectImportantRecheckEditInfoMgr projectImportantRecheckEditInfoMgr =
				new ProjectImportantRecheckEditInfoMgr(getActivity());
		ProjectImportantRecheckInfoMgr projectImportantRecheckInfoMgr = new ProjectImportantRecheckInfoMgr(getContext());

		// Removed pictures that were never uploaded are kept with delcode "X" and saved again;
		// ones with an isupload value are deleted outright.
		for (ProjectImportantRecheckPicInfo info : pendingPics) {
			if (TextUtils.isEmpty(info.getIsupload())) {
				info.setDelcode("X");
				projectImportantRecheckPicInfoMgr.save(info);
			} else {
				projectImportantRecheckPicInfoMgr.delete(info);
			}
		}

		if (currentState.equals("编辑")) {
			originalInfo.setProjectproblem(problemDesEdit.getText().toString());
			originalInfo.setRectify_measures(monthlyNodeEdit.getText().toString());
			originalInfo.setConstruction_unitdesc(constructionOrgSpinner.getText().toString());
			// The checkbox value is set here, but in the "编辑" state the next lines always
			// overwrite whether_finish with an empty string.
			if (completeCheckBox.isChecked()) {
				originalInfo.setWhether_finish("X");
			} else {
				originalInfo.setWhether_finish("");

			}
			if (currentState.equals("编辑")) {
				originalInfo.setWhether_finish("");
			}
			originalInfo.setCatid(checkClassId);
			// Non-numeric input is stored as a whole number through toInt with fallback 0, so "15"
			// is stored as "15".
			originalInfo.setExt5(StringUtils.toInt((Object) advicePunishEdit.getText().toString(), 0) + "");
			originalInfo.setExt6(measureEdit.getText().toString());
			originalInfo.setCheck_condition(progressEdit.getText().toString());
			originalInfo.setRectify_plantime(findDateEdit.getText().toString());
			// createtime gets date and time, so the view later shows only the date part after
			// splitting on the space.
			originalInfo.setCreatetime(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
			originalInfo.setCreatedate(discoverDateText.getText().toString());
			// An existing creator or editor is kept; the current user fills the field only when it
			// is empty.
			if (StringUtils.isEmpty(originalInfo.getCreateuser())) {
				originalInfo.setCreateuser(UserSession.getUserId(getContext()));
			} else {
				originalInfo.setCreateuser(originalInfo.getCreateuser());
			}
			originalInfo.setZapptimes(discoverDateText.getText().toString());
			if (StringUtils.isEmpty(originalInfo.getEdituser())) {
				originalInfo.setEdituser(UserSession.getUserId(getContext()));
			} else {
				originalInfo.setEdituser(originalInfo.getEdituser());
			}
			String constructionUnit = constructionOrgSpinner.getText().toString();
			String constructionUnitcode = "";
			// The unit code is found by full name; with no match, or with the blank choice
			// selected, it stays empty.
			for (ConstructionUnitInfo constructionUnitInfo : unitList) {
				if (constructionUnitInfo.getZsgdwqc().equals(constructionUnit)) {
					constructionUnitcode = constructionUnitInfo.getConstruction_unitcode();
				}
			}
			originalInfo.setConstruction_unitdesc(constructionUnit);
			originalInfo.setConstruction_unitcode(constructionUnitcode);

			String sixType = sixTypeSpinner.getText().toString();
			String sixTypeCode = "";
			for (CodeInfo codeInfo : sixTypeList) {
				if (codeInfo.getText().equals(sixType)) {
					sixTypeCode = codeInfo.getValue();
				}
			}
			originalInfo.setExt1(sixTypeCode);

			String problemLevel = problemLevelSpinner.getText().toString();
			String problemLevelCode = "";
			// Level names map to fixed codes: "一般问题" gives "01", "较重大问题" gives "02", "重大问题" gives
			// "03", and anything else gives an empty code.
			if (problemLevel.equals("一般问题")) {
				problemLevelCode = "01";
			} else if (problemLevel.equals("较重大问题")) {
				problemLevelCode = "02";
			} else if (problemLevel.equals("重大问题")) {
				problemLevelCode = "03";
			}
			originalInfo.setWhether_submit("X");

			originalInfo.setExt3(problemLevelCode);

			quaCheckPhotos = projectImportantRecheckPicInfoMgr.findListByKeys(
					"code", originalInfo.getProblemcode());
			for (int i = 0; i < imageInfos.size(); i++) {
				String picPath = imageInfos.get(i).getPath();
				// Only entries with a local path, meaning new photos, become rows; loaded pictures
				// have only an id and are already stored.
				if (!TextUtils.isEmpty(picPath)) {
					ProjectImportantRecheckPicInfo projectImportantRecheckPicInfo =
							new ProjectImportantRecheckPicInfo();
					projectImportantRecheckPicInfo.setDelcode(originalInfo.getProblemcode());
					// One formatted UUID keys both the picture row and the LocalAccessoryInfo row,
					// so the two can be matched through ext_obj_key.
					String url = UUID.randomUUID().toString();
					String uuid = StringUtils.formatUuid(url);
					projectImportantRecheckPicInfo.setExt_obj_key(uuid);
					url = uuid;
					projectImportantRecheckPicInfo.setProjectCode(originalInfo.getProjectcode());
					// The accessory code joins project code and problem code with no separator, so
					// "P1" and "Q9" give "P1Q9".
					String accessorycode = originalInfo.getProjectcode() + originalInfo.getProblemcode();
					projectImportantRecheckPicInfo.setAccessoryCode(accessorycode);
					String checkCode = originalInfo.getSap_problemcode();
					projectImportantRecheckPicInfo.setSap_problemcode(checkCode);
					projectImportantRecheckPicInfo.setUserid(UserSession.getUserId(getContext()));
					projectImportantRecheckPicInfo.setIsupload("X");
					projectImportantRecheckPicInfo.setLocalPath(imageInfos.get(i).getPath());
					// The file name is the text after the last "/", so "/a/b/c.jpg" gives "c.jpg".
					projectImportantRecheckPicInfo.setAccessoryName(imageInfos.get(i).getPath().substring
							(imageInfos.get(i).getPath().lastIndexOf("/") + 1));
					projectImportantRecheckPicInfo.setAccessoryDesc(imageInfos.get(i).getDesc());

					LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(getActivity());
					LocalAccessoryInfo info = new LocalAccessoryInfo();
					info.setExt_obj_key(url);
					info.setLocalPath(imageInfos.get(i).getPath());
					localAccessoryInfoMgr.save(info);
					projectImportantRecheckPicInfoMgr.save(projectImportantRecheckPicInfo);
				}
			}
			projectImportantRecheckInfoMgr.save(originalInfo);

		} else if (currentState.equals("移动端复查")) {

			// A new recheck gets a generated id that serves as both problemcode and
			// sap_problemcode and is saved as a separate edit row in the "复查待提交" state.
			String importantCode = DateUtils3.generateRandomId();
			ProjectImportantRecheckEditInfo projectImportantRecheckInfo = new ProjectImportantRecheckEditInfo();
			projectImportantRecheckInfo.setProjectproblem(problemDesEdit.getText().toString());
			projectImportantRecheckInfo.setRectify_measures(monthlyNodeEdit.getText().toString());
			projectImportantRecheckInfo.setConstruction_unitdesc(constructionOrgSpinner.getText().toString());
			if (completeCheckBox.isChecked()) {
				projectImportantRecheckInfo.setWhether_finish("X");
			} else {
				projectImportantRecheckInfo.setWhether_finish("");

			}
			projectImportantRecheckInfo.setZapptimes(DateUtils3.formatNow("yyyy-MM-dd"));
			projectImportantRecheckInfo.setProblemcode(importantCode);
			projectImportantRecheckInfo.setSap_problemcode(importantCode);

			projectImportantRecheckInfo.setCurrentState("复查待提交");
			projectImportantRecheckInfo.setExt5(StringUtils.toInt((Object) advicePunishEdit.getText().toString(), 0) + "");
			projectImportantRecheckInfo.setExt6(measureEdit.getText().toString());
			projectImportantRecheckInfo.setCheck_condition(progressEdit.getText().toString());
			projectImportantRecheckInfo.setRectify_plantime(findDateEdit.getText().toString());
			// createtime and createdate both take the discover date shown, which in edit mode is
			// today's date with no time part.
			projectImportantRecheckInfo.setCreatetime(discoverDateText.getText().toString());
			projectImportantRecheckInfo.setCreatedate(discoverDateText.getText().toString());
			if (StringUtils.isEmpty(originalInfo.getCreateuser())) {
				projectImportantRecheckInfo.setCreateuser(UserSession.getUserId(getContext()));
			} else {
				projectImportantRecheckInfo.setCreateuser(originalInfo.getCreateuser());
			}
			if (StringUtils.isEmpty(originalInfo.getEdituser())) {
				projectImportantRecheckInfo.setEdituser(UserSession.getUserId(getContext()));
			} else {
				projectImportantRecheckInfo.setEdituser(originalInfo.getEdituser());
			}

			projectImportantRecheckInfo.setCatid(checkClassId);
			projectImportantRecheckInfo.setZapptimes(DateUtils3.formatNow("yyyy-MM-dd"));

			String constructionUnit = constructionOrgSpinner.getText().toString();
			String constructionUnitcode = "";
			for (ConstructionUnitInfo constructionUnitInfo : unitList) {
				if (constructionUnitInfo.getZsgdwqc().equals(constructionUnit)) {
					constructionUnitcode = constructionUnitInfo.getConstruction_unitcode();
				}
			}
			projectImportantRecheckInfo.setConstruction_unitdesc(constructionUnit);
			projectImportantRecheckInfo.setConstruction_unitcode(constructionUnitcode);

			String sixType = sixTypeSpinner.getText().toString();
			String sixTypeCode = "";
			for (CodeInfo codeInfo : sixTypeList) {
				if (codeInfo.getText().equals(sixType)) {
					sixTypeCode = codeInfo.getValue();
				}
			}
			projectImportantRecheckInfo.setExt1(sixTypeCode);

			String problemLevel = problemLevelSpinner.getText().toString();
			String problemLevelCode = "";
			if (problemLevel.equals("一般问题")) {
				problemLevelCode = "01";
			} else if (problemLevel.equals("较重大问题")) {
				problemLevelCode = "02";
			} else if (problemLevel.equals("重大问题")) {
				problemLevelCode = "03";
			}
			projectImportantRecheckInfo.setWhether_submit("X");

			projectImportantRecheckInfo.setExt3(problemLevelCode);

			projectImportantRecheckInfo.setProjectcode(originalInfo.getProjectcode());
			// This looks up pictures under the newly generated code; the result is deleted in the
			// "移动端复查" block after the branches.
			quaCheckPhotos = projectImportantRecheckPicInfoMgr.findListByKeys(
					"code", projectImportantRecheckInfo.getProblemcode());
			// important_code links the new edit row to the original record, and loadData uses the
			// same field to find it again in the "复查待提交" state.
			projectImportantRecheckInfo.setImportant_code(originalInfo.getSap_problemcode());
			for (int i = 0; i < imageInfos.size(); i++) {
				String picPath = imageInfos.get(i).getPath();
				if (!TextUtils.isEmpty(picPath)) {
					ProjectImportantRecheckPicInfo projectImportantRecheckPicInfo =
							new ProjectImportantRecheckPicInfo();
					projectImportantRecheckPicInfo.setDelcode(projectImportantRecheckInfo.getProblemcode());
					String url = UUID.randomUUID().toString();
					String uuid = StringUtils.formatUuid(url);
					projectImportantRecheckPicInfo.setExt_obj_key(uuid);
					url = uuid;
					projectImportantRecheckPicInfo.setProjectCode(projectImportantRecheckInfo.getProjectcode());
					String accessorycode = projectImportantRecheckInfo.getProjectcode() +
							projectImportantRecheckInfo.getProblemcode();
					projectImportantRecheckPicInfo.setAccessoryCode(accessorycode);
					String checkCode = projectImportantRecheckInfo.getSap_problemcode();
					projectImportantRecheckPicInfo.setSap_problemcode(checkCode);
					projectImportantRecheckPicInfo.setUserid(UserSession.getUserId(getContext()));
					projectImportantRecheckPicInfo.setLocalPath(imageInfos.get(i).getPath());
					projectImportantRecheckPicInfo.setIsupload("X");
					projectImportantRecheckPicInfo.setAccessoryName(imageInfos.get(i).getPath().substring
							(imageInfos.get(i).getPath().lastIndexOf("/") + 1));
					projectImportantRecheckPicInfo.setAccessoryDesc(imageInfos.get(i).getDesc());

					LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(getActivity());
					LocalAccessoryInfo info = new LocalAccessoryInfo();
					info.setExt_obj_key(url);
					info.setLocalPath(imageInfos.get(i).getPath());
					localAccessoryInfoMgr.save(info);
					projectImportantRecheckPicInfoMgr.save(projectImportantRecheckPicInfo);
				}
			}
			projectImportantRecheckEditInfoMgr.save(projectImportantRecheckInfo);
		} else if (currentState.equals("复查待提交")) {
			// Updates the loaded edit row in place from the form and saves it back with its
			// existing problemcode.
			editInfo.setProjectproblem(problemDesEdit.getText().toString());
			editInfo.setRectify_measures(monthlyNodeEdit.getText().toString());
			editInfo.setConstruction_unitdesc(constructionOrgSpinner.getText().toString());
			if (completeCheckBox.isChecked()) {
				editInfo.setWhether_finish("X");
			} else {
				editInfo.setWhether_finish("");

			}
			// This check sits inside the "复查待提交" branch, so the whether_finish value chosen above
			// is the one saved.
			if (currentState.equals("编辑")) {
				editInfo.setWhether_finish("");
			}
			editInfo.setExt5(StringUtils.toInt((Object) advicePunishEdit.getText().toString(), 0) + "");
			editInfo.setExt6(measureEdit.getText().toString());
			editInfo.setCheck_condition(progressEdit.getText().toString());
			editInfo.setRectify_plantime(findDateEdit.getText().toString());
			editInfo.setCreatetime(discoverDateText.getText().toString());
			editInfo.setCreatedate(discoverDateText.getText().toString());
			if (StringUtils.isEmpty(originalInfo.getCreateuser())) {
				editInfo.setCreateuser(UserSession.getUserId(getContext()));
			} else {
				editInfo.setCreateuser(originalInfo.getCreateuser());
			}
			if (StringUtils.isEmpty(originalInfo.getEdituser())) {
				editInfo.setEdituser(UserSession.getUserId(getContext()));
			} else {
				editInfo.setEdituser(originalInfo.getEdituser());
			}

			editInfo.setCatid(checkClassId);
			editInfo.setZapptimes(DateUtils3.formatNow("yyyy-MM-dd"));
			String constructionUnit = constructionOrgSpinner.getText().toString();
			String constructionUnitcode = "";
			for (ConstructionUnitInfo constructionUnitInfo : unitList) {
				if (constructionUnitInfo.getZsgdwqc().equals(constructionUnit)) {
					constructionUnitcode = constructionUnitInfo.getConstruction_unitcode();
				}
			}
			editInfo.setConstruction_unitdesc(constructionUnit);
			editInfo.setConstruction_unitcode(constructionUnitcode);

			String sixType = sixTypeSpinner.getText().toString();
			String sixTypeCode = "";
			for (CodeInfo codeInfo : sixTypeList) {
				if (codeInfo.getText().equals(sixType)) {
					sixTypeCode = codeInfo.getValue();
				}
			}
			editInfo.setExt1(sixTypeCode);

			String problemLevel = problemLevelSpinner.getText().toString();
			String problemLevelCode = "";
			if (problemLevel.equals("一般问题")) {
				problemLevelCode = "01";
			} else if (problemLevel.equals("较重大问题")) {
				problemLevelCode = "02";
			} else if (problemLevel.equals("重大问题")) {
				problemLevelCode = "03";
			}
			editInfo.setWhether_submit("X");
			editInfo.setExt3(problemLevelCode);
			quaCheckPhotos = projectImportantRecheckPicInfoMgr.findListByKeys(
					"code", editInfo.getProblemcode());
			for (int i = 0; i < imageInfos.size(); i++) {
				String picPath = imageInfos.get(i).getPath();
				if (!TextUtils.isEmpty(picPath)) {
					ProjectImportantRecheckPicInfo projectImportantRecheckPicInfo = new
							ProjectImportantRecheckPicInfo();
					projectImportantRecheckPicInfo.setDelcode(editInfo.getProblemcode());
					String url = UUID.randomUUID().toString();
					String uuid = StringUtils.formatUuid(url);
					projectImportantRecheckPicInfo.setExt_obj_key(uuid);
					url = uuid;
					projectImportantRecheckPicInfo.setProjectCode(editInfo.getProjectcode());
					String accessorycode = editInfo.getProjectcode() + editInfo.getProblemcode();
					projectImportantRecheckPicInfo.setAccessoryCode(accessorycode);
					String checkCode = editInfo.getSap_problemcode();
					projectImportantRecheckPicInfo.setSap_problemcode(checkCode);
					projectImportantRecheckPicInfo.setUserid(UserSession.getUserId(getContext()));
					projectImportantRecheckPicInfo.setLocalPath(imageInfos.get(i).getPath());
					projectImportantRecheckPicInfo.setIsupload("X");
					projectImportantRecheckPicInfo.setAccessoryName(imageInfos.get(i).getPath()
							.substring(imageInfos.get(i).getPath().lastIndexOf("/") + 1));
					projectImportantRecheckPicInfo.setAccessoryDesc(imageInfos.get(i).getDesc());

					LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(getActivity());
					LocalAccessoryInfo info = new LocalAccessoryInfo();
					info.setExt_obj_key(url);
					info.setLocalPath(imageInfos.get(i).getPath());
					localAccessoryInfoMgr.save(info);
					projectImportantRecheckPicInfoMgr.save(projectImportantRecheckPicInfo);
				}
			}
			projectImportantRecheckEditInfoMgr.save(editInfo);
		}
		// For a new recheck, the original record is moved to "复查待提交", pictures found under the
		// generated code are deleted, and each current photo is stored under the original's
		// problemcode.
		if (currentState.equals("移动端复查")) {
			originalInfo.setCurrentState("复查待提交");
			for (ProjectImportantRecheckPicInfo projectImportantRecheckPicInfo : quaCheckPhotos) {
				projectImportantRecheckPicInfoMgr.delete(projectImportantRecheckPicInfo);
			}
			// This loop has no path check, sets no isupload or sap_problemcode, and saves
			// originalInfo once per photo, so with no photos the original is not saved here.
			for (int i = 0; i < imageInfos.size(); i++) {
				String picPath = imageInfos.get(i).getPath();
				ProjectImportantRecheckPicInfo projectImportantRecheckPicInfo = new ProjectImportantRecheckPicInfo();

				projectImportantRecheckPicInfo.setDelcode(originalInfo.getProblemcode());
				String url = UUID.randomUUID().toString();
				String uuid = StringUtils.formatUuid(url);
				projectImportantRecheckPicInfo.setExt_obj_key(uuid);
				url = uuid;
				projectImportantRecheckPicInfo.setUserid(UserSession.getUserId(getContext()));
				projectImportantRecheckPicInfo.setLocalPath(picPath);

				projectImportantRecheckPicInfo.setProjectCode(originalInfo.getProjectcode());
				String accessorycode = originalInfo.getProjectcode() + originalInfo.getProblemcode();
				projectImportantRecheckPicInfo.setAccessoryCode(accessorycode);

				projectImportantRecheckPicInfo.setAccessoryName(picPath
						.substring(picPath.lastIndexOf("/") + 1));
				projectImportantRecheckPicInfo.setAccessoryDesc(imageInfos.get(i).getDesc());

				LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(getActivity());
				LocalAccessoryInfo info = new LocalAccessoryInfo();
				info.setExt_obj_key(url);
				info.setLocalPath(imageInfos.get(i).getPath());

				localAccessoryInfoMgr.save(info);
				projectImportantRecheckPicInfoMgr.save(projectImportantRecheckPicInfo);
				projectImportantRecheckInfoMgr.save(originalInfo);
			}
		}

		// Set before the broadcast and finish, so any later call returns at the top guard.
		saved = true;

		Intent updataQuality = new Intent();
		// Tells other screens that quality records changed so they can reload; the action string
		// must match their receiver filters.
		updataQuality.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
		getActivity().sendBroadcast(updataQuality);

		if (customDialog != null)
			customDialog.dismiss();
		ToastUtils.showToast(getContext(), "保存成功！", Toast.LENGTH_SHORT);
		getActivity().finish();
	}

	/**
	 * Opens the system image picker for any image type; the result comes back to this fragment
	 * under request code 6.
	 */
	public void pickPhoto() {
		// 图库
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile
				(new File("/sdcard/Boohee/image.jpg"))));
		Intent albumIntent = new Intent();
		albumIntent.setAction(Intent.ACTION_PICK);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, 6);
	}

	/**
	 * 对数据排序
	 */
	private List<CodeInfo> sortByCodeNo(List<CodeInfo> list) {
		// Bubble sort in place by integer sortNo, so sort numbers "3", "1", "2" end up as "1",
		// "2", "3"; the same list is returned.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 0; j < list.size() - i - 1; j++) {
				// Every sortNo must parse as an int, otherwise parseInt throws.
				int first = Integer.parseInt(list.get(j).getSortNo());
				int next = Integer.parseInt(list.get(j + 1).getSortNo());
				if (first > next) {
					CodeInfo temp = list.get(j);
					list.set(j, list.get(j + 1));
					list.set(j + 1, temp);
				}
			}
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each spinner's popup list is told apart by identity, and the chosen position indexes the
		// name list that spinner's adapter was built from.
		if (parent == constructionOrgSpinner.getLvPopupWindow()) {
			constructionOrgSpinner.setText(constructionOrgNames.get(position));
			constructionOrgSpinner.dismissPopup();
		} else if (parent == problemLevelSpinner.getLvPopupWindow()) {
			problemLevelSpinner.setText(problemLevelNames.get(position));
			problemLevelSpinner.dismissPopup();
		} else if (parent == sixTypeSpinner.getLvPopupWindow()) {
			sixTypeSpinner.setText(sixTypeNames.get(position));
			sixTypeSpinner.dismissPopup();
		} else if (parent == checkClassSpinner.getLvPopupWindow()) {
			// Changing the class clears the unit list and the selected unit before loading the
			// units for the new class, so no unit from another class stays selected.
			resetConstructionOrgs();
			checkClassSpinner.setText(checkClassNames.get(position));
			checkClassSpinner.dismissPopup();
			constructionOrgSpinner.setText("");
			for (SGDWInfo info : categoryList) {
				if (info.getCattxt().equals(checkClassNames.get(position))) {
					// The project code comes from the edit row in the "复查待提交" state and from the
					// original record in all other states.
					if (currentState.equals("复查待提交")) {
						loadConstructionUnits(editInfo.getProjectcode(), info.getCatid());
					} else {
						loadConstructionUnits(originalInfo.getProjectcode(), info.getCatid());
					}
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in initViews; it needs the activity, which is still attached
		// during onDestroy.
		getActivity().unregisterReceiver(homeKeyReceiver);

	}

	/**
	 * Checks required fields in a fixed order and shows a dialog, with focus on the field where
	 * one exists, for the first failure only.
	 */
	private boolean validateInput() {
		if (problemLevelSpinner.getText().equals("")) {
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请选择问题分级。");
			return false;
		} else if (sixTypeSpinner.getText().equals("")) {
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请选择六防类型。");
			return false;
		} else if (findDateEdit.getText().toString().equals("")) {
			findDateEdit.requestFocus();
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请输入计划完成时间。");
			return false;
		} else if (problemDesEdit.getText().toString().equals("")) {
			problemDesEdit.requestFocus();
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请输入问题描述。");
			return false;
		} else if (monthlyNodeEdit.getText().toString().equals("")) {
			monthlyNodeEdit.requestFocus();
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请输入月度节点。");
			return false;
		} else if (advicePunishEdit.getText().toString().equals("")) {
			advicePunishEdit.requestFocus();
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请输入建议考核达标扣罚率。");
			return false;
		} else if (Double.parseDouble(advicePunishEdit.getText().toString()) > 100) {
			advicePunishEdit.requestFocus();
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "达标率扣罚值不能超过100。");
			return false;
		} else if (measureEdit.getText().toString().equals("")) {
			measureEdit.requestFocus();
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请输入督促措施。");
			return false;
		} else if (progressEdit.getText().toString().equals("")) {
			progressEdit.requestFocus();
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请输入进展情况。");
			return false;
		} else if (imageInfos.size() == 0) {
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请拍照。");
			return false;
		} else if (imageInfos.size() > 3) {
			CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "照片超过最大限制3张，请删除多余的照片。");
			return false;
		}
		return true;
	}

	/**
	 * Repeats validateInput's checks silently for the automatic saves, but it has no upper limit
	 * on the photo count.
	 */
	private boolean isInputComplete() {
		if (problemLevelSpinner.getText().equals("")) {
			return false;
		} else if (sixTypeSpinner.getText().equals("")) {
			return false;
		} else if (findDateEdit.getText().toString().equals("")) {
			return false;
		} else if (problemDesEdit.getText().toString().equals("")) {
			return false;
		} else if (monthlyNodeEdit.getText().toString().equals("")) {
			return false;
		} else if (advicePunishEdit.getText().toString().equals("")) {
			return false;
		} else if (Double.parseDouble(advicePunishEdit.getText().toString()) > 100) {
			return false;
		} else if (measureEdit.getText().toString().equals("")) {
			return false;
		} else if (progressEdit.getText().toString().equals("")) {
			return false;
		} else if (imageInfos.size() == 0) {
			return false;
		}
		return true;
	}

	public void switchToEdit() {
		isEditMode = true;
		// A recheck starts with an empty photo list, so photos taken now are stored under the
		// original problem code when saving.
		if (currentState.equals("移动端复查")) {
			imageInfos = null;
			imageInfos = new ArrayList<>();
			photoAdapter.notifyDataSetChanged();
		}
		// Called after the flag is set so the rebuilt adapter is created in edit mode.
		showEditViews();
	}

	/**
	 * In edit mode a complete form saves without asking and an incomplete one opens the save
	 * dialog; in view mode the activity simply finishes.
	 */
	public void onBackPressed() {
		if (isEditMode) {
			if (isInputComplete()) {
				saveRecord();
			} else {
				showSaveDialog();
			}
		} else {
			getActivity().finish();
		}
	}

	/**
	 * An explicit save shows validation messages; on success saveRecord finishes the activity.
	 */
	public void onSaveClick() {
		if (validateInput()) {
			saveRecord();
		}
	}

	/**
	 * Reloads the units for a project and class and rebuilds the spinner adapter with a trailing
	 * blank choice.
	 */
	private void loadConstructionUnits(String projectCode, String catId) {
		ConstructionUnitInfoMgr mgr = new ConstructionUnitInfoMgr(getActivity());
		unitList = mgr.querySortedUnique("ext1", projectCode, "catid", catId, "construction_unitcode");
		constructionOrgNames.clear();
		String cons;
		for (int i = 0; i < unitList.size(); i++) {
			cons = unitList.get(i).getZsgdwqc();
			constructionOrgNames.add(cons);
		}
		// A single unit is selected at once; the check runs before the blank is added, so ["A"]
		// selects "A" and then becomes ["A", ""].
		if (constructionOrgNames.size() == 1) {
			constructionOrgSpinner.setText(constructionOrgNames.get(0));
		}
		constructionOrgNames.add("");
		constructionOrgSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_popupwindow_lv,
				R.id.tv_item, constructionOrgNames));
	}

	/**
	 * Leaves only the blank choice, so the spinner offers nothing real until loadConstructionUnits
	 * runs.
	 */
	private void resetConstructionOrgs() {
		constructionOrgNames.clear();
		constructionOrgNames.add("");
		constructionOrgSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_popupwindow_lv,
				R.id.tv_item, constructionOrgNames));
	}

	@Override
	public void onImageRemoved(ImageInfo imageInfo) {
		ProjectImportantRecheckPicInfoMgr projectImportantRecheckPicInfoMgr =
				new ProjectImportantRecheckPicInfoMgr(getActivity());
		// Only pictures already stored, which have an image id, need database work; new photos
		// with just a path are only removed from the list.
		if (!TextUtils.isEmpty(imageInfo.getImageId())) {
			List<ProjectImportantRecheckPicInfo> quaCheckPhotos = null;
			// Picture rows are looked up by the edit row's problemcode, or by the original's
			// sap_problemcode, falling back to its problemcode, the same key loadFromInfo used.
			if (currentState.equals("复查待提交")) {
				quaCheckPhotos = projectImportantRecheckPicInfoMgr.findListByKeys(
						"code", editInfo.getProblemcode());
			} else {

				String loadPicCode = null;
				if (TextUtils.isEmpty(originalInfo.getSap_problemcode())) {
					loadPicCode = originalInfo.getProblemcode();
				} else {
					loadPicCode = originalInfo.getSap_problemcode();
				}
				ProjectImportantRecheckPicInfoMgr quaCheckPhotoMgr = new
						ProjectImportantRecheckPicInfoMgr(getContext());
				quaCheckPhotos = quaCheckPhotoMgr.findListByKeys(
						"code", loadPicCode);
			}
			for (ProjectImportantRecheckPicInfo info : quaCheckPhotos) {
				// The row whose ext_obj_key matches the removed image is queued for saveRecord; a
				// row never uploaded also gets delcode "X" here, in memory only.
				if (imageInfo.getImageId().equals(info.getExt_obj_key())) {
					if (TextUtils.isEmpty(info.getIsupload())) {
						info.setDelcode("X");
						pendingPics.add(info);
					} else {
						pendingPics.add(info);
					}
				}
			}
		}
	}
}
