/*
 * Lets the user pick or type one value for a checking form and hands it back to the calling screen
 * through setResult with a fixed code. The Intent's selectType decides the mode: a two-level
 * category picker, config-based phrase lists for found problems or rectification notices, nine
 * fixed region directions, or return-stage phrases. initListeners reads the extras and fills
 * selectItems, the shared list the grid adapter draws. onItemClick and onClick later refill or
 * read that same list. Free text typed into the edit box is returned by the save button, and some
 * modes also store it in HistoryCacheUtil under a key from buildKey.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonOptionInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmReturnCommonLanguageMgr;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.common.base.VzBaseActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.SelectItemAdapter;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 分户选择选项页面
 */
public class HouseHoldSelectOptionActivity extends VzBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Mode codes for the selectType extra. 1 and 2 are the two levels of the category picker, and
     * the mode moves from 1 to 2 inside this screen.
     */
    private static final int SELECT_TYPE_ITEM_1 = 1;
    private static final int SELECT_TYPE_ITEM_2 = 2;
    private static final int SELECT_TYPE_FOUND_PROBLEM = 3; //发现问题给定的选项
    private static final int SELECT_TYPE_RECTIFICATION_NOTICE = 4; //整改通知给定的选项
    private static final int SELECT_TYPE_WTFW = 5; //添加问题位置界面
    private static final int SELECT_TYPE_TURNBACK_STAGE = 6;
    /**
     * Result code for every returned choice. Its value 0 equals Activity.RESULT_CANCELED, which a
     * plain back press also yields, so a caller can only tell the two apart by the Intent extras.
     */
    private static final int RESULT_RETURN = 0x00;
    private GridView gvList;
    private TextView tvTitle;
    private TextView tvTip;
    private TextView tvPath;
    private TextView tvOftenTerms;
    private TextView tvHistory;
    private EditText etView;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_house_select_option);
        gvList = (GridView) findViewById(R.id.listview);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tis);
        tvPath = (TextView) findViewById(R.id.tv_path);
        tvOftenTerms = (TextView) findViewById(R.id.often_terminolog);
        tvHistory = (TextView) findViewById(R.id.history_content);
        etView = (EditText) findViewById(R.id.et_view);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Reads every launch extra into fields. The rest of this method writes to the views found
        // in initViews, so those must already exist. Missing string extras come back as null, and
        // sfhg and canEditAdd default to true.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        projectName = intent.getStringExtra("project_name");
        companyName = intent.getStringExtra("company_name");
        editTisMessage = intent.getStringExtra("editTisMessage");
        editViewText = intent.getStringExtra("editViewText");
        mainCategory = intent.getStringExtra("zfl");
        itemId = intent.getStringExtra("zid"); //主分类id
        subItemId = intent.getStringExtra("zxlid"); //分类id
        detailItemId = intent.getStringExtra("zzlid"); //子分类id
        tipText = intent.getStringExtra("tis");
        selectType = intent.getIntExtra("selectType", -1);
        fieldName = intent.getStringExtra("fieldName");  //config配置参数默认值获取
        qualified = intent.getBooleanExtra("sfhg", true);
        canEditAdd = intent.getBooleanExtra("canEditAdd", true);//是否显示 输入功能

        etView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rejects spaces by cutting the text back to what came before the edit point. For
                // example, typing a space into ab at position 2 gives ab plus a space with start
                // 2, so the box is reset to ab with the cursor at 2. The reset text has no space,
                // so the nested call that this setText triggers changes nothing.
                String inputStr = s.toString();
                if (inputStr.contains(" ")) {
                    ToastUtils.showShort(mContext, title + "不能包含空格");
                    etView.setText(inputStr.substring(0, start));
                    etView.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // selectItems is handed over once and never reassigned. Every later change edits it in
        // place and is followed by notifyDataSetChanged.
        adapter = new SelectItemAdapter(mContext, selectItems, R.layout.item_house_select_item_layout);
        gvList.setAdapter(adapter);
        tvTitle.setText(title);
        // Without a tip, the subtitle and path are left untouched.
        if (!TextUtils.isEmpty(tipText)) {
            tvTip.setText(String.format("%s", tipText));
            tvPath.setText(title + "/" + tipText);
        }
        // -1 is the default when the extra is absent. It only shows a toast, matches no case below
        // and leaves the list empty.
        if (selectType == -1) {
            Toast.makeText(mContext, "请添加参数selectType", Toast.LENGTH_SHORT).show();
        }
        switch (selectType) {
            // Mode 0 shares the one-column setup, but loadOptions has no case for it. The list
            // stays empty and only the check icons are turned off.
            case 0:
            case SELECT_TYPE_ITEM_1:
            case SELECT_TYPE_ITEM_2:
                gvList.setNumColumns(1);
                loadOptions(selectType);
                break;

            case SELECT_TYPE_FOUND_PROBLEM: // 发现问题给定的选项
            case SELECT_TYPE_RECTIFICATION_NOTICE: // 整改通知给定的选项
                tvTip.setVisibility(View.GONE);
                findViewById(R.id.ll_2).setVisibility(View.VISIBLE);  //按钮visible
                // These modes list phrases from the first config entry that matches the category
                // ids, fieldName and qualified flag. With no fieldName or no matching entry, the
                // list stays empty.
                selectItems.clear();
                adapter.setShowCheckIcon(false);
                commonConfigMgr = new QmCommonConfigInfoMgr(mContext);
                if (!TextUtils.isEmpty(fieldName)) {

                    commonConfigInfo = commonConfigMgr.findFirstConfigInfo(mainCategory, subItemId, detailItemId, null, fieldName, qualified);
                    if (commonConfigInfo != null) {
                        List<SelectItem> listDesc = new QmCommonOptionInfoMgr(mContext).selectItemsForConfig(commonConfigInfo, qualified);
                        selectItems.addAll(listDesc);
                        if (!TextUtils.isEmpty(commonConfigInfo.getDefaultValue())) {
                            boolean flag = false;
                            // Only rectification notices show the config's default value, and only
                            // when no option already has that exact description; it is then put
                            // first. For example, options A and B with default C give C, A, B,
                            // while default A leaves A, B.
                            if (selectType == SELECT_TYPE_RECTIFICATION_NOTICE) {
                                for (SelectItem selectItem : listDesc) {
                                    if (selectItem.getStrDesc().equals(commonConfigInfo.getDefaultValue())) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag) {
                                    selectItems.add(0, new SelectItem(commonConfigInfo.getDefaultValue(), ""));
                                }
                            }

                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case SELECT_TYPE_WTFW: // 地理位置选择
                adapter.setShowCheckIcon(false);

                // Codes 0 through 8, nine entries, each with its description looked up in
                // C.REGION_DIRECTION_MAP by the same string key. A key missing from the map gives
                // a null description.
                for (int i = 0; i < 9; i++) {
                    String string = C.REGION_DIRECTION_MAP.get("" + i);
                    selectItems.add(new SelectItem(string, "" + i));
                }
                adapter.notifyDataSetChanged();
                break;
            case SELECT_TYPE_TURNBACK_STAGE:
                adapter.setShowCheckIcon(false);
                selectItems.clear();
                // Return-stage mode lists stored phrases for mainCategory. A pick only fills the
                // edit box, and save returns it.
                QmReturnCommonLanguageMgr qmReturnCommonLanguageMgr = new QmReturnCommonLanguageMgr(mContext);
                selectItems.addAll(qmReturnCommonLanguageMgr.listSelectItemsByZfl(mainCategory));
                adapter.notifyDataSetChanged();
                break;

        }
        // The input row follows canEditAdd, while ll is hidden in every mode. The save listener is
        // attached only when input is allowed, so otherwise typed text cannot be returned.
        findViewById(R.id.ll_button).setVisibility(canEditAdd ? View.VISIBLE : View.GONE);  //按钮visible
        findViewById(R.id.ll).setVisibility(View.GONE);
        //是否显示输入功能
        if (canEditAdd) {
            if (!TextUtils.isEmpty(editTisMessage)) {
                etView.setHint(editTisMessage);
            }
            findViewById(R.id.tv_save).setOnClickListener(this);
        }

        // Set after the space watcher is attached, so preset text goes through the same space
        // check.
        if (!TextUtils.isEmpty(editViewText)) {
            etView.setText(editViewText);
        }

    }

    /**
     * Each is created anew by loadOptions when its level is loaded.
     */
    private QmCheckProjectInfoMgr checkProjectMgr;
    private QmProjectclassifyInfoMgr projectClassifyMgr;

    /**
     * 加载检查项选项
     *
     * @param selectType
     */
    private void loadOptions(int selectType) {
        // Check icons are hidden first and turned back on only once level 1 is loaded; level 2
        // keeps them hidden.
        adapter.setShowCheckIcon(false);
        switch (selectType) {
            case SELECT_TYPE_ITEM_1:
                projectClassifyMgr = new QmProjectclassifyInfoMgr(mContext);
                selectItems.clear();
                selectItems.addAll(projectClassifyMgr.listSelectItemsByZfl(mainCategory));
                adapter.notifyDataSetChanged();
                adapter.setShowCheckIcon(true);
                break;
            case SELECT_TYPE_ITEM_2:
                checkProjectMgr = new QmCheckProjectInfoMgr(mContext);
                selectItems.clear();
                // Level 2 filters by detailItemId, which onItemClick has just set to the code of
                // the chosen level-1 item.
                selectItems.addAll(checkProjectMgr.listSelectItems(detailItemId, null, mainCategory));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initData() {
        // Item clicks go to onItemClick and the two tab labels to onClick. The save button is
        // wired separately, in initListeners.
        gvList.setOnItemClickListener(this);
        findViewById(R.id.often_terminolog).setOnClickListener(this);
        findViewById(R.id.history_content).setOnClickListener(this);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Backing list for the grid. It is cleared and refilled for each mode, tab switch and level
     * change, never replaced.
     */
    private List<SelectItem> selectItems = new ArrayList<SelectItem>();
    private SelectItemAdapter adapter;
    private String itemId = "007";
    private String projectName;
    private String companyName;
    private int selectType = 0;
    private String mainCategory;
    /**
     * subItemId and detailItemId select config entries and, together with keyPrefix and fieldName,
     * form the history cache key. detailItemId is overwritten when a level-1 item is picked.
     */
    private String subItemId, detailItemId
            , keyPrefix, fieldName; //问题 描述local 缓存 分区标识;

    private QmCommonConfigInfoMgr commonConfigMgr;
    private QmCommonConfigInfo commonConfigInfo;
    private boolean qualified;
    private boolean canEditAdd;//是否显示 输入功能
    private String title;
    private String tipText; // 副标题
    /**
     * firstSelected keeps the level-1 pick so it can be returned with the level-2 pick as zlItem.
     */
    private SelectItem firstSelected, selectedItem; // 一级选中项, 选中项
    private String editTisMessage;
    private String editViewText; //输入框默认文字

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The key is built before the switch, from the ids as they are on entry. Only
        // found-problem picks use it.
        Intent intent = new Intent();
        intent.putExtra("selectType", selectType);
        String key = buildKey(subItemId, detailItemId, keyPrefix, fieldName);

        switch (selectType) {
            case SELECT_TYPE_ITEM_1:
                // A level-1 pick does not return. The mode switches to level 2, the item's code
                // becomes detailItemId and the grid reloads with that level. The Intent built
                // above is dropped, and the next click builds one with selectType 2.
                selectType = SELECT_TYPE_ITEM_2;
                detailItemId = selectItems.get(position).getStrCode();
                firstSelected = selectItems.get(position);
                tipText = "检查细项选择";
                tvTip.setText(String.format("%s", tipText));
                tvPath.setText(title + "/" + tipText);
                // 填充item
                loadOptions(selectType);
                break;
            case SELECT_TYPE_ITEM_2:
                // Returns the level-2 item as xlItem and the remembered level-1 item as zlItem.
                // firstSelected is null if the screen was opened directly in level 2.
                intent.putExtra("xlItem", selectItems.get(position));
                intent.putExtra("zlItem", firstSelected);
                setResult(RESULT_RETURN, intent);
                finish();
                break;
            case SELECT_TYPE_FOUND_PROBLEM:
                intent.putExtra("checkItemPoint", selectItems.get(position));
                // Found-problem picks are also saved to history under the key, so the history tab
                // can offer them later.
                HistoryCacheUtil.saveHistory(mContext, key, selectItems.get(position).getStrDesc());
                setResult(RESULT_RETURN, intent);
                finish();
                break;
            case SELECT_TYPE_RECTIFICATION_NOTICE:
            case SELECT_TYPE_TURNBACK_STAGE:
                // Rectification and return-stage picks only copy the description into the edit
                // box, which runs it through the space watcher. The user then returns it with
                // save.
                SelectItem selectItem = selectItems.get(position);
                if (selectItem != null) {
                    etView.setText(selectItem.getStrDesc());
                }
                break;
            case SELECT_TYPE_WTFW:
                intent.putExtra("wtfw", selectItems.get(position));
                setResult(RESULT_RETURN, intent);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Common-terms tab: highlights itself and reloads the config phrases. Unlike the first
        // fill, it does not add the rectification default value. It uses commonConfigMgr, which
        // initListeners creates in modes 3 and 4.
        if (viewId == R.id.often_terminolog) { // 常用术语
            tvOftenTerms.setTextColor(Color.RED);
            tvHistory.setTextColor(Color.BLACK);
            findViewById(R.id.often_terminolog_line).setVisibility(View.VISIBLE);
            findViewById(R.id.history_content_line).setVisibility(View.GONE);

            selectItems.clear();
            if (!TextUtils.isEmpty(fieldName)) {
                //检查项描述
                commonConfigInfo = commonConfigMgr.findFirstConfigInfo(mainCategory, subItemId, detailItemId, null, fieldName, qualified);
                if (commonConfigInfo != null) {
                    selectItems.addAll(new QmCommonOptionInfoMgr(mContext).selectItemsForConfig(commonConfigInfo, qualified));
                }
            }
            adapter.notifyDataSetChanged();
        } else if (viewId == R.id.history_content) { // 历史记录
            tvOftenTerms.setTextColor(Color.BLACK);
            tvHistory.setTextColor(Color.RED);
            findViewById(R.id.history_content_line).setVisibility(View.VISIBLE);
            findViewById(R.id.often_terminolog_line).setVisibility(View.GONE);

            selectItems.clear();
            // History tab: each entry cached under the current key becomes an item with an empty
            // code. A null or empty result leaves the list empty and shows a toast.
            ArrayList<BaseCommonInfo> arrayList = new ArrayList<>();
            String key = buildKey(subItemId, detailItemId, keyPrefix, fieldName);
            arrayList = HistoryCacheUtil.getHistoryList(mContext, key);
            if(arrayList!=null&&arrayList.size()>0){
                for (BaseCommonInfo commonInfo : arrayList) {
                    selectItems.add(new SelectItem(commonInfo.getCommontent(), ""));
                }
            }

            if (selectItems.size() <= 0) {
                Toast.makeText(mContext, "没有历史记录!", Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
        } else if (viewId == R.id.tv_save) { // 保存
            // Save returns the typed text as a SelectItem with an empty code, under an extra name
            // that depends on the mode, and refuses empty text. Only found-problem and
            // rectification texts are added to history; other modes do nothing on save.
            String viewText = etView.getText().toString();
            if (TextUtils.isEmpty(viewText)) {
                Toast.makeText(mContext, "请输入内容!", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("selectType", selectType);
            String key = buildKey(subItemId, detailItemId, keyPrefix, fieldName);

            if (selectType == SELECT_TYPE_FOUND_PROBLEM) {
                intent.putExtra("checkItemPoint", new SelectItem(viewText, ""));
                HistoryCacheUtil.saveHistory(mContext, key, viewText);
                setResult(RESULT_RETURN, intent);
                finish();
            } else if (selectType == SELECT_TYPE_RECTIFICATION_NOTICE) {
                intent.putExtra("checkItemDesc", new SelectItem(viewText, ""));
                HistoryCacheUtil.saveHistory(mContext, key, viewText);
                setResult(RESULT_RETURN, intent);
                finish();
            } else if (selectType == SELECT_TYPE_TURNBACK_STAGE) {
                intent.putExtra("turnbackMessage", new SelectItem(viewText, ""));
                setResult(RESULT_RETURN, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("selectType", selectType);
        // In return-stage mode, back still sends a result with an empty turnbackMessage, so the
        // caller gets a reply either way. Other modes finish the usual way with no data.
        if (selectType == SELECT_TYPE_TURNBACK_STAGE) {
            intent.putExtra("turnbackMessage", new SelectItem("", ""));
            setResult(RESULT_RETURN, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Builds the history cache key by joining the non-empty parts in the order zzl, zxl, zfl, each
     * followed by an underscore, then fieldName. Callers pass keyPrefix as zzl, detailItemId as
     * zxl and subItemId as zfl. So with no prefix, D1, S1 and field desc, the key is D1_S1_desc.
     * fieldName is appended even when null, which StringBuffer writes as the text null.
     */
    private static String buildKey(String zfl, String zxl, String zzl, String fieldName) {

        StringBuffer buffer = new StringBuffer();

        if (!TextUtils.isEmpty(zzl)) {
            buffer.append(zzl + "_");
        }

        if (!TextUtils.isEmpty(zxl)) {
            buffer.append(zxl + "_");
        }

        if (!TextUtils.isEmpty(zfl)) {
            buffer.append(zfl + "_");
        }

        buffer.append(fieldName);
        return buffer.toString();
    }
}
