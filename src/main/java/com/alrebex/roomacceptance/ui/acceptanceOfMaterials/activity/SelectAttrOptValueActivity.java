/*
 * Lists the allowed values of one material attribute for single selection and hands the chosen
 * value back through the event bus. The attribute comes in as the "extra_bean" serializable extra.
 * initData splits its option string on '|', and initViews titles the screen with the attribute
 * name and shows the options, so it relies on the fields initData sets. bindListeners writes the
 * picked value onto the bean, posts it and closes the screen.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.CommonSingleSelectRvAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.util.EventBusHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 请选择属性取值
 */
public class SelectAttrOptValueActivity extends HeaderActivity {

    private List<String> optionValues;
    private CommonSingleSelectRvAdapter attrAdapter;
    private DataCheckAttr.DataBean.ListBean attrBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_graybg_rv);
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initData() {
        attrBean = (DataCheckAttr.DataBean.ListBean) getIntent().getSerializableExtra("extra_bean");
        String tempStr = attrBean.getOptValue();
        // split takes a regular expression, so the pipe must be escaped; "A|B|C" gives three
        // options, and trailing empty strings are dropped.
        String[] strs = tempStr.split("\\|");
        // Arrays.asList returns a fixed-size list backed by the array, so the adapter cannot add
        // or remove options through it.
        optionValues = Arrays.asList(strs);
    }

    @Override
    protected void initViews() {
        titleText.setText("请选择" + attrBean.getMatAttrName());
        RecyclerView rv = (RecyclerView) findView(R.id.swipe_target);
        attrAdapter = new CommonSingleSelectRvAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(attrAdapter);
        attrAdapter.setDatas(optionValues);
        attrAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindListeners() {
        attrAdapter.setOnItemSelectListener(new CommonSingleSelectRvAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(Object item) {
                // 传到上一界面
                attrBean.setAppValue(item.toString());
                AttrSelectEvent event = new AttrSelectEvent();
                event.setSubEventType(7);
                event.setAttrBean(attrBean);
                EventBusHelper.postEvent(event);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void handleEvent(BaseEvent baseEvent) {

    }
}
