/*
 * A collapsible report section for a material entry check: a CheckedTextView title shows or hides
 * a panel with two dates, an inspection result and an image strip. setData copies the DetailHolder
 * fields into the text views, resolves one display path per attachment into imagePaths, and hands
 * the attachments to a CommonImgSelectorLayout. The anonymous listener loads each image from its
 * resolved path, refuses deletion and opens ViewPagerActivity over imagePaths when an image is
 * tapped. Title taps post an AcceptAnceMsg with the stored position on the default EventBus.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.MaterialReasons;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.MateralImgFileUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.CommonImgSelectorLayout;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

public class MaterialDetailReportView extends FrameLayout {

    private static final String TAG = "MaterialDetailReportView";

    private CheckedTextView titleCheckBox;
    private TextView signDateView;
    private TextView censorshipDateView;
    private TextView inspectResultView;

    private LinearLayout reportLayout;

    /**
     * 分割线
     */
    private View divider;


    /**
     * 当前是第几个item
     */
    private int position;

    /**
     * 进场验收的相关数据信息
     */
    private MaterialReasons.DetailHolder detail;

    private CommonImgSelectorLayout<MateralDetailModel.AttachmentInfo> imageSelector;

    private String[] imagePaths;


    /**
     * Turns the selector's untyped callbacks into typed helper calls; each casts the data to
     * AttachmentInfo, so the selector must only hold attachments.
     */
    private CommonImgSelectorLayout.ImgEventListener imageEventListener = new CommonImgSelectorLayout.ImgEventListener() {
        @Override
        public void onItemClick(int i, Object o, int i1) {
            openViewer(i, (MateralDetailModel.AttachmentInfo) o, i1);
        }

        @Override
        public boolean onDeleteRequested(int i, Object o, int i1) {
            return shouldDelete(i, (MateralDetailModel.AttachmentInfo) o, i1);
        }

        @Override
        public void onImageBound(Object o, ImageView imageView, int i) {
            showImage((MateralDetailModel.AttachmentInfo) o, imageView, i);
        }

        /**
         * 查看图片
         * @param index 图片位置
         * @param file 附件
         * @param type 类型
         */
        public void openViewer(int index, MateralDetailModel.AttachmentInfo file, int type) {
            Intent intent = new Intent(getContext(), ViewPagerActivity.class);
            // imagePaths is the array built by setData, so the tapped index refers to the
            // attachment order at that call.
            intent.putExtra("img_key", imagePaths);
            intent.putExtra("index", index);
            getContext().startActivity(intent);
        }

        /**
         * 显示图片
         * @param file 附件
         * @param iv 图片控件
         * @param position 图片位置
         */
        public void showImage(MateralDetailModel.AttachmentInfo file, ImageView iv, int position) {
            // The path is resolved again for each bound image; an empty result leaves the
            // ImageView untouched.
            if (StringUtils.isEmpty(resolvePath(file))) {
            } else {
                ImageLoader.loadImageWithPlaceholders(getContext(), resolvePath(file), iv);
            }
        }

        /**
         * 是否允许删除图片
         * @param index 图片位置
         * @param file 附件
         * @param type 类型
         * @return 始终为false
         */
        public boolean shouldDelete(int index, MateralDetailModel.AttachmentInfo file, int type) {
            return false;
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public MaterialDetailReportView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public MaterialDetailReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and added as the only child; initViews depends on this tree
        // being attached first.
        addView(LayoutInflater.from(context).inflate(R.layout.item_materal_report_type, null, false));
        initViews();

        bindClickListener();

        // setCompoundDrawables uses the drawable's bounds, so the icon is sized with AutoUtils
        // before it is set, with the padding placed between icon and title text.
        Drawable selectorDrawablRes = ContextCompat.getDrawable(getContext(), R.drawable.selector_check_group);

        int width = AutoUtils.getPercentWidthSize(40), height = AutoUtils.getPercentWidthSize(40);
        if (null != selectorDrawablRes) {
            selectorDrawablRes.setBounds(0, 0, width, height);
        }

        int padding = AutoUtils.getPercentWidthSize(20);
        titleCheckBox.setCompoundDrawablePadding(padding);
        titleCheckBox.setCompoundDrawables(selectorDrawablRes, null, null, null);

    }

    private void bindClickListener() {
        titleCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state comes from the panel's current visibility, and the divider follows
                // it; the event then reports this view's position to EventBus listeners.
                titleCheckBox.setChecked(reportLayout.getVisibility() != VISIBLE);
                reportLayout.setVisibility(titleCheckBox.isChecked() ? VISIBLE : GONE);
                divider.setVisibility(titleCheckBox.isChecked() ? VISIBLE : GONE);
                EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.RECYCLER_SCROLL, 1, position));
            }
        });
    }

    private void initViews() {
        divider = findViewById(R.id.v_divider);
        censorshipDateView = (TextView) findViewById(R.id.tvCensorshipDate);
        inspectResultView = (TextView) findViewById(R.id.tvInspectResult);
        signDateView = (TextView) findViewById(R.id.tvSignDate);
        reportLayout = (LinearLayout) findViewById(R.id.llReport);
        imageSelector = (CommonImgSelectorLayout) findViewById(R.id.commonImgSelectLayout);
        titleCheckBox = (CheckedTextView) findViewById(R.id.cbTitle);
    }

    /**
     * 设置进场验收的关键数据信息
     */
    public void setData(MaterialReasons.DetailHolder detail, int position) {
        this.detail = detail;
        this.position = position;
        // detail and position are stored first, but the views are filled only when both detail and
        // its attachment list exist; otherwise they keep their earlier content.
        if (detail != null && detail.getAttachments() != null) {
            censorshipDateView.setText(detail.getSubtitle());
            inspectResultView.setText(detail.getRemark());
            signDateView.setText(detail.getTitle());
            // One entry per attachment, in list order, so a tap index from the selector maps to
            // the same slot; an attachment with no usable path yields "".
            imagePaths = new String[detail.getAttachments().size()];
            for (int i = 0; i < detail.getAttachments().size(); i++) {
                imagePaths[i] = resolvePath(detail.getAttachments().get(i));
            }
            // The listener is registered before setData so image binding during the handover
            // already goes through showImage.
            imageSelector.setImgEventListener(imageEventListener);
            imageSelector.setData(this.detail.getAttachments(), false);
        }
    }

    /**
     * 解析路径
     *
     * @param file 附件
     * @return 本地路径、缓存路径或网络地址，都没有时为空字符串
     */
    private String resolvePath(MateralDetailModel.AttachmentInfo file) {
        // Order: the attachment's own local path, then the file MateralImgFileUtil finds, then the
        // OSS URL, else "". The cached step is taken whenever findLocalFile returns non-null, even
        // an empty string, and then the OSS URL is not consulted. file must not be null.
        String path = "";
        if (!StringUtils.isEmpty(file.getLocalPath())) {
            path = file.getLocalPath();
        } else if (MateralImgFileUtil.getInstance(getContext()).findLocalFile(file) != null) {
            path = MateralImgFileUtil.getInstance(getContext()).findLocalFile(file);
        } else if (!StringUtils.isEmpty(file.getOssUrl())) {
            path = file.getOssUrl();
        }
        return path;
    }
}
