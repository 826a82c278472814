/*
 * Supplies the cells of an image grid: each cell is inflated once, its views are cached in a
 * ViewHolder stored as the view's tag, and every bind resets the delete button, an optional
 * duration label and the image size and margins. Drawing the picture and reacting to taps are
 * handed to an OnItemActionListener, which gets the groupId, subId and position set beforehand
 * through the setters. The adapter removes an item from its list only when the listener's
 * onDeleteItem returns true. Duration display casts items to CcDocumentFileModel, so it should
 * only be switched on for lists of that type.
 */
package com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.CcpDocumentFileModelMgr;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.List;

public class ImageGroupAdapter<T> extends BaseAdapter {
    private List<T> items;
    private Context context;

    private int groupId;
    private int subId;
    private OnItemActionListener listener;
    private boolean editable = false;
    private int deleteImageRes;
    /**
     * Size in pixels given to every cell's image; half of each value also offsets the delete icon.
     * Without setImageSize both stay 0.
     */
    private int imageWidth;
    private int imageHeight;//显示的图片宽高，默认为0

    private boolean showDuration=false;
    private CcpDocumentFileModelMgr documentMgr;
    /**
     * Keeps the list reference it is given rather than a copy, so the owner's later edits to that
     * list show after notifyDataSetChanged.
     */
    public ImageGroupAdapter(List<T> items, boolean editable, int deleteImageRes,Context context) {
        this.items = items;
        this.editable = editable;
        this.deleteImageRes = deleteImageRes;
        this.context=context;
        documentMgr=new CcpDocumentFileModelMgr(context);
    }

    public boolean isShowDuration() {
        return showDuration;
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     *加载视频时长
     */
    private void loadDuration(int position,TextView textView){
        // Asks the document manager for records whose parentId is this item's id. A non-empty
        // result shows the first record's duration; an empty one falls back to the item's own
        // duration.
        CcDocumentFileModel model= (CcDocumentFileModel) items.get(position);
        List<CcDocumentFileModel> list=documentMgr.findByKeyValues5("parentId",model.getId());
        String dura_old=model.getDuration();
        String duration=list.size()>0?list.get(0).getDuration():dura_old;
        textView.setText(duration);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    /**
     * Refills the same list object, so any other holder of that reference sees the new contents.
     */
    public void replaceItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift after a removal.
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflating with a null parent drops the root layout params from the XML; the child
            // views' params are still read and adjusted below.
            view = LayoutInflater.from(context).inflate(R.layout.item_tab_lay, null, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.ivIcon);
            holder.deleteView = (ImageView) view.findViewById(R.id.ivDelete);
            holder.durationView=(TextView) view.findViewById(R.id.tvVideoTime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Visibility, icon and listeners are reset on every bind because a recycled view keeps the
        // previous item's state.
        holder.deleteView.setVisibility(editable == true ? View.VISIBLE : View.GONE);
        //默认删除图片
        holder.deleteView.setImageResource(deleteImageRes == 0 ? R.drawable.delete : deleteImageRes);
        holder.durationView.setVisibility(showDuration?View.VISIBLE:View.GONE);
        // Duration is loaded only when shown, so lists of non-document items never reach the cast
        // in loadDuration.
        if(showDuration){
            loadDuration(position,  holder.durationView);
        }
        // The click listener captures this bind's position; the listener's boolean decides whether
        // the item is removed here and the grid redrawn.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null)
                    return;
                boolean isDelete = listener.onDeleteItem(groupId, subId, position);
                if (isDelete) {
                    items.remove(position);
                    notifyDataSetChanged();
                }

            }
        });

        // Setting the picture is entirely the listener's job; this adapter never sets image
        // content itself.
        if (listener != null)
            listener.bindImage(holder.imageView, items.get(position));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onImageClick(groupId, subId, position);
            }
        });


        // 动态设置图片的大小
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
        // The cast requires ivIcon's parent in item_tab_lay to be a FrameLayout.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        int margin = ViewUtils2.dpToPx(context, 10);
        layoutParams.setMargins(margin, margin, margin, margin);
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.imageView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams paramsIv = (FrameLayout.LayoutParams) holder.deleteView.getLayoutParams();
        paramsIv.gravity = Gravity.CENTER;
        // The icon is centred, then a left margin of width/2 and a bottom margin of height/2 push
        // it right and up toward the image's top-right corner; with 0 sizes it stays centred.
        paramsIv.setMargins(imageWidth / 2, 0, 0, imageHeight / 2);
        holder.deleteView.setLayoutParams(paramsIv);
        return view;
    }

    /**
     * childId passed to onDeleteItem and onImageClick is the item's position in the list.
     */
    public interface OnItemActionListener<T> {
        void bindImage(ImageView img, T t);

        boolean onDeleteItem(int groupId, int subId, int childId);

        void onImageClick(int groupId, int subId, int childId);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        ImageView imageView;
        ImageView deleteView;
        TextView durationView;
    }
}
