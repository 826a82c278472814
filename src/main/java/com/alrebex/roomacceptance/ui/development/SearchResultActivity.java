/*
 * Queries the server for certificates of one type and lists them, then opens a detail screen for
 * the row the user selected. onCreate reads the type, project, a UUID and the chosen installation
 * and mansion numbers from the launching Intent. It creates an empty record of that type to learn
 * its class, then sends one search request. The success callback parses the records into zpsByUuid
 * keyed by sysuuidC and fills the four relation lists from the same data object. It then joins
 * each record's mansion and installation names and refreshes the adapter through the shared
 * resultModels list. The detail button forwards the selected record together with the full
 * relation lists.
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
import com.alrebex.roomacceptance.mgr.ZzAttachMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalReferMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionReferMgr;
import com.alrebex.roomacceptance.mgr.ZzZps125Mgr;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.model.ZzInstalRefer;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzMansionRefer;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.model.ZzZps125;
import com.alrebex.roomacceptance.model.ZzZpsBase;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.SearchResultAdapter;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.model.SearchResultModel;
import com.alrebex.roomacceptance.ui.development.utils.CertBaseUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：<p>证照查询结果</p>
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener{

    CommonHeaderView header;
    /** 选择的安装和楼栋编号*/
    ArrayList<String> instalNos = new ArrayList<>();
    /**
     * Both lists are replaced in onCreate by whatever the Intent carries, which may be null, and
     * go to the request unchanged.
     */
    ArrayList<String> mansionNos = new ArrayList<>();

    ZzProject project;
    ZzCertType certType;
    String uuid;

    /**
     * Empty instance created by CertBaseUtils for the chosen type; only its runtime class is used,
     * to read the CertType annotation and as the Gson target class.
     */
    ZzZpsBase zpsBase;

    ListView listView;
    SearchResultAdapter adapter;
    /**
     * Backing list shared with the adapter by reference, so it is refilled in place and followed
     * by notifyDataSetChanged rather than handing the adapter a new list.
     */
    List<SearchResultModel> resultModels = new ArrayList<>();

    /**
     * One parsed record per sysuuidC; being a HashMap, the row order follows hashing, not the
     * order of the response array.
     */
    HashMap<String, ZzZpsBase> zpsByUuid = new HashMap<>();
    /** 下面是接口返回的结果数据*/
    ArrayList<ZzMansionRefer> mansionRefers = new ArrayList<>();
    ArrayList<ZzInstalRefer> instalRefers = new ArrayList<>();
    ArrayList<ZzZps125> zps125List = new ArrayList<>();
    ArrayList<ZzAttach> attachList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfbj_search_result);
        certType = (ZzCertType) getIntent().getSerializableExtra(ZzCertType.class.getName());
        project = getIntent().getParcelableExtra(ZzProject.class.getName());
        uuid = getIntent().getStringExtra("UUID");
        instalNos = getIntent().getStringArrayListExtra(ZzInstal.class.getName());
        mansionNos = getIntent().getStringArrayListExtra(ZzMansion.class.getName());

        // Only a missing type or project aborts, because initViews and the request dereference
        // both; uuid and the number lists are passed on even when null.
        if(certType == null || project == null ) {
            ToastUtils.showShort(getApplicationContext(), "出错了，请重试");
            finish();
            return;
        }
        zpsBase = CertBaseUtils.createBaseByType(certType);

        initViews();
        // Views are created first because the response callback calls notifyDataSetChanged on the
        // adapter.
        queryCertificates();

    }

    private void initViews(){
        header = (CommonHeaderView) findViewById(R.id.common_head);
        header.setTitle(certType.getZzlxhzTxt());
        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.btn_detail).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
        adapter = new SearchResultAdapter(mContext, resultModels);
        listView.setAdapter(adapter);

    }


    /**
     * 查询证照信息列表
     */
    private void queryCertificates() {

        //请求接口
        AcceptanceApi.searchCertificates(UserSession.getUserId(), project.getZprojNo(), certType.getZzlxhz(),
                uuid, instalNos, mansionNos, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String content, Object tag) {
                        closeLoadDialog();

                        try {
                            //获取证照类型
                            CertType certType = zpsBase.getClass().getAnnotation(CertType.class);
                            if (certType == null) {
                                ToastUtils.showShort(mContext, "该证照类型未定义");
                                finish();
                                return;
                            }
                            // Rewrites each "key":null that is followed by another key into an
                            // empty string, so Gson later fills those fields with "" instead of
                            // null; a null on an object's last key has no following ," and stays
                            // as it is.
                            JSONObject obj = new JSONObject(content.replaceAll("\":null,\"", "\":\"\",\""));

                            // getJSONObject and getJSONArray throw JSONException when the key is
                            // missing or of another type; the catch below only prints it, leaving
                            // the list empty with the load dialog already closed.
                            JSONObject data = obj.getJSONObject("data");

                            //存储数据list
                            JSONArray jsonArray = data.getJSONArray(certType.typeLabel());
                            if (jsonArray != null) {
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                                    if (jsonObject != null) {
                                        //存储到集合中
                                        String uuid = jsonObject.optString("sysuuidC");
                                        zpsByUuid.put(uuid, (ZzZpsBase) gson.fromJson(jsonObject.toString(), zpsBase.getClass()));
                                    }
                                }
                            }

                            // Stops before the relation lists are filled; the list stays empty, so
                            // the detail button then finds no selected row.
                            if (zpsByUuid.size() < 1) {
                                ToastUtils.showShort(mContext, "没有数据");
                                return;
                            }

                            //一些数据存到关联list中
                            mansionRefers.addAll(ZzMansionReferMgr.getInstance().parseList(data));
                            instalRefers.addAll(ZzInstalReferMgr.getInstance().parseList(data));
                            zps125List.addAll(ZzZps125Mgr.getInstance().parseList(data));
                            attachList.addAll(ZzAttachMgr.getInstance().parseList(data));

                            //存到结果list中
                            resultModels.clear();
                            for (Map.Entry<String, ZzZpsBase> entry : zpsByUuid.entrySet()) {
                                String uuid = entry.getKey();
                                ZzZpsBase zps = entry.getValue();

                                SearchResultModel srm = new SearchResultModel();

                                //楼栋
                                String mansions = "";
                                // Collects every mansion relation whose sysuuidC matches this
                                // record. With names A and B the string becomes ",A,B" and
                                // substring(1) strips the leading comma to "A,B"; with no match
                                // both setters receive "".
                                for (ZzMansionRefer refer : mansionRefers) {
                                    if (uuid.equals(refer.getSysuuidC())) {
                                        mansions += "," + refer.getAoidH004Txt();
                                    }
                                }
                                srm.setMansion(TextUtils.isEmpty(mansions) ? "" : mansions.substring(1));
                                // The joined text is also written into the record itself, so it
                                // travels with the record to the detail screen.
                                zps.setZglld(TextUtils.isEmpty(mansions) ? "" : mansions.substring(1));

                                //安装信息
                                String instals = "";
                                // Same joining as for mansions, using the installation relations
                                // and their AoidH003 text.
                                for (ZzInstalRefer refer : instalRefers) {
                                    if (uuid.equals(refer.getSysuuidC())) {
                                        instals += "," + refer.getAoidH003Txt();
                                    }
                                }
                                srm.setInstal(TextUtils.isEmpty(instals) ? "" : instals.substring(1));
                                zps.setZxmkffq(TextUtils.isEmpty(instals) ? "" : instals.substring(1));

                                srm.setZps(zps);
                                srm.setDate(CertBaseUtils.getBaseDate(zps));
                                resultModels.add(srm);
                            }
                            if (resultModels.size() < 1) {
                                ToastUtils.showShort(mContext, "没有数据");
                                return;
                            }

                            adapter.notifyDataSetChanged();



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(String error, int code, String msg) {
                        // Closes the dialog opened by queryCertificates and shows the error text;
                        // the list keeps what it had.
                        closeLoadDialog();
                        ToastUtils.showShort(mContext, error);
                    }
                });

        showLoadDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_detail:
                // The loop does not stop at the first hit, so if several rows report selected, the
                // last one in list order is opened.
                SearchResultModel m = null;
                for(SearchResultModel srm : resultModels) {
                    if (srm.isSelect()) {
                        m = srm;
                    }
                }

                if (m != null) {

                    Intent intent = new Intent(mContext, SearchDetailActivity.class);
                    // Copies all launching extras, including project, type, UUID and numbers, then
                    // adds the chosen record plus the complete 125 and attachment lists, which are
                    // not filtered by this record's sysuuidC.
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra(ZzZpsBase.class.getName(), m.getZps());
                    intent.putExtra(ZzZps125.class.getName(), zps125List);
                    intent.putExtra(ZzAttach.class.getName(), attachList);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(mContext, "未选择查看证照");
                }
                break;

        }
    }
}
