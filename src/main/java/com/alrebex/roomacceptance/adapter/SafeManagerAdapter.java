/*
 * Shows saved safety-check details as collapsible rows, each with its index, building names,
 * result description, check part, qualified flag and a grid of photo thumbnails. Tapping a row
 * header toggles the photo and hidden sections, and the update text hands the row position to an
 * OnPositionClickListener. The delete area asks for confirmation before removing the detail from
 * the list and from storage; deleting the last detail also deletes its parent check header.
 * setMultiSelect picks between the two row layouts and must be set before rows are created.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.List;

public class SafeManagerAdapter extends CachedHolderAdapter<QmCheckDetail> {

    private OnPositionClickListener itemClickListener;

    private Context context;
    private List<QmCheckDetail> items2;
    /**
     * 是否使用多选布局（显示房间号）
     */
    private boolean multiSelect;

    public SafeManagerAdapter(Context context, List<QmCheckDetail> datas) {
        super(datas);
        this.context = context;
        this.items2 = datas;
    }

    public List<QmCheckDetail> getItems5() {
        return items2;
    }

    // 返回表格需要的View
    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {

        View view;
        // The layout is chosen from the current multiSelect value when a view is created; viewType
        // is ignored.
        if(multiSelect){
            view = View.inflate(context, R.layout.item_safe_manager_muti, null);
        }else{
            view = View.inflate(context, R.layout.item_safe_manager_single, null);
        }
        return new SafeManagerViewHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        final SafeManagerViewHolder viewHolder = (SafeManagerViewHolder) holder;
        final QmCheckDetail safe = items.get(position);

        //1,设置序号
        viewHolder.indexView.setText((position + 1) + "、");

        // The room-number row is only made visible here, never hidden, so in single mode its
        // visibility comes from the layout.
        if(multiSelect){
            viewHolder.roomNumLayout.setVisibility(View.VISIBLE);
            QmCheckGlldMgr checkGlldMgr = new QmCheckGlldMgr(context);
            viewHolder.roomNumView.setText(checkGlldMgr.findBuildingNames(items.get(position).getJavaid()));
        }

        viewHolder.resultView.setText(safe.getZxcqksm());
        viewHolder.checkPartView.setText(safe.getZjcdbw());

        // Only "1" reads as 是 and any other value shows 否. equals is called on getZsfhg itself, so
        // the value must not be null.
        if (safe.getZsfhg().equals("1")) {
            viewHolder.qualifiedView.setText("是");
        } else {
            viewHolder.qualifiedView.setText("否");
        }
        // roomNumView is set again here from getBuildingNames, so this is the value the row
        // finally shows.
        viewHolder.roomNumView.setText(safe.getBuildingNames());

        //删除
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm("是否确认删除", position);
            }
        });

        // Paths are collected fresh on each bind and a new thumbnail adapter is installed, so the
        // grid matches the detail's current photos; a null photo list gives an empty grid.
        List<String> imgs = new ArrayList<>();
        if(items.get(position).getPhotoList()!=null) {
            for(int index=0; index< items.get(position).getPhotoList().size(); index++) {
                imgs.add(items.get(position).getPhotoList().get(index).getImgpath());
            }
        }

        ImageListAdapter adapter = new ImageListAdapter(context, imgs, false);
        viewHolder.photoGrid.setAdapter(adapter);

        // The update tap passes only the position, and nothing happens if no listener is set.
        viewHolder.updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onPositionClick(position);
                }
            }
        });

        //展开点击的详情
        viewHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expansion state is held only in the views' visibility, with photoLayout serving
                // as the flag. The bind does not reset it, so the state follows the view rather
                // than the detail.
                if(viewHolder.photoLayout.getVisibility() == View.GONE){
                    viewHolder.dropDownIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list_dropdown_n));
                    viewHolder.hideLayout.setVisibility(View.VISIBLE);
                    viewHolder.photoLayout.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.dropDownIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list_dropdown_s));
                    viewHolder.photoLayout.setVisibility(View.GONE);
                    viewHolder.hideLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 删除前确认对话框
     */
    private void showDeleteConfirm(String message, final int position) {
        // The position is the one captured when the row was bound. notifyDataSetChanged at the end
        // rebinds the rows so their captured positions match the shortened list.
        CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", message, "确定", "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored rows keyed by the removed detail's javaid are deleted in turn:
                        // the detail, its photos and its QmCheckGlldMgr entries.
                        QmCheckDetail safe = items.remove(position);
                        QmCheckDetailMgr mgr = new QmCheckDetailMgr(context);
                        mgr.deleteById(safe.getJavaid());
                        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(context);
                        photoMgr.deleteByDetailId(safe.getJavaid());
                        QmCheckGlldMgr glldMgr = new QmCheckGlldMgr(context);
                        glldMgr.deleteByDetailId(safe.getJavaid());

                        //如果全删光了，父也得删掉
                        if(items.size() == 0){
                            QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(context);
                            headerMgr.deleteById(safe.getRel_zjavaid());
                        }
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }

                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
    }

    public void setOnPositionClickListener(OnPositionClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Receives the bound position of the row whose update text was tapped.
     */
    public interface OnPositionClickListener{
        void onPositionClick(int position);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    private class SafeManagerViewHolder extends SparseHolder {

        TextView indexView;
        TextView checkPartView;
        TextView qualifiedView;
        TextView resultView;
        TextView roomNumView;
        LinearLayout headerLayout;
        RelativeLayout deleteLayout;
        LinearLayout roomNumLayout;
        GridViewChild photoGrid;
        TextView updateView;
        TextView needEditView;
        TextView needDestroyView;
        LinearLayout resultLayout;
        LinearLayout qualifiedLayout;
        LinearLayout photoLayout;
        LinearLayout rootLayout;
        ImageView dropDownIcon;
        LinearLayout hideLayout;

        public SafeManagerViewHolder(View view) {
            super(view);
            headerLayout = (LinearLayout) view.findViewById(R.id.ll_visible);
            indexView = (TextView) view.findViewById(R.id.index_view);
            deleteLayout = (RelativeLayout) view.findViewById(R.id.rl_delete);
            updateView = (TextView) view.findViewById(R.id.tv_update);
            roomNumLayout = (LinearLayout) view.findViewById(R.id.ll_room_num);
            roomNumView = (TextView) view.findViewById(R.id.tv_room_num);
            checkPartView = (TextView) view.findViewById(R.id.tv_check_part);
            qualifiedView = (TextView) view.findViewById(R.id.tv_is_qualified);
            needEditView = (TextView) view.findViewById(R.id.tv_is_need_edit);
            needDestroyView = (TextView) view.findViewById(R.id.tv_is_need_destory);
            resultView = (TextView) view.findViewById(R.id.tv_check_result);
            photoGrid = (GridViewChild) view.findViewById(R.id.gv_images);
            resultLayout = (LinearLayout) view.findViewById(R.id.layResult);
            qualifiedLayout = (LinearLayout) view.findViewById(R.id.layQualified);
            photoLayout = (LinearLayout) view.findViewById(R.id.layPhoto);
            rootLayout = (LinearLayout) view.findViewById(R.id.layRoot);
            dropDownIcon = (ImageView) view.findViewById(R.id.ivDropDown);
            hideLayout = (LinearLayout) view.findViewById(R.id.ll_hide);
        }
    }
}
