/*
 * Lets the user tick buildings (mansions) of one project and returns the ticked ones to the
 * caller. loadBuildData finds the project from the LCApproveSubmitInfo extra, attaches its instal
 * list and each instal's mansion list, and pre-checks mansions whose numbers appear in the
 * string-list extra. It then shows them in an expandable list with every group expanded. Check
 * state lives on the ZMansion objects themselves, so reset and OK read and write the same objects
 * the adapter displays.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProjectExpandableAdapter;
import com.alrebex.roomacceptance.mgr.ZInstalMgr;
import com.alrebex.roomacceptance.mgr.ZMansionMgr;
import com.alrebex.roomacceptance.mgr.ZProjectMgr;
import com.alrebex.roomacceptance.model.EtHtLd;
import com.alrebex.roomacceptance.model.LCApproveSubmitInfo;
import com.alrebex.roomacceptance.model.ZInstal;
import com.alrebex.roomacceptance.model.ZMansion;
import com.alrebex.roomacceptance.model.ZProject;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选楼栋
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SelectBuildActivity extends BaseActivity {

	/**
	 * Read from the intent in onCreate; loadBuildData needs it to be non-null to get the project
	 * number.
	 */
	LCApproveSubmitInfo approveInfo;

	private ZProjectMgr projectMgr;
	private ZInstalMgr instalMgr;
	private ZMansionMgr mansionMgr;

	private ExpandableListView buildListView;
	private ProjectExpandableAdapter buildAdapter;
	private ZProject project;
	/**
	 * Mansion numbers to pre-check; if it is null or empty, the check flags stay as loaded.
	 */
	private ArrayList<String> selectedMansionNos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_build);
		projectMgr = new ZProjectMgr(this);
		instalMgr = new ZInstalMgr(this);
		mansionMgr = new ZMansionMgr(this);
		// Both extras are keyed by class name and must be read before initViews, which loads the
		// data.
		approveInfo = (LCApproveSubmitInfo) getIntent().getSerializableExtra(LCApproveSubmitInfo.class.getName());
		selectedMansionNos = getIntent().getStringArrayListExtra(EtHtLd.class.getName());
		initViews();
	}

	protected void initViews() {
		buildListView = (ExpandableListView) findViewById(R.id.listview);
		findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecks every mansion and redraws; does nothing until a project is loaded.
				if (project != null) {
					List<ZInstal> instals = project.getZInstalList();
					for (ZInstal instal : instals) {
						List<ZMansion> mansions = instal.getZMansionList();
						for (ZMansion mansion : mansions) {
							mansion.setCheck(false);
						}
					}
					buildAdapter.notifyDataSetChanged();
				}
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<ZMansion> mansions = new ArrayList<>();
				// Without a project there is nothing to collect, so the empty-selection toast
				// appears.
				List<ZInstal> instals = project != null ? project.getZInstalList() : new ArrayList<ZInstal>();
				for (ZInstal instal : instals) {
					List<ZMansion> m = instal.getZMansionList();
					for (ZMansion mansion : m) {
						if (mansion.isCheck()) {
							mansions.add(mansion);
						}
					}
				}
				if (mansions.size() < 1) {
					ToastUtils.showShort(mContext, "请选择楼栋");
				} else {
					Intent intent = new Intent();
					// Returns the checked ZMansion objects under the ZMansion class name with
					// RESULT_OK; finish runs only after a non-empty selection.
					intent.putParcelableArrayListExtra(ZMansion.class.getName(), mansions);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("选择楼栋");
		findViewById(R.id.iv_menu).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadBuildData();

	}

	public void loadBuildData() {
		// If no project matches, the list is hidden and nothing else is loaded.
		project = projectMgr.findByProjNo(approveInfo.getZprojNo());
		if (project != null) {
			List<ZInstal> instals = instalMgr.listByProjNo(project.getZprojNo());
			project.setZInstalList(instals);
			if (instals != null) {
				for (int i = 0; i < instals.size(); i++) {
					ZInstal instal = instals.get(i);
					List<ZMansion> mansions = mansionMgr.listByInstalNo(instal.getZinstalNo());
					instal.setZMansionList(mansions);
				}
			}
			// Sets every flag to true or false; for example, numbers ["A1"] check A1 and clear all
			// the others.
			if (selectedMansionNos != null && selectedMansionNos.size() > 0) {
				List<ZInstal> projectInstals = project.getZInstalList();
				for (ZInstal instal : projectInstals) {
					List<ZMansion> mansions = instal.getZMansionList();
					for (ZMansion mansion : mansions) {
						if (selectedMansionNos.contains(mansion.getZmansionNo())) {
							mansion.setCheck(true);
						} else {
							mansion.setCheck(false);
						}
					}
				}
			}
			buildListView.setVisibility(View.VISIBLE);
			// The adapter is created once and reused; later calls only notify it of changes.
			if (buildAdapter != null) {
				buildAdapter.notifyDataSetChanged();
			} else {
				List<ZProject> projs = new ArrayList<>();
				projs.add(project);
				buildAdapter = new ProjectExpandableAdapter(this, projs);
				buildListView.setAdapter(buildAdapter);
			}
			// Expands every group so all buildings are visible without tapping.
			for (int j = 0; j < buildAdapter.getGroupCount(); j++) {
				buildListView.expandGroup(j);
			}
			return;
		}
		buildListView.setVisibility(View.INVISIBLE);
	}
}
