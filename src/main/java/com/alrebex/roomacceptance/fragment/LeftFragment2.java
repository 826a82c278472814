/*
 * Shows two lists for one project and zfl, pending items (status 0) and returned items (status 2),
 * and hands the user's choice on through leftListener and callback from the base class. clear()
 * loads both lists, builds their adapters and is also what refresh() runs, so it must run after
 * onCreateView before any button or row is used. The pending list is picked by hand with
 * select-all, clear-all and row checkboxes. Returned items are all pre-checked with their
 * checkboxes hidden. Tapping a row passes the whole group of headers behind that row, not one
 * header.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PendingCheckAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.ui.base.BaseLeftFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LeftFragment2 extends BaseLeftFragment {
	private ListView waitToSubmitListView;
	private ListView returnSubmitListView;

	private PendingCheckAdapter waitToSubmitAdapter;
	private PendingCheckAdapter returnSubmitAdapter;

	private List<QmCheckHeader> waitToSubmitHeaders;
	private List<QmCheckHeader> returnSubmitHeaders;

	private Button chooseAllButton;
	private Button unChooseAllButton;
	private Button submitButton;

	private Button returnSubmitButton;

	private Context context;

	/**
	 * Read from the fragment arguments in onCreateView and used as the project and zfl filters by
	 * both queries in clear().
	 */
	private String projectCode, zfl;

	/**
	 * Recreated on every clear(), so it always uses the context captured in onCreateView.
	 */
	QmCheckHeaderMgr headerMgr = null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_left, container, false);

		context = getContext();

		projectCode = getArguments().getString("projectCode");
		zfl = getArguments().getString("zfl");

		//绑定数据
		bindViews(view);

		return view;
	}

	/**
	 * Only finds views and attaches listeners; the header lists and adapters these handlers use
	 * are assigned later, in clear().
	 */
	protected void bindViews(View rootView) {

		chooseAllButton = (Button) rootView.findViewById(R.id.btn_choose_all);
		chooseAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checked flag lives on each QmCheckHeader, so the adapter only has to redraw
				// to show the new state.
				setAllChecked(waitToSubmitHeaders, true);
				waitToSubmitAdapter.notifyDataSetChanged();
			}
		});
		unChooseAllButton = (Button) rootView.findViewById(R.id.btn_un_choose_all);
		unChooseAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAllChecked(waitToSubmitHeaders, false);
				waitToSubmitAdapter.notifyDataSetChanged();
			}
		});

		submitButton = (Button) rootView.findViewById(R.id.button_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set the click does nothing, not even the empty-selection
				// message.
				if (leftListener != null) {
					List<QmCheckHeader> headers = getCheckedHeaders(waitToSubmitHeaders);
					if (headers.size() == 0) {
						showMessage("请选择待提交的项目");
						return;
					}
					// Tag "0" pairs with the status-0 query that filled waitToSubmitHeaders.
					leftListener.matchesWithTag(headers, "0");
				}
			}
		});
		waitToSubmitListView = (ListView) rootView.findViewById(R.id.wait_to_submit_listview);
		waitToSubmitListView.setItemsCanFocus(false);
		waitToSubmitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Each row is a group, so position indexes the map's keys in insertion order; with
				// keys [A, B], tapping row 1 sends group B's headers.
				LinkedHashMap<String, List<QmCheckHeader>> categroy = waitToSubmitAdapter.getGroupedHeaders();

				if (callback != null) {
					List<String> spaceIds = new ArrayList<>(categroy.keySet());

					// The first argument 0 tells the receiver the tap came from the pending list.
					callback.onHeadersLoaded(0, position, categroy.get(spaceIds.get(position)));
				}
			}
		});

		returnSubmitButton = (Button) rootView.findViewById(R.id.button_return_submit);
		returnSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftListener != null) {
					List<QmCheckHeader> headers = getCheckedHeaders(returnSubmitHeaders);
					if (headers.size() == 0) {
						showMessage("请选择退回的项目");
						return;
					}
					// Every returned header is pre-checked in clear() and its checkbox hidden, so
					// unless flags change elsewhere this sends the whole returned list, tagged
					// "2".
					leftListener.matchesWithTag(headers, "2");
				}
			}
		});
		returnSubmitListView = (ListView) rootView.findViewById(R.id.return_submit_listview);
		returnSubmitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LinkedHashMap<String, List<QmCheckHeader>> categroy = returnSubmitAdapter.getGroupedHeaders();

				if (callback != null) {
					List<String> spaceIds = new ArrayList<>(categroy.keySet());

					// 2 marks the returned list, matching its status code.
					callback.onHeadersLoaded(2, position, categroy.get(spaceIds.get(position)));
				}
			}
		});
	}

	@Override
	public void refresh() {
		// Reloading and clearing are the same operation here.
		clear();
		return;
	}

	@Override
	public void clear() {
		// The base class is cleared first, then both lists are queried again and the adapters
		// rebuilt, dropping any earlier selection.
		super.clear();
		headerMgr = new QmCheckHeaderMgr(context);
		// Status 0 gives the pending items; the user id from UserSession limits results to the
		// current user.
		waitToSubmitHeaders = headerMgr.listHeadersByStatus(projectCode, zfl, Integer.parseInt(
				"0"), UserSession.getUserId(context));
		waitToSubmitAdapter = new PendingCheckAdapter(context, waitToSubmitHeaders, false, zfl);
		waitToSubmitListView.setAdapter(waitToSubmitAdapter);

		returnSubmitHeaders = headerMgr.listHeadersByStatus(projectCode,
				zfl, Integer.parseInt("2"), UserSession.getUserId(
						context));
		// Flags must be set before the adapter is built so every returned row starts out selected.
		setAllChecked(returnSubmitHeaders, true);
		returnSubmitAdapter = new PendingCheckAdapter(context, returnSubmitHeaders, true, zfl);
		returnSubmitAdapter.setCheckBoxHidden(true);
		returnSubmitListView.setAdapter(returnSubmitAdapter);
	}

	/**
	 * 获取选择的选项
	 */
	private List<QmCheckHeader> getCheckedHeaders(List<QmCheckHeader> headers) {
		// Keeps input order; with nothing checked it returns an empty list, which both submit
		// handlers treat as "nothing chosen".
		List<QmCheckHeader> checkedHeaders = new ArrayList<>();
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i).isChecked()) {
				checkedHeaders.add(headers.get(i));
			}
		}
		return checkedHeaders;
	}

	/**
	 * 设置全部选项的选中状态
	 */
	private void setAllChecked(List<QmCheckHeader> headers, boolean checked) {
		// Changes the headers in place, so every list or adapter holding these objects sees the
		// new state.
		for (int i = 0; i < headers.size(); i++) {
			headers.get(i).setChecked(checked);
		}
	}
}
