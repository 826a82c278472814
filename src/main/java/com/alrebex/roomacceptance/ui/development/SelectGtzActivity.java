/*
 * Lets the user tick ZzGuoTuZheng records of one project and returns the ids of the ticked ones.
 * onCreate reads the project id from the intent, then initViews binds the adapter to the shared
 * guoTuZhengs list and loadData asks the server for the project detail. On success the local
 * records for the project are replaced with those in the response and reread. On error, whatever
 * is already stored locally is shown instead. The confirm button runs submitSelection, which
 * collects the ids of items flagged as selected.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZzGuoTuZhengMgr;
import com.alrebex.roomacceptance.model.ZzGuoTuZheng;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.GuoTuZhengAdapter;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/***
 * 选择国土证
 */
public class SelectGtzActivity extends BaseActivity {

    private ArrayList<ZzGuoTuZheng> guoTuZhengs = new ArrayList<>();
    private GuoTuZhengAdapter adapter;
    private ListView listView;
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_guotuzheng);
        projectId =  getIntent().getStringExtra(ZzProject.class.getName());
        // A missing or empty project id shows an error toast and asks the activity to finish.
        if (TextUtils.isEmpty(projectId)){
            ToastUtils.showShort(mContext, "出错了，请重试");
            finish();
        }

        initViews();
        loadData();

    }



    protected void initViews() {
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        adapter = new GuoTuZhengAdapter(SelectGtzActivity.this, guoTuZhengs);
        listView.setAdapter(adapter);

    }

    private void loadData(){

        // Both callbacks close the loading dialog that is shown right after the request is issued.
        AcceptanceApi.requestProjectDetail(UserSession.getUserId(), projectId,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        closeLoadDialog();
                        try {
                            // Local rows for the project are deleted before the fresh data is
                            // written, so the list reflects only this response; if parsing fails
                            // after the delete, the exception is only printed and the list stays
                            // empty.
                            ZzGuoTuZhengMgr.getInstance().deleteByProjNo(projectId);
                            // The project's records are read from the "data" object of the
                            // response body.
                            JSONObject data = new JSONObject(result).optJSONObject("data");
                            ZzGuoTuZhengMgr.getInstance().updateFromJson(data);

                            // addAll appends without clearing, which relies on loadData running
                            // once per onCreate.
                            guoTuZhengs.addAll(ZzGuoTuZhengMgr.getInstance().listByProjNo(projectId));
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, int errorCode, String tag) {
                        closeLoadDialog();

                        //可能从缓存拉取到离线的数据
                        guoTuZhengs.addAll(ZzGuoTuZhengMgr.getInstance().listByProjNo(projectId));
                        adapter.notifyDataSetChanged();

                        // The server's error message is still shown after any locally stored
                        // records are listed.
                        ToastUtils.showLong(mContext, errorMsg);
                    }
                });

        showLoadDialog();
    }

    /**
     * No minimum is enforced here: with nothing ticked, an empty id list is returned with
     * RESULT_OK.
     */
    private void submitSelection() {
        ArrayList<String> guoTuZhengIds = new ArrayList<>();
        for (ZzGuoTuZheng guoTuZheng : guoTuZhengs) {
            if (guoTuZheng.isSelect()) {
                guoTuZhengIds.add(guoTuZheng.getZlicenceId());
            }
        }

        Intent intent = new Intent();
        // The caller must read the ids with getStringArrayListExtra under the ZzGuoTuZheng class
        // name.
        intent.putStringArrayListExtra(ZzGuoTuZheng.class.getName(), guoTuZhengIds);
        setResult(RESULT_OK, intent);
        finish();
    }


}
