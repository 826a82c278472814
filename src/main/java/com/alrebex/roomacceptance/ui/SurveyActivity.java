/*
 * Shows one project's checklist screen. It loads the construction units linked to the project and
 * picks which one to display from the ext4 value stored on the project's checkpoint rows. It then
 * fills the list with survey rows built on a background thread. Every resume reloads the data and
 * rebinds the listeners, and both steps depend on the project extra and views set once in
 * initView. Choosing a unit in the dialog writes its code to both checkpoint and checklist tables
 * for the project, unit and DLid. Tapping a row copies the shown unit onto that row's bean and
 * opens a detail screen.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetor.roomacceptance.ui.base.PadSurveyInfActivity;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SurveyAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SurveyActivity extends BaseActivity implements View.OnClickListener, CustomSpinner.ExpandItemClickListener{

	public Title title;
	private ListView listView;
	private TextView unitPathView, orgTextView, constructionUnitView, constructionLabelView;
	private SpannablePathTextView pathView;
	private Project project;
	private SurveyAdapter surveyAdapter;
	private List<SurveyBean> surveyBeans;
	private List<ConstructionUnitInfo> constructionUnits;
	/**
	 * Built in the same order as constructionUnits, so an index into one list names the same unit
	 * in the other; the choice dialog relies on this.
	 */
	private List<String> constructionUnitNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once per instance; the views and project it sets are used by loadData and
		// bindListeners on every resume.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on each resume, so the check counts and stored unit are read fresh whenever
		// the screen returns to the front.
		loadData();
		bindListeners();
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initView(){
		// 加载布局文件
		setContentView(R.layout.activity_survey);

		// 初始化控件
		title = (Title) findView(android.support.v4.R.id.title);
		// The "project" extra is required: getSerializableExtra returns null when it is absent,
		// and the next line would then throw.
		project = (Project) getIntent().getSerializableExtra("project");
		title.setTitle(project.getName());
		title.setIvMenuVisibility(View.GONE);
		title.setIvSyncVisibility(View.GONE);
		title.setIvUploadVisibility(View.GONE);
		unitPathView = (TextView) findView(R.id.cs_unit);
		constructionLabelView = (TextView) findView(R.id.tv_sgdw_himt);
		constructionUnitView = (TextView) findView(R.id.cs_select_org);
		listView = (ListView) findView(R.id.lv_survey);
		pathView = (SpannablePathTextView) findView(R.id.tv_path);
		orgTextView = (TextView) findView(R.id.tv_select_org);
		surveyBeans = new ArrayList<>();
		surveyAdapter = new SurveyAdapter(this, surveyBeans);
		listView.setAdapter(surveyAdapter);
	}
	/**
	 * Returns the ext4 column of one checkpoint row whose project code and unit code match and
	 * whose check project belongs to the given subject classify code. Returns "" when no row
	 * matches. LIMIT 1 means the loop runs at most once.
	 */
	public String queryExt4(String projectCode,String unitCode,String dlid){
		String rv="";
		String sql="SELECT ext4 FROM hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST WHERE";
		sql+=" projectCode=?";
		sql+=" AND unitcode =?";
		sql+=" AND checkprojectcode IN(SELECT checkProjectCode FROM hd_rc__ZL_CHECK_PROJECT_INFO WHERE subjectClassifyCode=?) LIMIT 1";
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		SQLiteDatabase db = helper.getDb(true);
		// String.valueOf turns a null argument into the text "null", so a null code matches that
		// literal text instead of making rawQuery reject a null binding.
		Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(projectCode), String.valueOf(unitCode), String.valueOf(dlid)});
		if(cursor!=null){
			while(cursor.moveToNext()){
				rv=cursor.getString(cursor.getColumnIndex("ext4"));
			}
			cursor.close();
		}
		return rv;
	}
	/**
	 * Stores the chosen unit code in ext4 of the matching checkpoint rows, which queryExt4 later
	 * reads back. It also stores the code and description on the matching checklist rows. Both
	 * statements use the same project, unit and subject classify filter and run one after the
	 * other without a transaction.
	 */
	public void updateConstructionUnit(String projectcode,String unitcode,String dlid,String constructionunitcode,String constructionunitdesc){
		String sql="UPDATE hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST SET";
		sql+=" ext4 =?";
		sql+=" WHERE";
		sql+=" projectCode=?";
		sql+=" AND unitcode =?";
		sql+=" AND checkprojectcode IN(SELECT checkProjectCode FROM hd_rc__ZL_CHECK_PROJECT_INFO WHERE subjectClassifyCode=?)";
		String sql2="UPDATE hd_rc__ZL_ONE_PROJECT_UNITCHECKLIST SET";
		sql2+=" construction_unitcode =?, construction_unitdesc = ?";
		sql2+=" WHERE";
		sql2+=" projectCode=?";
		sql2+=" AND unitcode =?";
		sql2+=" AND checkprojectcode IN(SELECT checkProjectCode FROM hd_rc__ZL_CHECK_PROJECT_INFO WHERE subjectClassifyCode=?)";
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		SQLiteDatabase db = helper.getDb(true);
		// Argument order follows the placeholders: new value first, then projectCode, unitcode and
		// the subject classify code.
		db.execSQL(sql, new Object[]{constructionunitcode, projectcode, unitcode, dlid});
		db.execSQL(sql2, new Object[]{constructionunitcode, constructionunitdesc, projectcode, unitcode, dlid});
	}

	/**
	 * 初始化数据Survey全部数据
	 */
	private void loadData(){
		// The loading dialog is closed from the UI runnable only after the list has been filled.
		final MyDialog dialog = MyDialog.showLoading(SurveyActivity.this,"加载数据中", true,null);
		//绑定施工单位数据
		 constructionUnits = new ConstructionUnitInfoMgr(this).queryMergedByFields("ext1", project.getProjectCode(), "ext2", project.getDLid(), "ext3", project.getBeansCode(), "construction_unitcode");
		constructionUnitNames = new ArrayList<String>();
		for(int j=0;j<constructionUnits.size();j++){
			constructionUnitNames.add(constructionUnits.get(j).getZsgdwqc());
		}
		// More than one unit shows the label and the clickable selector and hides the plain text
		// view.
		if(constructionUnitNames.size()>1){
			constructionLabelView.setVisibility(View.VISIBLE);
			constructionUnitView.setVisibility(View.VISIBLE);
			orgTextView.setVisibility(View.GONE);
		}
		// With no units, both the selector and the plain text view are hidden.
		if(constructionUnitNames.size()==0){
			constructionUnitView.setVisibility(View.GONE);
			orgTextView.setVisibility(View.GONE);
		}
		if(constructionUnitNames.size()>0){
			// With exactly one unit, its name goes to the plain text view and the selector is
			// hidden. The selector still gets the name on the next line because row clicks and
			// loadSurveyBeans read the selector's text.
			if(constructionUnitNames.size()==1){
				orgTextView.setText(constructionUnitNames.get(0));
				constructionUnitView.setVisibility(View.GONE);
			}
			constructionUnitView.setText(constructionUnitNames.get(0));		
		}
		// A stored ext4 code overrides the default first name. For example, with units A and B
		// where ext4 equals B's code, both views end up showing B's name.
		String suSGDW=queryExt4(project.getProjectCode(), project.getUnitCode(), project.getDLid());
		if(!TextUtils.isEmpty(suSGDW)){
			for (ConstructionUnitInfo constructionUnitInfo : constructionUnits) {
				if(constructionUnitInfo.getConstruction_unitcode().equals(suSGDW)){
					orgTextView.setText(constructionUnitInfo.getZsgdwqc());
					constructionUnitView.setText(constructionUnitInfo.getZsgdwqc());
				}
			}
		}
		new Thread(){
			@Override
			public void run() {
				// Runs the database reads of loadSurveyBeans off the UI thread; only the results
				// are passed back.
				final List<SurveyBean> surveyBeans = loadSurveyBeans();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pathView.setLevel(1);
						pathView.setText("检查表/"+project.getDLName());
						unitPathView.setText(project.getUnitPath());
						Logger.debugWithTag("J","surveyBeans-size:"+SurveyActivity.this.surveyBeans.size());
						// Clears and refills the same list the adapter was built on, instead of
						// assigning a new list, so notifyDataSetChanged sees the new rows.
						SurveyActivity.this.surveyBeans.clear();
						SurveyActivity.this.surveyBeans.addAll(surveyBeans);
						surveyAdapter.notifyDataSetChanged();
						dialog.closeDialog();
					}
				});
			}
		}.start();
	}

	/**
	 * 事件绑定
	 */
	private void bindListeners() {
		constructionUnitView.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.debugWithTag("J","点击:"+position);
				Intent intent;
				// C.FLAG_ENABLED decides which detail screen opens; both receive the same extras.
				if (C.FLAG_ENABLED) {
					intent = new Intent(SurveyActivity.this, SurveyInfActivity.class);
				} else {
					intent = new Intent(SurveyActivity.this, PadSurveyInfActivity.class);
				}
				// The position indexes surveyBeans directly, and the bean is changed in place
				// before being sent.
				SurveyBean bean = surveyBeans.get(position);
				// Matches by the displayed name. If no unit name matches, the bean keeps whatever
				// unit code it already had.
				for (ConstructionUnitInfo constructionUnitInfo : constructionUnits) {
					if(constructionUnitInfo.getZsgdwqc().equals(constructionUnitView.getText())){
						bean.setConstruction_unitcode(constructionUnitInfo.getConstruction_unitcode());
						bean.setConstrution_unitdesc(constructionUnitInfo.getZsgdwqc());
					}
				}
				intent.putExtra("project", project);
				intent.putExtra("surveyBean", bean);
				// Sends the displayed unit name, which is empty when the view was never given
				// text.
				intent.putExtra("construction", constructionUnitView.getText().toString());
				SurveyActivity.this.startActivity(intent);
			}
		});
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cs_select_org) {
			// 选择机构
			if (null == constructionUnitNames || constructionUnitNames.isEmpty()) {
				ToastUtils.showShort(this, "此项没有施工单位！");
				return;
			}
			ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
			builder.setTitle("请选择施工单位").setIndicatorView(constructionUnitView).setSingleChoiceItems(constructionUnitNames.toArray(new Object[constructionUnitNames.size()]), -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					constructionUnitView.setText(constructionUnitNames.get(which));
					// The position that was picked indexes both lists because they were built in
					// the same order.
					ConstructionUnitInfo info=constructionUnits.get(which);
					// Saved at once, so the next loadData finds this unit through queryExt4.
					SurveyActivity.this.updateConstructionUnit(project.getProjectCode(), project.getUnitCode(), project.getDLid(), info.getConstruction_unitcode(),info.getZsgdwqc());
				}
			});
			builder.create().show();			
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {
		return false;
	}

    /**
     * Builds one bean for each check project. Classify rows for the project's DLid are ordered by
     * projectClassifyId, and within each classify its check projects are ordered numerically. Each
     * bean copies project, classify and check-project fields and gets a count of checkpoint rows.
     */
    private List<SurveyBean> loadSurveyBeans() {
	OneProjectUnitCheckPointsListMgr planUnitPointsListMgr = new OneProjectUnitCheckPointsListMgr(this);
	List<ProjectClassifyInfo> projectClassifyInfos = null;
	ProjectClassifyInfoMgr projectClassifyInfoMgr = new ProjectClassifyInfoMgr(this);
	try {
	    projectClassifyInfos = projectClassifyInfoMgr.dao.queryBuilder().orderBy("projectClassifyId", true).where()
		    .eq("subjectClassifyCode", project.getDLid()).query();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	List<SurveyBean> surveyBeans = new ArrayList<SurveyBean>();
	CheckProjectInfoMgr checkMgr = new CheckProjectInfoMgr(this);
	for (int i = 0; i < projectClassifyInfos.size(); i++) {
	    List<CheckProjectInfo> checkProjectInfos = null;
	    try {
		// The CAST makes the order numeric, so an id of "10" comes after "9" instead of after "1".
		checkProjectInfos = checkMgr.dao.queryBuilder().orderByRaw("CAST(checkProjectid AS Int)").where()
			.eq("subjectClassifyCode", project.getDLid()).and().eq("projectClassifyCode",
				projectClassifyInfos.get(i).getProjectClassifyCode())
			.query();
	    } catch (SQLException e) {
		e.printStackTrace();
	    }

	    for (int j = 0; j < checkProjectInfos.size(); j++) {
		CheckProjectInfo checkProjectInfo = checkProjectInfos.get(j);
		SurveyBean surveyBean = new SurveyBean();
		surveyBean.setProjectCode(project.getProjectCode());
		surveyBean.setProjectDese(project.getName());
		surveyBean.setUnitCode(project.getUnitCode());
		surveyBean.setCheck_method(checkProjectInfo.getCheck_method());
		surveyBean.setCheck_standard(checkProjectInfo.getCheck_standard());
		surveyBean.setCheckProjectCode(checkProjectInfo.getCheckProjectCode());
		surveyBean.setCheckProjectDese(checkProjectInfo.getCheckProjectDesc());
		surveyBean.setProjectClassifCode(checkProjectInfo.getProjectClassifyCode());
		surveyBean.setProjectClassifDese(projectClassifyInfos.get(i).getProjectClassifyDesc());
		surveyBean.setSubjectClassCode(checkProjectInfo.getSubjectClassifyCode());
		// Outline number made of the 1-based classify index and item index; for example, the third
		// item of the second classify becomes "2.3".
		surveyBean.setNumber((i + 1) + "." + (j + 1));
		surveyBean.setRade_method(checkProjectInfo.getRade_method());
		surveyBean.setUnitPath(project.getUnitPath());
		surveyBean.setSubjectClassDese(project.getDLName());
		// The same path prefix that loadData shows in pathView, with the classify description
		// added as a third level.
		surveyBean.setPath("检查表/" + project.getDLName() + "/" + projectClassifyInfos.get(i).getProjectClassifyDesc());
		surveyBean.setStandard_values(checkProjectInfo.getStandard_values());
		surveyBean.setStatus(checkProjectInfo.getStatus());
		surveyBean.setExt1(checkProjectInfo.getExt1());
		surveyBean.setExt2(checkProjectInfo.getExt2());
		surveyBean.setExt3(checkProjectInfo.getExt3());
		surveyBean.setExt4(checkProjectInfo.getExt4());
		surveyBean.setExt5(checkProjectInfo.getExt5());
		for (ConstructionUnitInfo co : constructionUnits) {
		    if (co.getZsgdwqc().equals(constructionUnitView.getText().toString())) {
			co.getConstruction_unitcode();
		    }
		}
		
		// Counts checkpoint rows saved by the current user with status "Y" for this project, check
		// project and unit. The list itself is also kept on the bean.
		List<OneProjectUnitCheckPointsList> countList = planUnitPointsListMgr.findByKeys("edituser", UserSession.getUserId(this), "projectcode", surveyBean.getProjectCode(), "checkprojectcode", surveyBean.getCheckProjectCode(), "unitcode", surveyBean.getUnitCode(), "status", "Y");
		surveyBean.setmDatas(countList);
		// A null or empty result both give a count of 0.
		if (null != countList && 0 != countList.size()) {
		    surveyBean.setCheckCount(countList.size());
		} else {
		    surveyBean.setCheckCount(0);
		}
		surveyBeans.add(surveyBean);
	    }
	}
	return surveyBeans;
    }
}
