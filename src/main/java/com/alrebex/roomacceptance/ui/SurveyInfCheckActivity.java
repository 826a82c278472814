/*
 * Drives a screen for entering acceptance-check records for one check item in one building unit.
 * It reads the item, unit and project id from the launching Intent, loads the user's saved header
 * and its detail rows with their photos, and lists them. When UiUtils.isBetaOrFinalPad returns
 * true, it shows an editable list with a photo grid for the selected row; otherwise it shows a
 * summary, and list actions open YSAddProblemActivity. The fields checkHeader, checkDetails,
 * selectedConstructionUnit and photoPaths are shared by every handler. Saving validates every row
 * first, then writes the header before the rows so each row can copy the header's id.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckDetailAdapter;
import com.alrebex.roomacceptance.adapter.CheckProjectAdapter2;
import com.alrebex.roomacceptance.adapter.ImageListAdapter;
import com.alrebex.roomacceptance.adapter.SurveyInfoLandscapeAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.SelectDialog;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the listener interfaces of the three adapters and of SelectDialog, so row actions,
 * photo deletions and unit choices all report back to this activity.
 */
public class SurveyInfCheckActivity extends BaseActivity implements View.OnClickListener,
		ImageListAdapter.DeleteListener, CheckDetailAdapter.OnItemActionListener,
		SurveyInfoLandscapeAdapter.OnItemDeleteListener, SelectDialog.OnItemSelectedListener {

	/**
	 * Fallback for the "type" extra; the value is turned into text and passed as the last argument
	 * of the header lookup.
	 */
	public static final int TYPE_DEFAULT = 0;

	// 默认序号
	public static final int POSITION_DEFAULT = 1;

	public Title titleBar;

	private View headerView;

	/**
	 * Read from the "type" extra and appended as a string to the findHeaderForUser query.
	 */
	private int checkType;

	/**
	 * Shown as-is in the phone layout's category text; it is not an index into checkDetails, and
	 * selectDetail's parameter of the same name shadows it.
	 */
	private int position;

	private static int nextIndex = 1;

	private ListView contentList;

	private SpannablePathTextView pathText;

	private TextView organizationText;
	
	private TextView multiSelectText; 
	
	private TextView latestCheckTimeText;

	private TextView unitText;

	private TextView standardText;

	private Button addButton;

	private TextView categoryText;

	private TextView checkItemText;

	private TextView scoreText;

	private TextView remarkText;

	private GridViewChild photoGrid;

	ImageView addImageView;

	private CheckDetailAdapter phoneAdapter;

	private SurveyInfoLandscapeAdapter detailAdapter;

	/**
	 * Prompt configs for the floor/room, check-point part and result columns. Each may be null
	 * when no config matches, and both the header icons and the click handlers test for that. They
	 * are filled only in the pad layout, on its first pass.
	 */
	private QmCommonConfigInfo roomPromptConfig;
	private QmCommonConfigInfo partPromptConfig;
	private QmCommonConfigInfo resultPromptConfig;

	private QmCheckHeader checkHeader;

	private QmCheckProjectInfo projectInfo;

	private List<QmCheckDetail> checkDetails;

	/**
	 * Image paths of the selected row's photos. The pad photo grid adapter is built on this same
	 * list, so it is cleared and refilled in place, never replaced.
	 */
	private List<String> photoPaths = new ArrayList<String>();

	/**
	 * Set when photos or adapter results change rows in memory; when true, a back press asks
	 * whether to save first.
	 */
	private boolean hasUnsavedChanges = false;

	/**
	 * Unit stamped onto the header and details. It defaults to the first loaded unit, or to the
	 * one whose id matches the saved header.
	 */
	private QmConstructionUnitInfo selectedConstructionUnit;

	private ImageListAdapter photoAdapter;

	private String selectedProjectId;
	private QmUnitInfo unitInfo;

	ArrayList<QmConstructionUnitInfo> unitCandidates;

	private List<QmConstructionUnitInfo> constructionUnits;

	String checkPath;

	private ImageView inputPromptIcon;

	@Override
	protected void onCreate(Bundle bundle) {
		// Order matters: initViews reads the Intent and finds the views that loadData fills.
		// bindListeners needs headerView, which only the pad layout creates inside loadData.
		super.onCreate(bundle);
		initViews();
		loadData();
		bindListeners();
	}

	/**
	 * Request code for YSAddProblemActivity; a RESULT_OK reply reloads everything from storage.
	 */
	public static final int REQUEST_CODE_ADD = 999;

	private void initViews() {
		setContentView(R.layout.activity_check_surveyinfo);
		// The "project" extra must be present, because the title built below dereferences
		// projectInfo.
		projectInfo = (QmCheckProjectInfo) getIntent().getSerializableExtra("project");
		checkPath = getIntent().getStringExtra("checkPath");
		selectedProjectId = getIntent().getStringExtra("selectedProjectId");
		unitInfo = (QmUnitInfo) getIntent().getSerializableExtra("unit");
		position = getIntent().getIntExtra("position", POSITION_DEFAULT);
		checkType = getIntent().getIntExtra("type", TYPE_DEFAULT);
		titleBar = findView(android.support.v4.R.id.title);
		titleBar.setIvMenuVisibility(View.GONE);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);
		titleBar.setTvCompleteVisibility(View.GONE);
		titleBar.setTvEmptyVisibility(View.VISIBLE);
		titleBar.setTitle("分部分项验收（" + projectInfo.getCheckProjectdesc() + "）");

		contentList = findView(R.id.lv_survey_content);
		pathText = findView(R.id.tv_path);
		organizationText = findView(R.id.tv_check_organization);
		multiSelectText = findView(R.id.tvMulSelect);

		latestCheckTimeText = findView(R.id.tv_latest_check_time);
		unitText = findView(R.id.tvUnit);
		standardText = findView(R.id.tvCheckStandard);
		photoGrid = findView(R.id.images);
		addButton = findView(R.id.btnAdd);
		inputPromptIcon = findView(R.id.ivInputprompt);
		
		// The refer control in the title bar is shown only for the pad layout; its click listener
		// is bound in bindPadListeners.
		if (UiUtils.isBetaOrFinalPad(this)) {
			showReferView();
		}
		
	}

	private void showReferView() {

		titleBar.setmTvReferVisibility(View.VISIBLE);		
	}

	private void loadData() {
		// Rebuilds the screen from storage and runs again after deletes, clears and returns from
		// the editor. loadCheckHeader must come first, because loadConstructionUnits and the
		// latest-check-time text both read checkHeader.
		loadCheckHeader();
		loadConstructionUnits();

		checkPath = getIntent().getStringExtra("checkPath");
		pathText.setLevel(3);
		pathText.setText(checkPath);
		// Path links are enabled only when the actModel extra is 0 or absent.
		pathText.setPathEnabled(getIntent().getIntExtra("actModel", 0) == 0);

		unitText.setText(getIntent().getStringExtra("unitDesc"));
		
		
		// With no saved header, the current time is shown instead of a stored check date.
		latestCheckTimeText.setText( (checkHeader == null) ? DateUtils3.formatDateTime(new Date()) : checkHeader.getZjcrq());
		
		if (UiUtils.isBetaOrFinalPad(this))
			setupPadLayout();
		else
			setupPhoneLayout();
	}

	/**
	 * Runs on every reload, so it rebuilds the detail adapter each time. The list header view is
	 * added only once, and the prompt configs are looked up only in that first pass; later passes
	 * reuse the fields.
	 */
	private void setupPadLayout() {
		standardText.setText(projectInfo.getCheck_standard());

		photoAdapter = new ImageListAdapter(this, photoPaths, true);
		photoAdapter.setDeleteListener(this);
		photoGrid.setAdapter(photoAdapter);

		// Guarding on the header count keeps reloads from stacking a second header above the rows.
		if (contentList.getHeaderViewsCount() == 0) {
			headerView = View.inflate(mContext, R.layout.item_survey_infcheck_header, null);
			contentList.addHeaderView(headerView);

			// 显示“提示语”
			QmCommonConfigInfoMgr infoMgr = new QmCommonConfigInfoMgr(this);

			// All three lookups share type "01", the item code and the item's classify codes, and
			// differ only in the sub-type.
			String sType = "01";
			String sSubType = "ZFH"; // 楼层/房号 ：ZFH
			String entityType = projectInfo.getCheckProjectcode();
			String entityValue = projectInfo.getProjectclassifycode();// 检查项目分类代码
			roomPromptConfig = infoMgr.findConfigInfo(sType, entityType, entityValue,
					projectInfo.getSubjectclassifycode(), sSubType);

			sSubType = "ZJCDBW"; // 检查点部位 ：ZJCDBW
			partPromptConfig = infoMgr.findConfigInfo(sType, entityType, entityValue,
					projectInfo.getSubjectclassifycode(), sSubType);

			sSubType = "ZJCJG"; // 检查结果 ：ZJCJG
			resultPromptConfig = infoMgr.findConfigInfo(sType, entityType, entityValue,
					projectInfo.getSubjectclassifycode(), sSubType);

			// The photo prompt icon depends on the item's getZpznr text, not on a config lookup;
			// the click handler shows that same text.
			if (!TextUtils.isEmpty(projectInfo.getZpznr())) {
				headerView.findViewById(R.id.ivPhotoInputprompt).setVisibility(View.VISIBLE);
			} else {
				headerView.findViewById(R.id.ivPhotoInputprompt).setVisibility(View.GONE);
			}

			if (roomPromptConfig != null && !TextUtils.isEmpty(roomPromptConfig.getInputprompt())) {
				headerView.findViewById(R.id.ivRoomInputprompt).setVisibility(View.VISIBLE);
			} else {
				headerView.findViewById(R.id.ivRoomInputprompt).setVisibility(View.GONE);
			}

			if (partPromptConfig != null && !TextUtils.isEmpty(partPromptConfig.getInputprompt())) {
				headerView.findViewById(R.id.ivPartInputprompt).setVisibility(View.VISIBLE);
			} else {
				headerView.findViewById(R.id.ivPartInputprompt).setVisibility(View.GONE);
			}

			if (resultPromptConfig != null && !TextUtils.isEmpty(resultPromptConfig.getInputprompt())) {
				headerView.findViewById(R.id.ivResultInputprompt).setVisibility(View.VISIBLE);
			} else {
				headerView.findViewById(R.id.ivResultInputprompt).setVisibility(View.GONE);
			}

		}

		// The adapter shares the checkDetails list with the activity, so rows appended by the Add
		// button and photo changes act on the same objects the adapter draws.
		detailAdapter = new SurveyInfoLandscapeAdapter(this, selectedProjectId, projectInfo, roomPromptConfig,
				partPromptConfig, resultPromptConfig, checkDetails);

		detailAdapter.setOnItemDeleteListener(this);
		detailAdapter.setSelectedListener(new SurveyInfoLandscapeAdapter.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				selectDetail(index);
			}
		});
		contentList.setAdapter(detailAdapter);

		// After each reload the selection resets to the first row. With no rows it resets to -1,
		// which just empties the photo grid.
		if (checkDetails == null || checkDetails.size() == 0) {
			selectDetail(-1);
		} else {
			selectDetail(0);
		}

	}

	/**
	 * Fills the summary row from projectInfo, whose count and pass rate loadCheckHeader has just
	 * set.
	 */
	private void setupPhoneLayout() {
		categoryText = (TextView) findView(R.id.tv_project_category);
		checkItemText = (TextView) findView(R.id.tv_check_item);
		scoreText = (TextView) findView(R.id.tv_item_score);
		remarkText = (TextView) findView(R.id.tv_remark);

		categoryText.setText("" + position);
		// The category turns red (0xFFFF0000) unless the pass rate is exactly "0/0". For example,
		// 3 rows with 2 passing give "2/3", which is red; a unit with no header gives "0/0", which
		// keeps the secondary colour.
		categoryText.setTextColor("0/0".equals(projectInfo.getPassRate()) ? mContext.getResources().getColor(
				R.color.black_secondary) : 0xFFFF0000);
		CheckProjectAdapter2.bindCheckProjectText(this, checkItemText, projectInfo);
		scoreText.setText(projectInfo.getCheckedNumber());
		remarkText.setText(projectInfo.getPassRate());

		phoneAdapter = new CheckDetailAdapter(this, checkDetails);
		phoneAdapter.setListener(this);
		contentList.setAdapter(phoneAdapter);
	}

	private void bindListeners() {
		// The unit picker and the title's clear action are bound in both layouts; the frequency
		// prompt shows the item's getZjcpl text.
		organizationText.setOnClickListener(this);

		titleBar.setTvEmptyOnClickListener(this);
		inputPromptIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialogHelper.showTipDialog(mContext, "检查频率", projectInfo.getZjcpl());

			}
		});
		if (UiUtils.isBetaOrFinalPad(this))
			bindPadListeners();
		else
			bindPhoneListeners();
	}

	/**
	 * headerView is set only by setupPadLayout, so this must run after it.
	 */
	private void bindPadListeners() {
		addButton.setOnClickListener(this);

		titleBar.setmTvReferClickLisener(this);
		
		headerView.findViewById(R.id.ivPhotoInputprompt).setOnClickListener(this);
		headerView.findViewById(R.id.ivRoomInputprompt).setOnClickListener(this);
		headerView.findViewById(R.id.ivPartInputprompt).setOnClickListener(this);
		headerView.findViewById(R.id.ivResultInputprompt).setOnClickListener(this);

	}

	private void bindPhoneListeners() {
		addImageView = findView(R.id.iv_add);
		addImageView.setOnClickListener(this);
	}

	/**
	 * Finds the user's header for this project, unit code, item code and type, then loads its
	 * details with photos. It writes the checked count and pass rate into projectInfo: 4 rows of
	 * which 3 have getZsfhg "1" give count "4" and rate "3/4".
	 */
	private QmCheckProjectInfo loadCheckHeader() {
		// Cleared first, so a reload that finds no header leaves an empty list rather than the
		// previous rows.
		checkDetails = null;

		QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(this);
		checkHeader = headerMgr.findHeaderForUser(selectedProjectId, "01", null, unitInfo.getUnitCode(), projectInfo.getCheckProjectcode(), checkType + "");
		if (checkHeader != null) {
			QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(mContext);
			checkDetails = detailMgr.findWithPhotosByParentId(checkHeader.getZjavaid());

			int num = 0;
			for (QmCheckDetail check : checkDetails) {
				if ("1".equals(check.getZsfhg())) {
					num++;
				}
			}
			projectInfo.setCheckedNumber(String.valueOf(checkDetails.size()));
			projectInfo.setPassRate(num + "/" + String.valueOf(checkDetails.size()));

			// A header with no rows is deleted and dropped, so the screen and a later save start
			// from a new header.
			if (checkDetails == null || checkDetails.size() == 0) {
				new QmCheckHeaderMgr(mContext).deleteByJavaId(checkHeader.getZjavaid());
				checkHeader = null;
			}

		} else {
			projectInfo.setCheckedNumber("0");
			projectInfo.setPassRate("0/0");
		}

		// On return checkDetails is never null, which the handlers below rely on when they take
		// its size.
		if (checkDetails == null) {
			checkDetails = new ArrayList<QmCheckDetail>();
		}
		return projectInfo;
	}

	/**
	 * Loads the units for this building and subject classify code. With more than one unit, the
	 * text gets a hint, a border and the multi-select marker to show it can be tapped.
	 */
	private void loadConstructionUnits() {
		// Cleared so a reload that finds no units shows no stale name.
		organizationText.setText("");

		QmConstructionUnitInfoMgr constructMgr = new QmConstructionUnitInfoMgr(this);
		constructionUnits = constructMgr.findUnitsMergedByIds("01", selectedProjectId, unitInfo.getBanCode(),
				new String[] { projectInfo.getSubjectclassifycode() });

		if(constructionUnits != null && constructionUnits.size() > 1){
			organizationText.setHint(R.string.default_click_tips);
			organizationText.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
			multiSelectText.setVisibility(View.VISIBLE);
		} else {
			organizationText.setHint("");
			organizationText.setBackgroundResource(0);
			multiSelectText.setVisibility(View.GONE);
		}
		
		if (constructionUnits != null && constructionUnits.size() > 0) {
			selectedConstructionUnit = constructionUnits.get(0);
			organizationText.setText(selectedConstructionUnit.getConstructionUnitQc());
		}

		// 根据已保存的checkHeader的施工单位ID，显示当前施工单位
		if (constructionUnits != null && checkHeader != null) {
			for (QmConstructionUnitInfo uInfo : constructionUnits) {
				if (uInfo.getConstructionUnitId().equals(checkHeader.getZsgdwid())) {
					selectedConstructionUnit = uInfo;
					organizationText.setText(selectedConstructionUnit.getConstructionUnitQc());
					break;
				}
			}
		}
	}

	/**
	 * Refills photoPaths from the chosen row's photos; an index outside the list, such as -1,
	 * leaves the grid empty. The list position is offset by one because the header view occupies
	 * position 0. It uses the pad adapters only.
	 */
	private void selectDetail(int position) {
		photoPaths.clear();
		if (position >= 0 && position < checkDetails.size()) {
			detailAdapter.setSelectedPosition(position);
			contentList.setSelection(position + 1);

			QmCheckDetail detail = checkDetails.get(position);
			for (QmCheckPhoto photo : detail.getPhotoList()) {
				photoPaths.add(photo.getImgpath());
			}
		}
		photoAdapter.notifyDataSetChanged();
	}

	private boolean saveAll() {
		// Nothing is written unless every row passes validation. The header is saved before the
		// details because each detail copies its id, and both share one timestamp.
		if (!validateDetails()) {
			return false;
		}
		Date now = new Date();
		saveHeader(now);
		saveDetails(now);

		// Clearing the flag lets a later back press leave without the save prompt.
		hasUnsavedChanges = false;

		setResult(RESULT_OK);
		ToastUtils.showToast(this, "保存成功！", Toast.LENGTH_SHORT);
		return true;
	}

	private boolean validateDetails() {
		// Stops at the first failing row and names it 1-based: a problem at i = 2 is reported as
		// row [3]. A row needs complete data, as judged by the adapter, and at least one photo.
		for (int i = 0; i < checkDetails.size(); i++) {
			QmCheckDetail detail = checkDetails.get(i);

			// 检查数据完整性
			if (!detailAdapter.isDetailComplete(detail)) {
				CustomDialogHelper.showTipDialog(this, "温馨提示", "保存失败，请检查第[" + (i + 1) + "]条记录的数据完整性！");
				return false;
			}

			if (detail.getPhotoList().size() == 0) {
				CustomDialogHelper.showTipDialog(this, "温馨提示", "保存失败，请拍摄第[" + (i + 1) + "]条记录的照片！");
				return false;
			}

		}
		return true;
	}

	private void saveHeader(Date now) {
		// Creation fields are set only when no header exists yet. The construction unit and change
		// stamps below are refreshed on every save.
		if (checkHeader == null) {
			checkHeader = new QmCheckHeader();
			checkHeader.setZjavaid(StringUtils.generateId());
			checkHeader.setProjectCode(selectedProjectId);
			checkHeader.setZxlid(projectInfo.getCheckProjectcode());
			checkHeader.setExt1("0");
			checkHeader.setCreated_on(DateUtils3.formatDateTime(now));
			checkHeader.setCreated_ts(DateUtils3.formatDefault(now));
			checkHeader.setZjcrq(DateUtils3.formatDateTime(now)); // 最近检查日期
			checkHeader.setCreated_by(UserSession.getUserId(mContext));

			if (unitInfo != null) {
				checkHeader.setZmansion_no(unitInfo.getBanCode());
				checkHeader.setZunit_no(unitInfo.getUnitCode());
			}

			checkHeader.setZfl("01");
		}

		// 施工单位ID
		if (selectedConstructionUnit != null) {
			checkHeader.setConstructionUnitQc(selectedConstructionUnit.getConstructionUnitQc());
			checkHeader.setZsgdwid(selectedConstructionUnit.getConstructionUnitId());
		}

		checkHeader.setChanged_on(DateUtils3.formatDateTime(now));
		checkHeader.setChanged_ts(DateUtils3.formatDefault(now));
		checkHeader.setChanged_by(UserSession.getUserId(mContext));

		QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(mContext);
		headerMgr.saveHeader(checkHeader);
	}

	private void saveDetails(Date now) {
		QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(mContext);
		QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(mContext);
		// Every row gets the same category "01", item code, project, date, header id, user and
		// unit codes, whatever was stored before.
		for (int i = 0; i < checkDetails.size(); i++) {
			QmCheckDetail detail = checkDetails.get(i);

			detail.setZfl("01");
			detail.setCheckProjectcode(projectInfo.getCheckProjectcode());

			// 项目ID
			detail.setProjectCode(selectedProjectId);

			detail.setZjcrq(DateUtils3.toDateString(now));

			detail.setRel_zjavaid(checkHeader.getZjavaid());
			detail.setUserid(UserSession.getUserId(mContext));

			if (unitInfo != null) {
				detail.setZmansion_no(unitInfo.getBanCode());
				detail.setZunit_no(unitInfo.getUnitCode());
			}

			// 施工单位
			if (selectedConstructionUnit != null) {
				detail.setConstructionUnitQc(selectedConstructionUnit.getConstructionUnitQc());
			}

			// The id is made before the row is saved so its photos can reference it; rows that
			// already have an id keep it.
			if (TextUtils.isEmpty(detail.getJavaid())) {
				detail.setJavaid(StringUtils.generateId());
			}
			detailMgr.save(detail);

			// 删除之前的照片
			photoMgr.deleteByDetailId(detail.getJavaid());

			for (int j = 0; j < detail.getPhotoList().size(); j++) {
				QmCheckPhoto photo = detail.getPhotoList().get(j);
				photo.setRel_detailid(detail.getJavaid());

				photoMgr.savePhoto(photo);
			}

		}
	}

	// 分部分项验收界面，onclick
	@Override
	public void onClick(View view) {
		final Intent intent;
		Bundle bundle;
		// Routes clicks for both layouts. The pad and phone layouts bind different views, so only
		// some cases fire in each layout.
		switch (view.getId()) {
		case R.id.btnAdd:
			// A new row starts with getZsfhg "1" and becomes the selected row. It lives only in
			// memory until saved.
			QmCheckDetail detail = new QmCheckDetail();
			detail.setZsfhg("1");
			checkDetails.add(detail);
			selectDetail(checkDetails.size() - 1);
			break;

		case R.id.tv_check_organization:
			if (constructionUnits == null || constructionUnits.isEmpty()) {
				ToastUtils.showShort(this, "此项没有施工单位！");
				break;
			}

			// Choosing a unit writes it at once to every loaded row and to the header if one
			// exists, without going through the save action.
			new ChoiceDialog.Builder(this).setTitle("请选择施工单位")
					.setSingleChoiceItems(constructionUnits.toArray(new Object[constructionUnits.size()]), -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							selectedConstructionUnit =constructionUnits.get(which);
							organizationText.setText(selectedConstructionUnit.getConstructionUnitQc());

							if (checkDetails != null && checkDetails.size() > 0) {
								QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(mContext);
								for (QmCheckDetail d : checkDetails) {
									d.setConstructionUnitQc(selectedConstructionUnit.getConstructionUnitQc());
									detailMgr.save(d);
								}
							}

							if (checkHeader != null) {
								QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(mContext);
								checkHeader.setConstructionUnitQc(selectedConstructionUnit.getConstructionUnitQc());
								checkHeader.setZsgdwid(selectedConstructionUnit.getConstructionUnitId());
								headerMgr.saveHeader(checkHeader);
							}

						}

					}).create().show();

			break;

		case R.id.tv_empty:
			confirmClear();
			break;

		case R.id.tv_top_save:
			// Saving needs at least one row; saveAll then validates each row itself.
			if (checkDetails == null || checkDetails.size() == 0) {
				ToastUtils.showToast(this, "没有检查数据！", Toast.LENGTH_SHORT);
				break;
			} else {
				saveAll();
			}
			break;

		case R.id.iv_add:
			// Phone add passes the current header and unit so the editor can attach the new record
			// to them; its RESULT_OK reply reloads this screen.
			intent = new Intent(mContext, YSAddProblemActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("project", projectInfo);
			bundle.putString("selectedProjectId", selectedProjectId);
			bundle.putSerializable("unit", unitInfo);
			bundle.putSerializable("QmCheckHeader", checkHeader);
			bundle.putSerializable("constructUnit", selectedConstructionUnit);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_ADD);
			break;

		case R.id.ivPhotoInputprompt:
			CustomDialogHelper.showTipDialog(mContext, "拍照内容", projectInfo.getZpznr());
			break;

		case R.id.ivRoomInputprompt:
			// A missing config shows an empty message rather than failing.
			CustomDialogHelper.showTipDialog(mContext, "楼层/房号提示语", roomPromptConfig != null ? roomPromptConfig.getInputprompt() : "");
			break;

		case R.id.ivPartInputprompt:
			CustomDialogHelper.showTipDialog(mContext, "检查点部位提示语", partPromptConfig != null ? partPromptConfig.getInputprompt() : "");
			break;

		case R.id.ivResultInputprompt:
			CustomDialogHelper.showTipDialog(mContext, "检查结果提示语", resultPromptConfig != null ? resultPromptConfig.getInputprompt() : "");
			break;

		default:
			break;
		}
	}

	@Override
	public void onUpdate(int position) {
		// Opens the editor in edit mode for the tapped row. The reply comes back under
		// REQUEST_CODE_ADD and reloads the whole list.
		QmCheckDetail detail = checkDetails.get(position);
		Intent intent = new Intent(mContext, YSAddProblemActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("project", projectInfo);
		
		bundle.putString("selectedProjectId", selectedProjectId);
		
		bundle.putSerializable("detail", detail);
		bundle.putBoolean("edit", true);
		bundle.putSerializable("unit", unitInfo);
		bundle.putSerializable("constructUnit", selectedConstructionUnit);
		bundle.putSerializable("QmCheckHeader", checkHeader);

		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_ADD);
	}

	@Override
	public void onDelete(int position) {
		// Reloads from storage and marks the result OK.
		loadData();
		setResult(RESULT_OK);
	}

	@Override
	public void onLongPress(int position) {
		// Opens the editor with the pressed row's room number (getZfh), but without the detail or
		// the edit flag that onUpdate sends.
		final QmCheckDetail checkDetail = checkDetails.get(position);
		Intent intent = new Intent(mContext, YSAddProblemActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("project", projectInfo);
		bundle.putString("selectedProjectId", selectedProjectId);

		bundle.putSerializable("unit", unitInfo);
		bundle.putSerializable("QmCheckHeader", checkHeader);
		bundle.putSerializable("constructUnit", selectedConstructionUnit);
		bundle.putString("roomNum", checkDetail.getZfh());
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_ADD);
	}
	
	private void confirmClear() {
		// After confirmation it deletes the header whose id the first row holds in getRel_zjavaid,
		// then all rows and each row's photos, and reloads so an empty list is shown.
		if (checkDetails == null || checkDetails.size() == 0) {
			ToastUtils.showToast(this, "没有检查数据！", Toast.LENGTH_SHORT);
			return;
		}

		CustomDialogHelper.showConfirmDialog(this, "温馨提示", "请确认是否清空。", "确认", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 删除主表数据
				QmCheckHeaderMgr qmCheckHeaderMgr = new QmCheckHeaderMgr(mContext);
				qmCheckHeaderMgr.deleteByJavaId(checkDetails.get(0).getRel_zjavaid());
				// 删除明细表
				QmCheckDetailMgr qmCheckDetailMgr = new QmCheckDetailMgr(mContext);
				qmCheckDetailMgr.deleteAll(checkDetails);

				for (QmCheckDetail detail : checkDetails) {
					QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(mContext);
					qmCheckPhotoMgr.removeByRelDetailId(detail.getJavaid());
				}
				loadData();
				hasUnsavedChanges = false;

				setResult(RESULT_OK);
				dialog.dismiss();

			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK reply is ignored. An OK reply marks this screen's own result OK before
		// dispatching on the request code.
		if (resultCode != RESULT_OK) {
			return;
		}

		setResult(RESULT_OK);
		switch (requestCode) {
		case REQUEST_CODE_ADD:// 新增或修改检查之后，返回
			loadData();
			break;

		// Code 1 returns the photo picker's list, which replaces the selected row's photos rather
		// than adding to them.
		case 1:

			if (data == null)
				break;

			List<QmCheckPhoto> photos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
			if (photos == null) {
				break;
			}
			QmCheckDetail checkDetail = checkDetails.get(detailAdapter.getSelectedPosition());
			checkDetail.getPhotoList().clear();
			// Each returned photo is tagged with the row's project code and id and marked checked,
			// and its image is processed with the adapter's photo params before it is attached.
			for (QmCheckPhoto p : photos) {
				p.setProjectCode(checkDetail.getProjectCode());
				p.setIsChecked("1");
				p.setRel_detailid(checkDetail.getId());
				ImageNamedUtil.processImage(p.getImgpath(), detailAdapter.getPhotoParams());
			}
			checkDetail.getPhotoList().addAll(photos);
			// 强制跳转到当前的分部分项界面
			selectDetail(detailAdapter.getSelectedPosition());
			hasUnsavedChanges = true;
			break;
		// Codes 5 to 7 are handled by the adapter; they count as unsaved edits.
		case 5:
		case 6:
		case 7:
			hasUnsavedChanges = true;
			detailAdapter.handleActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(SelectDialog dialog, String itemName, int positon) {
		// Same effect as the ChoiceDialog path, except that the dialog's itemName is stored as the
		// unit name on the rows and the header.
		selectedConstructionUnit = constructionUnits.get(positon);
		organizationText.setText(selectedConstructionUnit.getConstructionUnitQc());

		if (checkDetails != null && checkDetails.size() > 0) {
			QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(mContext);
			for (QmCheckDetail d : checkDetails) {
				d.setConstructionUnitQc(itemName);
				detailMgr.save(d);
			}
		}

		if (checkHeader != null) {
			QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(mContext);
			checkHeader.setConstructionUnitQc(itemName);
			checkHeader.setZsgdwid(selectedConstructionUnit.getConstructionUnitId());
			headerMgr.saveHeader(checkHeader);
		}
	}

	// 点击回退键
	@Override
	public void onBackPressed() {
		
		//不保存直接返回时，上个页面展示不了数据
		// 不保存且没有数据的时候，都要删除checkHeader，否则再次进入的时候，checkHeader会有数据但是却没有看到
		if (checkHeader != null) {
			QmCheckDetailMgr async = new QmCheckDetailMgr(mContext);
			List<QmCheckDetail> qmCheckDetails = async.findOrderedByParentId(checkHeader.getZjavaid());
			
			if (qmCheckDetails == null || qmCheckDetails.size() == 0) {
				new QmCheckHeaderMgr(mContext).deleteByJavaId(checkHeader.getZjavaid());
				setResult(RESULT_OK);
				Log.i(TAG, "onBackPressed() 删除野数据");
			}
		}
		
		// Back goes straight through when nothing is pending; otherwise the dialog below decides.
		// Accepting runs saveAll, which may stop on a validation dialog.
		if (!hasUnsavedChanges) {
			super.onBackPressed();
			return;
		}

		CustomDialogHelper.showConfirmDialog((Context) this, getString(R.string.asking_about_save_tips), (Object) getString(R.string.asking_about_save),
				getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveAll();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining deletes the files of photos without a getJavaid, which have
						// not been saved, and finishes without writing anything.
						for (int i = 0; i < checkDetails.size(); i++) {
							QmCheckDetail detail = checkDetails.get(i);
							for (QmCheckPhoto photo : detail.getPhotoList()) {
								if (TextUtils.isEmpty(photo.getJavaid())) {
									File file = new File(photo.getImgpath());
									file.delete();
								}
							}
						}
						finish();
					}
				});
	}

	@Override
	public void onDelete(boolean first, int position) {
		// Maps the grid position to a path in photoPaths, then removes the first photo of the
		// selected row with that path. Breaking right after the removal stops the loop from going
		// on over the changed list.
		String path = photoPaths.get(position);
		QmCheckDetail detail = checkDetails.get(detailAdapter.getSelectedPosition());
		for (QmCheckPhoto photo : detail.getPhotoList()) {
			if (photo.getImgpath().equals(path)) {
				detail.getPhotoList().remove(photo);

				// 如果照片中没有javaid，表明是本次新加的，需要删除本地的照片
				if (TextUtils.isEmpty(photo.getJavaid())) {
					File file = new File(photo.getImgpath());
					file.delete();
				}
				break;
			}
		}
		detailAdapter.notifyDataSetChanged();
	}

	// 删除
	@Override
	public void onItemDelete(int position) {
		// After a row is removed, the selection resets to the first row, or to none when the list
		// is empty, and the result is marked OK.
		if (checkDetails == null || checkDetails.size() == 0) {
			selectDetail(-1);
		} else {
			selectDetail(0);
		}
		setResult(RESULT_OK);
	}
}
