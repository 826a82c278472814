/*
 * Lets the user tick buildings and install nodes for one attribute row passed in as extra_bean.
 * loadData builds the request from the bean's params and asks for the building tree with code 23.
 * handleEvent then marks the nodes whose numbers are already in the bean's attaIds and hands
 * install nodes, then building nodes, to a tree multi-select adapter. Confirm writes the ticked
 * numbers back into attaIds and their names, comma-joined, into the shown value, posts an
 * AttrSelectEvent with sub type 7 and closes the page. Reset only clears the ticks.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.GProject;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.TreeMultiSelectAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.wiget.treeview.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多选楼栋列表
 */
public class MultiSelBuildingActivity extends HeaderActivity implements View.OnClickListener {

    /**
     * 接收到的对象
     */
    private DataCheckAttr.DataBean.ListBean selectedListBean;
    private ListView buildingList;

    TextView confirmButton;
    TextView resetButton;

    /**
     * Null until the building reply is handled, or if building the adapter throws; confirm and
     * reset do nothing while it is null.
     */
    private TreeMultiSelectAdapter buildingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_sel_building);
    }

    @Override
    protected void initData() {

        selectedListBean = (DataCheckAttr.DataBean.ListBean) getIntent().getSerializableExtra("extra_bean");

        // The page cannot work without the bean: loadData reads its params and the confirm step
        // writes its selection back.
        if (selectedListBean == null) {
            finish();
        }
    }

    @Override
    protected void initViews() {

        titleText.setText("选择使用楼栋");

        this.buildingList = (ListView) findView(R.id.ex_listview);

        confirmButton = (TextView) findView(R.id.tv_confirm);
        resetButton = (TextView) findView(R.id.tv_reset);

    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void bindListeners() {

        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

    }

    @Override
    protected void loadData() {


        //请求
        showLoadDialog();

        Map requestParams = selectedListBean.getParams();

        // Without a projectNo param there is nothing to query, so the page closes.
        if (requestParams.containsKey("projectNo")) {
            JSONObject params = ParamsManager.buildContractProjectParams(this, requestParams);
            DataCheckHttp.INSTANCE.requestMansionInfoByHt(this, params, 23);
        } else {
            Logger.info("没有项目id");
            finish();
        }
    }


    @Override
    protected void handleEvent(BaseEvent event) {


        closeLoadDialog();

        if (event instanceof AttrSelectEvent) {


            //楼栋返回
            if (event.getSubEventType() == 23 && event.getEventResult() == EventResult.SUCCESS) {

                // Only a successful reply to request 23 builds the list; other events just close
                // the load dialog.
                AttrSelectEvent event1 = (AttrSelectEvent) event;

                Logger.info(event1.getProject().toString());
                GProject.DataBean project = event1.getProject();

                List<GProject.DataBean.ZinstalBean> allParentNodes = project.getZinstal();
                List<GProject.DataBean.ZmansionBean> allSingleNodes = project.getZmansion();

                List<String> selectZinstals = selectedListBean.getAttaIds();
                //将默认选中的设置为选中
                if (selectZinstals.size() > 0) {


                    // Ticks follow attaIds exactly, and anything not in it is unticked; when
                    // attaIds is empty, the flags are left as the reply set them.
                    for (GProject.DataBean.ZmansionBean zmansion : allSingleNodes) {
                        if (selectZinstals.contains(zmansion.getZmansionNo())) {

                            zmansion.setCheck(true);
                        } else {
                            zmansion.setCheck(false);
                        }
                    }


                    for (GProject.DataBean.ZinstalBean zinstal : allParentNodes) {
                        if (selectZinstals.contains(zinstal.getZinstalNo())) {
                            zinstal.setCheck(true);
                        } else {
                            zinstal.setCheck(false);
                        }
                    }
                }

                // Install nodes are added before building nodes.
                List<Object> allObjects = new ArrayList<>();
                allObjects.addAll(allParentNodes);
                allObjects.addAll(allSingleNodes);

                try {
                    buildingAdapter = new TreeMultiSelectAdapter(buildingList, this, allObjects, 2);
                    buildingList.setAdapter(buildingAdapter);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }


            }

        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_confirm:  //确定
                //处理事务


                if (buildingAdapter == null) {
                    return;
                }

                // The empty-selection check is skipped when the tree has no rows, so confirming an
                // empty tree clears the selection.
                List<Node> selectedNodes = buildingAdapter.getCheckedNodes();


                //适配器的节点是大于0 选中的节点等于0的情况

                if (buildingAdapter.getCount() > 0 && selectedNodes.size() == 0) {

                    ToastHelper.showText(this, "请选择楼栋");

                    return;
                }

                StringBuilder naemBuilder = new StringBuilder();

                // Earlier ids are dropped, and the list is rebuilt from the current ticks.
                selectedListBean.getAttaIds().clear();

                for (int i = 0; i < selectedNodes.size(); i++) {

                    String no = "";//接口值
                    String r_name = "";//接口值
                    Object node = selectedNodes.get(i).getTag();

                    if (node instanceof GProject.DataBean.ZmansionBean) {

                        GProject.DataBean.ZmansionBean mansion = (GProject.DataBean.ZmansionBean) node;

                        no = mansion.getZmansionNo();
                        r_name = mansion.getZmansionName();
                    } else if (node instanceof GProject.DataBean.ZinstalBean) {
                        GProject.DataBean.ZinstalBean install = (GProject.DataBean.ZinstalBean) node;

                        // An install node is kept only if its number contains "-003"; other
                        // install nodes add neither an id nor a name.
                        no = install.getZinstalNo();

                        //编号不含"-003"的安装节点跳过
                        if (no.lastIndexOf("-003") == -1) {
                            continue;
                        }

                        r_name = install.getZinstalName();
                    }


                    // Ids and names are appended in the same loop order, so attaIds and the shown
                    // names line up.
                    selectedListBean.getAttaIds().add(no);

                    naemBuilder.append(r_name + ",");
                }

                // The trailing comma is cut, so ticked A and B give "A,B"; if nothing is kept, the
                // value is empty.
                if (naemBuilder.length() > 0) {
                    String r_name = naemBuilder.substring(0, naemBuilder.length() - 1);
                    selectedListBean.setAppValue(r_name);
                } else {
                    selectedListBean.setAppValue("");
                }

                //通知列表页更新
                AttrSelectEvent buildingEvent = new AttrSelectEvent();
                // Sub type 7 tells the list page to update the row held in this bean.
                buildingEvent.setSubEventType(7);

                buildingEvent.setListBean(selectedListBean);

                EventBusHelper.postEvent(buildingEvent);


                finish();


                break;
            case R.id.tv_reset://重置

                if (buildingAdapter != null) {
                    // Reset only unticks in the adapter; the bean changes only on confirm.
                    buildingAdapter.clearChecked();
                }


                break;
        }
    }

}
