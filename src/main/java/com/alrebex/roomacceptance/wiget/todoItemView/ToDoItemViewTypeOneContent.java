/*
 * Shows the body of a to-do detail item: group titles, project name and worker total, three image
 * grids (app, PC and engineering-department attachments), three file lists and an approval flow
 * chain. The constructor inflates the layout, creates the adapters over the instance lists and
 * then binds listeners. bindListeners depends on the adapters that setupRecyclerViews creates, so
 * that order is required. Callers feed non-image entries to the lists through updateFiles, image
 * entries to the grids through updateImages and steps to the flow through updateApproveDetails.
 * updateFiles also fills supervisorFiles, which the PC file click handler reads to choose among
 * source-3 files.
 */
package com.alrebex.roomacceptance.wiget.todoItemView;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailTwoAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AppFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AttachmentAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.PcFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.ImageDisplayLayout;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 待办详情的Content部分
 */
public class ToDoItemViewTypeOneContent extends FrameLayout {

    private static final String LOG_TAG = "ToDoItemViewTypeOneCont";

    private View layoutView;  // 内容部分
    private RecyclerView gcbDocTypeList;
    private RecyclerView pcDocTypeList;
    private RecyclerView appDocTypeList;
    private View groupTitle1Layout;
    private TextView groupTitle1Name;
    private TextView groupTitle2Name;
    private View groupTitle2Layout;
    public View shlcTitleTag;


    private TextView projectNameView;  // 项目名称
    private TextView workerTotalView;  // 总工人数

    private ImageDisplayLayout gcbImageLayout;   // 工程部的图片显示
    private ImageDisplayLayout pcImageLayout;    // PC端图片
    private ImageDisplayLayout appImageLayout;   // APP端图片

    private NotifyParentDataInterface notifyParentDataListener;   // 回调点击了

    private List<GCQZAttachment> attachments = new ArrayList<>(10);
    private PcFileAdapter pcFilesAdapter;
    private AppFileAdapter appFilesAdapter;
    private AttachmentAdapter attachmentAdapter;
    private List<String> appImagePaths = new ArrayList<>();
    private List<String> pcImagePaths = new ArrayList<>();
    private List<String> attachmentImagePaths = new ArrayList<>();
    /**
     * Passed to the adapters at setup and refilled by updateFiles, which hands the same list back
     * through updateListData.
     */
    private List<YSQZBean.DataBean.PcFilesBean> pcFiles = new ArrayList<>();
    private List<YSQZBean.DataBean.AppFilesBean> appFiles = new ArrayList<>();

    private Context context;
    /**
     * Owned by this view and given to flowLayout at setup; updateApproveDetails refills it in
     * place.
     */
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails = new ArrayList<>();

    private ImageView tagImage;   //   审核流程标志的图片

    private VertialFlowLinearLayout flowLayout;

    /**
     * Each flag maps to VISIBLE or GONE, so a hidden group also gives up its space.
     */
    public void setTitleGroupVisibityState(boolean visibity1, boolean visibity2) {
        if (visibity1) {
            groupTitle1Layout.setVisibility(View.VISIBLE);
        } else {
            groupTitle1Layout.setVisibility(View.GONE);
        }

        if (visibity2) {
            groupTitle2Layout.setVisibility(View.VISIBLE);
        } else {
            groupTitle2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化设置 Title的值
     */
    public void setGroupTitleContent(String s, String s1, String s2, String s3) {
        // The arguments map in order to group title 1, group title 2, project name and worker
        // total; an empty value leaves that view's current text.
        setTextIfNotEmpty(groupTitle1Name, s);
        setTextIfNotEmpty(groupTitle2Name, s1);
        setTextIfNotEmpty(projectNameView, s2);
        setTextIfNotEmpty(workerTotalView, s3);
    }


    public ToDoItemViewTypeOneContent(@NonNull Context context) {
        this(context, null);
    }

    public ToDoItemViewTypeOneContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToDoItemViewTypeOneContent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        initViews();    //  找到各个View
        setupRecyclerViews();
        bindListeners();  // 直接绑定 适配器Adapter的监听
    }

    /**
     * 找到View
     */
    private void initViews() {
        layoutView = LayoutInflater.from(getContext()).inflate(R.layout.item_todo_base_content_document_lay, null, false);

        // The attachment group's background is set in code rather than taken from the layout.
        layoutView.findViewById(R.id.fujianGroup).setBackgroundResource(R.drawable.shape_bg_g_certification_stroke);

        gcbImageLayout = (ImageDisplayLayout) layoutView.findViewById(R.id.gcbImageDisplayLayout);
        gcbDocTypeList = (RecyclerView) layoutView.findViewById(R.id.recyclerView_gcbdocType);

        groupTitle1Layout = layoutView.findViewById(R.id.group_title1);
        groupTitle2Layout = layoutView.findViewById(R.id.group_title2);
        groupTitle1Name = (TextView) layoutView.findViewById(R.id.group_title1_name);   // 文字1
        groupTitle2Name = (TextView) layoutView.findViewById(R.id.group_title2_name);
        shlcTitleTag = layoutView.findViewById(R.id.shlc_title_tag); // 标签

        projectNameView = (TextView) layoutView.findViewById(R.id.tv_xmmc);
        workerTotalView = (TextView) layoutView.findViewById(R.id.tv_workerTotal);

        appImageLayout = (ImageDisplayLayout) layoutView.findViewById(R.id.appImageDisplayLayout);
        pcImageLayout = (ImageDisplayLayout) layoutView.findViewById(R.id.pcImageDisplayLayout);

        pcDocTypeList = (RecyclerView) layoutView.findViewById(R.id.recyclerView_docType);
        appDocTypeList = (RecyclerView) layoutView.findViewById(R.id.app_recyclerView_docType);

        tagImage = (ImageView) layoutView.findViewById(R.id.iv_tag);   // 标签
        this.flowLayout = (VertialFlowLinearLayout) layoutView.findViewById(R.id.todoFlowLayout);  // 流程链


        addView(layoutView);
    }

    /**
     * 直接绑定所有组件的监听
     */
    private void bindListeners() {


        // A tag click only notifies the parent, and nothing in this view changes here.
        shlcTitleTag.setOnClickListener(new OnClickListener() { // 审核流程展开的时候
            @Override
            public void onClick(View v) {  // tag标签展开
                if (notifyParentDataListener != null) {
                    notifyParentDataListener.onParentDataNotify();
                }
            }
        });


        // APP编辑的图片放大
        appImageLayout.setClickImageListener(new ImageDisplayLayout.ImageClickListener() {
            @Override
            public void onImageClick(int index, String[] images) {
                // Opens the pager on the clicked image, with the full array so the user can swipe
                // through the others.
                ViewPagerActivity.startWithUrls(getContext(), images, index);
            }
        });

        // PC端编辑的图片放大
        pcImageLayout.setClickImageListener(new ImageDisplayLayout.ImageClickListener() {
            @Override
            public void onImageClick(int index, String[] images) {
                ViewPagerActivity.startWithUrls(getContext(), images, index);
            }
        });


        // pc端的 文件 监听
        pcFilesAdapter.setListener(new PcFileAdapter.PcFileClickListener() {
            @Override
            public void onItemClick(int index, final YSQZBean.DataBean.PcFilesBean pcFile) {
                // source为3且有多个文件时, 先询问显示哪一份
                if (pcFile.getSource() == 3&&supervisorFiles.size()>1) {
                    // The first button listener opens the first supervisor file whose showPmName
                    // is "0", and the second opens the first whose showPmName is "1".
                    CustomDialogHelper.showRichMessageDialog(context, "\u67e5\u770b\u9009\u9879",
                            "\u662f\u5426\u9700\u8981\u663e\u793a\u65bd\u5de5\u5355\u4f4d\u9879\u76ee\u7ecf\u7406\u59d3\u540d", "\u4e0d\u663e\u793a", "\u663e\u793a", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    YSQZBean.DataBean.PcFilesBean fileBean =null;
                                    for(YSQZBean.DataBean.PcFilesBean bean:supervisorFiles){
                                        if("0".equals(bean.getShowPmName())){
                                            fileBean=bean;
                                            break;
                                        }
                                    }
                                        // Falls back to the first supervisor file, so something
                                        // still opens when no file carries the matching flag; the
                                        // list is known to be non-empty because its size is above
                                        // 1.
                                        if(fileBean==null){
                                            fileBean=supervisorFiles.get(0);
                                        }
                                        String url = C.resolveFileUrl(fileBean.getOssUrl(), fileBean.getId(), fileBean.getBussiness());
                                        FileDisplayActivity.openDocumentWithoutPrint(context, url, fileBean.getFileType());



                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    YSQZBean.DataBean.PcFilesBean fileBean =null;
                                    for(YSQZBean.DataBean.PcFilesBean bean:supervisorFiles){
                                        if("1".equals(bean.getShowPmName())){
                                            fileBean=bean;
                                            break;
                                        }
                                    }
                                    if(fileBean==null){
                                        fileBean=supervisorFiles.get(0);
                                    }
                                    String url = C.resolveFileUrl(fileBean.getOssUrl(), fileBean.getId(), fileBean.getBussiness());
                                    FileDisplayActivity.openDocumentWithoutPrint(context, url, fileBean.getFileType());

                                }
                            });
                }else{
                    // Every other PC file, including a lone source-3 file, opens directly from its
                    // own URL.
                    String url = C.resolveFileUrl(pcFile.getOssUrl(), pcFile.getId(), pcFile.getBussiness());
                    FileDisplayActivity.openDocumentWithoutPrint(getContext(), url, pcFile.getFileType());
                }
            }
        });

        appFilesAdapter.setListener(new AppFileAdapter.AppFileClickListener() {
            @Override
            public void onItemClick(int index, YSQZBean.DataBean.AppFilesBean appFile) {
                String url = C.resolveFileUrl(appFile.getOssUrl(), appFile.getId(), appFile.getBussiness());
                FileDisplayActivity.openDocumentWithoutPrint(getContext(), url, appFile.getFileType());
            }
        });

        attachmentAdapter.setListener(new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onItemClick(int index, GCQZAttachment gcqzAttachment) {
                // The URL is resolved from the attachment id and business with no OSS URL. If that
                // is empty, the attachment's own URL is used instead. A business parameter is then
                // appended with "&" only when the URL lacks "bussiness=" and the attachment has a
                // business value.
                String url = C.resolveFileUrl((String) null, gcqzAttachment.getAttachmentId(), gcqzAttachment.getBussiness());
                if(TextUtils.isEmpty(url)){
                    url=gcqzAttachment.getUrl();
                }
                if(!TextUtils.isEmpty(url)){
                    if(!url.contains("bussiness=")){
                        if(!TextUtils.isEmpty(gcqzAttachment.getBussiness())){
                            url=url+"&bussiness="+gcqzAttachment.getBussiness();
                        }
                    }
                }
                FileDisplayActivity.openDocumentWithoutPrint(getContext(), url,gcqzAttachment.getSuffix());
            }

            @Override
            public void onDelete(GCQZAttachment gcqzAttachment) {

            }
        });




    }

    /**
     * 对于所有的RecyclerView所设置 的内容
     */
    private void setupRecyclerViews() {
        Context context = getContext();
        // All three file lists are vertical and not reversed.
        appDocTypeList.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        appFilesAdapter = new AppFileAdapter(appFiles, getContext());
        appDocTypeList.setAdapter(appFilesAdapter);

        pcDocTypeList.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        pcFilesAdapter = new PcFileAdapter(pcFiles, getContext());
        pcDocTypeList.setAdapter(pcFilesAdapter);

        gcbDocTypeList.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The attachment adapter starts on its own empty list rather than a field; updateFiles
        // later supplies a fresh filtered list.
        attachmentAdapter = new AttachmentAdapter(new ArrayList<GCQZAttachment>(), context,false);
        gcbDocTypeList.setAdapter(attachmentAdapter);

        // The flow is bound to the still-empty approveDetails list, which updateApproveDetails
        // later fills in place.
        flowLayout.populateApproveDetails(this.approveDetails);
        flowLayout.setBackgroundResource(R.color.gray_cut);
    }


    /**
     * 设置项目名称和工人总数
     */
    public void setProjectAndWorkerInfo(String projectName, String workerTotal) {
        setTextIfNotEmpty(projectNameView, projectName);
        setTextIfNotEmpty(workerTotalView, workerTotal);
    }


    /**
     * 更新非图片的文件部分
     *
     * @param docPcFiles  文件集合
     * @param docAppFiles
     * @param attrs
     */

    public void updateFiles(List<YSQZBean.DataBean.PcFilesBean> docPcFiles, List<YSQZBean.DataBean.AppFilesBean> docAppFiles, List<GCQZAttachment> attrs) {

        // A null PC or app list leaves that section unchanged, while an empty one clears it. A
        // null attachment list is treated as empty, so the attachments are always replaced.
        if (docPcFiles != null) {
            pcFiles.clear();
            // Reset together with pcFiles, so the click handler only sees source-3 files from this
            // call.
            supervisorFiles.clear();
            for (YSQZBean.DataBean.PcFilesBean pcFileBean : docPcFiles) {
                if (!pcFileBean.isPicture()) {

                    // Only the first source-3 file becomes a visible row; later ones go only into
                    // supervisorFiles. Example: A (source 3), B (source 1), C (source 3) give
                    // pcFiles [A, B] and supervisorFiles [A, C].
                    if(pcFileBean.getSource()==3){
                        supervisorFiles.add(pcFileBean);
                        if(supervisorFiles.size()>1){
                            continue;
                        }
                    }

                    pcFiles.add(pcFileBean);
                }
            }
            pcFilesAdapter.updateListData(pcFiles);
        }
        if (docAppFiles != null) {
            appFiles.clear();
            for (YSQZBean.DataBean.AppFilesBean appFileBean : docAppFiles) {
                if (!appFileBean.isIsPicture()) {
                    appFiles.add(appFileBean);
                }
            }
            appFilesAdapter.updateListData(appFiles);
        }
        if (attrs == null) {
            attrs = new ArrayList<>(1);
        }
        // Drops attachments whose file name is an image; updateImages shows those in the grid
        // using the same FileUtils.isImageFile test, so each attachment appears in exactly one
        // place.
        List<GCQZAttachment> c=new ArrayList<>(attrs.size());
        for(GCQZAttachment attachment:attrs){
            if(!FileUtils.isImageFile(attachment.getFileName())){
                c.add(attachment);
            }
        }
        attrs=c;

        attachmentAdapter.updateListData(attrs);

    }


    /**
     * Filled only by updateFiles and read by the PC file click handler.
     */
    private List<YSQZBean.DataBean.PcFilesBean>supervisorFiles=new ArrayList<>(5);

    /**
     * 设置文件显示图片的选项,  图片的显示, 分为app填写 ， PC写 和 工程部增加附件(新增附件)
     * 图片的具体地址, 根据PC 和 App用的不一样
     */
    public void updateImages(List<YSQZBean.DataBean.PcFilesBean> docPcFiles, List<YSQZBean.DataBean.AppFilesBean> docAppFiles, List<GCQZAttachment> attrs, ToDoExpandableDetailTwoAdapter.DetailType type) {

        //1.app的文件
        appImagePaths.clear();
        // Unlike updateFiles, all three lists must be non-null here because they are iterated
        // directly. Pictures are picked with the same isIsPicture and isPicture flags that
        // updateFiles uses to exclude them.
        for (YSQZBean.DataBean.AppFilesBean docAppFile : docAppFiles) {
            if (docAppFile.isIsPicture()) {
                String id = docAppFile.getId();
                String imagePath = "";
                // WGSQ resolves with business "visa" and YSPZ with no business. Any other type
                // leaves the path as "", but it is still added, so the grid keeps one entry per
                // picture.
                if (type == ToDoExpandableDetailTwoAdapter.DetailType.WGSQ) { // 完工申请 ,visa 传值   对于图片而言 , 如果是visa 类型的path 需要传值
                    Log.i(LOG_TAG, "updateImg: \u5b8c\u5de5\u7533\u8bf7\u7684\u5730\u5740");
                    imagePath = C.resolveFileUrl(docAppFile.getOssUrl(), id, "visa"); // 地址传visa类型
                }else if(type== ToDoExpandableDetailTwoAdapter.DetailType.YSPZ){
                    Log.i(LOG_TAG, "updateImg: \u539f\u59cb\u8bb0\u5f55\u7684\u5730\u5740");
                    imagePath = C.resolveFileUrl(docAppFile.getOssUrl(), id, null);
                }
                appImagePaths.add(imagePath);
            }
        }
        appImageLayout.setImages(appImagePaths);

        pcImagePaths.clear();
        for (YSQZBean.DataBean.PcFilesBean docPcFile : docPcFiles) {
            if (docPcFile.isPicture()) {
                String id = docPcFile.getId();
                String imgPath = "";
                if (type == ToDoExpandableDetailTwoAdapter.DetailType.WGSQ) { // 完工申请 ,visa 传值
                    imgPath = C.resolveFileUrl(docPcFile.getOssUrl(), id, "visa");
                }else if(type== ToDoExpandableDetailTwoAdapter.DetailType.YSPZ){
                    imgPath = C.resolveFileUrl(docPcFile.getOssUrl(), id, null);
                }
                pcImagePaths.add(imgPath);

            }
        }
        pcImageLayout.setImages(pcImagePaths);


        // 工程部点击的 attachment 文件
        attachmentImagePaths.clear();
        for (GCQZAttachment attachment : attrs) {
            String fileName = attachment.getFileName();
            if (FileUtils.isImageFile(fileName)) {   // 是图片, 添加显示
                String id = attachment.getAttachmentId();
                String imgPath = "";
                if (type == ToDoExpandableDetailTwoAdapter.DetailType.WGSQ) { // 完工申请 ,visa 传值
                    // Attachments have no OSS URL, so only the attachment id and the business
                    // decide the path.
                    imgPath = C.resolveFileUrl((String) null, id, "visa");
                }else if(type== ToDoExpandableDetailTwoAdapter.DetailType.YSPZ){
                    imgPath = C.resolveFileUrl((String) null, id, (String)null);
                }
                attachmentImagePaths.add(imgPath);
            }
        }
        gcbImageLayout.setImages(attachmentImagePaths);
    }

    /**
     * Despite the name, this shows or hides the approval flow layout.
     */
    public void setRecyclerViewVisibility(boolean visibility) {
        if (visibility) {
            flowLayout.setVisibility(View.VISIBLE);
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies into the owned list instead of keeping the caller's list; the argument must be
     * non-null because addAll rejects null.
     */
    public void updateApproveDetails(List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails) {
        this.approveDetails.clear();
        this.approveDetails.addAll(approveDetails);
        flowLayout.populateApproveDetails(this.approveDetails);

    }


    /**
     * Uses the down icon for expanded and the right icon for collapsed, the same convention as the
     * item title's icon.
     */
    public void setTagExpanded(boolean expand) {

        if (expand) {
            tagImage.setImageResource(R.drawable.common_shrink_down);
        } else {
            tagImage.setImageResource(R.drawable.common_shrink_right);
        }
    }


    public static interface NotifyParentDataInterface {
        void onParentDataNotify();
    }

    public void setNotifyParentDataInterface(NotifyParentDataInterface notifyParentDataListener) {
        this.notifyParentDataListener = notifyParentDataListener;
    }

    /**
     * A null view or an empty value changes nothing, so the earlier text is kept.
     */
    private void setTextIfNotEmpty(TextView view, String value) {
        if (view == null || StringUtils.isEmpty(value)) {
            return;
        }
        view.setText(value);
    }
}
