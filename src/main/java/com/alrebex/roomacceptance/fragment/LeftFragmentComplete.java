/*
 * Shows pending (status 0) and returned (status 2) headers for one project and zfl and reports
 * user actions by posting EventBus events instead of calling listeners. Pending rows are picked by
 * hand and submitted as EventLeftMenuSubmit with code 1. Returned rows are submitted all at once
 * with code 2. A tap on a single row posts EventLeftMenuItem. bindViews builds the two
 * SubmitCheckAdapter instances over the header lists, and refreshList later refills those same
 * list objects, so setCodes must supply projectCode before onCreateView runs both.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PendingCheckAdapter;
import com.alrebex.roomacceptance.adapter.SubmitCheckAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.eventbuspojo.EventLeftMenuItem;
import com.alrebex.roomacceptance.model.eventbuspojo.EventLeftMenuSubmit;
import com.alrebex.roomacceptance.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LeftFragmentComplete extends LeftBaseFragment {
	private ListView waitToSubmitListView;
	private ListView returnSubmitListView;

	SubmitCheckAdapter waitToSubmitAdapter;
	SubmitCheckAdapter returnSubmitAdapter;

	/**
	 * Placeholders only; bindViews replaces both with query results before any adapter uses them.
	 */
	private List<QmCheckHeader> waitToSubmitHeaders =new ArrayList<>();
	private List<QmCheckHeader> returnSubmitHeaders = new ArrayList<>();

	QmCheckHeaderMgr headerMgr;

	private Button chooseAllButton;
	private Button unChooseAllButton;
	private Button submitButton;

	private Button returnSubmitButton;

	private Context context;

	private String projectCode;
	private String zfl;
	private PendingCheckAdapter waitAdapter;
	private PendingCheckAdapter returnAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_left, container, false);

		context = getContext();

		// Only zfl comes from the arguments; projectCode comes from setCodes.
		zfl = getArguments().getString("zfl");

		//绑定数据
		bindViews(view);

		//刷新
		refreshList();

		return view;
	}

	@Override
	public void setCodes(String projectCode, String zfl) {
		// The zfl argument is not stored, so this fragment's zfl always comes from its arguments.
		this.projectCode = projectCode;
	}

	protected void bindViews(View rootView) {

		// bindViews queries once to build the adapters, then onCreateView calls refreshList, which
		// queries again.
		headerMgr = new QmCheckHeaderMgr(context);
		waitToSubmitHeaders = headerMgr
				.listHeadersByStatus(projectCode, zfl, 0, UserSession.getUserId(context));
		returnSubmitHeaders = headerMgr
				.listHeadersByStatus(projectCode, zfl, 2, UserSession.getUserId(context));

		// The last constructor argument (0 pending, 1 returned) matches the "0"/"1" given to
		// loadNames in refreshList.
		waitToSubmitAdapter = new SubmitCheckAdapter(context, waitToSubmitHeaders,"","05",0);
		returnSubmitAdapter = new SubmitCheckAdapter(context, returnSubmitHeaders,"","05",1);

		chooseAllButton = (Button) rootView.findViewById(R.id.btn_choose_all);
		chooseAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				// An empty pending list returns without a message; only a non-empty list with
				// nothing checked shows the prompt.
				if(ListUtils.isListEmpty(waitToSubmitHeaders))
					return;

				List<QmCheckHeader> headers = getCheckedHeaders(waitToSubmitHeaders);
				if (headers.size() == 0) {
					showMessage("请选择待提交的项目");
					return;
				}

				// Code 1 marks a pending submission; only the checked headers are sent.
				EventBus.getDefault().post(new EventLeftMenuSubmit(headers, 1, zfl));
			}
		});

		waitToSubmitListView = (ListView) rootView.findViewById(R.id.wait_to_submit_listview);
		waitToSubmitListView.setAdapter(waitToSubmitAdapter);

		returnSubmitListView = (ListView) rootView.findViewById(R.id.return_submit_listview);
		returnSubmitListView.setAdapter(returnSubmitAdapter);

		//列表项点击事件
		Log.d("EventLeftMenuItem", "---0000012--" );

		// The adapter reports per-row submit taps, and pos indexes waitToSubmitHeaders directly,
		// one row per header.
		waitToSubmitAdapter.setSubmitClickListener(new SubmitCheckAdapter.OnSubmitClickListener() {
			@Override
			public void onSubmitClick(View v, int pos, boolean flag) {
				Log.d("EventLeftMenuItem", "---00000--" );
				EventBus.getDefault().post(new EventLeftMenuItem(waitToSubmitHeaders.get(pos), 1, zfl)); //提交代办列表
			}
		});

		returnSubmitButton = (Button) rootView.findViewById(R.id.button_return_submit);
		returnSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ListUtils.isListEmpty(returnSubmitHeaders))
					return;

				// Sends every returned header with code 2, with no check filtering.
				EventBus.getDefault().post(new EventLeftMenuSubmit(returnSubmitHeaders, 2, zfl));
			}
		});
		returnSubmitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position maps straight to the header at that index in returnSubmitHeaders.
				EventBus.getDefault().post(new EventLeftMenuItem(returnSubmitHeaders.get(position), 2, zfl));
			}
		});
	}

	@Override
	public void refreshList() {
		// The lists handed to the adapters in bindViews are cleared and refilled rather than
		// replaced, so the adapters keep working on the same list objects.
		List<QmCheckHeader> headers = headerMgr.listHeadersByStatus(projectCode, zfl, 0, UserSession.getUserId(context));
		waitToSubmitHeaders.clear();
		for (int i = 0; i < headers.size(); i++) {
			waitToSubmitHeaders.add(headers.get(i));
			Log.d("notcheckhead", waitToSubmitHeaders.size()+"-----");

		}
		// loadNames runs before notifyDataSetChanged so the redraw uses the freshly loaded rows.
		waitToSubmitAdapter.loadNames("0");
		waitToSubmitAdapter.notifyDataSetChanged();

		// Same refill for the returned list, using status 2 and loadNames("1").
		List<QmCheckHeader> headeres = headerMgr.listHeadersByStatus(projectCode, zfl, 2, UserSession.getUserId(context));
		returnSubmitHeaders.clear();
		for (int i = 0; i < headeres.size(); i++) {
			returnSubmitHeaders.add(headeres.get(i));
			Log.d("notcheckhead", waitToSubmitHeaders.size()+"-----");
		}

		returnSubmitAdapter.loadNames("1");
		returnSubmitAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取选择的选项
	 */
	private List<QmCheckHeader> getCheckedHeaders(List<QmCheckHeader> headers) {
		// Keeps input order; an empty result is what the submit handler treats as "nothing
		// chosen".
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
		// Changes the headers in place, so the adapter only needs a redraw afterwards.
		for (int i = 0; i < headers.size(); i++) {
			headers.get(i).setChecked(checked);
		}
	}

}
