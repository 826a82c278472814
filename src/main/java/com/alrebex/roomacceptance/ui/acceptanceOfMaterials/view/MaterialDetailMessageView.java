/*
 * A collapsible section that shows a material's attribute list: a CheckedTextView title toggles a
 * RecyclerView and a divider, and the nested adapter draws each attribute either as a name/value
 * text row or as a photo strip. Data comes in through setData, which stores the list and position,
 * builds a fresh adapter and applies the expanded flag. Each title tap flips the section and posts
 * an AcceptAnceMsg with the stored position on the default EventBus. Photo taps gather the item's
 * image paths and open ViewPagerActivity at the tapped index.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.MateralImgFileUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MaterialDetailMessageView extends FrameLayout {

    private static final String TAG = "MaterialDetailMessageVi";

    /**
     * 是否是展开
     */
    private boolean expanded;

    private View divider;

    /**
     * 当前的位置
     */
    private int position;

    /**
     * 描述信息的小标题选择按钮
     */
    private CheckedTextView titleCheckBox;

    private RecyclerView recyclerView;

    /**
     * 数据
     */
    private List<MateralDetailModel.MatAttrsBean> attrs;

    /**
     * 适配器
     */
    private MaterialAttrAdapter adapter;

    public MaterialDetailMessageView(Context context) {
        this(context, null);
    }

    public MaterialDetailMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so the XML root's layout_ attributes are not applied; addView
        // then wraps it in FrameLayout's default params. initViews must run after this, since its
        // findViewById calls look inside the inflated tree.
        addView(LayoutInflater.from(context).inflate(R.layout.item_materal_detail_message_view, null, false));
        initViews();
        bindClickListener();
    }

    private void bindClickListener() {
        titleCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is taken from the list's current visibility, not from the expanded
                // field, so a visible list always collapses and a hidden one always expands.
                titleCheckBox.setChecked(recyclerView.getVisibility() != VISIBLE);
                expanded = titleCheckBox.isChecked();
                setContentVisibity(expanded);
                // Posted after the visibility change, carrying the position given to setData, so a
                // listener on the default EventBus learns which item changed size.
                EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.RECYCLER_SCROLL, 1, position));
            }
        });
    }

    /**
     * 设置布局内容展开或是收起
     *
     * @param visible 是否可视
     */
    private void setContentVisibity(boolean visible) {
        // GONE rather than INVISIBLE, so a collapsed section takes no height.
        recyclerView.setVisibility(visible ? VISIBLE : GONE);
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        titleCheckBox = (CheckedTextView) findViewById(R.id.cbTitle);
        divider = findViewById(R.id.v_divider);

        // Sections start collapsed until setData applies its expanded flag.
        setContentVisibity(false);

        Drawable selectorDrawablRes = ContextCompat.getDrawable(getContext(), R.drawable.selector_check_group);
        int width = AutoUtils.getPercentWidthSize(40), height = AutoUtils.getPercentWidthSize(40);
        if (null != selectorDrawablRes) {
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set here
            // or the icon is not sized; the null check guards the setBounds call.
            selectorDrawablRes.setBounds(0, 0, width, height);
        }
        int padding = AutoUtils.getPercentWidthSize(20);
        titleCheckBox.setCompoundDrawablePadding(padding);
        titleCheckBox.setCompoundDrawables(selectorDrawablRes, null, null, null);
    }

    /**
     * 绑定数据
     *
     * @param attrs    属性列表
     * @param expanded 是否展开
     * @param position 当前的位置
     */
    public void setData(List<MateralDetailModel.MatAttrsBean> attrs, boolean expanded, int position) {
        this.attrs = attrs;
        this.expanded = expanded;
        this.position = position;
        // A new adapter is built on every call, so rebinding this view to another list replaces
        // the old rows.
        adapter = new MaterialAttrAdapter(this.attrs, getContext());
        recyclerView.setAdapter(adapter);
        titleCheckBox.setChecked(expanded);
        setContentVisibity(expanded);
    }

    public class MaterialAttrAdapter extends BaseRecyclerAdapter {

        public MaterialAttrAdapter(List<MateralDetailModel.MatAttrsBean> list, Context context) {
            super(list, context);
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return CommonViewHolder.createAutoLayout(parent, mContext, getItemLayout(viewType), true);
        }

        @Override
        public void bindHolder(final CommonViewHolder holder, Object item, final int position) {
            View item0 = holder.findView(R.id.itemType0);
            View item1 = holder.findView(R.id.itemType1);
            MateralDetailModel.MatAttrsBean bean = (MateralDetailModel.MatAttrsBean) item;

            // Types "1", "3" and any unknown value share the same text row; "2" adds the units and
            // "4" switches to the photo strip. Each branch sets both rows' visibility, because a
            // recycled holder may still show the other row.
            switch (bean.getType()) {
                case "1":
                    item0.setVisibility(View.VISIBLE);
                    item1.setVisibility(View.GONE);
                    holder.setTextById(R.id.tv0, bean.getMatAttrName())
                            .setTextById(R.id.tv1, bean.getAppValue());
                    break;
                case "2":
                    //数字
                    item0.setVisibility(View.VISIBLE);
                    item1.setVisibility(View.GONE);
                    // The value is followed by the units in grey, e.g. value "12" and units "mm"
                    // give "12<font color="#999999">mm", shown as 12 then a grey mm. A null value
                    // or unit is formatted as the text "null".
                    String format = String.format("%s<font color=\"#999999\">%s", bean.getAppValue(), bean.getUnits());
                    holder.setTextById(R.id.tv0, bean.getMatAttrName());
                    TextView tv = (TextView) holder.findView(R.id.tv1);
                    tv.setText(Html.fromHtml(format));
                    break;
                case "3":
                    item0.setVisibility(View.VISIBLE);
                    item1.setVisibility(View.GONE);
                    holder.setTextById(R.id.tv0, bean.getMatAttrName())
                            .setTextById(R.id.tv1, bean.getAppValue());
                    break;
                case "4":
                    //照片
                    item0.setVisibility(View.GONE);
                    item1.setVisibility(View.VISIBLE);
                    // The divider line is hidden in photo rows, and the attachment list is handed
                    // to the selector with a callback for clicks, binding and deletion.
                    holder.setTextById(R.id.tvTitle, bean.getMatAttrName())
                            .setVisibilityById(R.id.line, false)
                            .setAttachments(R.id.commonImgSelectLayout, bean.getAttaList(), false, new MateralImgSelectorLayout.ImgEventListener() {
                        @Override
                        public void onImageClick(int position1, Object data2, int type) {
                            // Uses the adapter position captured by bindHolder, not the tapped
                            // image index, so the array is rebuilt from the whole attribute and
                            // its slots line up with getAttaList().
                            MateralDetailModel.MatAttrsBean bean = (MateralDetailModel.MatAttrsBean) mList.get(position);
                            String[] imgs = new String[bean.getAttaList().size()];
                            for (int i = 0; i < imgs.length; i++) {
                                MateralDetailModel.AttachmentInfo attachment = bean.getAttaList().get(i);
                                // Per picture the path is picked in order: the attachment's local
                                // path, then the file MateralImgFileUtil finds, then the OSS URL.
                                // Non-pictures and pictures with none of these leave a null slot.
                                if (null != attachment && attachment.isPicture()) {
                                    String localPath = MateralImgFileUtil.getInstance(getContext()).findLocalFile(attachment);
                                    if (!StringUtils.isEmpty(attachment.getLocalPath())) {
                                        imgs[i] = attachment.getLocalPath();
                                    } else if (!StringUtils.isEmpty(localPath)) {
                                        imgs[i] = localPath;
                                    } else if (!StringUtils.isEmpty(attachment.getOssUrl())) {
                                        imgs[i] = bean.getAttaList().get(i).getOssUrl();
                                    }
                                }
                            }
                            // The viewer receives every slot and opens at position1, the tapped
                            // image's index within this attribute.
                            Intent intent = new Intent(mContext, ViewPagerActivity.class);
                            intent.putExtra("img_key", imgs);
                            intent.putExtra("index", position1);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onImageBound(Object data, ImageView imageView, int type) {
                            MateralDetailModel.AttachmentInfo attachment = (MateralDetailModel.AttachmentInfo) data;
                            // Same path order as the click handler; a non-picture or an attachment
                            // with no path loads nothing into the ImageView.
                            if (null != attachment && attachment.isPicture()) {
                                String remotePath = "";
                                String localPath = MateralImgFileUtil.getInstance(getContext()).findLocalFile(attachment);
                                if (!StringUtils.isEmpty(attachment.getLocalPath())) {
                                    remotePath = attachment.getLocalPath();
                                    ImageLoader.loadImageWithPlaceholders(getContext(), remotePath, imageView);
                                } else if (!StringUtils.isEmpty(localPath)) {
                                    ImageLoader.loadImageWithPlaceholders(getContext(), localPath, imageView);
                                } else if (!StringUtils.isEmpty(attachment.getOssUrl())) {
                                    remotePath = attachment.getOssUrl();
                                    ImageLoader.loadImageWithPlaceholders(getContext(), remotePath, imageView);
                                }
                            }
                        }

                        @Override
                        public boolean onDeleteRequested(int position, Object data, int type) {
                            return true;
                        }
                    });
                    break;
                default:
                    item0.setVisibility(View.VISIBLE);
                    item1.setVisibility(View.GONE);
                    holder.setTextById(R.id.tv0, bean.getMatAttrName())
                            .setTextById(R.id.tv1, bean.getAppValue());
                    break;
            }
        }

        @Override
        public int getItemLayout(int viewType) {
            // Every view type uses one layout that holds both row forms; bindHolder picks which
            // one is visible.
            return R.layout.item_materal_detail_message_lay;
        }
    }
}
