/*
 * Attachment panel with a count line, an image group that can be read-only or editable, and a
 * collapsible document list in a RecyclerView. The view owns both lists and setData refills them
 * in place, so the image group and DocumentFileAdapter, which were given these same list objects,
 * see the new contents on refresh. Tapping a document opens it for display, the select label
 * forwards to an OnSelectListener, and the header opens and closes the document list.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.DocumentFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import java.util.ArrayList;
import java.util.List;

public class CcDocumentView<T> extends FrameLayout implements View.OnClickListener {

    /**
     * This list is package-private and getmImagePathList returns it directly, so callers can
     * change the view's own list.
     */
    List<T> imagePathList = new ArrayList<>();

    private boolean titleVisible = false;


    private List<CcDocumentFileModel> certificationAuditDocList = new ArrayList<>();
    private ImageView arrowView;
    private TextView totalView;
    private TextView selectView;
    private RxImageGroup imageGroup;
    private RecyclerView recyclerView;
    private DocumentFileAdapter adapter;
    private OnSelectListener listener;
    private View docGroup;
    private View titleView;


    public CcDocumentView(@NonNull Context context) {
        this(context, null);
    }

    public CcDocumentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.cc_document_display, null, false);
        addView(contentView);
        initViews();
        // The order matters: setupAdapter needs the views found by initViews, and initListeners
        // registers on the adapter that setupAdapter creates.
        setupAdapter();
        initListeners();
    }

    private void setupAdapter() {
        //图片
        imageGroup.setDataEditable(imagePathList, false, null);

        //文档
        adapter = new DocumentFileAdapter(certificationAuditDocList, getContext());
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        titleView = findViewById(R.id.titleView);
        docGroup = findViewById(R.id.doc_group);
        // Documents start collapsed; toggleListener or setContentVisibity opens them.
        docGroup.setVisibility(View.GONE);
        selectView = (TextView) findViewById(R.id.tvSelect);
        imageGroup = (RxImageGroup) findViewById(R.id.rxImageGroup);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        arrowView = (ImageView) findViewById(R.id.iv_tag);
        totalView = (TextView) findViewById(R.id.tv_doc_total);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
    }

    private void initListeners() {
        selectView.setOnClickListener(this);
        adapter.setItemClickListener(itemClickListener);
        findViewById(R.id.gzh_stateView2).setOnClickListener(toggleListener);
    }


    public void setTitleVisibity(boolean visible) {
        findViewById(R.id.gzh_stateView2).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContentVisibity(boolean visible) {
        docGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private RxImageGroup.OnCameraClickListener imageListener;

    /**
     * 初始化数据
     */
    public void setData(List<T> imagePathList, boolean titleVisible, RxImageGroup.OnCameraClickListener imageListener,
                        List<CcDocumentFileModel> fileList) {
        // The incoming lists are copied into the view's own lists rather than kept, so the
        // adapter, which holds certificationAuditDocList, keeps working on the same object.
        this.imagePathList.clear();
        this.imagePathList.addAll(imagePathList);
        this.titleVisible = titleVisible;
        this.imageListener = imageListener;
        this.certificationAuditDocList.clear();
        this.certificationAuditDocList.addAll(fileList);

        // titleVisible also acts as the edit switch: when true the title shows, document delete
        // buttons appear and images become editable with the given listener; when false all three
        // are off.
        titleView.setVisibility(this.titleVisible ? VISIBLE : GONE);

        //文档
        adapter.setDeleteHidden(!this.titleVisible);
        adapter.notifyDataSetChanged();
        //图片
        imageGroup.setDataEditable(this.imagePathList, this.titleVisible, this.imageListener);
        // The image group is hidden when there are no images.
        imageGroup.setVisibility(ListUtil.size(this.imagePathList) == 0 ? GONE : VISIBLE);
        // The total counts images plus documents; for example, 2 images and 3 documents set the
        // text to 附件：共5个.
        setTotalCount(this.imagePathList.size() + fileList.size());
    }

    /**
     * 设置总数
     */

    public void setTotalCount(int total) {
        totalView.setText("附件：共" + total + "个");
    }

    @Override
    public void onClick(View v) {
        // Only the select label uses this handler, and a tap before any listener is set does
        // nothing.
        if (v.getId() == R.id.tvSelect && listener != null) {
            listener.onSelect();
        }
    }


    /**
     * 文档展示点击回掉
     */
    public void setCcDocumentViewListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 文档删除回掉
     */
    public void setDeleteDocItemListener(DocumentFileAdapter.OnDeleteListener listener) {
        adapter.setDeleteListener(listener);
    }


    public interface OnSelectListener {
        void onSelect();
    }


    /**
     * 展开收缩点击事件
     */
    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the document list first, then picks the arrow from the new state: down when
            // open, right when closed.
            docGroup.setVisibility((docGroup.getVisibility() == VISIBLE) ? GONE : VISIBLE);
            arrowView.setImageResource((docGroup.getVisibility() == VISIBLE) ?
                    R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        }
    };

    /**
     * 文件点击事件
     */
    private DocumentFileAdapter.OnItemClickListener itemClickListener = new DocumentFileAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, CcDocumentFileModel file) {
            // Without an id the document opens from its file path; with an id the URL is built by
            // C.resolveFileUrl from the OSS URL and id with "accept".
            if (StringUtils.isEmpty(file.getId())) {
                FileDisplayActivity.openDocumentWithoutPrint(getContext(), file.getFilePath(), file.getFileType());
            } else {
                String url = C.resolveFileUrl(file.getOssUrl(), file.getId(), "accept");
                FileDisplayActivity.openDocumentWithoutPrint(getContext(), url, file.getFileType());
            }
        }
    };


    /**
     * Returns the internal list itself, not a copy.
     */
    public List<T> getmImagePathList() {
        return imagePathList;
    }

    public List<CcDocumentFileModel> getmCertifactionAuditDocList() {
        return certificationAuditDocList;
    }


}
