/*
 * Shows the outcome of one mobile-number change request and lets the user open a timeline of its
 * approval steps. onCreate reads the request from the intent, starts a network query for the step
 * list, finds the views, then fills them from the schedule. The query's callback only stores the
 * parsed list in approveStatusList, and the detail button builds a dialog from that field later,
 * so the two meet only through that shared field.
 */
package com.alrebex.roomacceptance.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.TimelineAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.ApproveStatus;
import com.alrebex.roomacceptance.model.ImportantEvents;
import com.alrebex.roomacceptance.model.LCMobileApprovedSchedule;
import com.alrebex.roomacceptance.model.ProcedureModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ScreenUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号变更审批结果
 */
public class MobileChangeApprovedActivity extends BaseActivity implements OnClickListener {

	private TextView approveStatusView; // 审批状态
	private TextView nameView;
	private TextView roleView;
	private TextView mobileBeforeView;
	private TextView mobileAfterView;
	private TextView applyDateView;
	private LinearLayout keyUserLayout;
	private TextView projectManagerView;
	private Title titleBar;

	private ProcedureModel procedureModel;
	private LCMobileApprovedSchedule schedule;
	private List<ApproveStatus> approveStatusList;

	private ProcedureModel.Type procedureType;
	private TextView detailButton;
	private CustomDialog statusDialog;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the flag is false the screen is fixed to landscape; otherwise the orientation is
		// left as it is.
		if (!AppConstants.FLAG_ENABLED) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setContentView(R.layout.activity_mobile_change_approved);
		// Both extras are dereferenced straight away, so the starting intent must carry a
		// ProcedureModel under "params" and an LCMobileApprovedSchedule under "data".
		procedureModel = (ProcedureModel) getIntent().getSerializableExtra("params");
		procedureType = procedureModel.getType();
		schedule = (LCMobileApprovedSchedule) getIntent().getSerializableExtra("data");

		// loadData reads schedule, so it must come after the extras are read, and bindData needs
		// the views that initViews looks up.
		loadData();
		initViews();
		bindData();

	}

	private void loadData() {
		fetchApproveStatus();
	}

	private void initViews() {
		titleBar = (Title) findViewById(android.support.v4.R.id.title);
		titleBar.setTitle(R.string.mobile_change_approve_title);
		titleBar.setIvSyncVisibility(View.GONE);
		titleBar.setIvUploadVisibility(View.GONE);
		titleBar.setIvMenuVisibility(View.GONE);


		approveStatusView = (TextView) findViewById(R.id.tv_approve_status);
		nameView = (TextView) findViewById(R.id.name_view);
		roleView = (TextView) findViewById(R.id.role_view);
		mobileBeforeView = (TextView) findViewById(R.id.mobile_before_view);
		mobileAfterView = (TextView) findViewById(R.id.mobile_after_view);
		applyDateView = (TextView) findViewById(R.id.apply_date_view);
		keyUserLayout = (LinearLayout) findViewById(R.id.ll_key_user);
		projectManagerView = (TextView) findViewById(R.id.project_manager_view);
		detailButton = (TextView) findViewById(R.id.btn_detail);
		detailButton.setOnClickListener(this);
		resultView = (TextView) findViewById(R.id.tv_result);

		// The key-user section is made visible only for the key-user change type; for any other
		// type it keeps the visibility set in the layout.
		if (procedureModel.getType() == ProcedureModel.Type.MOBILE_CHANGE_KEY_USER) {
			keyUserLayout.setVisibility(View.VISIBLE);
		}
	}

	private void bindData() {
		nameView.setText(schedule.getZnameSgry());
		mobileBeforeView.setText(schedule.getZmobilenoOld());
		mobileAfterView.setText(schedule.getZmobileno());
		// Converts the stored date from the compact yyyyMMdd pattern into the dashed yyyy-MM-dd
		// form for display.
		applyDateView.setText(DateUtils.formatDate(schedule.getZdateDb(), "yyyyMMdd", "yyyy-MM-dd"));
		roleView.setText(schedule.getRoleName());
		projectManagerView.setText(schedule.getZgcbxmjl());

		// Only the exact string "200" counts as approved; every other value, including an empty
		// one, shows the not-passed status and the refuse result.
		if (schedule.getZspjg().equals("200")) {
			approveStatusView.setText("审批状态:通过");
			resultView.setText("同意");
		} else {
			approveStatusView.setText("审批状态:不通过");
			resultView.setText("拒绝");
		}

	}

	private void fetchApproveStatus() {
		// The query is keyed by the new mobile number plus the schedule's request type and item,
		// and its result arrives later on the success callback.
		AcceptanceApi.queryItemList(schedule.getZmobileno(), schedule.getZsqlx(), schedule.getZitem(), new StringCallBack.ResponseListener() {
			@Override
			public void onSuccess(String result, Object loder) {
				parseApproveStatus(result);
			}

			@Override
			public void onError(String errorMessage, int statusCode, String url) {

			}
		});
	}

	/**
	 * Expects a JSON object whose "data" array maps onto ApproveStatus; on a JSONException the
	 * list keeps its previous value.
	 */
	private void parseApproveStatus(String result) {
		try {
			JSONObject object = new JSONObject(result);
			JSONArray jsonArray = object.getJSONArray("data");
			Type type = new TypeToken<List<ApproveStatus>>() {
			}.getType();
			approveStatusList = new Gson().fromJson(jsonArray.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示审批状态列表
	 */

	private void showStatusDialog() {
		// Until a response has been parsed the list is null, so pressing the detail button does
		// nothing.
		if (approveStatusList == null) {
			return;
		}
		// The dialog is built once and then reused, so later clicks show the timeline from the
		// list as it was when the dialog was first built.
		if (statusDialog != null) {
			statusDialog.show();
		} else {
			//实例化Dialog，设置好样式
			statusDialog = new CustomDialog(mContext, R.style.AlertDialogStyle);
			View dialogView = View.inflate(mContext, R.layout.layout_status_list_dialog, null);
			ImageView dismiss = (ImageView) dialogView.findViewById(R.id.iv_dismiss);
			dismiss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					statusDialog.dismiss();
				}
			});
			ListView listview = (ListView) dialogView.findViewById(R.id.content);
			List<ImportantEvents> list = new ArrayList<>();
			// Each step becomes a timeline event whose status is its index. The first event gets
			// alignment -1, the last gets 1, and the middle ones keep the default; with three
			// steps that gives -1, default, 1. A single step takes only -1, because the first
			// branch wins.
			for (int i = 0; i < approveStatusList.size(); i++) {
				ImportantEvents event = new ImportantEvents(approveStatusList.get(i).getName());
				event.setDate(approveStatusList.get(i).getZsprq());
				event.setStatus(i);
				if (i == 0) {
					event.setAlignment(-1);
				} else if (i == approveStatusList.size() - 1) {
					event.setAlignment(1);
				}
				list.add(event);
			}
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// The dialog takes five sixths of the screen width, so on a 1080-pixel-wide screen the
			// margin is 180 and the dialog is 900 pixels wide and 300 dp tall.
			int margin = width / 6;
			//初始化展示内容
			listview.setAdapter(new TimelineAdapter(mContext, list, 2));
			statusDialog.setContentView(dialogView);
			statusDialog.getWindow().setLayout(width - margin, ScreenUtils2.dpToPx(mContext, 300.0F));
			statusDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the detail button registers this listener, so any other view id is ignored.
		if (v.getId() == R.id.btn_detail) {
			showStatusDialog();
		}
	}
}
