/*
 * Shows a popup list of certificate types for one category passed in the launching intent, and
 * returns the tapped type to the caller. onCreate sets the layout, tints the status bar on KitKat
 * and later, reads the category key, then calls initViews. initViews wires the dismiss area and
 * the list, then calls loadData, which refills the shared certTypes list from ZzCertTypeMgr and
 * switches between the list and the empty view. The chosen item goes back under certTypeKey on the
 * same intent that started the activity.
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
import com.alrebex.roomacceptance.mgr.ZzCertTypeMgr;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.CertTypeListAdapter;
import com.alrebex.roomacceptance.util.StatusBarHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectCertTypePopActivity extends BaseActivity {

    /**
     * Extra key under which the caller finds the selected ZzCertType in the result intent.
     */
    public static final String certTypeKey = "SELECT_CERT_TYPE";
    private  String queryKey;

    private  TextView emptyView;
    private ListView listView ;
    private CertTypeListAdapter adapter ;
    /**
     * Backing list shared with the adapter; loadData clears and refills it in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<ZzCertType> certTypes = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_certtype_pop);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 创建状态栏的管理实例
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            // 激活状态栏设置
            tintManager.setDarkFont(true);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarColor(R.color.colorPrimary);
        }

        // Category filter passed unchanged to listByCategory; it is null if the caller put no
        // extra under this key.
        queryKey = this.getIntent().getStringExtra(ZzCertType.class.getName());

        initViews();
    }

    protected void initViews(){
        emptyView = (TextView) findViewById(R.id.tv_nodata);

        // Tapping the filler area outside the list closes the popup without calling setResult, so
        // the caller gets RESULT_CANCELED.
        findViewById(R.id.vi_fill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView =  (ListView) findViewById(R.id.ll_select_certtype) ;
        adapter =  new CertTypeListAdapter(mContext, certTypes, R.layout.item_select_certtype_pop);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reusing getIntent() sends the caller's own extras, including the category, back
                // alongside the selected type.
                getIntent().putExtra(certTypeKey, (Serializable) certTypes.get(position));
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        // Runs last because loadData touches emptyView, listView and adapter, which must already
        // be assigned.
        loadData();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit changes: OR sets it, AND with its complement clears it,
        // and every other window flag is kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void loadData(){

        this.certTypes.clear();

        this.certTypes.addAll(ZzCertTypeMgr.getInstance().listByCategory(queryKey));

        // An empty result shows the no-data text instead of the list.
        if (this.certTypes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }
}
