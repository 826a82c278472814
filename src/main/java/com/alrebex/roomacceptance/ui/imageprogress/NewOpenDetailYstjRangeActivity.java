/*
 * Lets the user pair building types with presale conditions for one new-opening project, then
 * submits the pairs and updates local records. projectData arrives as a serialized intent extra,
 * and its existing 多层 and 高层 conditions preselect rows in TypeRangeAdapter. saveRange validates
 * the adapter's selected types and conditions, two lists paired by index, appends a 别墅 row when
 * the first type is 多层, and sends them. On success the response is parsed off the main thread,
 * delivery dates are merged, projectData's conditions are rewritten and saved, and the screen
 * finishes on the main thread with RESULT_OK.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.list.TypeRangeAdapter;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.fragment.imageprogress.NewOpenDetailFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.IpYslMgr;
import com.alrebex.roomacceptance.mgr.NewOpenProjectCargoMgr;
import com.alrebex.roomacceptance.mgr.OpenProjectYstjMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYsl;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYstjList;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOpenDetailYstjRangeActivity extends HDBaseActivity implements View.OnClickListener {

    private ListView listView;
    private TypeRangeAdapter adapter;
    private IPNewOpenProjectData projectData;
    /**
     * All types, grouped by zbm, as offered by the adapter.
     */
    private List ystjLists;
    /**
     * All presale conditions. saveRange declares a local of the same name for the selected
     * conditions, which hides this field there.
     */
    private List yslList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_new_open_detail_ystj_range);

        projectData = (IPNewOpenProjectData) getIntent().getSerializableExtra("IPNewOpenProjectData");

        Title2 title = findView(android.support.v4.R.id.title);
        title.setTitle("预售条件范围");

        initList();
        bindListeners();
        refreshAdapter();
    }

    private void initList() {
        listView = findView(R.id.lvRange);
        ystjLists = OpenProjectYstjMgr.getInstance().listGroupedByZbm();
        yslList = IpYslMgr.getInstance().queryAll();

        // Two parallel lists: entry i of the type list is paired with entry i of the condition
        // list. Only the 多层 and 高层 fields of projectData are preselected; its 别墅 value is not.
        List<IPNewOpenProjectYstjList> selectedYsList = new ArrayList<>();
        List<IPNewOpenProjectYsl> selectedYslList = new ArrayList<>();
        if (!TextUtils.isEmpty(projectData.getZystjDc())) {
            IPNewOpenProjectYstjList typeTemp = OpenProjectYstjMgr.findByZbmDes(ystjLists, "多层");
            // The stored value is a condition's sp key, which is looked up among all conditions.
            IPNewOpenProjectYsl yslTemp = IpYslMgr.findBySpKey(yslList, projectData.getZystjDc());
            selectedYsList.add(typeTemp);
            selectedYslList.add(yslTemp);
        }
        if (!TextUtils.isEmpty(projectData.getZystjGc())) {
            IPNewOpenProjectYstjList typeTemp = OpenProjectYstjMgr.findByZbmDes(ystjLists, "高层");
            IPNewOpenProjectYsl yslTemp = IpYslMgr.findBySpKey(yslList, projectData.getZystjGc());
            selectedYsList.add(typeTemp);
            selectedYslList.add(yslTemp);
        }

        adapter = new TypeRangeAdapter(this, ystjLists, yslList, selectedYsList, selectedYslList);
        listView.setAdapter(adapter);

    }

    private void bindListeners() {
        findView(R.id.btnSave).setOnClickListener(this);
    }

    private void refreshAdapter() {
        // Called right after setAdapter in onCreate.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                saveRange();
                break;
        }
    }

    /**
     * 保存
     */
    public void saveRange() {
        if (!NetworkUtils.checkNetwork(this)) {
            return;
        }
        // The project code is read from the key that NewOpenDetailFragment provides, not from
        // projectData.
        final String projectCode = SharedPrefsUtils.getValue(this, NewOpenDetailFragment.getProjectCodeKey(), "");

        if (TextUtils.isEmpty(projectCode)) {
            ToastUtils.showLong(this, "请先选择项目！");
            return;
        }
        // These two lists are read as parallel, with index i of each forming one pair, so the
        // check below walks both with one index.
        final List ystjList = adapter.getSelectedTypes();
        final List yslList = adapter.getSelectedYsl();
        if (ystjList.size() == 0) {
            ToastUtils.showLong(this, "请输入预售条件！");
            return;
        }
        for (int i = 0; i < ystjList.size(); i++) {
            // A pair missing either its type code or its condition key stops the save.
            if (TextUtils.isEmpty(((IPNewOpenProjectYstjList) ystjList.get(i)).getZbm()) ||
                    TextUtils.isEmpty(((IPNewOpenProjectYsl) yslList.get(i)).getZcondSpKey())) {
                ToastUtils.showLong(this, "请先完善信息！");
                return;
            }
        }

        //多层时别墅沿用多层的条件
        if (ystjList.size() > 0 && StringUtils.isEqual(((IPNewOpenProjectYstjList) ystjList.get(0)).getZbmDes(), "多层")) {
            IPNewOpenProjectYstjList yshuBean= com.alrebex.roomacceptance.mgr.OpenProjectYstjMgr.getInstance().queryByZbmDes("别墅");
            if (yshuBean!=null) {
                ystjList.add(yshuBean);
                yslList.add(yslList.get(0));
            }
        }


        // The dialog is not cancellable, and each callback path below dismisses it.
        final MyDialog dialog = MyDialog.showLoading(mContext, "保存中...", false, null);

        AcceptanceApi.submitAcceptanceItems(UserSession.getUserId(mContext),
                projectCode, ystjList,
                yslList,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object addtionObj) {
                        // If the activity is already finishing, the response is dropped and no
                        // local data is updated.
                        Log.i(TAG, "isFinishing()：" + isFinishing());
                        if (isFinishing()) {
                            dialog.dismiss();
                            return;
                        }
                        // Parsing and database writes run on a background pool, and UI work is
                        // posted back to the main thread below.
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    JSONObject data = obj.getJSONObject("data");
                                    JSONArray yssjs = data.getJSONArray("yssjList");
                                    NewOpenProjectCargoMgr cargoMgr = NewOpenProjectCargoMgr.getInstance();
                                    // mergeDeliveryDates returns a date string. The project's date
                                    // is replaced only when the stored value compares lower than
                                    // the returned one, so it never moves backwards.
                                    String lastYssj = cargoMgr.mergeDeliveryDates(projectCode, yssjs);
                                    if (StringUtils.compare(projectData.getZdataYjdystj(), lastYssj) < 0) {
                                        projectData.setZdataYjdystj(lastYssj);
                                    }

                                    //清空预售条件
                                    projectData.setZystjBs(null);
                                    projectData.setZystjDc(null);
                                    projectData.setZystjGc(null);
                                    //更新条件
                                    for (int i = 0; i < ystjList.size(); i++) {
                                        String typeStr = ((IPNewOpenProjectYstjList) ystjList.get(i)).getZbmDes();
                                        if ("高层".equals(typeStr)) {
                                            projectData.setZystjGc(((IPNewOpenProjectYsl) yslList.get(i)).getZcondSpKey());
                                        }
                                        if ("多层".equals(typeStr)) {
                                            projectData.setZystjDc(((IPNewOpenProjectYsl) yslList.get(i)).getZcondSpKey());
                                        }
                                        if ("别墅".equals(typeStr)) {
                                            projectData.setZystjBs(((IPNewOpenProjectYsl) yslList.get(i)).getZcondSpKey());
                                        }
                                        // Saves after each pair, so the last save holds every
                                        // condition the loop set.
                                        IPNewOpenProjectMgr.getInstance().saveOrUpdate(projectData);
                                    }


                                    // Dismissing the dialog, setting the result and finishing all
                                    // run on the main thread.
                                    UiUtils.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            ToastUtils.showShort(NewOpenDetailYstjRangeActivity.this, "保存成功！");
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                } catch (JSONException e) {
                                    // Reached when data or yssjList is missing or is not the
                                    // expected JSON type. projectData is not changed on this path.
                                    e.printStackTrace();
                                    dialog.dismiss();
                                    ToastUtils.showShort(NewOpenDetailYstjRangeActivity.this, "数据解析错误！");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String msg, int errorCode, String addtionMsg) {
                        // The dialog is dismissed even when the activity is finishing; only the
                        // toast is skipped.
                        dialog.dismiss();
                        Log.i(TAG, "isFinishing()：" + isFinishing());
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(mContext, msg, Toast.LENGTH_LONG);
                    }
                });
    }
}
