/*
 * Shows a survey detail screen with a unit picker, a construction-unit picker and a list that
 * holds only a header row. The Project parcel from the intent supplies the title. initData fills
 * both pickers with generated entries: 20 units that each offer three phases, and 20 names
 * numbered 0 to 19. Picking an entry writes its text into the matching spinner and closes the
 * popup.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.Unit;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SurveyItemDetailActivity extends BaseActivity implements View.OnClickListener,
		CustomSpinner.ExpandItemClickListener, CustomSpinner.ItemClickListener {
	public Title titleBar;

	private Project project;

	private CustomSpinner unitSpinner;
	private CustomSpinner orgSpinner;

	private ListView listView;

	private List<Unit> units;

	private List<String> orgNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		bindListeners();
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initViews() {
		setContentView(R.layout.activity_detail_survey);
		titleBar = (Title) findView(android.support.v4.R.id.title);

		// Read as a Parcelable extra and used right away for the title, so starting this screen
		// without a "project" extra fails here.
		project = (Project) getIntent().getParcelableExtra("project");
		titleBar.setTitle(project.name);
		titleBar.setIvMenuVisibility(View.GONE);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);


		unitSpinner = (CustomSpinner) findView(R.id.cs_unit);
		orgSpinner = (CustomSpinner) findView(R.id.cs_select_org);
		listView = (ListView) findView(R.id.lv_survey);

	}

	private void initData() {
		units = new ArrayList<>();
		// Every generated unit has the same project name and the same three phases, so only the
		// group position differs between entries.
		for (int i = 0; i < 20; i++) {
			Unit unit = new Unit();
			unit.project = "示例花园";
			unit.units.add("一期");
			unit.units.add("二期");
			unit.units.add("三期");
			units.add(unit);
		}

		orgNames = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			orgNames.add("施工单位" + i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				R.layout.item_popupwindow_lv, R.id.tv_item,
				orgNames);
		orgSpinner.setAdapter(adapter);

		List<String> texts = Arrays.asList("0","孔位标高","3.00","0/0");
		View headerView = View.inflate(this, R.layout.item_lv_datail_survey, null);
		listView.addHeaderView(headerView);
	}

	private void bindListeners() {
		unitSpinner.setOnSelectExpandItemListener(this);
		orgSpinner.setOnSelectItemListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row replaces the project field with a new Project and sets only its
				// name.
				project = new Project();
				project.name =  "检查项模式-title";
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The shown text joins the group's project name and the chosen phase; for example group 0,
		// child 1 gives "示例花园二期".
		unitSpinner.setText(units.get(groupPosition).project + units.get(groupPosition).units.get(childPosition));
		unitSpinner.dismissPopup();
		// Returning false reports the click as not consumed by this listener.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes orgNames directly, which matches the ArrayAdapter built from the same
		// list in initData.
		orgSpinner.setText(orgNames.get(position));

		orgSpinner.dismissPopup();
	}
}
