/*
 * ListView adapter that shows one expandable row per check-item detail of a CheckListInfo. Each
 * row shows a title, badges and counts, an optional "which time" count found through
 * CIBaseQryJcxInfoMgr, and problem views built by a nested CheckListPerceptionAdapter. Click and
 * text listeners are made only when a row is first inflated. They find the current item through
 * the position stored on the row at each bind, so a recycled row acts on the item it now shows.
 * Editing the check count changes the detail in place, recomputes its stats through
 * CheckListSyncUtil and enables the submit button; other actions go to OnCheckItemActionListener.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.fragment.constructionInspection.CheckListSyncUtil;
import com.alrebex.roomacceptance.fragment.constructionInspection.TagTextWatcher;
import com.alrebex.roomacceptance.mgr.CIBaseQryJcxInfoMgr;
import com.alrebex.roomacceptance.model.CIBaseQryJcxInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckListAdapter extends BaseAdapter {

    private Context context;
    private List<CheckListJcxDetailInfo> detailInfos;
    private CheckListInfo checkListInfo;
    /**
     * May be null; every call through it is guarded.
     */
    private CheckListAdapter2.OnCheckItemActionListener actionListener;
    /**
     * Only its submitButton is used: it is enabled when a check count changes, so this must be
     * non-null before the user edits a count.
     */
    private CheckListAdapter2.ChildViewHolder submitListener;
    /**
     * Handed to every nested CheckListPerceptionAdapter as its outer adapter. Call
     * setChildListener before rows are bound, or those adapters get null.
     */
    private CheckListAdapter2 childListener;

    public void setChildListener(CheckListAdapter2 childListener) {
        this.childListener = childListener;
    }

    public CheckListAdapter(Context context, CheckListInfo checkListInfo,
                            CheckListAdapter2.OnCheckItemActionListener actionListener, CheckListAdapter2.ChildViewHolder submitListener) {
        this.context = context;
        this.checkListInfo = checkListInfo;
        this.actionListener = actionListener;
        this.submitListener = submitListener;
        // The constructor copies the model's list, so later changes to that list are not seen
        // until setCheckListInfo is called. A null CheckListInfo or an empty list gives an empty
        // adapter.
        List<CheckListJcxDetailInfo> temp = checkListInfo != null
                ? checkListInfo.getCheckListJcxDetailInfos() : null;
        if (temp != null && temp.size() != 0) {
            detailInfos = new ArrayList<>(temp.size());
            detailInfos.addAll(temp);
        } else {
            detailInfos = new ArrayList<>();
        }
    }

    /**
     * Takes the model's list itself, not a copy. checkListInfo must be non-null, and its list must
     * be non-null for getCount to work.
     */
    public void setCheckListInfo(CheckListInfo checkListInfo) {
        this.checkListInfo = checkListInfo;
        detailInfos = checkListInfo.getCheckListJcxDetailInfos();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return detailInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return detailInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CheckListViewHolder viewHolder;
        // Listeners are attached only on this branch. Reused rows keep them and learn their new
        // position from the tags set further down.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_child_title, parent, false);
            viewHolder = new CheckListViewHolder(convertView);
            convertView.setTag(viewHolder);

            viewHolder.zxRow.setVisibility(View.VISIBLE);
            viewHolder.addProblemContainer.setVisibility(View.VISIBLE);
            final View rowView = convertView;
            final CheckListViewHolder vh = viewHolder;
            // Built with the row and the row's id, the same key under which setTag stores the
            // position on each bind. onClickWithIds reads ids[0] as that position, so clicks hit
            // the item the row currently shows.
            TaggedClickListener taggedClickListener = new TaggedClickListener(convertView,convertView.getId()) {
                @Override
                public void onClickWithIds(View view, int... ids) {
                    int position = ids[0];
                    final CheckListJcxDetailInfo detailInfo = detailInfos.get(position);
                    switch (view.getId()) {
                        case R.id.item_check_zx_ll://检查细项标题
                            // Flips the expanded flag on the model and rebinds just this row by
                            // calling getView on it, without refreshing the whole list.
                            detailInfo.setSelect(!detailInfo.isSelect());
                            getView(position, rowView, parent);
                            break;

                        case R.id.rl_add_problem_container://添加问题
                            if (actionListener != null) {
                                // The add-problem tap passes both the whole check list and this
                                // detail to the listener.
                                actionListener.onJcxDetailSelected(checkListInfo, detailInfo);
                            }
                            break;

                        case R.id.title_zdy_iv://显示PopupWindow
                            int location[] = new int[2];
                            // The icon's screen position decides in showPopupMenu whether the
                            // popup opens below or above it.
                            vh.zdyIcon.getLocationOnScreen(location);//获取当前选项位置
                            ImageView moreIcon = vh.zdyIcon;
                            showPopupMenu(detailInfo, location, moreIcon);
                            break;

                        case R.id.ll_hgbz_container://打开合格标准pdf源文件
                            {
                                // A non-empty pl_url opens as a pdf; a null or empty one only
                                // shows a toast.
                                if(detailInfo.getPl_url()!=null && detailInfo.getPl_url().length()>0){
                                    String type  = "pdf";
                                    FileDisplayActivity.openDocumentWithoutPrint(context,detailInfo.getPl_url(), type);
                                }else{
                                    ToastUtils.showShort(context,"未上传合格标准文档");
                                }
                            }
                            break;
                    }
                }
            };
            // One listener serves all four views and branches on the clicked view's id.
            viewHolder.zxLayout.setOnClickListener(taggedClickListener);
            viewHolder.zdyIcon.setOnClickListener(taggedClickListener);
            viewHolder.addProblemContainer.setOnClickListener(taggedClickListener);
            viewHolder.hgbzContainer.setOnClickListener(taggedClickListener);

            // Same position lookup as the click listener. onValueChanged receives the row's
            // current position, not the position it was inflated for.
            TagTextWatcher watcher = new TagTextWatcher(convertView,convertView.getId()) {
                @Override
                public void onValueChanged(String newValue, int position) {
                    final CheckListJcxDetailInfo detailInfo = detailInfos.get(position);
                    // Empty or non-numeric text counts as 0. For example, "12" gives 12, while ""
                    // or "abc" give 0.
                    int zjcsl = 0;
                    if (!TextUtils.isEmpty(newValue)) {
                        try {
                            zjcsl = Integer.valueOf(newValue);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only a real change marks the detail. When binding sets the text, a count of
                    // 0 is shown as "" and parses back to 0, so no edit is recorded.
                    if (zjcsl != detailInfo.getZjcsl()) {
                        detailInfo.setZjcsl(zjcsl);
                        detailInfo.setModified(true);
                        // Recomputes the detail's qualified figures from its current unqualified
                        // count after the check count changes.
                        CheckListSyncUtil.updateQualifiedStats(detailInfo.getZbhgsl(), detailInfo, true);
                        // Flags the whole list as submittable and enables the submit button.
                        checkListInfo.setCanSubmit(true);
                        submitListener.submitButton.setEnabled(true);
                    }
                }
            };
            viewHolder.jcslEdit.addTextChangedListener(watcher);
        } else {
            viewHolder = (CheckListViewHolder) convertView.getTag();
        }

        // Positions are refreshed on every bind because a recycled row may now show a different
        // item.
        viewHolder.jcslEdit.setTag(position);
        convertView.setTag(convertView.getId(),position);
        final CheckListJcxDetailInfo detailInfo = detailInfos.get(position);

        viewHolder.titleText.setText(detailInfo.getZjcxid_t());//checklist name value  细项

        // A zjcxid containing "zdy" shows the more icon, and one containing "C" shows the zdy
        // title text.
        if(detailInfo.getZjcxid().contains("zdy")){
            viewHolder.zdyIcon.setVisibility(View.VISIBLE);//zdy
        }else{
            viewHolder.zdyIcon.setVisibility(View.GONE);//zdy
        }

        if(detailInfo.getZjcxid().contains("C")){
            viewHolder.zdyTitleText.setVisibility(View.VISIBLE);//zdyTitle
        }else{
            viewHolder.zdyTitleText.setVisibility(View.GONE);//zdyTitle
        }

        if (detailInfo.isStatesDfc()) {
            viewHolder.statesIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statesIcon.setVisibility(View.GONE);
        }

        // Expansion lives on the model, so it survives recycling and the rebind done by the title
        // click.
        boolean isExpand = detailInfo.isSelect();
        viewHolder.zxIcon.setImageResource(isExpand ? R.drawable.icon_grey_down : R.drawable.icon_grey_right);//zx图标
        viewHolder.jcxContentContainer.setVisibility(isExpand ? View.VISIBLE : View.GONE);

        //判断记录此次第几细项
        if(!TextUtils.isEmpty(detailInfo.getZjcxid())
                && (detailInfo.getZjcxid().contains("zdy") || detailInfo.getZjcxid().contains("C"))){
            viewHolder.gdjcslContainer.setVisibility(View.GONE);
        }else{
            CIBaseQryJcxInfo baseQryJcxInfo = CIBaseQryJcxInfoMgr.getInstance()
                    .findOne("zjcxid",detailInfo.getZjcxid());
            if(baseQryJcxInfo!=null){
                String zdisplay = baseQryJcxInfo.getZdisplay() != null ? baseQryJcxInfo.getZdisplay() : "";
                if(!zdisplay.equals("") && zdisplay.equals("X")){
                    viewHolder.gdjcslContainer.setVisibility(View.VISIBLE);
                    viewHolder.gdjcslText.setText(detailInfo.getZgdjcsl());//设置该细项的第几次信息
                }else{
                    viewHolder.gdjcslContainer.setVisibility(View.GONE);
                }
            }else{
                viewHolder.gdjcslContainer.setVisibility(View.GONE);
            }
        }


        // A count of 0 is shown as an empty field, not as "0".
        String jcslStr = detailInfo.getZjcsl() != 0 ? detailInfo.getZjcsl() + "" : "";
        viewHolder.jcslEdit.setText(jcslStr);//检查数量
        viewHolder.hgslText.setText(String.valueOf(detailInfo.getZhgsl()));//合格数量
        viewHolder.hglText.setText(String.valueOf(detailInfo.getZhgl()));//合格率
        viewHolder.bhgslText.setText(String.valueOf(detailInfo.getZbhgsl()));//不合格数量

        // Problem views are cleared and rebuilt on every bind. A new nested adapter is made each
        // time, and its views are built with getView(i, null, null), so nothing is reused.
        viewHolder.problemsContainer.removeAllViews();
        CheckListPerceptionAdapter perceptionAdapter = new CheckListPerceptionAdapter(context,checkListInfo, detailInfo, actionListener);
        perceptionAdapter.setOuterAdapter(childListener);

        int itemCount = perceptionAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            View perceptionLayout = perceptionAdapter.getView(i, null, null);
            viewHolder.problemsContainer.addView(perceptionLayout);
        }

        return convertView;
    }

    /**
     * 显示PopupWindow
     */
    private void showPopupMenu(final CheckListJcxDetailInfo detailInfo, int location[], View view) {

        // Without a WindowManager the popup is not shown at all.
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        // 获取屏幕的高度
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        int screenHeight = metrics.heightPixels;

        View popView = LayoutInflater.from(context).inflate(R.layout.activity_filter_more, null);
        // Measuring with unspecified specs gives the popup's natural size before it is shown. That
        // size is used for its width and for deciding which way it opens.
        popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popHeight = popView.getMeasuredHeight();
        int popWidth = popView.getMeasuredWidth();

        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Adds 30 px to the measured width.
        popupWindow.setWidth(popWidth + 30);

        // y is the space from the icon's top down to the screen bottom. For example, a 1920 px
        // screen with the icon at 1700 gives y = 220. With popHeight 300, 220 − 30 is not more
        // than 300, so the popup opens above, offset by −370. Otherwise it opens 10 px below the
        // icon.
        int y = screenHeight - location[1];
        if (y - 30 > popHeight) {
            popupWindow.showAsDropDown(view, 0, 10);
        } else {
            popupWindow.showAsDropDown(view, 0, -popHeight - 70);
        }

        TextView mMore_edit = (TextView) popView.findViewById(R.id.item_more_edit);
        TextView mMore_delete = (TextView) popView.findViewById(R.id.item_more_delete);
        TextView mMore_cancle = (TextView) popView.findViewById(R.id.item_more_cancel);

        mMore_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option dismisses the popup before acting on it.
                popupWindow.dismiss();
                if (actionListener != null) {
                    actionListener.onJcxDetailChanged(detailInfo);
                }
            }
        });
        mMore_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (actionListener != null) {
                    actionListener.onJcxDetailRemoved(checkListInfo, detailInfo);
                }
            }
        });
        mMore_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    private static class CheckListViewHolder {
        View hgbzContainer;
        TextView hgbzText;

        View zxRow;
        LinearLayout jcxContentContainer;
        RelativeLayout zxLayout;
        TextView titleText;
        TextView zdyTitleText;
        ImageView zxIcon;
        ImageView statesIcon;
        ImageView zdyIcon;
        LinearLayout problemsContainer;
        View addProblemContainer;
        EditText jcslEdit;
        TextView hgslText;
        TextView hglText;
        TextView bhgslText;
        LinearLayout gdjcslContainer;
        TextView gdjcslText;

        CheckListViewHolder(View convertView) {
            hgbzContainer = convertView.findViewById(R.id.ll_hgbz_container);

            zxRow = convertView.findViewById(R.id.item_check_zx_rl);
            jcxContentContainer = (LinearLayout) convertView.findViewById(R.id.ll_jcx_content_container);
            zxLayout = (RelativeLayout) convertView.findViewById(R.id.item_check_zx_ll);
            titleText = (TextView) convertView.findViewById(R.id.tvTitle);
            zdyTitleText = (TextView) convertView.findViewById(R.id.title_zdy_tv);
            zxIcon = (ImageView) convertView.findViewById(R.id.item_check_zx_iv);
            statesIcon = (ImageView) convertView.findViewById(R.id.title_states_iv);
            zdyIcon = (ImageView) convertView.findViewById(R.id.title_zdy_iv);
            problemsContainer = (LinearLayout) convertView.findViewById(R.id.ll_problems);
            addProblemContainer = convertView.findViewById(R.id.rl_add_problem_container);
            jcslEdit = (EditText) convertView.findViewById(R.id.et_jcsl);
            hgslText = (TextView) convertView.findViewById(R.id.tv_hgsl);
            hglText = (TextView) convertView.findViewById(R.id.tv_hgl);
            bhgslText = (TextView) convertView.findViewById(R.id.tv_bhgsl);
            gdjcslContainer = (LinearLayout) convertView.findViewById(R.id.ll_gdjcsl_container);
            gdjcslText = (TextView) convertView.findViewById(R.id.tv_gdjcsl);
            hgbzText = (TextView) convertView.findViewById(R.id.tv_hgbz);
        }
    }
}
