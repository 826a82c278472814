/*
 * Shows the contract delivery projects from the local manager's risk-list query under a header row
 * and opens a detail screen for a tapped one, with no save action. Setup in onActivityCreated runs
 * view lookup, then adapter setup, then item-click binding. Adapter setup creates the
 * insertion-ordered set shared with the adapter and fills it through loadProjects. When the detail
 * screen returns RESULT_OK for request code 0, the owning activity, if one was passed in,
 * refreshes its lists.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.list.ContractProjectAdapter;
import com.alrebex.roomacceptance.mgr.ContractHandedProjectMgr;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.imageprogress.ContractHandedDetailActivity;
import com.alrebex.roomacceptance.ui.imageprogress.ContractHandedListActivity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContractHandedReadyListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private Set<IPContractHandedProjectList> projects;
    private ContractProjectAdapter adapter;
    /**
     * Null after the no-argument constructor, in which case returning from a detail screen
     * refreshes nothing.
     */
    private ContractHandedListActivity activity;

    public ContractHandedReadyListFragment() {
    }

    @SuppressLint("ValidFragment")
    public ContractHandedReadyListFragment(ContractHandedListActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a parent container nothing is inflated and null is returned.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_ip_contract_handed_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initAdapter();
        bindListeners();

    }

    private void initViews() {
        listView = (ListView) findView(R.id.lvProject);
        // The shared layout has a save button; this screen hides it and keeps no reference, so
        // tapping a row to open its detail is the only action.
        Button saveButton = (Button) findView(R.id.btnSave);
        saveButton.setVisibility(View.GONE);
    }

    private void initAdapter() {
        // The adapter holds this same set, so loadProjects refills it in place and notifies.
        projects = new LinkedHashSet<>();
        adapter = new ContractProjectAdapter<IPContractHandedProjectList>(getContext(), projects, true);
        listView.setAdapter(adapter);

        loadProjects();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
    }

    public void loadProjects() {
        // Public so the activity can reload; does nothing before initAdapter has created the set.
        if (projects == null) return;
        projects.clear();
        // A blank entity with item type 2 is the header row at position 0.
        IPContractHandedProjectList top = new IPContractHandedProjectList();
        top.setItemType(2);
        projects.add(top);
        Calendar threeDaysAfter = Calendar.getInstance();
        threeDaysAfter = stripTime(threeDaysAfter);
        List<IPContractHandedProjectList> projects1 = ContractHandedProjectMgr.getInstance().queryRiskList();
        // Risk-list rows follow the header in query order.
        projects.addAll(projects1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new Calendar on the same year, month and day as the given one; the given instance
     * is not changed.
     */
    private Calendar stripTime(Calendar instance) {
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int date = instance.get(Calendar.DATE);

        Calendar newInstance = Calendar.getInstance();
        // Resetting to epoch millis 0 first means the fields not set below keep the epoch's values
        // in the default time zone, e.g. 00:00:00.000 when that zone's offset is zero.
        newInstance.setTimeInMillis(0);
        newInstance.set(year, month, date);
        return newInstance;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row.
        if (position == 0) return;
        Intent intent = new Intent(getContext(), ContractHandedDetailActivity.class);
        // The position indexes an array copy of the set, which lines up with the adapter because
        // both follow insertion order with the header first.
        intent.putExtra("project", (Serializable) projects.toArray()[position]);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 0 triggers the activity's refresh.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 0 && activity != null) {
            activity.refreshLists();
        }
    }


}
