/*
 * Shows a pop-up list of certificate types fetched from the server and returns the one tapped.
 * initViews wires the list and the blank fill area. loadCertTypes then requests the init data,
 * parses the certificate types from its data object with ZzCertTypeMgr, and showCertTypes swaps
 * them into the adapter's list. A tap puts the chosen type into the launching intent under
 * SELECT_CERT_TYPE and finishes with RESULT_OK. Tapping the fill area finishes with no result set.
 */
package com.alrebex.roomacceptance.ui.development;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.ZzCertTypeMgr;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.CertTypeListAdapter;
import com.alrebex.roomacceptance.util.StatusBarHelper;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选记录
 * 业务类型选取
 */
public class FilterCertTypePopActivity extends BaseActivity {

    public static final String SELECT_CERT_TYPE_KEY = "SELECT_CERT_TYPE";// 传递参数键值

    public static final int REQUEST_CODE = 10002;// 请求代码

    private TextView emptyView;
    private ListView listView;

    private CertTypeListAdapter adapter;
    /**
     * Same list instance that is given to the adapter; showCertTypes refills it in place.
     */
    private ArrayList<ZzCertType> certTypes = new ArrayList<>();


    private String certTypeCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_certtype_pop);

        // Translucent status and tint apply only from KitKat (API 19), in line with the @TargetApi
        // on setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setTranslucent(true);
            tintManager.setStatusBarColor(R.color.colorPrimary);
        }
        certTypeCode = getIntent().getStringExtra(ZzCertType.class.getName());
        initViews();
    }

    protected void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_nodata);
        // 填充区域点击空白或菜单项后关闭界面
        findViewById(R.id.vi_fill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 菜单列表
        listView = (ListView) findViewById(R.id.ll_select_certtype);
        adapter = new CertTypeListAdapter(mContext, certTypes, R.layout.item_select_certtype_pop);
        listView.setAdapter(adapter);
        // 设置事件响应
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent itself is returned as the result, so its original extras go
                // back along with the chosen type. The cast requires ZzCertType to be
                // Serializable.
                getIntent().putExtra(SELECT_CERT_TYPE_KEY, (Serializable) certTypes.get(position));
                setResult(RESULT_OK,getIntent());
                finish();
            }
        });
        loadCertTypes();
    }

    /**
     * 加载证书类型
     */
    private void loadCertTypes() {
        // The whole init payload is fetched, but only its certificate types are parsed here.
        AcceptanceApi.fetchInitData(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String obj, Object object) {
                closeLoadDialog();
                try {
                    JSONObject decompressJsonData = new JSONObject(obj).optJSONObject("data");
                    // The local list shadows the field, and showCertTypes copies it into the
                    // field. A parse error leaves the list as it was, so on first load it stays
                    // empty.
                    List<ZzCertType> certTypes = ZzCertTypeMgr.getInstance().parseList(decompressJsonData);
                    showCertTypes(certTypes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, int errorNo, String strMsg) {
                closeLoadDialog();
                // On error the list stays as it was and a short toast shows msg.
                ToastUtils.showShort(mContext, msg);
            }
        });
        showLoadDialog();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * An empty result shows the no-data view and hides the list; a non-empty one does the reverse.
     */
    private void showCertTypes(List<ZzCertType> list) {
        // 更新列表
        certTypes.clear();
        certTypes.addAll(list);
        // 数量变化
        if (certTypes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
