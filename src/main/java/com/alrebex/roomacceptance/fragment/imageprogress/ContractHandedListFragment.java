/*
 * Shows the contract delivery projects from the local manager's warning-follow query as a list
 * under a header row, opens a detail screen for a tapped project, and can submit checked projects
 * to the server. onActivityCreated runs view lookup, adapter setup and listener binding in that
 * order. Adapter setup creates an insertion-ordered set, hands it to the adapter and fills it
 * through loadProjects. That set is shared state: loading, saving and item clicks all work on it,
 * and click positions are mapped back to it by order. After a successful save, or a detail screen
 * returning RESULT_OK, the owning activity, when one was given, is asked to refresh its lists.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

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
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.ContractHandedProjectMgr;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.imageprogress.ContractHandedDetailActivity;
import com.alrebex.roomacceptance.ui.imageprogress.ContractHandedListActivity;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 合同交付表->合同交付项目列表
 */
public class ContractHandedListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private Button saveButton;
    /**
     * Insertion-ordered set held by the adapter as well; loadProjects puts the header row first,
     * and list positions map to its iteration order.
     */
    private Set<IPContractHandedProjectList> projects;
    private ContractProjectAdapter adapter;
    /**
     * Owning screen whose refreshLists is called after a save or a returned detail; null after the
     * no-argument constructor, in which case those refreshes are skipped.
     */
    private ContractHandedListActivity activity;


    public ContractHandedListFragment() {
    }

    public ContractHandedListFragment(ContractHandedListActivity activity) {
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
        // initViews must run first because initAdapter and bindListeners use the views it finds.
        initViews();
        initAdapter();
        bindListeners();

    }


    private void initViews() {
        listView = (ListView) findView(R.id.lvProject);
        saveButton = (Button) findView(R.id.btnSave);
        // Hidden at setup; a GONE button takes no clicks, so saveCheckedProjects runs only once it
        // is made visible again.
        saveButton.setVisibility(View.GONE);
    }

    private void initAdapter() {
        // The adapter gets this very set, so loadProjects refills it in place and only notifies;
        // creating it before loadProjects lets the null guard there pass.
        projects = new LinkedHashSet<>();
        adapter = new ContractProjectAdapter<IPContractHandedProjectList>(getContext(), projects, true);
        listView.setAdapter(adapter);
        loadProjects();
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }


    public void loadProjects() {
        // Public so the activity can reload; returns without work when called before initAdapter
        // has created the set.
        if (projects == null) return;
        projects.clear();
        // A blank entity with item type 2 serves as the header row at position 0.
        IPContractHandedProjectList top = new IPContractHandedProjectList();
        top.setItemType(2);
        projects.add(top);
        List<IPContractHandedProjectList> projects1 = ContractHandedProjectMgr.getInstance().queryWarningFollow();
        projects.addAll(projects1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                saveCheckedProjects(projects);
                break;
        }
    }


    private void saveCheckedProjects(Set<IPContractHandedProjectList> projects) {
        // Returns silently, with no message, when there is no network.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        final List<IPContractHandedProjectList> changedProjects = new ArrayList<>();
        for (IPContractHandedProjectList project : projects) {
            // The "X" flag is set on the same objects held in the set, so it stays set even if the
            // upload later fails.
            if (project.isCheck()) {
                project.setZdwhFlag("X");
                changedProjects.add(project);
            }
        }
        // With nothing checked, a toast is shown and no request is made.
        if (changedProjects.isEmpty()) {
            ToastUtils.showShort(getContext(), "没有可保存的项目！");
            return;
        }

        final MyDialog dialog = MyDialog.showLoading(getContext(), "保存中...", false, null);
        AcceptanceApi.submitHandedProjectList(changedProjects, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String data, Object response) {
                dialog.dismiss();
                ToastUtils.showShort(getContext(), "保存成功！");
                // Only after the server accepts the batch are the changed projects written to the
                // local store, then the activity reloads its lists.
                ContractHandedProjectMgr.getInstance().insertBatch(changedProjects);
                if (ContractHandedListFragment.this.activity != null) {
                    ContractHandedListFragment.this.activity.refreshLists();
                }
            }

            @Override
            public void onError(String error, int code, String url) {
                dialog.dismiss();
                ToastUtils.showLong(getContext(), error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row and opens nothing.
        if (position == 0) return;
        Intent intent = new Intent(getContext(), ContractHandedDetailActivity.class);
        // The position indexes an array copy of the set, which matches the adapter because both
        // follow insertion order with the header first; e.g. position 3 sends the third queried
        // project.
        intent.putExtra("project", (Serializable) projects.toArray()[position]);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when opening the detail screen; any result other than
        // RESULT_OK leaves the lists as they are.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 0 && activity != null) {
            activity.refreshLists();
        }
    }
}
