/*
 * Lets a user add or edit one inspection problem: a room/floor number, a check point, a check
 * result, qualified and needs-rectification flags, and up to three photos. Intent extras and three
 * config entries looked up by project codes fill the form. Photos come back from CameraActivity
 * and from option pickers through onActivityResult. save writes the header, then the detail, then
 * the photos, because the detail stores the header id and each photo stores the detail id.
 * imagePaths and photos are kept in step for the grid, and hasUnsavedChanges decides whether
 * leaving the screen asks to save first.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ImageListAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.common.ProblemPartLauncher;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加/编辑问题
 */
public class YSAddProblemActivity extends BaseActivity implements View.OnClickListener{


	private Title title;
	/**    拍照按钮       */
	private ImageView addPicView;
	/**    拍照内容提示       */
	private ImageView photoPromptView;
	/**    楼层/房号提示      */
	private ImageView roomPromptView;
	/**    检查点部位提示     */
	private ImageView partPromptView;
	/**    检查结果提示   */
	private ImageView resultPromptView;

	/**     图片列表      */
	private GridViewChild imageGrid;
	/**   楼层/房号         */
	private CommonClickEditText roomNumEdit;
	/**    检查结果       */
	private CommonClickEditText resultEdit;
	/** 检查点        部位*/
	private CommonClickEditText partEdit;

	/** 是否合格 */
	private CustomCheckBox qualifiedCheckBox;

	/** 是否需要整改 */
	private CustomCheckBox needEditCheckBox;
	private CustomCheckBox spareCheckBox;

	/** 是否需要整改布局 */
	private LinearLayout needChangeLayout;


	/**
	 * Taken from the "edit" extra; when true, setupContent loads the stored photos and flag states
	 * of checkDetail instead of starting blank.
	 */
	private boolean editMode;


	/** 当前检查点 */
	private QmCheckProjectInfo projectInfo;

	/**
	 * Built in launchCamera for each camera launch and handed to ImageNamedUtil.saveParams for
	 * every photo returned; it stays null until the camera has been opened once.
	 */
	private ImageNamedUtil.PhotoParams photoParams = null;
	/**   项目ID  */
	private String projectId;
	/** 检查结果参考*/
	private QmCommonConfigInfo resultConfig;
	/** 楼层/房号 */
	private QmCommonConfigInfo roomConfig;
	/** 检查点部位 */
	private QmCommonConfigInfo partConfig;

	/**
	 * Read from the "unit" extra; supplies the building and unit codes copied onto the header and
	 * detail, and is dereferenced in setupContent when no construction unit was passed.
	 */
	private QmUnitInfo unitInfo;

	/**
	 * Either passed in as "constructUnit" or looked up in setupContent by project, building code
	 * and subject classification; may still be null, so the save methods check it.
	 */
	private QmConstructionUnitInfo constructionUnit;
	/**
	 * Null means saveHeader creates and fills a new header; a passed-in header only gets its
	 * changed-on fields refreshed.
	 */
	private QmCheckHeader checkHeader;


	/**
	 * Null when adding and again after a clear; saveDetail then creates one and gives it a
	 * generated javaid, which later saves reuse.
	 */
	private QmCheckDetail checkDetail;

	/**
	 * The same list object is given to ImageListAdapter, so changes here followed by
	 * notifyDataSetChanged redraw the grid; each entry is the imgpath of the photo at the same
	 * index in photos.
	 */
	private List<String> imagePaths = new ArrayList<>();
	/**  当前问题对应照片        */
	private ImageListAdapter photoAdapter;
	/**
	 * Photo records behind the grid; entries with an empty javaid have never been stored, which
	 * decides whether their files are deleted on removal or discard.
	 */
	private ArrayList<QmCheckPhoto> photos = new ArrayList<>();

	/** 数据更改未保存 */
	private boolean hasUnsavedChanges = false;




	/**
	 * Views and extras must be ready before setupContent fills them, and listeners are bound last,
	 * so the initial setText calls do not mark the form as changed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ys_add_problem);
		initViews();
		setupContent();
		bindListeners();
	}

	private void initViews() {
		// The "project" extra is required: the title, config lookups, pickers and saving all
		// dereference projectInfo.
		projectInfo = (QmCheckProjectInfo)getIntent().getSerializableExtra("project");
		projectId = getIntent().getExtras().getString("selectedProjectId");
		checkDetail = (QmCheckDetail)getIntent().getSerializableExtra("detail");
		editMode = getIntent().getBooleanExtra("edit", false);
		unitInfo = (QmUnitInfo)getIntent().getExtras().getSerializable("unit");
		constructionUnit  =(QmConstructionUnitInfo)getIntent().getSerializableExtra("constructUnit");
		checkHeader = (QmCheckHeader)getIntent().getSerializableExtra("QmCheckHeader");

		addPicView = (ImageView)findView(R.id.iv_add_pic);
		photoPromptView = (ImageView)findView(R.id.ivPhotoInputprompt);
		roomPromptView = (ImageView)findView(R.id.ivRoomInputprompt);
		partPromptView = (ImageView)findView(R.id.ivPartInputprompt);
		resultPromptView = (ImageView)findView(R.id.ivResultInputprompt);

		imageGrid = (GridViewChild)findView(R.id.images);
		qualifiedCheckBox = (CustomCheckBox)findView(R.id.ccb_is_qualified);
		needEditCheckBox = (CustomCheckBox)findView(R.id.ccb_is_need_edit);
		title = (Title)findView(R.id.title);

		// 输入内容
		partEdit = (CommonClickEditText) findView(R.id.tv_check_part);
		roomNumEdit = (CommonClickEditText) findView(R.id.edt_room_num);

		resultEdit = (CommonClickEditText) findView(R.id.edt_check_result);
		needChangeLayout = (LinearLayout)findView(R.id.ll_is_need_change);
		needChangeLayout.setVisibility(View.VISIBLE);
		// Appends the check project description in full-width parentheses to the add title; edit
		// mode overwrites this title later.
		title.setTitle(getResources().getString(R.string.add_problem)+"（"+projectInfo.getCheckProjectdesc()+"）");
		title.setIvMenuVisibility(View.GONE);
		title.setIvSyncVisibility(View.GONE);
		title.setIvUploadVisibility(View.GONE);
		title.setTvCompleteVisibility(View.GONE);
		title.setmTvReferVisibility(View.GONE);
	}

	/**
	 * Fills the form from config and, in edit mode, from checkDetail, then attaches the photo
	 * adapter.
	 */
	private void setupContent() {
		QmCommonConfigInfoMgr mgr = new QmCommonConfigInfoMgr(this);
		// The three lookups differ only in the final field code, giving the room/floor, check
		// point and check result configs for this check project.
		roomConfig = mgr.findConfig("01", projectInfo.getCheckProjectcode(),
				projectInfo.getProjectclassifycode(), projectInfo.getSubjectclassifycode(), "ZFH");
		partConfig = mgr.findConfig("01", projectInfo.getCheckProjectcode(),
				projectInfo.getProjectclassifycode(), projectInfo.getSubjectclassifycode(), "ZJCDBW");
		resultConfig = mgr.findConfig("01", projectInfo.getCheckProjectcode(),
				projectInfo.getProjectclassifycode(), projectInfo.getSubjectclassifycode(), "ZJCJG");
		// A new problem starts as qualified; updateResultEditable then clears the
		// needs-rectification box, since the two flags are kept exclusive.
		qualifiedCheckBox.setCheck(true);
		updateResultEditable(true);
		updatePromptIcons();
		if(constructionUnit == null){
			QmConstructionUnitInfoMgr cnMgr =  new QmConstructionUnitInfoMgr(this);
			constructionUnit = cnMgr.findConstructionUnit("01", projectId, unitInfo.getBanCode(), projectInfo.getSubjectclassifycode());
		}

		if (editMode) {
			title.setTitle(getResources().getString(R.string.edit_problem));
			// 检查子项拍照
			photos = ((ArrayList<QmCheckPhoto>)new QmCheckPhotoMgr(mContext).findByDetailId(checkDetail.getJavaid()));
			// 是否合格
			qualifiedCheckBox.setCheck(checkDetail.getZsfhg().equals("1"));
			updateResultEditable(true);
			// 是否需要整改
			needEditCheckBox.setCheck(checkDetail.getZsfzg().equals("1"));
			// 加载图片路径
			for (int i = 0; i < photos.size(); i++) {
				imagePaths.add(photos.get(i).getImgpath());
			}
		}
		// 传入的楼层/房号优先显示
		String roomNumStr = getIntent().getStringExtra("roomNum");
		if(!TextUtils.isEmpty(roomNumStr)){
			this.roomNumEdit.setText(roomNumStr);
		}else{
			ProblemPartLauncher.bindCommonConfigText(roomNumEdit, qualifiedCheckBox.isChecked(), false, roomConfig,checkDetail == null ? null:checkDetail.getZfh());
		}
		// Puts the cursor after any prefilled room text.
		this.roomNumEdit.setSelection(this.roomNumEdit.getText().length());
		ProblemPartLauncher.bindCommonConfigText(partEdit, qualifiedCheckBox.isChecked(), false, partConfig,checkDetail == null ? null :checkDetail.getZjcdbw());
		ProblemPartLauncher.bindCommonConfigText(resultEdit, qualifiedCheckBox.isChecked(), false, resultConfig,checkDetail == null ? null :checkDetail.getZjcjg());

		// 初始化图片的显示
		photoAdapter = new ImageListAdapter(this, imagePaths, true);
		// 设置删除监听
		photoAdapter.setDeleteListener(new ImageListAdapter.DeleteListener() {
			@Override
			public void onDelete(boolean isLast, int position) {
				String photoPath = imagePaths.get(position);
				for (QmCheckPhoto photo : photos) {
					if (!photo.getImgpath().equals(photoPath)) {
						continue;
					}
					photos.remove(photo);
					// An empty javaid marks a photo taken in this session and never stored, so its
					// file is deleted. Stored photos keep their files, and their rows disappear
					// only when savePhotos rewrites the list.
					if (TextUtils.isEmpty(photo.getJavaid())) {
						File f = new File(photo.getImgpath());
						f.delete();
					}
					break;
				}
				hasUnsavedChanges = true;
			}
		});
		imageGrid.setAdapter(photoAdapter);
	}

	/**
	 * Request codes 6 and 7 given to the pickers are the ones onActivityResult uses to route the
	 * chosen text into partEdit and resultEdit.
	 */
	private void bindListeners() {
		addPicView.setOnClickListener(this);
		photoPromptView.setOnClickListener(this);
		roomPromptView.setOnClickListener(this);
		partPromptView.setOnClickListener(this);
		resultPromptView.setOnClickListener(this);
		title.setmTvReferClickLisener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);

		partEdit.setOnEditClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 启动部位/检查点的选择
				ProblemPartLauncher.startFromActivity(YSAddProblemActivity.this,
						"01", 6,
						projectInfo, qualifiedCheckBox.isChecked(), partEdit.getText()
								.toString());
			}
		});
		resultEdit.setOnEditClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProblemPartLauncher.startFromActivity(YSAddProblemActivity.this,
						"01", 7,
						projectInfo, qualifiedCheckBox.isChecked(), resultEdit.getText()
								.toString());
			}
		});

		qualifiedCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
			@Override
			public void onCheckChanged(CustomCheckBox checkBox, boolean isChecked) {
				updateResultEditable(true);
			}
		});
		needEditCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
			@Override
			public void onCheckChanged(CustomCheckBox checkBox, boolean isChecked) {
				if (needEditCheckBox.isChecked()) {
					boolean initChecked = qualifiedCheckBox.isChecked();
					qualifiedCheckBox.setCheck(false);
					updateResultEditable(initChecked == true);
				}
			}
		});

		roomNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hasUnsavedChanges = true;
			}
		});

	}
	/** 是否合格checkBox的开关*/
	private void updateResultEditable(boolean initChecked) {
		if (qualifiedCheckBox.isChecked()) {
			needEditCheckBox.setCheck(false);
		}
		ProblemPartLauncher.bindCommonConfigText(resultEdit, qualifiedCheckBox.isChecked(),
				initChecked, resultConfig, resultEdit.getText().toString());
	}

	/**
	 * Each tip icon is shown only when its source text is non-empty; INVISIBLE rather than GONE
	 * keeps the row layout fixed.
	 */
	private void updatePromptIcons() {
		// 检查子项的提示语
		if (null != photoPromptView) {
			if (!(TextUtils.isEmpty(projectInfo.getZpznr()))) {
				photoPromptView.setVisibility(View.VISIBLE);
			} else {
				photoPromptView.setVisibility(View.INVISIBLE);
			}
		}
		// 楼层/房号 的提示语
		if (null != roomPromptView) {
			if (null != roomConfig && !TextUtils.isEmpty(roomConfig.getInputprompt())) {
				roomPromptView.setVisibility(View.VISIBLE);
			} else {
				roomPromptView.setVisibility(View.INVISIBLE);
			}
		}
		if (null != partPromptView) {
			if (null != partConfig && !TextUtils.isEmpty(partConfig.getInputprompt())) {
				partPromptView.setVisibility(View.VISIBLE);
			} else {
				partPromptView.setVisibility(View.INVISIBLE);
			}
		}
		if (null != resultPromptView) {
			if (null != resultConfig && !TextUtils.isEmpty(resultConfig.getInputprompt())) {
				resultPromptView.setVisibility(View.VISIBLE);
			} else {
				resultPromptView.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Sets the given text, or the config default for the current qualified state when that text is
	 * empty, and styles the field as normal; a field the config marks not editable is emptied and
	 * shown disabled.
	 */
	private void fillField(TextView textEdit, QmCommonConfigInfo config,String defaultValue) {
		boolean qualified = qualifiedCheckBox.isChecked();
		if (config == null || config.isEditable(qualified)) {
			// 可编辑
			textEdit.setText(TextUtils.isEmpty(defaultValue) ?
					config.getDefaultValue(qualified) : defaultValue);
			ViewUtils.showNormal(textEdit);
		} else {
			// 不可编辑
			textEdit.setText("");
			ViewUtils.showDisabled(textEdit);
		}
	}

	@Override
	public void onClick(View v) {
		// The tip icons open dialogs with the same texts that decide their visibility in
		// updatePromptIcons; delete and save go through confirmClear and save.
		switch (v.getId()) {
			case R.id.iv_add_pic:{
				openCamera();
				break;
			}
			case R.id.ivPhotoInputprompt:{
				CustomDialogHelper.showTipDialog(mContext, "拍照内容",
						projectInfo.getZpznr());
				break;
			}
			case R.id.ivRoomInputprompt:{
				CustomDialogHelper.showTipDialog(mContext, "楼层/房号提示语",
						roomConfig != null ? roomConfig.getInputprompt() : "");
				break;
			}
			case R.id.ivPartInputprompt:{
				CustomDialogHelper.showTipDialog(mContext, "检查点部位提示语",
						partConfig != null ? partConfig.getInputprompt()
								: "");
				break;
			}
			case R.id.ivResultInputprompt: {
				CustomDialogHelper.showTipDialog(mContext, "检查结果提示语",
						resultConfig != null ? resultConfig
								.getInputprompt() : "");
			}
			break;
			case R.id.tv_delete:{
				confirmClear();
				break;
			}
			case R.id.tv_save: {
				save();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * After confirmation, deletes this detail's stored photo rows and the detail itself, then
	 * resets the form while the screen stays open. RESULT_OK is set so the caller sees a change
	 * even without a save.
	 */
	private void confirmClear() {
		CustomDialogHelper.showConfirmDialog(this, "温馨提示", "请确认是否清空当前数据。",
				"确认", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 删除当前的信息
						if (checkDetail != null) {
							new QmCheckPhotoMgr(mContext).deleteByDetailId(checkDetail.getJavaid());
							new QmCheckDetailMgr(mContext).delete(checkDetail);
						}
						checkDetail = null;
						resetForm();
						hasUnsavedChanges = false;
						setResult(Activity.RESULT_OK);
						dialog.dismiss();
						ToastUtils.showShort(YSAddProblemActivity.this, "清空当前数据成功！");
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	/**
	 * Returns the form to its new-problem state: empty texts, qualified on, needs-rectification
	 * off, no photos.
	 */
	private void resetForm() {
		roomNumEdit.setText("");
		partEdit.setText("");
		resultEdit.setText("");
		needEditCheckBox.setCheck(false);
		qualifiedCheckBox.setCheck(true);
		imagePaths.clear();
		photos.clear();
		photoAdapter.notifyDataSetChanged();
	}

	/** 打开照相机 */
	@TargetApi(Build.VERSION_CODES.M)
	public void openCamera() {
		if (PermissionUtil.checkCameraPermission()) {
			launchCamera();
		} else {
			requestPermissions(new String[] {Manifest.permission.CAMERA}, 1);
		}
	}

	private void launchCamera() {
		// Photos are written to external storage, so nothing is launched unless it is mounted.
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showLong(this, "请确认已经插入SD卡");
			return;
		}

		// 拍照的照片存放目录，项目id+日期
		photoParams = new ImageNamedUtil.PhotoParams();
		photoParams.setProjectCode(projectId);
		// 拍照日期
		photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
		photoParams.setProjectclassifycode(projectInfo.getProjectclassifycode());
		photoParams.setCheckProjectdesc(projectInfo.getCheckProjectdesc());
		photoParams.setCheckProjectcode(projectInfo.getCheckProjectcode());
		String photoSubDir = ImageNamedUtil.generateImagePath("分部分项", photoParams);

		Intent intent = new Intent(this, CameraActivity.class);
		// 分项问题拍照最多是3张
		intent.putExtra("maxTakePhotoCount", 3);  //拍照的最多张数
		intent.putExtra("tisString", "点击底部图片，进入编辑");
		intent.putExtra("rootPath", C.StoragePaths.IMG_DIR);   //一个根目录
		intent.putExtra("subPath", photoSubDir);
		intent.putExtra("passExistPhotos", photos);
		// File names start with the project classification description and the check project
		// description, each followed by an underscore.
		intent.putExtra("photoNamePrefix", photoParams.getProjectclassifydesc() +
				"_" + photoParams.getCheckProjectdesc() +  // 前缀 工程分类描述_检查项描述_
				"_");
		intent.putExtra("needDeleteFromLocal", false);
		intent.putExtra("clone_object", new QmCheckPhoto());
		// Request code 1 routes the returned photo list to the first case in onActivityResult.
		startActivityForResult(intent, 1);
	}


	/**
	 * Returns false with nothing written if validation fails. Otherwise it stores header, detail
	 * and photos with one shared timestamp, clears the dirty flag, and finishes one second later
	 * through the main handler.
	 */
	private boolean save() {
		if (!validateInput()) {
			return false;
		}
		Date now = new Date();
		saveHeader(now);
		saveDetail(now);
		savePhotos(now);
		hasUnsavedChanges = false;
		setResult(Activity.RESULT_OK);
		ToastUtils.showShortResource(this, R.string.save_success);
		UiUtils.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);
		return true;
	}


	/**
	 * Only enabled fields must be non-empty, since fields disabled by config are not checked; at
	 * least one photo is always required, and the first failure shows a tip and stops.
	 */
	private boolean validateInput() {

		if (partEdit.isEnabled()) {
			if (partEdit.getText().toString().equals("")) {
				CustomDialogHelper.showTipDialog(this, "温馨提示", "请输入检查点部位。");
				ViewUtils.showError(partEdit);
				return false;
			} else {
				ViewUtils.showNormal(partEdit);
			}
		}
		if (resultEdit.isEnabled()) {
			if (resultEdit.getText().toString().equals("")) {
				CustomDialogHelper.showTipDialog(this, "温馨提示", "请输入检查结果。");
				ViewUtils.showError(resultEdit);
				return false;
			} else {
				ViewUtils.showNormal(resultEdit);
			}
		}
		if (imagePaths.size() == 0) {
			CustomDialogHelper.showTipDialog(this, "温馨提示", "请拍照。");
			return false;
		}
		return true;
	}
	/**
	 * A missing header is created with a generated id, codes, creation info and the fixed "01"
	 * class; every save then refreshes the changed-on fields and stores the header.
	 */
	private void saveHeader(Date now) {
		// 如果当前的header还不存在则新建
		if (checkHeader == null) {
			checkHeader = new QmCheckHeader();
			// 设置headerID
			checkHeader.setZjavaid(StringUtils.generateId());
			checkHeader.setProjectCode(projectId);
			checkHeader.setZxlid(projectInfo.getCheckProjectcode());
			checkHeader.setExt1("0");
			checkHeader.setCreated_on(DateUtils3.formatDateTime(now));
			checkHeader.setCreated_ts(DateUtils3.formatDefault(now));
			// 检查日期
			checkHeader.setZjcrq(DateUtils3.formatDateTime(now));
			checkHeader.setCreated_by(UserSession.getUserId(mContext));
			if (constructionUnit != null) {
				// 施工单位
				checkHeader.setConstructionUnitQc(constructionUnit.getConstructionUnitQc());
				checkHeader.setZsgdwid(constructionUnit.getConstructionUnitId());
			}
			if (unitInfo != null) {
				checkHeader.setZmansion_no(unitInfo.getBanCode());
				checkHeader.setZunit_no(unitInfo.getUnitCode());
			}
			// 分类
			checkHeader.setZfl("01");
		}
		checkHeader.setChanged_on(DateUtils3.formatDateTime(now));
		checkHeader.setChanged_ts(DateUtils3.formatDefault(now));
		checkHeader.setChanged_by(UserSession.getUserId(mContext));
		// 保存header
		(new QmCheckHeaderMgr(mContext)).save(checkHeader);
	}


	/**
	 * Copies the form into the detail, links it to the header's zjavaid, and keeps an existing
	 * javaid so that saving again updates the same record rather than adding one.
	 */
	private void saveDetail(Date now) {
		QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(mContext);
		if (checkDetail == null) {
			checkDetail = new QmCheckDetail();
		}
		checkDetail.setZfh(roomNumEdit.getText().toString());
		checkDetail.setZjcdbw(partEdit.getText().toString());
		checkDetail.setZjcjg(resultEdit.getText().toString());
		// 分类
		checkDetail.setZfl("01");
		checkDetail.setCheckProjectcode(projectInfo.getCheckProjectcode());
		checkDetail.setProjectCode(projectId);
		// 检查日期
		checkDetail.setZjcrq(DateUtils3.toDateString(now));
		// 关联的header ID
		checkDetail.setRel_zjavaid(checkHeader.getZjavaid());
		if (unitInfo != null) {
			checkDetail.setZmansion_no(unitInfo.getBanCode());
			checkDetail.setZunit_no(unitInfo.getUnitCode());
		}
		if (constructionUnit != null) {
			checkDetail.setConstructionUnitQc(constructionUnit.getConstructionUnitQc());
		}
		// 填一下主键ID
		if (TextUtils.isEmpty(checkDetail.getJavaid())) {
			checkDetail.setJavaid(StringUtils.generateId());
		}
		// 填一下用户名
		checkDetail.setUserid(UserSession.getUserId(mContext));
		// Stored as "1" or empty, the format setupContent reads back in edit mode.
		checkDetail.setZsfhg(qualifiedCheckBox.isChecked() ? "1" : "");
		checkDetail.setZsfzg(needEditCheckBox.isChecked() ? "1" : "");
		detailMgr.save(checkDetail);
	}

	/**
	 * 保存检查子项拍照
	 */
	private void savePhotos(Date now) {
		// 先删除该问题已有的照片，再重新保存
		QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(mContext);
		photoMgr.deleteByDetailId(checkDetail.getJavaid());
		for (int i = 0; i < photos.size(); i++) {
			QmCheckPhoto photo = photos.get(i);
			// 设置照片的projectCode
			photo.setProjectCode(projectId);
			photo.setIsChecked("1");
			photo.setRel_detailid(checkDetail.getJavaid());
			photoMgr.save(photo);
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
        	hasUnsavedChanges = true;
            switch (requestCode) {
            	case 1:   //此里处理拍照动作
            		if (null != data) {
            			@SuppressWarnings("unchecked")
						List<QmCheckPhoto> returnPhotoes = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
						if (null != returnPhotoes) {
							// The camera returns the full list, so both lists are cleared and
							// rebuilt in the same order to keep imagePaths and photos aligned.
							imagePaths.clear();
							photos.clear();
							photos.addAll(returnPhotoes);
							for (QmCheckPhoto photo : returnPhotoes) {
								imagePaths.add(photo.getImgpath());
								// Records the naming parameters of the latest camera launch
								// against each returned image path.
								ImageNamedUtil.saveParams(photo.getImgpath(), photoParams);
							}
							photoAdapter.notifyDataSetChanged();
						}
            		}
                    break;
                case 5:{ // 楼层/房号
					// The picker result may be a plain String or a BaseCommonInfo under the same
					// key; in the second case its commontent is used. An empty choice leaves the
					// field unchanged.
					Object option = data.getSerializableExtra("qmCommonOptionInfo");
					String commontent = option instanceof String ? (String) option : null;
					if (commontent == null) {
						commontent = ((BaseCommonInfo) data.getExtras().get("qmCommonOptionInfo")).getCommontent();
					}
					if (!TextUtils.isEmpty(commontent)) {
						roomNumEdit.setText(commontent);
					}
					break;
				}
				case 6: { // 部位

					data.getExtras().getSerializable("qmCommonOptionInfo");
					Object option = data.getSerializableExtra("qmCommonOptionInfo");
					String commontent = option instanceof String ? (String) option : null;
					if (commontent == null) {
						commontent = ((BaseCommonInfo) data.getExtras().get("qmCommonOptionInfo")).getCommontent();
					}
					if (!TextUtils.isEmpty(commontent)) {
						partEdit.setText(commontent);
					}
					break;
				}
				case 7: { // 检查结果

					Object option = data.getSerializableExtra("qmCommonOptionInfo");
					String commontent = option instanceof String ? (String) option : null;
					if (commontent == null) {
						commontent = ((BaseCommonInfo) data.getExtras().get("qmCommonOptionInfo")).getCommontent();
					}
					if (!TextUtils.isEmpty(commontent)) {
						resultEdit.setText(commontent);
					}
					break;
				}
				default:
					break;
            }
        }
    }

	@Override
	public void onBackPressed() {
		if (hasUnsavedChanges) {
			CustomDialogHelper.showConfirmDialog(this, getString(R.string.asking_about_save_tips),
					getString(R.string.asking_about_save), getString(R.string.yes),
					getString(R.string.no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							save();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 删除未保存的照片文件
							for (QmCheckPhoto photo : photos) {
								if (TextUtils.isEmpty(photo.getJavaid())) {
									File f = new File(photo.getImgpath());
									f.delete();
								}
							}
							finish();
						}
					});
		} else {
			super.onBackPressed();
		}
	}

}
