/*
 * Shows a list of out-of-stock-risk projects fetched from OutOfStockRiskMgr, with an extra header
 * row at position 0. Tapping any other row opens ContractHandedDetailActivity for that project.
 * The steps run in a fixed order in onActivityCreated: views are looked up, then the adapter is
 * bound to projectList and filled, then the click listener is attached. loadProjects can be called
 * again to rebuild the same list in place.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.list.OutOfStockRiskAdapter;
import com.alrebex.roomacceptance.mgr.OutOfStockRiskMgr;
import com.alrebex.roomacceptance.model.IPOutofStockRiskProjectData;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.imageprogress.ContractHandedDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：无货源列表Fragment
 */
public class OutofStockRiskListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView projectListView;
	private OutOfStockRiskAdapter adapter;
	private List<IPOutofStockRiskProjectData> projectList;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no parent container, no view is inflated and null is returned.
		if (container == null) {
			return null;
		}
		return inflater.inflate(R.layout.fragment_ip_out_of_stock_risk_list, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initAdapter();
		initListeners();
	}

	private void initViews() {
		projectListView = (ListView) findView(R.id.lvProject);
		findView(R.id.btnSave).setVisibility(View.GONE);
	}

	private void initAdapter() {
		// The adapter keeps this same list instance, so loadProjects clears and refills it rather
		// than replacing it.
		projectList = new ArrayList<>();
		adapter = new OutOfStockRiskAdapter<>(getContext(), projectList);
		projectListView.setAdapter(adapter);
		loadProjects();
	}

	private void initListeners() {
		projectListView.setOnItemClickListener(this);
	}

	public void loadProjects() {
		// Guards calls made before initAdapter has created the list.
		if(projectList == null) {
			return;
		}
		projectList.clear();

		// The header entry (item type 1) always sits at index 0, so project rows start at index 1.
		IPOutofStockRiskProjectData header = new IPOutofStockRiskProjectData();
		header.setItemType(1);
		projectList.add(header);

		List<IPOutofStockRiskProjectData> projectList2 = OutOfStockRiskMgr.getInstance().listWithProjectDesc();
		projectList.addAll(projectList2);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header row and opens nothing.
		if(position == 0) {
			return;
		}
		Intent intent = new Intent(getContext(), ContractHandedDetailActivity.class);
		// Position indexes projectList directly because the header is the first element of the
		// same list.
		intent.putExtra("project", projectList.get(position));
		startActivityForResult(intent, 0);
	}

}
