/*
 * Shows one of two server lists, status code items or material categories, chosen by the last path
 * segment of the URL given to start, and reports the tapped entry over EventBus. onCreate reads
 * extras and finds views before loadData builds parameters, sets the title and posts the request.
 * The reply is parsed into the model that matches the same path segment. Parsed entries are
 * appended to dataList, which the adapter shares, and the adapter is refreshed once the stream
 * completes. A tap posts an AcceptAnceMsg of type SELECT carrying the entry and closes the screen.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.MateralCodeItemModel;
import com.alrebex.roomacceptance.model.MateralMatCatModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * @项目名： RoomAcceptance
 * @包名： com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity
 * @类名： MateralSelectActivity
 * @描述：选择类型的界面（暂且用于选择两种数据  “材料状态”和  “材料类别”）
 */

public class MateralSelectActivity extends BaseActivity {
    /**
     * Intent key shared by start and readExtras; the value decides which list is loaded.
     */
    public static final String URL_EXTRA = "url";
    private CommonHeaderView headerView;
    private RecyclerView recyclerView;
    private MateralSelectAdapter adapter;
    /**
     * The adapter reads this list directly, so entries added here show after notifyDataSetChanged.
     * It may hold either model's DataBean, and bindHolder tells them apart by type.
     */
    private List<Object> dataList;
    private String url;
    private String requestUrl;
    /**
     * Passed into the request parameters. Nothing here changes it, so each request asks for page
     * 1.
     */
    private int pageNo = 1;
    private String projectId;

    /**
     * Launches without expecting a result; the choice comes back as an EventBus message instead.
     * MaterialListActivity passes an empty projectId for the status list.
     */
    public static void start(Activity context, String url, String projectId) {
        Intent intent = new Intent(context, MateralSelectActivity.class);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra("projectId", projectId);
        context.startActivity(intent);
    }

    private void readExtras() {
        url = getIntent().getStringExtra(URL_EXTRA);
        projectId = getIntent().getStringExtra("projectId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        readExtras();
        initView();
        initHeader();
        initAdapter();
        loadData();
    }

    private void loadData() {
        // Takes the text after the last '/', so a URL ending in "getMatCat.do" picks the category
        // branch. Any other ending matches neither case: requestUrl stays null, the title stays
        // unset, and the post is still sent.
        String type = url.substring(url.lastIndexOf("/") + 1);
        switch (type) {
            case "codeItem.do":
                requestUrl = ParamsManager.buildTypeCodeParams(this, pageNo);
                headerView.setTitle("选择状态");
                break;
            case "getMatCat.do":
                requestUrl = ParamsManager.buildProjectIdParams(this, projectId, pageNo);
                headerView.setTitle("选择材料类别");
                break;
        }
        // Returns before showing the loading dialog, so with no network the screen simply stays
        // empty.
        if (!isNetConnect()) return;
        showLoadDialog();
        HttpUtils.postAsync(this, url, requestUrl, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object o) {
                // Recomputes the path segment so the reply is parsed into the same model the
                // request was built for.
                String type = url.substring(url.lastIndexOf("/") + 1);
                switch (type) {
                    case "codeItem.do":
                        MateralCodeItemModel codeItemModel = JsonUtil.fromJson(response, MateralCodeItemModel.class);
                        // A response without the success flag closes the loading dialog and shows
                        // a message, and nothing is added to the list.
                        if (codeItemModel.isSuccess()) {
                            showItems(codeItemModel.getData());
                        } else {
                            closeLoadDialog();
                            showMessage("解析数据失败");
                        }
                        break;
                    case "getMatCat.do":
                        MateralMatCatModel matCatModel = JsonUtil.fromJson(response, MateralMatCatModel.class);
                        // A category reply follows the same rule as the status reply: the list
                        // fills only when the success flag is set.
                        if (matCatModel.isSuccess()) {
                            showItems(matCatModel.getData());
                        } else {
                            closeLoadDialog();
                            showMessage("解析数据失败");
                        }
                        break;
                }
            }

            @Override
            public void onError(String exception, int errorCode, String method) {
                closeLoadDialog();
                showMessage(exception);
            }
        });
    }

    /**
     * Observable.from walks the list as it is subscribed here, appending each entry. Completion
     * closes the dialog and notifies the adapter once for the whole batch, and the error action
     * closes the dialog and shows the message. The list is raw because it may hold either model's
     * DataBean.
     */
    private void showItems(List o) {
        Observable.from(o)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        dataList.add(o);
                    }
                }, new Action1() {
                    public void onError(Throwable e) {
                        closeLoadDialog();
                        showMessage(e.getMessage());
                    }

                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        closeLoadDialog();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Must run before loadData, since showItems appends to dataList and notifies this adapter.
     */
    private void initAdapter() {
        dataList = new ArrayList<>();
        adapter = new MateralSelectAdapter(dataList, this);
        recyclerView.setAdapter(adapter);
    }

    private void initHeader() {
        // Only the left action does anything; it closes the screen without posting a selection.
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickRight() {

            }

            @Override
            public void clickRight2() {

            }

            @Override
            public void clickLeft() {
                finish();
            }
        });
    }

    private void initView() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        headerView.setIconVisibity(true, false, false);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Shows the payload text of a REFRESH message. Other types, including the SELECT this screen
     * posts, fall to default and are ignored.
     */
    public void onEventMainThread(AcceptAnceMsg msg) {
        switch (msg.getMsgType()) {
            case REFRESH:
                showMessage(msg.getPayload().toString());
                break;
            default:
                break;
        }
    }

    /**
     * A non-static inner class so the click handler can call the activity's finish().
     */
    public class MateralSelectAdapter extends BaseRecyclerAdapter {

        public MateralSelectAdapter(List list, Context context) {
            super(list, context);
        }

        @Override
        public int getItemLayout(int pos) {
            return R.layout.item_materal_selected_mode_lay;
        }

        @Override
        public void bindHolder(CommonViewHolder holder, final Object item, int position) {
            // Each row is a CheckBox whose drawables are cleared, so it acts as a plain text row.
            CheckBox checkBox = (CheckBox) holder.findView(android.support.design.R.id.checkbox);
            checkBox.setCompoundDrawables(null, null, null, null);
            if (item instanceof MateralCodeItemModel.DataBean) {
                holder.setTextById(android.support.design.R.id.checkbox, ((MateralCodeItemModel.DataBean) item).getName());
            } else if (item instanceof MateralMatCatModel.DataBean) {
                holder.setTextById(android.support.design.R.id.checkbox, ((MateralMatCatModel.DataBean) item).getMatCatName());
            }
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payload is the raw DataBean, which receivers tell apart with instanceof;
                    // the screen closes right after posting.
                    EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.SELECT, 0, item));
                    finish();
                }
            });
        }
    }
}
