/*
 * Collects three approvers for a price-check request and submits them. The engineer and the
 * procurement person come back from a contact picker through onActivityResult. The project manager
 * arrives asynchronously as a ProgressApplyEvent that follows an HTTP request. A radio group sets
 * the material flag, which changes the procurement role and clears the earlier procurement choice.
 * submit validates every selection, posts the parameters, and on success shows the server message,
 * finishes after two seconds and posts refresh events.
 */
package com.alrebex.roomacceptance.ui.projectpricing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.BadgeStatusHanldeMsg;
import com.alrebex.roomacceptance.model.CorePriceDetailModel;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.CommonSelectContactActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.ui.progressapply.http.ProgressApplyHttp;
import com.alrebex.roomacceptance.ui.progressapply.util.ProgressApplyUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the intent in onCreate before initViews runs, which dereferences it immediately,
	 * so the EXTRA_BEAN extra must be present.
	 */
	private CorePriceDetailModel.DataBean priceDetail;
	public static final String EXTRA_BEAN = "extraBean";
	private CommonHeaderView header;
	private RadioGroup materialGroup;
	private TextView engineerText;
	private TextView projectManagerText;
	private TextView projectManagerNameText;
	private TextView procurementText;
	/**
	 * Request codes passed to CommonSelectContactActivity; onActivityResult matches the engineer
	 * and procurement codes to decide which field receives the picked role.
	 */
	public static final int REQUEST_CODE_ENGINEER = 100;
	public static final int REQUEST_CODE_RESERVED = 102;
	public static final int REQUEST_CODE_PROCUREMENT = 104;
	private Role.DataBean engineer;
	private Role.DataBean projectManager;
	private Role.DataBean procurement;
	/**
	 * Holds "1" or "0". It starts as the detail's material value and is overwritten by the radio
	 * listener, including the programmatic check made in bindListeners.
	 */
	private String material;
	private TextView procurementTitleText;
	/**
	 * Used to delay finish after a successful submit so the success message can be seen first.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approveinfo);
		priceDetail = getIntent().getParcelableExtra(EXTRA_BEAN);
		initViews();
		// The listeners must be bound before initData and before the initial radio check, so that
		// check fires the listener and sets the procurement title.
		bindListeners();
		initData();
	}

	private void initData() {
		
	}

	private void initViews() {
		header = (CommonHeaderView) findView(R.id.common_head);
		header.setTitle("审核信息");
		materialGroup = (RadioGroup) findView(R.id.radio_group);
		engineerText = (TextView) findView(R.id.tvGcbgcs);
		projectManagerText = (TextView) findView(R.id.tvGcbxmjl);
		projectManagerNameText = (TextView) findView(R.id.tvGcbjl);
		procurementText = (TextView) findView(R.id.tvCgbcgy);
		procurementTitleText = (TextView) findView(R.id.tvCgbcgyTitle);
		projectManagerNameText.setText(priceDetail.getProjectManager());
		material = priceDetail.getMaterial();
	}
	
	private void bindListeners() {
		engineerText.setOnClickListener(this);
		projectManagerText.setOnClickListener(this);
		procurementText.setOnClickListener(this);

		// A change in either direction clears the chosen procurement person, because onClick
		// requests the candidate list with a material-dependent argument; this stops a person
		// picked under the other mode from being submitted.
		materialGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.mYesRadio:
					material = "1";
					setTextView(procurementTitleText, "采购部采购员");
					break;
				case R.id.mNoRadio:
					material = "0";
					setTextView(procurementTitleText, "招投标部工程师");
					break;
				}
				procurement = null;
				procurementText.setText("");
			}
		});
		// Checks the first child when the detail's material is "1" and the second otherwise.
		// Because the listener is already registered, this also sets material and the title text.
		materialGroup.check(materialGroup.getChildAt(TextUtils.equals("1", priceDetail.getMaterial()) ? 0 : 1).getId());

	}

	/**
	 * Validation runs in a fixed order: network, engineer, project manager, procurement,
	 * quality-check flags, the detail's manager id and name, and finally the procurement name. The
	 * first failure shows a message and stops.
	 */
	public void submit(View view) {
		if (!isNetConnect()) {
			return;
		}
		if(engineer == null){
			showMessage("请选择工程部工程师");
			return;
		}
		if(projectManager == null){
			showMessage("请选择工程部项目经理");
			return;
		}
		if(procurement == null){
			if(TextUtils.equals("1",material)){
				showMessage("请选择采购部采购员");
			}else{
				showMessage("请选择招投标部工程师");
			}
			return;
		}

		if (engineer != null && projectManager != null && procurement != null) {
			// If any one of the three selected roles reports isPassQualityCheckData as true,
			// submission is blocked.
			if (engineer.isPassQualityCheckData() || projectManager.isPassQualityCheckData() || procurement.isPassQualityCheckData()) {
				showMessage("数据异常");
				return;
			}
		}else{
			showMessage("数据异常");
			return;
		}

		
		if(TextUtils.isEmpty(priceDetail.getProjectManagerId())){
			showMessage("工程部经理id为空");
			return;
		}
		
		if(TextUtils.isEmpty(priceDetail.getProjectManager())){
			showMessage("工程部经理姓名为空");
			return;
		}
		// The loading dialog is shown before the procurement name check, so that failure path has
		// to close it itself.
		showLoadDialog();
		String nameText = "";
		// getName is preferred, with getNameText as the fallback; onActivityResult uses the
		// reverse order for the label it displays.
		if(TextUtils.isEmpty(procurement.getName())){
			nameText = procurement.getNameText();
		}else{
			nameText = procurement.getName();
		}
		if(TextUtils.isEmpty(nameText)){
			closeLoadDialog();
			showMessage("招标采购人姓名为空");
			return;
		}
		String params = ParamsManager.buildMaterialEngineerParams(this, priceDetail.getId(),
				priceDetail.getApproveSequence(),
				engineer.getZuser(),
				projectManager.getZuser(),
				priceDetail.getProjectManagerId(),
				procurement.getZuser(),
				engineer.getNameText(),
				projectManager.getNameText(),
				priceDetail.getProjectManager(),
				nameText,
				material);
		HttpUtils.postAsync(this, AppConstants.getCheckPriceApproveUrlV2(),
				params,
				new StringCallBack.ResponseListener() {
					@Override
					public void onSuccess(String result, Object tag) {
						closeLoadDialog();
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A response that lacks either key, or whose success is false,
							// produces no message; only the loading dialog is closed.
							if (jsonObject.has("success") && jsonObject.has("message")) {
								if (jsonObject.getBoolean("success")) {
									showMessage(jsonObject.getString("message"));
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											ApproveInfoActivity.this.finish();
										}
									},2000);
									
									// After success, three events are posted: a
									// BadgeStatusHanldeMsg(1), then the refresh events from
									// notifyCommonForceRefresh, then a second BadgeStatus(true).
									BadgeStatusHanldeMsg statusMsg = new BadgeStatusHanldeMsg(1);
									ProgressApplyUtil.notifyCommonForceRefresh();
									EventBus.getDefault().post(statusMsg);
									EventBus.getDefault().post(new BadgeStatus(true));
									
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage("数据解析失败");
						}
					}

					@Override
					public void onError(String error, int statusCode, String tag) {
						closeLoadDialog();
						showMessage(error);
					}
				});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvGcbgcs:
			String allRoleUrl = AppConstants.getRoleUserListUrl();
			String params = ParamsManager.buildRoleParams(this, "500", priceDetail.getProjectId());
			CommonSelectContactActivity.start(this, REQUEST_CODE_ENGINEER, false, allRoleUrl, null,params, null);
			break;
		case R.id.tvCgbcgy:
			// The material value is mapped to the request argument: "0" sends "1", and anything
			// else, including "1", sends "2".
			params = ParamsManager.buildUserProjectParams(this, 
					TextUtils.equals("0",material)?"1":"2",
					priceDetail.getContractId(), priceDetail.getProjectId());
			CommonSelectContactActivity.start(this, REQUEST_CODE_PROCUREMENT, false, 
					AppConstants.getPeopleListUrl(), null,params, null);
			break;
		case R.id.tvGcbxmjl:
			// No screen is opened here; the result comes back through onEventMainThread with
			// sub-event type 12.
			ProgressApplyHttp.INSTANCE.requestHDSubjectManagerList(this, priceDetail.getProjectId(), 12);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 203 with data is accepted, and the picked role is read from the
		// "roleKey" extra. Any other request code is ignored.
		if (resultCode == 203 && data != null) {
			Role.DataBean role = data.getParcelableExtra("roleKey");
			switch (requestCode) {
			case REQUEST_CODE_ENGINEER:
				engineer = role;
				setTextView(engineerText, engineer.getNameText());
				break;
			case REQUEST_CODE_PROCUREMENT:
				procurement = role;
				String text = StringUtils.isEmpty(procurement.getNameText())?procurement.getName():procurement.getNameText();
				setTextView(procurementText,text);
				break;
			}
		}
	}

	/**
	 * The loading dialog is closed for every ProgressApplyEvent received. A failure shows its
	 * message, and a success with sub-event type 12 sets the project manager and its label.
	 */
	public void onEventMainThread(ProgressApplyEvent event) {
		closeLoadDialog();
		if (event.getEventResult() == EventResult.FAILED) {
			ToastUtils.showToast(this, "" + event.getMessage(), Toast.LENGTH_SHORT);
		} else if (event.getSubEventType() == 12) {
			projectManager = event.getRoleBean();
			setTextView(projectManagerText, projectManager.getNameText());
		}
	}

}
