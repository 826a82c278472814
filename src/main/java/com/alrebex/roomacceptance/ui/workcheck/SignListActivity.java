/*
 * Shows the marks of the selected work-check items in a list and keeps a session copy of the
 * user's edits in shared preferences. onCreate builds the adapter first, then loadMarks parses the
 * items JSON from the intent. For each item, loadMarks picks a marks field by the role from
 * WorkCheckActivity.getAuthorityRole, then fills both the visible list and markLists, which holds
 * one list per item. The add button and each row's edit icon pass the marks as JSON to
 * AddSignActivity, and AddSignActivity's extras are handled in onNewIntent. onNewIntent changes
 * the adapter data and writes the whole list, tagged with the page code, under TEMP_UPDATE_FLAG.
 * loadMarks prefers that saved list when its page code matches, and VisaManagementActivity blanks
 * it each time a page is opened.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.workcheck.bean.TempSaveMarkList;
import com.alrebex.roomacceptance.ui.workcheck.model.MarkBean;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细备注列表页面
 */
public class SignListActivity extends BaseActivity {
    /**
     * Intent extra holding the items list as JSON; startWithItems and startWithItemsArray write
     * it, and onCreate reads it.
     */
    public static String SELECT_ITEM_KEY = "SELECTITEM";
    public static String NOW_MARK_KEY = "NOWMARK";
    public static String NOW_MARK2_KEY = "NOWMARK2";
    /**
     * Shared-preferences key for the session copy of the marks list, stored as a TempSaveMarkList
     * in JSON; VisaManagementActivity resets it to an empty string.
     */
    public static final String TEMP_UPDATE_FLAG = "tempUpdateFlag";
    RecyclerView recyclerView;
    MarkAdapter adapter;
    /**
     * Page code from the launching intent; it tags the saved marks so that a list saved on another
     * page is not reused here.
     */
    String pageCode = "";
    String zgMarkKey = "markZG";
    String gjMarkKey = "markGJ";
    /**
     * Applies an add, edit or delete from AddSignActivity's extras, chosen by comparing the
     * operation extra with AddSignActivity.operationTypes[0], [1] and [2], then saves the whole
     * list. Any exception, such as a missing operation extra or a position outside the list, is
     * swallowed, and nothing is saved for that intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            String operationType = intent.getStringExtra(AddSignActivity.operationTypeKey);
            // The add check is a separate if, so after an add the following if/else also runs; it
            // matches neither edit nor delete and does nothing.
            if (operationType.equals(AddSignActivity.operationTypes[0])) {
                //添加备注
                MarkBean markBean = JsonUtil.fromJson(intent.getStringExtra(AddSignActivity.nowMarkKey), MarkBean.class);
                adapter.addData(markBean);
            }
            if (operationType.equals(AddSignActivity.operationTypes[1])) {
                //编辑
                MarkBean markBean = JsonUtil.fromJson(intent.getStringExtra(AddSignActivity.nowMarkKey), MarkBean.class);
                // The position is the row index passed in when the edit started. Only the
                // description, content and issue id are copied onto the existing object, so the
                // row keeps its other fields, such as showContent.
                int position = intent.getIntExtra(AddSignActivity.operationPositionKey, -1);
                List<MarkBean> markBeans = adapter.getData();
                markBeans.get(position).setDescription(markBean.getDescription());
                markBeans.get(position).setContent(markBean.getContent());
                markBeans.get(position).setIssueId(markBean.getIssueId());
                adapter.notifyDataSetChanged();
            } else if (operationType.equals(AddSignActivity.operationTypes[2])) {
                //删除
                int position = intent.getIntExtra(AddSignActivity.operationPositionKey, -1);
                List<MarkBean> markBeans = adapter.getData();
                // Removes the item from the adapter's backing list directly; the
                // notifyDataSetChanged call below then redraws the rows.
                markBeans.remove(position);
            }
            adapter.notifyDataSetChanged();

            //临时保存备注
            TempSaveMarkList tempSaveMarkList = new TempSaveMarkList();
            // The saved copy holds the full current list, not just the change, along with the page
            // code and the last operation, so loadMarks can restore it unchanged.
            tempSaveMarkList.setMarkBeans(adapter.getData());
            tempSaveMarkList.setPageCode(pageCode);
            tempSaveMarkList.setOperationType(operationType);
            SharedPrefsUtils.putValue(this, TEMP_UPDATE_FLAG, new Gson().toJson(tempSaveMarkList));

        } catch (Exception e) {
        }
    }

    /**
     * Raw items JSON from the intent, kept so it can be passed unchanged to AddSignActivity.
     */
    String itemsJson = "";
    /**
     * One marks list per item, in item order; loadMarks fills it and the edit click sends it to
     * AddSignActivity.
     */
    List<List<MarkBean>> markLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signlist);
        // The adapter must exist before loadMarks runs, because loadMarks calls
        // adapter.setNewData.
        initRecyclerView();
        initAddButton();
        try {

            pageCode = getIntent().getStringExtra("EXTRA_PAGE_CODE");
            itemsJson = getIntent().getStringExtra(SELECT_ITEM_KEY);
            // If parsing throws, loadMarks is never reached, the catch logs the exception, and the
            // list stays empty.
            ResponseVisaData.VisaData.ItemsBeanList vitemsBeanList = JsonUtil.fromJson(itemsJson, ResponseVisaData.VisaData.ItemsBeanList.class);
            loadMarks(vitemsBeanList.getItemsBeans());
            Logger.debugWithTag("LogUtils", "" + pageCode);
        } catch (Exception e) {
            Logger.debugWithTag("LogUtils", e.toString());
        }
    }

    /**
     * Serialises each mark in adapter order, so index i of the result matches adapter position i;
     * the edit click depends on that.
     */
    private ArrayList<String> collectMarkJsons() {
        List<MarkBean> markBeans = adapter.getData();
        ArrayList<String> markJsons = new ArrayList<>();
        for (int i = 0; i < markBeans.size(); i++) {
            markJsons.add(new Gson().toJson(markBeans.get(i)));
        }
        return markJsons;
    }




    private void initAddButton() {
        findViewById(R.id.bt_addSign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> selectJson = collectMarkJsons();
                // Both list arguments get the same full list of current marks. The position is -1,
                // the same default that onNewIntent uses when no position extra is present.
                AddSignActivity.startWithLists(SignListActivity.this, pageCode, false, true, itemsJson, selectJson, selectJson, -1);

            }
        });
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Starts with null data, which BaseQuickAdapter replaces with an empty list; the type
        // argument is stored, but convert never reads it.
        adapter = new MarkAdapter(R.layout.item_workcheck_sign, null, 1);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Fills the visible list from the first item only, and fills markLists from every item.
     */
    private void loadMarks(ArrayList<ResponseVisaData.VisaData.ItemsBean> vItemsBeenList) {
        //当前备注
        List<MarkBean> markBeans = new ArrayList<>();
        try {
            // Content is shown only for a single item. For example, with three items showContent
            // is false and each row's content text is blank; with one item the content is shown.
            boolean showContent = vItemsBeenList.size() == 1;
            // The role picks the marks field. GJ reads getMarksByGJ, ZGZX reads getMarksByZGZX,
            // and any other result, including the empty string, reads getMarksByZG. With an empty
            // item list, get(0) throws and the catch leaves markBeans empty.
            if (WorkCheckActivity.getAuthorityRole(this).equals(WorkCheckActivity.ROLE_CODES[1])) {//GJ角色，显示GJ备注
                String itemsMarks = vItemsBeenList.get(0).getMarksByGJ();
                List<MarkBean> markBeanList2 = VisaManagementFragment.parseMarks(itemsMarks);
                for (int i = 0; i < markBeanList2.size(); i++) {
                    markBeanList2.get(i).setShowContent(showContent);
                }
                markBeans.addAll(markBeanList2);
            } else if (WorkCheckActivity.getAuthorityRole(this).equals(WorkCheckActivity.ROLE_CODES[3])) {//ZGZX角色，显示ZGZX备注

                String itemsMarks = vItemsBeenList.get(0).getMarksByZGZX();
                List<MarkBean> markBeanList2 = VisaManagementFragment.parseMarks(itemsMarks);
                for (int i = 0; i < markBeanList2.size(); i++) {
                    markBeanList2.get(i).setShowContent(showContent);
                }
                markBeans.addAll(markBeanList2);
            } else {//否则显示ZG备注

                String itemsMarks = vItemsBeenList.get(0).getMarksByZG();
                List<MarkBean> markBeanList2 = VisaManagementFragment.parseMarks(itemsMarks);
                for (int i = 0; i < markBeanList2.size(); i++) {
                    markBeanList2.get(i).setShowContent(showContent);
                }
                markBeans.addAll(markBeanList2);
            }

        } catch (Exception e) {
        }

        try {
            //存在本页面的临时备注则显示该备注，读取失败则显示初始备注
            TempSaveMarkList tempSaveMarkList = JsonUtil.fromJson(SharedPrefsUtils.getValue(this, TEMP_UPDATE_FLAG, "").toString(), TempSaveMarkList.class);
            // The saved list is used only when it was saved for this same page code. If reading or
            // parsing it throws, the marks from the first item are used instead. When the page
            // codes differ, the marks from the first item are used as well.
            if (tempSaveMarkList.getPageCode().equals(pageCode)) {
                adapter.setNewData(tempSaveMarkList.getMarkBeans());
            } else {
                adapter.setNewData(markBeans);
            }
        } catch (Exception e) {
            adapter.setNewData(markBeans);
        }
        try {

            //所有备注
            markLists.clear();
            // Each item gets its own inner list even when its marks fail to parse, because every
            // parse sits in its own try; this keeps index i of markLists aligned with item i.
            for (int i = 0; i < vItemsBeenList.size(); i++) {
                List<MarkBean> markBeans2 = new ArrayList<>();
                boolean showContent = vItemsBeenList.size() == 1;
                if (WorkCheckActivity.getAuthorityRole(this).equals(WorkCheckActivity.ROLE_CODES[1])) {//GJ角色，显示GJ备注
                    String itemsMarks = vItemsBeenList.get(i).getMarksByGJ();
                    try {
                        List<MarkBean> markBeanList2 = VisaManagementFragment.parseMarks(itemsMarks);
                        for (int j = 0; j < markBeanList2.size(); j++) {
                            markBeanList2.get(j).setShowContent(showContent);
                        }
                        markBeans2.addAll(markBeanList2);
                    } catch (Exception e) {
                    }

                } else if (WorkCheckActivity.getAuthorityRole(this).equals(WorkCheckActivity.ROLE_CODES[3])) {//ZGZX角色，显示ZGZX备注
                    String itemsMarks = vItemsBeenList.get(i).getMarksByZGZX();
                    try {
                        List<MarkBean> markBeanList2 = VisaManagementFragment.parseMarks(itemsMarks);
                        for (int j = 0; j < markBeanList2.size(); j++) {
                            markBeanList2.get(j).setShowContent(showContent);
                        }
                        markBeans2.addAll(markBeanList2);
                    } catch (Exception e) {
                    }

                } else {//否则显示ZG备注
                    String itemsMarks = vItemsBeenList.get(i).getMarksByZG();
                    try {
                        List<MarkBean> markBeanList2 = VisaManagementFragment.parseMarks(itemsMarks);
                        for (int j = 0; j < markBeanList2.size(); j++) {
                            markBeanList2.get(j).setShowContent(showContent);
                        }
                        markBeans2.addAll(markBeanList2);
                    } catch (Exception e) {
                    }

                }

                markLists.add(markBeans2);
            }
        } catch (Exception e) {
        }
    }


    public void onEventMainThread(ResponseVisaData.VisaData.ItemsBeanList eventBus) {

    }


    /**
     * Binds each mark to a row: the description is always shown, the content only when showContent
     * is set, and an edit icon opens AddSignActivity for that mark.
     */
    class MarkAdapter extends BaseQuickAdapter<MarkBean, BaseViewHolder> {

        private int type = 1;

        public MarkAdapter(int layoutResId, @Nullable List<MarkBean> data, int type) {
            super(layoutResId, data);
            this.type = type;
        }


        @Override
        protected void convert(final BaseViewHolder helper, MarkBean item) {
            if (item != null) {
                ((TextView) helper.getView(R.id.tv_description)).setText(item.getDescription());
                ((TextView) helper.getView(R.id.tv_content)).setText(item.isShowContent() ? item.getContent() : "");
                final MarkBean markBean = item;
                helper.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows whose isAddmark is true ignore the edit click.
                        if (!markBean.isAddmark()) {
                            ArrayList<String> markJsons = collectMarkJsons();
                            // getAdapterPosition is read at click time, so the index accounts for
                            // rows added or removed after the row was bound.
                            String selectJson = markJsons.get(helper.getAdapterPosition());
                            markJsons.clear();
                            // The first list is cut down to the clicked mark alone. Because that
                            // list was cleared, collectMarkJsons is called again to build the full
                            // list for the next argument.
                            markJsons.add(selectJson);
                            AddSignActivity.startWithTagData(SignListActivity.this, pageCode, true, true, itemsJson, markJsons, collectMarkJsons(), markLists, helper.getAdapterPosition());
                        }


                    }
                });
            }
        }
    }

    /**
     * Sets only the page code and no items JSON, so onCreate reads itemsJson as null.
     */
    public static void startPage(Context context, String pageCode) {
        Intent toIt = new Intent(context, SignListActivity.class);
        toIt.putExtra("EXTRA_PAGE_CODE", pageCode);
        context.startActivity(toIt);
    }

    public static void startWithItemsArray(Context context, String pageCode, CharSequence[] itemsData, ResponseVisaData.VisaData.ItemsBeanList vitemsBeanList) {
        Intent toIt = new Intent(context, SignListActivity.class);
        toIt.putExtra("EXTRA_PAGE_CODE", pageCode);
        toIt.putExtra(SELECT_ITEM_KEY, new Gson().toJson(vitemsBeanList));
        context.startActivity(toIt);
    }

    /**
     * Serialises the items with Gson under SELECT_ITEM_KEY; startWithItemsArray puts the same two
     * extras.
     */
    public static void startWithItems(Context context, String pageCode, ResponseVisaData.VisaData.ItemsBeanList vitemsBeanList) {
        Intent toIt = new Intent(context, SignListActivity.class);
        toIt.putExtra("EXTRA_PAGE_CODE", pageCode);
        toIt.putExtra(SELECT_ITEM_KEY, new Gson().toJson(vitemsBeanList));
        context.startActivity(toIt);
    }
}
