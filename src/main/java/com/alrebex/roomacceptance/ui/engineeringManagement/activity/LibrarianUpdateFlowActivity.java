/*
 * Lets a user reassign the people on a YSQZBean document and post the change to the server.
 * `start` packs a type and the bean into the Intent. `initData` reads them back and then calls
 * `bindViews`, which fills the text fields and seeds one `Role.DataBean` holder per role from the
 * bean. Each field opens `SelectContactActivity`, and `onActivityResult` swaps in the picked
 * holder. `submit` validates the holders, builds type-specific params, and posts them. On success
 * it broadcasts `TaskFlowMsg` and `BadgeStatus` and finishes one second later with result 200.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.model.TaskFlowMsg;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案员更新流程
 */

public class LibrarianUpdateFlowActivity extends BaseActivity {
    /**
     * Request codes passed to `SelectContactActivity` and matched again in `onActivityResult` to
     * decide which field and holder a returned selection replaces.
     */
    public static final int REQUEST_ENGINEER1 = 202;
    public static final int REQUEST_ENGINEER2 = 203;
    public static final int REQUEST_MANAGER = 204;
    public static final int REQUEST_PRO_MANAGER = 205;

    /**
     * Intent extra keys written by `start` and read back by `initData`.
     */
    public static final String EXTRA_ACTIVITY_TYPE = "activityType";
    public static final String EXTRA_YSQZ_BEAN = "ysqzBean";

    /**
     * Chooses both layout and endpoint: 1 hides item3 and posts three people, 2 shows item3 and
     * posts a fourth. Any other non-zero value passes `initData` but matches no switch case, so
     * `submit` reaches its url/params check with both still null.
     */
    private int activityType = 0;


    private YSQZBean ysqzBean;

    private View item1View;
    private View item2View;


    private CommonClickEditText engineer1Edit;
    private CommonClickEditText engineer2Edit;
    private CommonClickEditText managerEdit;
    private CommonClickEditText proManagerEdit;


    /**
     * Current selection per role. `bindViews` fills them from the bean, `onActivityResult`
     * replaces them, and `submit` reads their zuser and nameText.
     */
    private Role.DataBean engineer1Role;
    private Role.DataBean engineer2Role;
    private Role.DataBean managerRole;
    private Role.DataBean proManagerRole;


    /**
     * activityType must be non-zero and ysqzBean non-null, or the screen finishes right after
     * opening. The bean travels as a Serializable extra.
     */
    public static void start(int activityType, Context context, YSQZBean ysqzBean) {
        Intent intent = new Intent(context, LibrarianUpdateFlowActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_TYPE, activityType);
        intent.putExtra(EXTRA_YSQZ_BEAN, ysqzBean);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_librarian_update_flow);

        initData();
    }


    /**
     * Runs before any view lookup. Returning right after `finish()` keeps `bindViews` from
     * dereferencing a null bean.
     */
    private void initData() {
        Intent intent = getIntent();

        activityType = intent.getIntExtra(EXTRA_ACTIVITY_TYPE, 0);

        ysqzBean = (YSQZBean) intent.getSerializableExtra(EXTRA_YSQZ_BEAN);
        if (activityType == 0 || ysqzBean == null) {
            finish();
            return;
        }

        bindViews();
        bindListeners();
    }


    private void bindViews() {
        engineer1Edit = (CommonClickEditText) findView(R.id.et_jfgcs1);
        engineer2Edit = (CommonClickEditText) findView(R.id.et_jfgcs2);
        managerEdit = (CommonClickEditText) findView(R.id.et_jfxmjl);
        proManagerEdit = (CommonClickEditText) findView(R.id.tv_jfgcbjl);

        // Seeding the holders from the same bean data means a submit with no changes resends the
        // document's existing ids and names.
        setTextView(engineer1Edit, ysqzBean.getData().getEngineer1Name());
        setTextView(engineer2Edit, ysqzBean.getData().getEngineer2Name());
        setTextView(managerEdit, ysqzBean.getData().getEngineerManagerName());

        engineer1Role = new Role.DataBean();
        engineer2Role = new Role.DataBean();
        managerRole = new Role.DataBean();
        // `proManagerRole` gets no zuser here, which is what makes `submit`'s type 2 branch fall
        // back to the bean's pro-manager fields until a pick is made.
        proManagerRole = new Role.DataBean();

        engineer1Role.setZuser(ysqzBean.getData().getEngineerId1());
        engineer1Role.setNameText(ysqzBean.getData().getEngineer1Name());

        engineer2Role.setNameText(ysqzBean.getData().getEngineer2Name());
        engineer2Role.setZuser(ysqzBean.getData().getEngineerId2());

        managerRole.setZuser(ysqzBean.getData().getEngineerManagerId());
        managerRole.setNameText(ysqzBean.getData().getEngineerManagerName());

        // Only type 2 shows item3 and prefills the pro-manager name. Type 1 hides it, so that
        // field is neither shown nor validated.
        switch (activityType) {
            case 1:
                findView(R.id.item3).setVisibility(View.GONE);
                break;

            case 2:

                findView(R.id.item3).setVisibility(View.VISIBLE);

                setTextView(proManagerEdit, ysqzBean.getData().getProManagerName());

                break;
        }
    }

    private void bindListeners() {
        // Every picker gets its own request code, a role code string, the document's project id
        // and the role-user list URL. Only the manager picker passes `true` as the boolean.
        engineer1Edit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(LibrarianUpdateFlowActivity.this, REQUEST_ENGINEER1, "500", ysqzBean.getData().getProjectId(), false, C.getRoleUserListUrl());
            }
        });

        engineer2Edit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(LibrarianUpdateFlowActivity.this, REQUEST_ENGINEER2, "500", ysqzBean.getData().getProjectId(), false, C.getRoleUserListUrl());
            }
        });

        managerEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(LibrarianUpdateFlowActivity.this, REQUEST_MANAGER, "400", ysqzBean.getData().getProjectId(), true, C.getRoleUserListUrl());
            }
        });

        proManagerEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(LibrarianUpdateFlowActivity.this, REQUEST_PRO_MANAGER, "200", ysqzBean.getData().getProjectId(), false, C.getRoleUserListUrl());
            }
        });

        // `tv_shen_he` is the only trigger for `submit`.
        findView(R.id.tv_shen_he).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 203 with non-null data is handled. Any other outcome leaves the current
        // selections untouched. The pick arrives under the "roleKey" extra.
        if (data != null && resultCode == 203) {
            Role.DataBean roleBean = (Role.DataBean) data.getSerializableExtra("roleKey");
            switch (requestCode) {
                case REQUEST_ENGINEER1:
                    // Rejects a pick whose zuser equals engineer 2's, comparing only when both
                    // zusers are non-null. Example: engineer 2 is "u1" and the user picks "u1" for
                    // engineer 1; the message shows and engineer 1 keeps its previous holder and
                    // text.
                    if (engineer2Role != null && engineer2Role.getZuser() != null && roleBean.getZuser() != null && engineer2Role.getZuser().equals(roleBean.getZuser())) {
                        showMessage("甲方工程师1和甲方工程师2不能为同一人");
                        break;
                    }
                    engineer1Role = roleBean;
                    engineer1Edit.setText(roleBean.getNameText());
                    break;

                case REQUEST_ENGINEER2:
                    if (engineer1Role != null && engineer1Role.getZuser() != null && roleBean.getZuser() != null && engineer1Role.getZuser().equals(roleBean.getZuser())) {
                        showMessage("甲方工程师1和甲方工程师2不能为同一人");
                        break;
                    }
                    engineer2Role = roleBean;
                    engineer2Edit.setText(roleBean.getNameText());
                    break;

                // The manager and pro-manager slots have no duplicate check, so any returned pick
                // is taken as is.
                case REQUEST_MANAGER:
                    managerRole = roleBean;
                    managerEdit.setText(roleBean.getNameText());
                    break;

                case REQUEST_PRO_MANAGER:
                    proManagerRole = roleBean;
                    proManagerEdit.setText(roleBean.getNameText());
                    break;
            }
        }
    }


    /**
     * Order matters: network check, then per-role validation, then URL and params for the type,
     * then the async post.
     */
    private void submit() {

        if (!isNetConnect()) return;

        if (engineer1Role == null) {
            showMessage("请填写甲方工程师1");
            return;
        }

        if (engineer2Role == null) {
            showMessage("请填写甲方工程师2");
            return;
        }

        if (managerRole == null) {
            showMessage("请填写甲方项目经理");
            return;
        }

        // This checks the text field, not `proManagerRole`. In type 2 the name prefilled from the
        // bean therefore satisfies it even when nothing was picked.
        if (proManagerEdit.getText().toString().trim().isEmpty() && activityType == 2) {
            showMessage("请填写甲方工程部经理");
            return;
        }

        String url = null;
        String params = null;


        // Type 1 posts three people to the evidence give-away URL. Type 2 posts four to the
        // complete give-away URL.
        switch (activityType) {
            case 1:

                url = C.getEvidenceGiveAwayUrl();

                params = ParamsManager.buildEngineerParams
                        (LibrarianUpdateFlowActivity.this, ysqzBean.getData().getId(),
                                engineer1Role.getZuser(), engineer2Role.getZuser(),
                                managerRole.getZuser(),
                                engineer1Role.getNameText(),
                                engineer2Role.getNameText(),
                                managerRole.getNameText());

                break;

            case 2:

                url = C.getCompleteGiveAwayUrl();

                String zuser;
                String name;
                //如果选择了甲方工程部经理就取选择的人,反之取单据中原有的工程部经理
                if (proManagerRole != null && (!TextUtils.isEmpty(proManagerRole.getZuser()))) {
                    zuser = proManagerRole.getZuser();
                    name = proManagerRole.getNameText();
                } else {
                    zuser = ysqzBean.getData().getProManagerId();
                    name = ysqzBean.getData().getProManagerName();
                }

                // The pro-manager's zuser goes between engineer 2's id and the manager's id, while
                // its name goes last; the two orders differ.
                params = ParamsManager.buildProManagerEngineerParams
                        (LibrarianUpdateFlowActivity.this, ysqzBean.getData().getId(),
                                engineer1Role.getZuser(), engineer2Role.getZuser(),
                                zuser,
                                managerRole.getZuser(),
                                engineer1Role.getNameText(),
                                engineer2Role.getNameText(),
                                managerRole.getNameText(),
                                name
                        );

                break;
        }


        // Catches a type outside 1 and 2 as well as empty results from `ParamsManager`.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(params)) {
            showMessage("参数错误");
            return;
        }

        Log.i(TAG, "submib: parmas====》 " + params);
        Log.i(TAG, "submib: url===》 " + url);


        // The dialog opens before the post, and each callback closes it first.
        showLoadDialog();
        HttpUtils.postAsync(LibrarianUpdateFlowActivity.this,
                url,
                params,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object object) {
                        closeLoadDialog();
                        try {
                            final JSONObject json = new JSONObject(result);
                            // Only an explicit `success: true` finishes the flow. A response with
                            // `success` false or absent just closes the dialog, with no message
                            // and the screen left open.
                            if (json.has("success") && json.getBoolean("success")) {
                                showMessage("提交成功");

                                // `onDestroy` nulls `handler`, so a response arriving after
                                // destruction schedules nothing.
                                if (handler != null) {
                                    handler.postDelayed(finishRunnable, 1000);
                                }

                                // These two events tell subscribers elsewhere to refresh the task
                                // flow and the badge counts.
                                EventBus.getDefault().post(new TaskFlowMsg(true));
                                EventBus.getDefault().post(new BadgeStatus(true));


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String result, int stateCode, String errorResult) {
                        Log.i(TAG, "onError: " + result + ", code===. " + stateCode + ", errorResult====> " + errorResult);
                        closeLoadDialog();
                        showMessage(result);
                    }
                });
    }

    /**
     * Created during construction on the main thread, so `finishRunnable` runs on the UI thread.
     */
    private Handler handler = new Handler();


    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // The screen closes 1000 ms after the success message, returning result code 200.
            setResult(200);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops `finish()` from running on a destroyed activity.
        handler.removeCallbacks(finishRunnable);
        handler = null;

        super.onDestroy();
    }
}
