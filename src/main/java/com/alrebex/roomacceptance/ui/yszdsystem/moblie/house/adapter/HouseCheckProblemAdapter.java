/*
 * Backs an Android list screen where each row is one inspection problem for a room, with its part
 * and category, area, direction, severity, description, construction unit, remark and up to three
 * photos. convert binds a row, and each click handler first stores that row's index in
 * currentPosition before opening a picker activity, popup or dialog. The public setters
 * (setPosition, setProblemDesc, setWtfw, setCheckItem, addPhoto, replacePhotos, startRegionSelect)
 * later write the returned choice into items.get(currentPosition), so a click must come before the
 * matching setter. checkProjectCode and projectClassifyCode are shared across rows and are reset
 * by loadProjectCodes or setCheckItem. validateProblems checks the rows, marks the first missing
 * field, and persists rows and photos through the manager classes.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.common.photo.ProblemImageAdapter;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldAddProblemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldSelectOptionActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToolPopup;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over QmHouseCheckProblem rows. The hosting context is cast to Activity to start
 * pickers, and in some methods to HouseHoldAddProblemActivity, so it must be an instance of that
 * activity.
 */
public class HouseCheckProblemAdapter extends BaseListAdapter<QmHouseCheckProblem> {

    /**
     * Classification code passed into project lookups, picker intents and the photo storage path,
     * and fixed for the adapter's lifetime.
     */
    private String zflCode;
    /**
     * Check project code of the row last resolved, set by loadProjectCodes or setCheckItem and
     * read when opening the description and region pickers.
     */
    private String checkProjectCode;
    private String projectClassifyCode;
    /**
     * Building unit and room used by the floor-plan screen and the construction unit lookup. Both
     * must be set through setUnitAndRoom before the area click or startRegionSelect can work.
     */
    private QmUnitInfo unitInfo;
    private QmRoom room;
    /**
     * Notified with onAction(true, null) after a row is deleted from the list and database.
     */
    private ProblemImageAdapter.OnActionListener actionListener;
    private String companyName;
    private String projectName;
    /**
     * Index of the row whose control was last tapped. The setters that receive activity results
     * read it to find the row to update.
     */
    private int currentPosition;
    /**
     * Built again by loadConstructionUnits on each construction unit click and shared with the
     * static dialogs, which edit its last entry in place.
     */
    private List<QmConstructionUnitInfo> constructionUnits = null;
    /**
     * One flag per entry in constructionUnits, shared by reference with the selection dialogs,
     * which write the user's choice into it.
     */
    private boolean[] selectedUnits = null;
    private InputMethodManager inputMethodManager;
    /**
     * Computed once here and used by validateProblems to decide the order of the severity and area
     * checks.
     */
    private boolean isTablet;

    /**
     * Stores the labels and classification code used in every picker intent. The row layout is
     * fixed to item_house_add_problem_layout.
     */
    public HouseCheckProblemAdapter(Context context, List<QmHouseCheckProblem> items,
                                    String companyName, String projectName, String zflCode) {
        super(context, items, R.layout.item_house_add_problem_layout);
        this.companyName = companyName;
        this.projectName = projectName;
        this.zflCode = zflCode;
        this.isTablet = UiUtils.isBetaOrFinalPad(context);
    }

    /**
     * Listener called after a row deletion. It may be null, and deletion still proceeds.
     */
    public void setActionListener(ProblemImageAdapter.OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Binds one row. It fills labels and values, attaches click handlers that capture this row's
     * position and item, rebinds the remark field's watcher, sets up the photo grid, and finally
     * highlights whichever field shouldSelect marks as missing. Each handler sets currentPosition
     * first, because the activity result comes back later and is applied by index.
     */
    @Override
    public void convert(final ViewHolder holder, final int positionOldValue) {

        final int position = positionOldValue;
        TextView tvLeftCheckItem = (TextView) holder.getView(R.id.tv_left_check_item);// 检查项
        TextView tvLeftPosition = (TextView) holder.getView(R.id.tv_left_position);// 部位
        TextView tvTis = (TextView) holder.getView(R.id.tv_tis);
        TextView tvLeftType = (TextView) holder.getView(R.id.tv_left_type);// 问题分级
        TextView tvLeftDesc = (TextView) holder.getView(R.id.tv_left_desc);// 问题描述
        TextView tvLeftSgdw = (TextView) holder.getView(R.id.tv_left_sgdw);// 施工单位
        // The required-field labels start with a red asterisk rendered through Html.fromHtml.
        tvLeftCheckItem.setText(Html.fromHtml("<font color='#FF2222'>* </font>问题部位/分类："));
        tvLeftPosition.setText(Html.fromHtml("<font color='#FF2222'>* </font>区域："));
        tvLeftType.setText(Html.fromHtml("<font color='#FF2222'>* </font>问题分级："));
        tvLeftDesc.setText(Html.fromHtml("<font color='#FF2222'>* </font>问题描述："));
        tvLeftSgdw.setText(Html.fromHtml("<font color='#FF2222'>* </font>施工单位："));

        final QmHouseCheckProblem item = getItem(position);
        // Status "6" rows are shown as no-problem entries. The row number gets the "   无问题"
        // suffix, the form body is hidden, and only a summary line is shown.
        boolean noSpot = item.getStatus().equals("6");
        try {
            // Any exception from setting the number text is swallowed, so the rest of the row
            // still binds.
            holder.setText4(R.id.tv_number, (position + 1) + (noSpot ? "   无问题" : ""));
        } catch (Exception e) {
        }
        // An empty registrant or time is shown as "无". For the time, only the part before the
        // first space is kept.
        final String userName = TextUtils.isEmpty(item.getRegisterUsername()) ? "无" : item.getRegisterUsername();
        final String date = !TextUtils.isEmpty(item.getRegisterTime()) ? item.getRegisterTime().split(" ")[0] : "无";
        if (noSpot) {
            holder.getView(R.id.view_root).setVisibility(View.GONE);
            TextView tis = (TextView) holder.getView(R.id.tv_tis);
            tis.setVisibility(View.VISIBLE);
            String usename = String.format("提报工程师：%s", userName);
            String strDate = String.format("发现日期：%s", date);
            // The room number is the second dash-separated part of zfjNo, so "A-0302" gives
            // "0302". Tablets put it on the same line as the date and engineer, and phones break
            // the line after it.
            tis.setText("房间号：" + item.getZfjNo().split("-")[1] + (UiUtils.isBetaOrFinalPad(context) ? "        " : "\n")
                    + strDate + "        " + usename);
        } else {
            // The else branch makes the views visible again, because a recycled convert view may
            // have been hidden by a no-spot row.
            holder.getConvertView().setVisibility(View.VISIBLE);
            holder.getView(R.id.view_root).setVisibility(View.VISIBLE);
            TextView tis = (TextView) holder.getView(R.id.tv_tis);
            tis.setVisibility(View.GONE);
            tis.setText("");
        }
        // 选择
        ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
        // Toggling only flips the in-memory flag and re-renders. Nothing is saved here.
        ivSelect.setBackgroundResource(item.isSelect() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                clearFocus();
                item.setSelect(!item.isSelect());
                notifyDataSetChanged();
            }
        });

        final TextView tvCheckItem = (TextView) holder.getView(R.id.tv_check_item);// 检查项
        // A null check item shows the gray "请点击选择" hint. Otherwise the stored text is shown in
        // black, and the same pattern is used for the other fields below.
        tvCheckItem.setText(item.getCheckitem() != null ? item.getCheckitem() : "请点击选择");// 检查项
        tvCheckItem.setTextColor(item.getCheckitem() != null ? UiUtils.getColor(R.color.black_common) : UiUtils.getColor(R.color.gray_hint));// 检查项
        tvCheckItem.setOnClickListener(new View.OnClickListener() {// 检查项
            @Override
            public void onClick(View v) {
                currentPosition = position;
                clearFocus();
                Intent intent = new Intent(context, HouseHoldSelectOptionActivity.class);
                intent.putExtra("project_name", projectName);
                intent.putExtra("company_name", companyName);
                intent.putExtra("zfl", zflCode);
                intent.putExtra("canEditAdd", false);
                // selectType tells HouseHoldSelectOptionActivity which kind of list to show. Here
                // it is 1 for part/category, and 5, 4 and 3 are used below for direction,
                // description and region.
                intent.putExtra("selectType", 1);
                intent.putExtra("tis", "问题部位/分类");
                intent.putExtra("title", "问题部位/分类");
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });
        final TextView tvPosition = (TextView) holder.getView(R.id.tv_position);// 部位
        tvPosition.setText(!TextUtils.isEmpty(item.getPosition()) ? item.getPosition() : "请点击选择");// 部位
        tvPosition.setTextColor(!TextUtils.isEmpty(item.getPosition()) ? UiUtils.getColor(R.color.black_common) : UiUtils.getColor(R.color.gray_hint));// 部位
        tvPosition.setOnClickListener(new View.OnClickListener() {// 部位
            @Override
            public void onClick(View v) {
                clearFocus();
                currentPosition = position;

                // Resolves the codes for this row's check item into the shared fields. If the row
                // has no category yet, the area cannot be picked and the category field is
                // highlighted instead.
                loadProjectCodes(item);

                if (TextUtils.isEmpty(checkProjectCode)) {
                    CustomDialogHelper.showTipDialog(context, "温馨提示",
                            String.format("请完善第%d条问题部位/分类。", currentPosition + 1));
                    item.setShouldSelect(1);
                    notifyDataSetChanged();
                    return;
                }

                // Opens the floor-plan screen with request code 10009 so a point can be chosen.
                // That screen needs unitInfo and room already set.
                startLcHxImageActivity();
            }
        });
        final TextView tvFw = (TextView) holder.getView(R.id.tv_fw);
        // The stored direction is a code that is turned into display text through
        // REGION_DIRECTION_MAP.
        tvFw.setText(TextUtils.isEmpty(item.getWtfw()) ? "请选择" : AppConstants.REGION_DIRECTION_MAP.get(item.getWtfw()));// 方位
        tvFw.setTextColor(TextUtils.isEmpty(item.getWtfw()) ? UiUtils.getColor(R.color.gray_hint) : UiUtils.getColor(R.color.black_common));// 方位
        tvFw.setOnClickListener(new View.OnClickListener() {// 方位
            @Override
            public void onClick(View v) {
                currentPosition = position;
                clearFocus();
                Intent intent = new Intent(context, HouseHoldSelectOptionActivity.class);
                intent.putExtra("project_name", projectName);
                intent.putExtra("company_name", companyName);
                intent.putExtra("canEditAdd", false);
                intent.putExtra("selectType", 5);
                intent.putExtra("tis", "方位选择");
                intent.putExtra("title", "方位");
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });

        final TextView tvDesc = (TextView) holder.getView(R.id.tv_desc);
        tvDesc.setText(!TextUtils.isEmpty(item.getProblemDesc()) ? item.getProblemDesc() : "请点击选择");// 问题描述
        tvDesc.setTextColor(!TextUtils.isEmpty(item.getProblemDesc()) ? UiUtils.getColor(R.color.black_common) : UiUtils.getColor(R.color.gray_hint));// 问题描述

        final TextView tvType = (TextView) holder.getView(R.id.tv_type);// 问题分级
        // Severity code "02" displays as "一般", and any other non-empty code displays as "重大",
        // matching the two popup choices below.
        tvType.setText(TextUtils.isEmpty(item.getWtfl()) ? "请点击选择" : item.getWtfl().equals("02") ? "一般" : "重大");// 问题分级
        tvType.setTextColor(!TextUtils.isEmpty(item.getWtfl()) ? UiUtils.getColor(R.color.black_common) : UiUtils.getColor(R.color.gray_hint));// 问题分级
        tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);// 问题分级

        View ivInputprompt = holder.getView(R.id.ivInputprompt);// 录入提示
        ivInputprompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the check project by the row's check item id and the classification.
                // When none is found, the user is asked to complete the category instead of seeing
                // the requirements dialog.
                QmCheckProjectInfo qmCheckProjectInfo = new QmCheckProjectInfoMgr(context.getApplicationContext()).findByCodeAndFl(item.getCheckitemid(), zflCode);//获取工程要求
                if (qmCheckProjectInfo == null) {
                    CustomDialogHelper.showTipDialog(context, "温馨提示",
                            String.format("请完善第%d条问题部位/分类。", position + 1));
                    return;
                }
                showCheckProjectDialog(qmCheckProjectInfo);
            }
        });

        final TextView tvSgdw = (TextView) holder.getView(R.id.tv_sgdw);// 施工单位
        tvSgdw.setText(!TextUtils.isEmpty(item.getSgdwName()) ? item.getSgdwName() : "请点击选择");// 施工单位
        tvSgdw.setTextColor(!TextUtils.isEmpty(item.getSgdwName()) ? UiUtils.getColor(R.color.black_common) : UiUtils.getColor(R.color.gray_hint));// 施工单位
        tvSgdw.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);// 施工单位

        // 备注
        final EditText edRemark = (EditText) holder.getView(R.id.ed_remark);
        // Views are recycled, so the watcher added for a previous row is kept in the tag and
        // removed first. Without this, typing here would also overwrite the remark of the row this
        // view showed before.
        if (edRemark.getTag() != null && edRemark.getTag() instanceof TextWatcher) {
            edRemark.removeTextChangedListener((TextWatcher) edRemark.getTag());
        }
        // The text is set before the new watcher is attached, so filling in the stored remark does
        // not write back into the item.
        if (TextUtils.isEmpty(item.getRemark())) {
            edRemark.setTextKeepState("");
        } else {
            edRemark.setTextKeepState(item.getRemark());
        }
        // Focus is driven by the item's flag, so after notifyDataSetChanged the remark field of
        // the row last touched gets focus back.
        if (item.isFocus()) {
            edRemark.requestFocus();
        } else {
            edRemark.clearFocus();
        }
        // On finger lift, this row becomes the only focused item. Returning false lets the
        // EditText handle the touch normally.
        edRemark.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setFocusedItem(position);
                }

                return false;
            }
        });
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("info", "-->" + s.length() + " " + start + " " + before + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("info", "-->>>>" + s);
            }

            // An empty remark is stored as null rather than as an empty string. The value is kept
            // in memory until validateProblems saves the row.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    item.setRemark(null);
                } else {
                    item.setRemark(String.valueOf(s));
                }
            }
        };
        edRemark.addTextChangedListener(watcher);
        edRemark.setTag(watcher);

        // 问题描述的点击
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                clearFocus();

                // Same gate as the area click: the description list is filtered by the row's check
                // project and classify codes, so a row without a category is highlighted instead.
                loadProjectCodes(item);

                if (TextUtils.isEmpty(checkProjectCode)) {
                    CustomDialogHelper.showTipDialog(context, "温馨提示",
                            String.format("请完善第%d条问题部位/分类。", currentPosition + 1));
                    item.setShouldSelect(1);
                    notifyDataSetChanged();
                    return;
                }
                // 跳转选择问题描述
                Intent intent = new Intent(context, HouseHoldSelectOptionActivity.class);
                intent.putExtra("project_name", projectName);
                intent.putExtra("company_name", companyName);
                intent.putExtra("zxlid", checkProjectCode);
                intent.putExtra("zzlid", projectClassifyCode);
                intent.putExtra("fieldName", "ZWTMS");
                intent.putExtra("sfhg", false);
                intent.putExtra("zfl", zflCode);
                intent.putExtra("selectType", 4);
                intent.putExtra("tis", "问题描述选择");
                // The current description is passed in so the picker can show it for editing.
                intent.putExtra("editViewText", item.getProblemDesc());
                intent.putExtra("title", "问题描述");
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });
        // 问题分级的点击
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                clearFocus();
                // The popup width is 70% of the screen on phones and 23% on tablets. On a 1080 px
                // wide screen that is 756 px or 248 px.
                int wSW = (int) (UiUtils.getScreenWidth(context) * 0.7);
                if (UiUtils.isBetaOrFinalPad(context.getApplicationContext()))
                    wSW = (int) (UiUtils.getScreenWidth(context) * 0.23);
                final ToolPopup popup = new ToolPopup(context, wSW,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                final List<SelectItem> data = new ArrayList<>();
                // Display text paired with the stored severity code. The choice handler writes
                // getStrCode into wtfl.
                data.add(new SelectItem("一般", "02"));
                data.add(new SelectItem("重大", "01"));
                final TextView textView = (TextView) v;
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_s, 0);// 问题分级

                // Each popup entry is centered and padded by 10 dp, with a minimum width of 70% of
                // the screen.
                popup.setupListPopup(R.layout.layout_listview, R.id.listview, R.layout.item_text, data,
                        new ToolPopup.ListItemListener<SelectItem>() {

                            @Override
                            public void bindItem(ViewHolder myViewHolder,
                                                 List<SelectItem> myList, int myPos) {
                                myViewHolder.getConvertView().setBackgroundResource(R.drawable.bg_999_stroke_white_solid);
                                TextView tvTextView = (TextView) myViewHolder.getView(android.support.v4.R.id.text);
                                tvTextView.setGravity(Gravity.CENTER);
                                int p = UiUtils.dpToPx(10.0F);
                                int w = (int) (UiUtils.getScreenWidth(context) * 0.7);
                                tvTextView.setMinWidth(w);
                                tvTextView.setPadding(p, p, p, p);
                                myViewHolder.setText4(android.support.v4.R.id.text,
                                        myList.get(myPos).getStrDesc());
                            }

                            @Override
                            public boolean onItemEvent(boolean myCurrenState,
                                                       AdapterView<?> myAdapterView, View myView, int myPos,
                                                       long myId) {
                                // Only the in-memory row changes here. Unlike the picker setters,
                                // nothing is saved until validateProblems runs.
                                item.setWtfl(data.get(myPos).getStrCode());
                                item.setShouldSelect(0);
                                notifyDataSetChanged();
                                popup.dismiss();
                                return false;
                            }
                        });
                // The arrow icon switches to the selected variant while the popup is open and
                // returns to normal when it closes, however it closes.
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);// 问题分级
                    }
                });
                // Tablets drop the popup below the tapped field, and phones center it on screen.
                if (UiUtils.isBetaOrFinalPad(context.getApplicationContext())) {
                    popup.showBelow(v);
                } else {
                    popup.showAt(v, Gravity.CENTER);
                }
            }
        });
        // 添加照片
        holder.getView(R.id.iv_add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                clearFocus();
                // A row holds at most three photos. At three, a toast is shown and the picker is
                // not opened.
                if (item.getPhotoList().size() >= 3) {
                    Toast.makeText(context, "照片不能超过3张", Toast.LENGTH_SHORT).show();
                } else {
                    startPhotoPicker(item.getPhotoList(), item);
                }
            }
        });
        // 施工单位点击
        tvSgdw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                clearFocus();
                // Rebuilds the unit list for the current room. With no room set, the list stays
                // empty and the click does nothing.
                loadConstructionUnits();

                if (constructionUnits.isEmpty()) {
                    return;
                }

                if (selectedUnits == null || selectedUnits.length != constructionUnits.size()) {
                    // The array is allocated on first use or when the unit count changes, and
                    // cleared otherwise, so stale selections from another row do not carry over.
                    selectedUnits = new boolean[constructionUnits.size()];
                } else {
                    for (int i = 0; i < selectedUnits.length; i++) {
                        selectedUnits[i] = false;
                    }
                }

                // The stored id string holds one or more unit ids separated by newlines. A unit is
                // pre-marked when its id is contained in that string.
                String allChoiceId = item.getSgdwid();
                if (allChoiceId == null) {
                    allChoiceId = "";
                }

                // 当前标段不存在的单位id
                String invalidIds = item.getInvalidUnitIds();
                StringBuilder sb = new StringBuilder();

                // The last entry added by loadConstructionUnits has no id, so it is skipped by the
                // non-empty id checks.
                for (QmConstructionUnitInfo unit : constructionUnits) {
                    if (!TextUtils.isEmpty(unit.getConstructionUnitId())
                            && allChoiceId.contains(unit.getConstructionUnitId())) {
                        int index = constructionUnits.indexOf(unit);
                        selectedUnits[index] = true;
                    }

                    if (!TextUtils.isEmpty(invalidIds) && !TextUtils.isEmpty(unit.getConstructionUnitId())
                            && invalidIds.contains(unit.getConstructionUnitId())) {
                        sb.append(unit.getConstructionUnitQc());
                        sb.append("\n");
                    }
                }
                // 选择施工单位
                showConstructionUnitDialog(context, (TextView) v,
                        item, constructionUnits, selectedUnits, new RefreshCallback() {
                            @Override
                            public void onRefresh() {
                                notifyDataSetChanged();
                            }
                        }, sb.toString());
            }
        });
        // 点击删除item
        holder.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                clearFocus();
                // The prompt mentions photos only for rows with a status other than "6".
                CustomDialogHelper.showConfirmDialog(context, "温馨提示", item.getStatus().equals("6") ? "是否删除该问题?" : "是否删除该问题和照片？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The row is read again through currentPosition, which the tap has just
                        // set to this row's position.
                        QmHouseCheckProblem itemQM = getItem(currentPosition);
                        // For each photo, its records are removed through the photo manager and
                        // the image file at getImgpath is deleted if it exists.
                        List<QmCheckPhoto> picList = itemQM.getPhotoList();
                        if (picList != null) {
                            for (QmCheckPhoto check : picList) {
                                new QmCheckPhotoMgr(context).deleteByPhotoList(picList);
                                File loadFile = new File(check.getImgpath());
                                if (loadFile.exists()) {
                                    loadFile.delete();
                                }
                            }
                        }
                        // The row is removed from the shared list before its database record is
                        // deleted.
                        items.remove(itemQM);
                        new QmHouseCheckProblemMgr(context).delete(itemQM);
                        if (actionListener != null) {
                            actionListener.onAction(true, null);
                        }
                        dialog.dismiss();

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        GridView img_before = (GridView) holder.getView(R.id.images_before);
        // Only photos of type 1 are shown in this grid.
        setupPhotoGrid(true, img_before, item, 1, position);

        // shouldSelect codes map to fields: 1 category, 2 severity, 3 area, 4 description, 5
        // construction unit. 0 highlights none, and validateProblems and the pickers set these
        // codes.
        tvCheckItem.setSelected(item.getShouldSelect() == 1);
        tvType.setSelected(item.getShouldSelect() == 2);
        tvPosition.setSelected(item.getShouldSelect() == 3);
        tvDesc.setSelected(item.getShouldSelect() == 4);
        tvSgdw.setSelected(item.getShouldSelect() == 5);
    }

    /**
     * Clears the flag on every row and then sets it on the given row, so exactly one row asks for
     * focus on the next bind.
     */
    private void setFocusedItem(int position) {

        for (QmHouseCheckProblem problem : items) {
            problem.setFocus(false);
        }

        if (items != null) {
            items.get(position).setFocus(true);
        }
    }

    /**
     * The codes are looked up again for the given row on every call, and are cleared when that
     * row has no check item.
     */
    public void loadProjectCodes(QmHouseCheckProblem item) {
        // Both codes are cleared first, so a row without a matching check project leaves them
        // null, and the callers treat that as "no category".
        checkProjectCode = null;
        projectClassifyCode = null;
        if (!TextUtils.isEmpty(item.getCheckitemid())) {
            QmCheckProjectInfo qmCheckProjectInfo = new QmCheckProjectInfoMgr(UiUtils.getAppContext()).findByCodeAndFl(item.getCheckitemid(), zflCode);//获取工程要求
            if (qmCheckProjectInfo != null) {
                checkProjectCode = qmCheckProjectInfo.getCheckProjectcode();
                projectClassifyCode = qmCheckProjectInfo.getProjectclassifycode();
            }
        }
    }

    /**
     * Builds the photo grid for one row from the photos whose type string equals photoType, so 1
     * matches "1". A new ProblemImageAdapter is made on each bind.
     */
    private void setupPhotoGrid(boolean showPhoto, GridView gridview, QmHouseCheckProblem item, final int photoType, final int position) {
        if (!showPhoto && item == null && item.getPhotoList() == null) {
            return;
        }

        //过滤掉不需要显示的照片
        final List<QmCheckPhoto> photoList = new ArrayList<>();
        // Filtering goes into a new list, so the row's own photo list keeps the other types.
        for (QmCheckPhoto photo : item.getPhotoList()) {
            if (photo.getPhototype().equals("" + photoType)) {
                photoList.add(photo);
            }
        }

        final ProblemImageAdapter imageAdapter = new ProblemImageAdapter(context, photoList,
                true, true, false, new ProblemImageAdapter.OnActionListener() {
            @Override
            public void onAction(boolean success, Object obj) {
                removePhoto(success, (QmCheckPhoto) obj);
            }

            private void removePhoto(boolean success, QmCheckPhoto photo) {
                if (success) {
                    // When the image adapter reports a successful removal, the photo is also taken
                    // out of the row's full list, looked up again by position, and the list is
                    // re-rendered.
                    getItem(position).getPhotoList().remove(photo);
                    notifyDataSetChanged();
                }
            }
        });

        gridview.setAdapter(imageAdapter);
    }

    /**
     * 启动相机拍照
     */
    public void startPhotoPicker(List<QmCheckPhoto> photoList, QmHouseCheckProblem item) {
        // Builds a relative folder "3/<zfl>/<project no without slashes>/<today as yyyyMMdd>/"
        // under the image root and opens the file picker with request code 1001.
        clearFocus();
        // Slashes are removed from the project number so it stays a single path segment. For
        // example, "P/01" becomes "P01".
        String imgPath = "3" + File.separator +
                zflCode + File.separator +
                item.getZprojNo().replace("/", "") + File.separator +
                DateUtil.formatNow("yyyyMMdd") + File.separator;

        // The local paths of the photos already attached are passed along so the picker knows what
        // is already taken.
        ArrayList<String> existPhotos = new ArrayList<>();
        for (QmCheckPhoto photo : photoList) {
            existPhotos.add(photo.getLocalPath());
        }

        String imgRootPath = AppConstants.StoragePaths.IMG_DIR;
        Intent intent = new Intent(context, SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", imgRootPath);
        intent.putExtra("SUBPATH", imgPath);
        intent.putExtra("PHOTONAMEPREFIX", "");
        intent.putExtra("PASSEXISTPHOTOS", existPhotos);
        intent.putExtra("isSelectFile", false);
        // The take limit of 3 matches the three-photo cap checked in the add-photo click.
        intent.putExtra("maxTakePhotoCount", 3);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    /**
     * 拍照
     */
    private void startCamera(String zprojNo) {
        // Launches the system camera with request code 10007. When external storage is mounted,
        // the output location is set to a new file from createImageFile first.
        int sdkVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //拍照前先设置图片保存路径
        if (isSdCardMounted()) {
            File file = createImageFile(zprojNo);
            //判断SDK版本，Android 7.0以下直接使用Uri.fromFile()获得Uri，7.0及以上通过ContentResolver获得Uri
            if (sdkVersion < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                // On Android N and later, the file path is inserted into MediaStore and the
                // returned content Uri is passed as the output target, in place of Uri.fromFile.
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                Uri uri = UiUtils.getAppContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        ((Activity) context).startActivityForResult(intent, 10007);
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    public static boolean isSdCardMounted() {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    /**
     * Creates the folder for a new image with a generated id and a .jpg name under the same dated
     * folder scheme as startPhotoPicker. It also hands the relative object name to the host
     * activity, which must be a HouseHoldAddProblemActivity.
     */
    @NonNull
    private File createImageFile(String zprojNo) {

        String imgPath = "3" + File.separator +
                zflCode + File.separator +
                zprojNo.replace("/", "") + File.separator +
                DateUtil.formatNow("yyyyMMdd") + File.separator;

        String imgName = StringUtils.generateId() + ".jpg";
        File file = new File(AppConstants.StoragePaths.IMG_DIR + imgPath + imgName);
        // mkdirs creates the whole dated folder chain when it is missing. The file itself is not
        // created here.
        File folder = file.getParentFile();
        if (folder.exists() == false) {
            folder.mkdirs();
        }

        ((HouseHoldAddProblemActivity) context).setImageObjectName(imgPath + imgName);
        return file;
    }

    /**
     * Opens the floor-plan screen for the current building unit and room, with needReturnPoint
     * set, so a point is returned.
     */
    private void startLcHxImageActivity() {
        Intent intent = new Intent(context, HouseHoldLcHxImageActivity.class);
        intent.putExtra("needReturnPoint", true);
        intent.putExtra(QmUnitInfo.class.getName(), unitInfo);
        intent.putExtra(QmRoom.class.getName(), room);
        // The header reads "  <unit desc> -<floor>楼 -<room name>房" and is built from unitInfo and
        // room, so both must be non-null.
        intent.putExtra("tis", String.format("  %s -%s楼 -%s房", unitInfo.getUnitDesc(), room.getZlc(), room.getZfjName()));
        ((Activity) context).startActivityForResult(intent, 10009);
    }

    /**
     * Applies the chosen area text to the row at currentPosition, clears its highlight, saves it,
     * and re-renders.
     */
    public void setPosition(SelectItem selectItem) {
        final QmHouseCheckProblem item = items.get(currentPosition);
        item.setPosition(selectItem.getStrDesc());
        item.setShouldSelect(0);
        new QmHouseCheckProblemMgr(context).save(item);
        notifyDataSetChanged();
    }

    /**
     * Writes the chosen description into the row at currentPosition and saves it right away, so
     * the choice survives even if validation is never run.
     */
    public void setProblemDesc(SelectItem selectItem) {
        final QmHouseCheckProblem item = items.get(currentPosition);
        item.setProblemDesc(selectItem.getStrDesc());

        item.setShouldSelect(0);
        // 选择问题描述后，把状态保存
        new QmHouseCheckProblemMgr(context).save(item);
        notifyDataSetChanged();
    }

    /**
     * Stores the direction code, not its text. The text shown in the row comes from
     * REGION_DIRECTION_MAP when the row is bound.
     */
    public void setWtfw(SelectItem selectItem) {
        final QmHouseCheckProblem item = items.get(currentPosition);
        item.setWtfw(selectItem.getStrCode());
        new QmHouseCheckProblemMgr(context).save(item);
        notifyDataSetChanged();
    }

    /**
     * Lets the host pick the row that the next result setter should update, and drops all row
     * focus.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        clearFocus();
    }

    /**
     * 设置选择的楼栋和房间
     */
    public void setUnitAndRoom(QmUnitInfo unitInfo, QmRoom room) {
        // Must be called before any area click, region selection or construction unit click, since
        // those paths read room and unitInfo.
        this.room = room;
        this.unitInfo = unitInfo;
    }

    /**
     * Records the chosen floor-plan point and floor on the row at currentPosition, then opens the
     * region picker with request code 0. The picker is filtered by checkProjectCode and
     * projectClassifyCode as last set by loadProjectCodes or setCheckItem.
     */
    public void startRegionSelect(double x, double y, String zbslc) {

        final QmHouseCheckProblem item = items.get(currentPosition);
        item.setZbslc(zbslc);
        item.setX(x);
        item.setY(y);

        //调用针对区域选择，搜索选项
        Intent intent = new Intent(context, HouseHoldSelectOptionActivity.class);
        intent.putExtra("project_name", projectName);
        intent.putExtra("company_name", companyName);
        intent.putExtra("zxlid", checkProjectCode);
        intent.putExtra("zzlid", projectClassifyCode);
        intent.putExtra("fieldName", "POSITION");
        intent.putExtra("sfhg", true);
        intent.putExtra("zfl", zflCode);
        intent.putExtra("selectType", 3);
        intent.putExtra("tis", "区域选择");
        intent.putExtra("title", "区域");
        // Unlike the category and direction pickers, this one sets canEditAdd to true.
        intent.putExtra("canEditAdd", true);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * Clears the focus flag on every row. The next bind then clears focus from every remark field.
     */
    public void clearFocus() {
        for (QmHouseCheckProblem problem : items) {
            problem.setFocus(false);
        }
    }

    /**
     * Walks the rows in order. When save is true, each row with a status other than "6" must have
     * category, severity, area, description, construction unit and at least one photo. The first
     * gap shows a tip, highlights that field and returns false. Every row that passes is saved,
     * together with its photos. Rows before a failing one have already been saved by then.
     */
    public boolean validateProblems(boolean save) {
        clearFocus();
        int problemIndex = 1;
        for (QmHouseCheckProblem problem : items) {

            // When save is false, the field checks are skipped, and every row and photo is still
            // saved.
            if (!problem.getStatus().equals("6") && save) { // 有问题判断
                if (TextUtils.isEmpty(problem.getCheckitem())) {
                    CustomDialogHelper.showTipDialog(context, "温馨提示",
                            String.format("请完善第%d条问题部位/分类。", problemIndex));
                    problem.setShouldSelect(1);
                    notifyDataSetChanged();
                    return false;
                }

                // Tablets check severity before area, and phones check area before severity, so
                // the first message differs when both are missing.
                if (isTablet) {
                    if (TextUtils.isEmpty(problem.getWtfl())) {
                        CustomDialogHelper.showTipDialog(context, "温馨提示",
                                String.format("请完善第%d条的问题分级。", problemIndex));
                        problem.setShouldSelect(2);
                        notifyDataSetChanged();
                        return false;
                    }

                    if (TextUtils.isEmpty(problem.getPosition())) {
                        CustomDialogHelper.showTipDialog(context, "温馨提示",
                                String.format("请完善第%d条的问题区域。", problemIndex));
                        problem.setShouldSelect(3);
                        notifyDataSetChanged();
                        return false;
                    }
                } else {

                    if (TextUtils.isEmpty(problem.getPosition())) {
                        CustomDialogHelper.showTipDialog(context, "温馨提示",
                                String.format("请完善第%d条的问题区域。", problemIndex));
                        problem.setShouldSelect(3);
                        notifyDataSetChanged();
                        return false;
                    }

                    if (TextUtils.isEmpty(problem.getWtfl())) {
                        CustomDialogHelper.showTipDialog(context, "温馨提示",
                                String.format("请完善第%d条的问题分级。", problemIndex));
                        problem.setShouldSelect(2);
                        notifyDataSetChanged();
                        return false;
                    }
                }

                if (TextUtils.isEmpty(problem.getProblemDesc())) {
                    CustomDialogHelper.showTipDialog(context, "温馨提示",
                            String.format("请完善第%d条的问题描述。", problemIndex));
                    problem.setShouldSelect(4);
                    notifyDataSetChanged();
                    return false;
                }

                if (TextUtils.isEmpty(problem.getSgdwName())) {
                    CustomDialogHelper.showTipDialog(context, "温馨提示",
                            String.format("请完善第%d条的施工单位。", problemIndex));
                    problem.setShouldSelect(5);
                    notifyDataSetChanged();
                    return false;
                }

                // A missing photo gives a tip but sets no highlight code.
                if (problem.getPhotoList() == null || problem.getPhotoList().size() == 0) {
                    CustomDialogHelper.showTipDialog(context, "温馨提示",
                            String.format("请完善第%d条的拍照。", problemIndex));
                    return false;
                }
            }

            // Reaching here means the row passed, so any earlier highlight is cleared before
            // saving.
            problem.setShouldSelect(0);

            // Rows with status "8" keep their update flag. All others have it reset to false.
            if (!"8".equals(problem.getStatus())) {
                problem.setUpdate(false);
            }

            // Each photo is linked to the row's appId before being saved, so photos added earlier
            // stay attached to the right row.
            for (QmCheckPhoto photo : problem.getPhotoList()) {
                photo.setRel_detailid(problem.getAppId());
                new QmCheckPhotoMgr(context).save(photo);
            }

            new QmHouseCheckProblemMgr(context).save(problem);
            problemIndex++;
        }
        // The success toast appears only when saving and at least one row was processed.
        if (items.size() > 0 && problemIndex > 1) {
            if (save) Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Applies a category choice to the row at currentPosition. item carries the check project code
     * and text, and item2 the classify code and text. The shared codes are updated first, and then
     * the first matching construction unit and the default description are filled in
     * automatically.
     */
    public void setCheckItem(SelectItem item, SelectItem item2) {
        checkProjectCode = item.getStrCode();
        projectClassifyCode = item2.getStrCode();

        final QmHouseCheckProblem problem = items.get(currentPosition);
        // With an empty check project code, only the description is cleared and saved, and the
        // category stays unchanged.
        if (problem != null && !TextUtils.isEmpty(checkProjectCode)) {

            // 根据检查项找到对应的单位名称，自动填充
            QmCheckProjectInfo qmCheckProjectInfo = new QmCheckProjectInfoMgr(context).findByCodeAndFl(checkProjectCode, problem.getZfl());
            if (qmCheckProjectInfo != null) {
                // Takes the first unit for the row's project, the room's building code and the
                // check project's unit category. When none matches, the existing unit is left as
                // it is.
                QmConstructionUnitInfo info = new QmConstructionUnitInfoMgr(context).findFirstUnitInfo(
                        "01", problem.getZprojNo(), room.getBanCode(), qmCheckProjectInfo.getZsgdwlb());
                if (info != null) {
                    problem.setSgdwid(info.getConstructionUnitId());
                    problem.setSgdwName(info.getConstructionUnitQc());
                }
            }

            // A configured ZWTMS default becomes the description. Otherwise the description is
            // cleared, so an old description never stays under a new category.
            QmCommonConfigInfo configInfo = new QmCommonConfigInfoMgr(context)
                    .findFirstConfigInfo(zflCode, checkProjectCode, projectClassifyCode, null, "ZWTMS", false);

            // 获取默认问题描述的值
            if (configInfo != null && !TextUtils.isEmpty(configInfo.getDefaultValue())) {
                problem.setProblemDesc(configInfo.getDefaultValue());
            } else {
                problem.setProblemDesc("");
            }

            // The shown category is "<classify text>-<check text>". For example, "Wall" and
            // "Crack" give "Wall-Crack".
            problem.setCheckitem(item2.getStrDesc() + "-"
                    + item.getStrDesc());
            problem.setCheckitemid(item.getStrCode());
            problem.setShouldSelect(0);
            new QmHouseCheckProblemMgr(context).save(problem);
        } else {
            problem.setProblemDesc("");
            new QmHouseCheckProblemMgr(context).save(problem);
        }

        notifyDataSetChanged();
    }

    private void loadConstructionUnits() {
        if (constructionUnits == null) {
            constructionUnits = new ArrayList<>();
        }

        // The existing list object is cleared and refilled rather than replaced, because the
        // dialogs opened earlier hold a reference to it.
        constructionUnits.clear();

        // With no room, the list stays empty, and the construction unit click returns before any
        // dialog opens.
        if (room != null) {

            // Unit ids in this list are left out of the lookup.
            List<String> skipUnitIds = new ArrayList<>();
            skipUnitIds.add("014");
            skipUnitIds.add("007");
            skipUnitIds.add("010");

            // The room's building code is used when present. Otherwise the code falls back to the
            // building unit's, so unitInfo must be set in that case.
            String banCode = room.getBanCode();
            if (TextUtils.isEmpty(banCode)) {
                banCode = unitInfo.getBanCode();
            }

            constructionUnits.addAll(new QmConstructionUnitInfoMgr(context).findUnitsMergedByIds(
                    "01", room.getProjectCode(),
                    banCode, skipUnitIds.toArray(new String[0])));

            // 把自定义选项加到最后一项
            QmConstructionUnitInfo qmConstructionUnitInfo = new QmConstructionUnitInfo();
            // A fresh "其他" entry with no id is always appended last. The dialogs rely on it being
            // the last index, and rebuilding it here undoes any name typed into it earlier.
            qmConstructionUnitInfo.setConstructionUnitQc("其他");
            qmConstructionUnitInfo.setConstructionUnitJc("其他");
            constructionUnits.add(qmConstructionUnitInfo);
        }
    }

    /**
     * Links the photo to the current row's appId and appends it. The photo is not saved to the
     * database here. That happens in validateProblems.
     */
    public void addPhoto(QmCheckPhoto photo) {
        QmHouseCheckProblem problem = items.get(currentPosition);
        photo.setRel_detailid(problem.getAppId());
        problem.getPhotoList().add(photo);
        notifyDataSetChanged();
    }

    /**
     * Replaces the current row's photos with the given list, relinking each photo to the row
     * first.
     */
    public void replacePhotos(List<QmCheckPhoto> photos) {
        QmHouseCheckProblem problem = items.get(currentPosition);
        for (QmCheckPhoto photo : photos) {
            photo.setRel_detailid(problem.getAppId());
        }

        // The list is cleared and refilled in place, because the row keeps the same list object.
        problem.getPhotoList().clear();
        problem.getPhotoList().addAll(photos);
        notifyDataSetChanged();
    }

    /**
     * Does nothing when the list is empty. Otherwise, after confirmation, it deletes every row's
     * photo records and files and each row record, empties the list, and updates the host
     * activity, which must be a HouseHoldAddProblemActivity, and marks its result RESULT_OK.
     */
    public void clearAll() {
        if (items.isEmpty()) {
            return;
        }

        CustomDialogHelper.showConfirmDialog(context, "温馨提示", (Object) "是否要清除所有数据吗?", "确定", "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Photo files are deleted only when they exist on disk, and a null photo
                        // list is skipped.
                        for (QmHouseCheckProblem problem : items) {
                            List<QmCheckPhoto> list = problem.getPhotoList();
                            if (list != null) {
                                for (QmCheckPhoto check : list) {
                                    new QmCheckPhotoMgr(context).deleteByPhotoList(list);
                                    File loadFile = new File(check.getImgpath());
                                    if (loadFile.exists()) {
                                        loadFile.delete();
                                    }
                                }
                            }
                            new QmHouseCheckProblemMgr(context).delete(problem);
                        }

                        // The list is emptied only after the loop ends, because changing it during
                        // iteration would throw.
                        items.clear();
                        dialog.dismiss();
                        ((HouseHoldAddProblemActivity) context).updateNoProblemView();
                        ((Activity) context).setResult(Activity.RESULT_OK);

                        notifyDataSetChanged();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Convenience overload that passes an empty tip text.
     */
    public static Dialog showConstructionUnitDialog(final Context context, final TextView   anchorView,
                                             final QmHouseCheckProblem problem,
                                             final List<QmConstructionUnitInfo> units,
                                             final boolean[] selectedUnits,
                                             final RefreshCallback callback) {
        return showConstructionUnitDialog(context, anchorView, problem, units, selectedUnits, callback, "");
    }

    /**
     * Shows a single-choice dialog of unit full names, opening with the first entry checked.
     * Picking an entry marks only that index in selectedUnits and saves the row. Picking the last
     * entry opens the free-text "其他" dialog instead. units and selectedUnits must be the same
     * length, with the "其他" entry last.
     */
    public static Dialog showConstructionUnitDialog(final Context context, final TextView anchorView,
                                             final QmHouseCheckProblem problem,
                                             final List<QmConstructionUnitInfo> units,
                                             final boolean[] selectedUnits,
                                             final RefreshCallback callback,
                                             String tipText) {
        final List<String> strs = new ArrayList<>();

        for (QmConstructionUnitInfo unit : units) {
            // Names are trimmed for display only. The stored name in selectOk uses the untrimmed
            // value.
            String name = unit.getConstructionUnitQc().trim();
            strs.add(name);
        }

        String[] array = strs.toArray(new String[0]);

        // 选中时操作
        final DialogInterface.OnClickListener selectOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the names and ids of the marked units with newlines. For example, marked
                // units with ids A and C give sgdwid "A\nC". With the single-choice listener, only
                // one index is marked.
                StringBuilder allChoiceId = new StringBuilder();
                // 施工单位
                String allChoice = "";
                for (int i = 0, size = selectedUnits.length; i < size; i++) {
                    if (selectedUnits[i]) {
                        String selectStr = units.get(i).getConstructionUnitQc();
                        if (!TextUtils.isEmpty(allChoice)) {
                            allChoiceId.append("\n");
                            allChoiceId.append(units.get(i).getConstructionUnitId());
                            allChoice += ("\n" + selectStr);
                        } else {
                            allChoiceId.append(units.get(i).getConstructionUnitId());
                            allChoice += selectStr;
                        }
                    }
                }
                problem.setSgdwName(allChoice);
                problem.setSgdwid(allChoiceId.toString());

                // 根据选择之后重新计算服务端用到的id集合
                String idRelation = problem.getIdRelation();
                // idRelation holds entries "unitId:serverId" separated by ';'. With no relation,
                // the server problem id is cleared.
                if (!TextUtils.isEmpty(idRelation)) {
                    String[] itemRelation = TextUtils.split(idRelation, ";");
                    String[] unitRelatioinIds = TextUtils.split(problem.getSgdwid(), "\n");

                    // A relation made of the single entry ":<problemId>" has no unit, so the
                    // problem id is kept and only logged. For example, idRelation ":55" with
                    // problemId "55" takes this path.
                    String valueRelation = ":" + problem.getProblemId();
                    if (itemRelation.length == 1 && valueRelation.equals(itemRelation[0])) {
                        Logger.info("施工单位为空,服务端id:" + problem.getProblemId());
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // For each chosen unit id, the first relation entry containing it gives
                        // its server id. For example, "A:101;C:103" with sgdwid "A" yields "101".
                        // Units without an entry or without a ':' part add an empty line, so
                        // positions stay aligned.
                        for (String unitRelatioinId : unitRelatioinIds) {
                            String find = null;
                            for (String itemId : itemRelation) {
                                if (itemId.contains(unitRelatioinId)) {
                                    find = itemId;
                                    break;
                                }
                            }

                            if (!TextUtils.isEmpty(find)) {
                                String[] split = TextUtils.split(find, ":");
                                if (split != null && split.length >= 2) {
                                    sb.append(split[1]);
                                    sb.append("\n");
                                } else {
                                    sb.append("");
                                    sb.append("\n");
                                }
                            } else {
                                sb.append("");
                                sb.append("\n");
                            }
                        }

                        // Only the trailing newline is cut off. "101\n" becomes "101", and "\n"
                        // becomes "".
                        String str = sb.toString();
                        String s = "";
                        if (str.contains("\n")) {
                            s = str.substring(0, str.lastIndexOf("\n"));
                        } else {
                            s = str;
                        }

                        problem.setProblemId(s);
                    }
                } else {
                    problem.setProblemId("");
                }

                // The row is saved immediately, and the callback then lets the adapter re-render.
                new QmHouseCheckProblemMgr(context).save(problem);
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        };

        // 施工单位列表点击回调
        final DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                // Forces a single selection. Only the tapped index is true, so any earlier marks
                // are cleared.
                for (int i = 0; i < selectedUnits.length; i++) {
                    selectedUnits[i] = i == which;
                }

                // The last index is the "其他" entry appended by loadConstructionUnits. It closes
                // this dialog and asks for a typed name.
                if (which == strs.size() - 1) {// 选择了"其它",弹窗输入单位名称
                    showOtherUnitInputDialog(context, problem, units, selectedUnits, callback);
                    dialog1.dismiss();
                } else {
                    // 更新item
                    selectOk.onClick(dialog1, which);
                }
            }
        };

        // The anchor view and the tip text are handed to ChoiceDialog. The convert path passes the
        // joined names of the invalid units as tipText.
        ChoiceDialog choiceDialog = new ChoiceDialog.Builder(context)
                .setTitle("请选择施工单位")
                .setIndicatorView(anchorView)
                .setDisabledItems(tipText)
                .setSingleChoiceItems(array, 0, choiceListener).create();
        choiceDialog.show();

        return choiceDialog;
    }

    /**
     * 选择其他施工单位，显示输入框弹窗
     */
    public static void showOtherUnitInputDialog(final Context context,
                                                final QmHouseCheckProblem problem,
                                                final List<QmConstructionUnitInfo> units,
                                                final boolean[] selectedUnits,
                                                final RefreshCallback callback) {

        // Builds a text-input dialog for a custom unit name. Its validator writes the name into
        // the last, "其他", entry of units, and the positive button then saves it as the row's unit.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessageVisibility(8);
        builder.setTitle("请输入其他工程单位名称");
        builder.setInputValidator(new CustomDialog.InputValidator() {
            @Override
            public boolean validate(EditText edittext, String dataStr) {
                // A blank entry shows a toast and returns false. Otherwise the last unit is
                // renamed, so "X" gives full name "其他:X" and short name "其他X".
                String data = edittext.getText().toString();
                if (StringUtils.isBlank(data)) {
                    Toast.makeText(context, "请输入施工单位", Toast.LENGTH_SHORT).show();
                    return false;
                }

                QmConstructionUnitInfo info = units.get(units.size() - 1);
                info.setConstructionUnitQc("其他:" + data);
                info.setConstructionUnitJc("其他" + data);
                return true;
            }
        });
        // Cancel saves nothing and only asks the adapter to re-render, so the row shows its
        // previous unit.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onRefresh();
                }
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 判断是否选择了除其他意外的单位
                boolean isSelect = false;

                // Looks at every entry except the last to see whether a regular unit is also
                // marked. The last index is excluded because it is always the "其他" entry.
                if (selectedUnits.length > 1) {
                    for (int i = 0; i < selectedUnits.length - 1; i++) {
                        if (selectedUnits[i]) {
                            isSelect = true;
                            break;
                        }
                    }
                }

                // If another unit is marked, the choice dialog is shown again without an anchor.
                // Otherwise the row gets no id and the typed "其他:..." name, and it is saved.
                if (isSelect) {
                    showConstructionUnitDialog(context, null, problem, units, selectedUnits, callback);
                } else {
                    problem.setSgdwid("");
                    problem.setSgdwName(units.get(units.size() - 1).getConstructionUnitQc());
                    if (callback != null) {
                        callback.onRefresh();
                    }
                    new QmHouseCheckProblemMgr(UiUtils.getAppContext()).save(problem);
                }
                dialog.dismiss();
            }
        });
        // Layout changes below are applied to the created dialog before show: the title is
        // centered, the message is hidden and the input field is revealed.
        CustomDialog customDialog = builder.create();

        // 标题居中
        View layoutTitle = customDialog.findViewById(R.id.ll_title);
        ((RelativeLayout) layoutTitle).setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = (TextView) customDialog.findViewById(R.id.tv_title);

        // 隐藏提示信息
        View view = customDialog.findViewById(R.id.tv_message);
        view.setVisibility(View.GONE);

        // 显示输入框
        EditText editText = (EditText) customDialog.findViewById(R.id.edittext);
        editText.setVisibility(View.VISIBLE);
        editText.setHint("请输入施工单位");
        customDialog.show();
    }

    /**
     * 检查有关工程对话框
     */
    private void showCheckProjectDialog(QmCheckProjectInfo qmCheckProjectInfo) {
        // Shows the check frequency, standard and method of the given check project in a dialog
        // whose only button closes it.
        final CustomDialog dialog = new CustomDialog(context, R.style.AlertDialogStyle);
        View layoutView = View.inflate(context, R.layout.view_check_project_fhys_dialog, null);
        TextView tvCheckFrequency = (TextView) layoutView.findViewById(R.id.tv_check_frequency);
        TextView tvCheckStandard = (TextView) layoutView.findViewById(R.id.tv_check_standard);
        TextView tvCheckMethod = (TextView) layoutView.findViewById(R.id.tv_check_method);

        TextView title = (TextView) layoutView.findViewById(R.id.tv_title);
        title.setText("温馨提示");

        tvCheckFrequency.setText(qmCheckProjectInfo.getZjcpl());//检查频率
        tvCheckStandard.setText(qmCheckProjectInfo.getCheck_standard());//检查标准
        tvCheckMethod.setText(qmCheckProjectInfo.getCheck_method());//检查方法

        dialog.setContentView(layoutView);
        layoutView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setupWindow();
        dialog.show();
    }

    /**
     * Removes each photo's record by its javaid. Image files on disk and the rows' photo lists are
     * left unchanged.
     */
    public void deletePhotos(List<QmCheckPhoto> photoList) {
        for (QmCheckPhoto photo : photoList) {
            new QmCheckPhotoMgr(context).deleteByJavaId(photo.getJavaid());
        }
    }

    /**
     * Lets the static dialogs ask for a re-render without holding the adapter. The convert path
     * passes a callback that calls notifyDataSetChanged.
     */
    public interface RefreshCallback {
        void onRefresh();
    }
}
