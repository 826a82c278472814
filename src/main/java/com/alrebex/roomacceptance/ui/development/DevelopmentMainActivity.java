/*
 * Builds the development-approval home screen. It checks the network and reads optional push data
 * from the launching intent. It then asks the server for the user's permission flags and served
 * project numbers. The flags decide which of five entry buttons are visible, and all five are
 * hidden on a push launch. The project numbers feed favourite loading and are compared with
 * locally stored projects. A missing or mismatched local store leads to a base-data sync that
 * rewrites the ZzProjectMgr, ZzInstalMgr, ZzMansionMgr and ZzUnitMgr stores. Once local data
 * matches, directly or after the sync, a push launch is routed to its target screen and this
 * activity finishes.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.jpush.NotifyVo;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZzCertTypeMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionMgr;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.mgr.ZzUnitMgr;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.model.FavoriteProject;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发报建
 *
 */
public class DevelopmentMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry buttons for the sub-screens. Their visibility is set only after the permission flags
     * arrive, and they are hidden on a request error or when the screen was opened from a push.
     */
    ImageButton matterButton;
    ImageButton entryButton;
    ImageButton inquireButton;
    ImageButton constructionButton;
    ImageButton warningButton;
    CommonHeaderView headerView;
    /**
     * Project numbers the server lists for the user. loadPageData fills it, and the header sync
     * action and confirmSync read it, so it stays empty until a flags response with projects
     * succeeds.
     */
    List<String> projectNos = new ArrayList<>();
    
    /**
     * Loading dialog for the base-data sync. It is kept in a field so the success completion and
     * the error callback both dismiss the same instance.
     */
    private MyDialog loadingDialog;
    /**
     * 是否从推送过来的标识
     */
    private boolean fromPush = false;
    /**
     * 接收到推送时消息的类型
     */
    private String pushType;
    /**
     * 接收到的推送消息的消息体
     */
    private NotifyVo.BodyBean pushBody = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_main);
        // initViews must run before loadPageData, because the request callbacks set visibility on
        // the button fields that initViews assigns.
        initViews();
        loadPageData();
    }

    private void loadPageData() {
        // Without a network nothing is requested and projectNos stays empty, so the header sync
        // action also stops at its own checks.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage("网络连接失败");
            return;
        }
        
        // 判断是否从推送过来的
        try {
            // Push data arrives as two extras keyed by class names: the serialized body and the
            // message type string. A failed read is ignored and leaves fromPush false.
            pushBody = (NotifyVo.BodyBean) getIntent().getSerializableExtra(NotifyVo.BodyBean.class.getName());
            pushType = getIntent().getStringExtra(NotifyVo.HeadBean.class.getName());
        } catch (Exception e) {
            // do nothing
        }
        // Both pieces must be present. A type without a body, or a body without a type, is treated
        // as a normal launch.
        if (!TextUtils.isEmpty(pushType) && pushBody != null) {
            fromPush = true;
        }
        
        // Certificate types come from a separate request and are stored locally. routeFromPush
        // later looks them up by code when it opens search results.
        loadCertTypes();
        
        //根据用户id获取用户权限和所有者服务的项目编号列表
        AcceptanceApi.requestUserFlags(UserSession.getUserId(), "X", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                closeLoadDialog();
                try {
                    // The flags live under data.esZzglqx, and each value 'X' grants one button.
                    // For example, zdbsx = 'X' on a normal launch shows matterButton, while any
                    // other value or a push launch gives GONE.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    JSONObject perms = data.optJSONObject("esZzglqx");
                    matterButton.setVisibility(("X".equals(perms.optString("zdbsx")) && !fromPush) ? View.VISIBLE : View.GONE);
                    entryButton.setVisibility(("X".equals(perms.optString("zzzlr")) && !fromPush) ? View.VISIBLE : View.GONE);
                    // The record permission is persisted as 1 or 0 under kfbj_record even on a
                    // push launch, where the button itself stays hidden.
                    AppSettings.saveValue("kfbj_record", "X".equals(perms.optString("zzzlr")) ? 1 : 0);
                    inquireButton.setVisibility(("X".equals(perms.optString("zzzcx")) && !fromPush) ? View.VISIBLE : View.GONE);
                    constructionButton.setVisibility(("X".equals(perms.optString("zkfbjjh")) && !fromPush) ? View.VISIBLE : View.GONE);
                    warningButton.setVisibility(("X".equals(perms.optString("zjdyj")) && !fromPush) ? View.VISIBLE : View.GONE);
                    try {
                        // A missing xmfwList throws before clear runs, so projectNos keeps
                        // whatever it held. Each entry adds its zprojNo, which is an empty string
                        // when the key is absent.
                        JSONArray xmfwList = data.getJSONArray("xmfwList");
                        projectNos.clear();
                        for (int i = 0; i < xmfwList.length(); i++) {
                            JSONObject xmfw = xmfwList.optJSONObject(i);
                            projectNos.add(xmfw.optString("zprojNo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // With no project numbers the flow stops here: no favourites, no sync prompt
                    // and no push routing.
                    if (projectNos.size() < 1) {
                        ToastUtils.showShort(mContext, "没有项目数据");
                        return;
                    }
                    //加载收藏项目
                    loadFavoriteProjects(projectNos);
                    
                    //若本地不存在项目的基础数据，或与服务器端的项目不一致，则提示进行基础数据同步
                    List<ZzProject> ownProjects = ZzProjectMgr.getInstance().findAllForUser();
                    // With no local projects the flow stops at the sync prompt. Push routing then
                    // happens only from the sync completion.
                    if (ownProjects.size() < 1) {
                        //没有本地项目数据时，提示同步数据
                        showSyncPrompt(projectNos);
                        
                        return;
                    }
                    List<String> projIds = new ArrayList<>();
                    for (ZzProject proj : ownProjects) {
                        projIds.add(proj.getZprojNo());
                    }
                    // Any number present on only one side makes the difference non-empty. Local
                    // [A, B] against server [B, C] gives [A, C], so the prompt appears; identical
                    // sets give an empty result and the flow continues.
                    List<String> diffRst = ListUtils.symmetricDifference(projIds, projectNos);
                    if (diffRst.size() > 0) {
	                    //	若对称差不为空，则提示同步
                    	showSyncPrompt(projectNos);
                        
                        return;
                    }
                    
                    //从推送过来的，直接跳转
                    if (fromPush) {
                        // Reached only when local data already matches the server list.
                        // routeFromPush finishes this activity.
                        routeFromPush();
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, int errorNo, String strMsg) {
                // A failed flags request hides every entry button and shows the server's message.
                closeLoadDialog();
                matterButton.setVisibility(View.GONE);
                entryButton.setVisibility(View.GONE);
                inquireButton.setVisibility(View.GONE);
                constructionButton.setVisibility(View.GONE);
                warningButton.setVisibility(View.GONE);
                ToastUtils.showLong(mContext, strMsg);
            }
        });
        // The spinner is shown after the request is issued. closeLoadDialog in either callback,
        // and again in the favourites callbacks, removes it.
        showLoadDialog();
    }

    /**
     * 同步基础数据
     */
    private void syncBaseData(final List<String> projects) {
        // Null or empty input returns before any dialog opens, so no sync spinner is left on
        // screen.
        if (projects == null || projects.size() < 1) {
            return;
        }
        
        loadingDialog = MyDialog.showLoading(mContext, "正在同步基础数据", false, null);
        AcceptanceApi.requestProjectsByUser(UserSession.getUserId(), projects, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                // Runs after compute finishes: it closes the dialog and continues a pending push
                // route. The Boolean outcome is not inspected.
                final CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean outcome) {
                        loadingDialog.dismiss();
                        showMessage("同步成功");
                        if (fromPush) {
                            routeFromPush();
                        }
                    }
                };
                new AsyncCallback<Boolean>(callback) {
                    @Override
                    public Boolean compute() {
                        try {
                            JSONObject data = new JSONObject(response).optJSONObject("data");
                            // 先删除用户数据，再新增
                            ZzProjectMgr.getInstance().deleteAllForUser();
                            ZzProjectMgr.getInstance().saveFromJson(data);
                            ZzInstalMgr.getInstance().clearAll();
                            ZzInstalMgr.getInstance().saveFromJson(data);
                            ZzMansionMgr.getInstance().clearAll();
                            ZzMansionMgr.getInstance().saveFromJson(data);
                            ZzUnitMgr.getInstance().clearAll();
                            ZzUnitMgr.getInstance().saveFromJson(data);
                        } catch (JSONException jerr) {
                            jerr.printStackTrace();
                        }
                        
                        return true;
                    }
                };
            }

            @Override
            public void onError(String response, int errorNo, String strMsg) {
                // On failure the sync dialog closes and all entry buttons are hidden, as in the
                // flags error path.
                loadingDialog.dismiss();
                matterButton.setVisibility(View.GONE);
                entryButton.setVisibility(View.GONE);
                inquireButton.setVisibility(View.GONE);
                constructionButton.setVisibility(View.GONE);
                warningButton.setVisibility(View.GONE);
                ToastUtils.showLong(mContext, response);
            }
        });
    }
    
    private void loadCertTypes() {
    	AcceptanceApi.requestUserInfo(UserSession.getUserId(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    // Clearing happens only after the response parses as JSON, so a parse failure
                    // keeps the previously stored types.
                    ZzCertTypeMgr.getInstance().clearAll();
                    ZzCertTypeMgr.getInstance().saveFromJson(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, int errorNo, String strMsg) {
                ToastUtils.showLong(mContext, response);
            }
        });
    }

    private void loadFavoriteProjects(List<String> projectNos) {
        // Sends the user's project numbers and receives the favourite projects as the data array.
        AcceptanceApi.submitProjectCodes(UserSession.getUserId(), projectNos, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                closeLoadDialog();
                try {
                    // This local set shadows the field of the same name. It collects each
                    // favourite's setcode, collapses duplicates, and replaces the stored favourite
                    // set.
                    HashSet<String> projectNos = new HashSet<>();
                    List<FavoriteProject> favorites = new ArrayList<>();
                    Gson gson = new Gson();
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is read back as a string and parsed by Gson into a
                        // FavoriteProject.
                        favorites.add(gson.fromJson(array.optString(i), FavoriteProject.class));
                    }
                    for (FavoriteProject favorite : favorites) {
                        projectNos.add(favorite.getSetcode());
                    }
                    AppSettings.saveFavoriteProjects(projectNos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, int errorNo, String strMsg) {
                closeLoadDialog();
                ToastUtils.showLong(mContext, strMsg);
            }
        });
    }
    
    private void showSyncPrompt(final List<String> projectNos) {
    	// Shown when local data is missing or stale. 'Sync now' starts syncBaseData with the given
    	// numbers, while 'close' finishes the activity instead of continuing.
    	CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示", "请进行基础数据同步", 
                "立即同步", "关闭", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        syncBaseData(projectNos);
                    }
                }, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
    }
    
    private void confirmSync() {
    	// Optional sync from the header icon. Unlike showSyncPrompt, cancelling only closes the
    	// dialog and the screen stays open, and it reads the projectNos field rather than a
    	// parameter.
    	CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示", "是否进行基础数据同步", 
                "确定", "取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        syncBaseData(projectNos);
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    private void initViews() {
        matterButton = (ImageButton) findViewById(R.id.ib_upcoming_matter);
        entryButton = (ImageButton) findViewById(R.id.ib_upcoming_entry);
        inquireButton = (ImageButton) findViewById(R.id.ib_upcoming_inquire);
        constructionButton = (ImageButton) findViewById(R.id.ib_upcoming_construction);
        warningButton = (ImageButton) findViewById(R.id.ib_timeline_warning);
        headerView = (CommonHeaderView) findViewById(R.id.common_head);
        // The right header icon becomes the sync action handled in clickRight.
        headerView.getIvRight().setImageResource(R.drawable.nav_sync);
        headerView.setIconVisibity(true, true, false);
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
            	if(!NetworkUtils.isNetworkAvailable(mContext)){
    				showMessage("网络连接失败");
    				return;
    			}
                
            	// projectNos is empty until a flags response with projects arrives, so a sync is
            	// refused before then.
            	if (projectNos.size() < 1) {
                   ToastUtils.showShort(mContext, "没有项目数据");
                   return;
                }
            	
                confirmSync();
            }

            @Override
            public void clickRight2() {

            }
        });
        matterButton.setOnClickListener(this);
        entryButton.setOnClickListener(this);
        inquireButton.setOnClickListener(this);
        constructionButton.setOnClickListener(this);
        warningButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Each entry button id selects its target screen, and the intent is started after the
        // switch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ib_upcoming_matter:
                intent.setClass(this, DevelopmentTodoActivity.class);
                break;
            case R.id.ib_upcoming_entry:
                intent.setClass(this, DevelopmentRecordActivity.class);
                break;
            case R.id.ib_upcoming_inquire:
                intent.setClass(this, DevelopmentInquireActivity.class);
                break;
            case R.id.ib_upcoming_construction:
                intent.setClass(this, DevelopmentPlanActivity.class);
                break;
            case R.id.ib_timeline_warning:
                intent.setClass(this, DevelopmentTimelineWarningActivity.class);
                break;
        }
        startActivity(intent);
    }
    
    private void routeFromPush() {
        Intent intent;
        
        // Two push types are handled. For 01_10_01, msgType 1 opens the to-do list and msgType 2
        // opens search results.
        switch (pushType) {
            case "01_10_01":
                intent = new Intent();
                if ("1".equals(pushBody.getMsgType())) {
                    intent.setClass(this, DevelopmentTodoActivity.class);
                } else if ("2".equals(pushBody.getMsgType())) {
                    intent.setClass(this, SearchResultActivity.class);
                    // Both lookups use local data, which is why routing waits until projects match
                    // the server. A project or type not found just omits that extra, while the
                    // UUID is always added.
                    ZzProject proj = ZzProjectMgr.getInstance().findByNo(pushBody.getProjNo());
                    ZzCertType certType =
                            ZzCertTypeMgr.getInstance().findByCode(pushBody.getZzlxhz());
                    if (proj != null) {
                        intent.putExtra(ZzProject.class.getName(), proj);
                    }
                    if (certType != null) {
                        intent.putExtra(ZzCertType.class.getName(), certType);
                    }

                    intent.putExtra("UUID", pushBody.getSysuuidC());
                }

                startActivity(intent);
                break;
            case "01_10_02":
                // Timeline warnings receive the body's zprojNo, zzzlx and zcksj under the same
                // extra keys.
                intent = new Intent(this, DevelopmentTimelineWarningActivity.class);
                intent.putExtra("zprojNo", pushBody.getZprojNo());
                intent.putExtra("zzzlx", pushBody.getZzzlx());
                intent.putExtra("zcksj", pushBody.getZcksj());

                startActivity(intent);
                break;
        }
        // The activity finishes for every push type, including unhandled ones that start nothing.
        finish();
    }
}
