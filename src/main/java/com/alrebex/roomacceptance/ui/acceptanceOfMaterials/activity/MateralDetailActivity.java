/*
 * Shows one material acceptance record and drives the actions on it: saving or submitting an
 * acceptance with check results and photos, auditing, approving or rejecting, and confirming the
 * material's exit. onCreate starts the detail request and the user-role request side by side. The
 * detail reply fills detailModel, which every later step reads and edits, and rebuildItems
 * flattens it into items, the row list the adapter draws. Sub-screens return their picks through
 * onActivityResult, which edits detailModel or one row in items by its position and then refreshes
 * the list. A submit runs handle, then submit's checks, then one-by-one photo uploads, then a file
 * registration that hands out ids, and finally saveOrSubmitDetail.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.MaterialDetailAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.MaterailModel;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.MaterialReasons;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.base.dialog.OptionsDialog;
import com.alrebex.roomacceptance.ui.base.dialog.TipsDialog2;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.MateralImgFileUtil;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public class MateralDetailActivity extends BaseActivity {

    /**
     * Request code for the multi-select check-item picker opened from adapterListener.onRefresh.
     * Its picks are recognised by SelectConfigActivity's own result code, not by this request
     * code, in onActivityResult.
     */
    public static final int REQUEST_SELECT_CONFIG = 0x1;

    /**
     * Request code whose RESULT_OK reply carries "return_files" paths. These are appended to the
     * attachments of one sample, found through parentPosition and childPosition.
     */
    public static final int REQUEST_ATTACH_SAMPLE = 0x64;

    /**
     * Request code whose RESULT_OK reply carries "return_files" paths. These replace the record's
     * whole scene photo list.
     */
    public static final int REQUEST_ATTACH_SCENE = 0xC8;

    private static final String TAG = "MateralDetailActivity";

    private CommonHeaderView headerView;

    private RecyclerView recyclerView;

    private TextView submitLeftView;

    private TextView submitView;

    /**
     * List entry passed in under the "parcable" extra. Its id keys the detail request and goes to
     * the contract selection screen from the header.
     */
    private MaterailModel.DataBean.ItemsBean item;

    /**
     * Copied from the detail reply. updateSubmitButton, handle and isAcceptanceMode read the task
     * type from the model directly rather than from this field.
     */
    private String taskType;

    /**
     * Status code from the detail reply, read by updateHeader. It stays null until the detail
     * arrives, so an earlier updateHeader call from the role reply changes nothing, because
     * contractMissing is then still false.
     */
    private String status;

    /**
     * From the "fromInventory" extra. When true, updateSubmitButton keeps the bottom action bar
     * hidden whatever the task type or status.
     */
    private boolean fromInventory = false;

    /**
     * Rows for the adapter: holder objects from MaterialReasons mixed with the model's
     * SetsChksBean check items, in the order rebuildItems sets. onSelect's child, parentPosition
     * and the SELECT_ITEM result all refer to positions in this list. The row at such a position
     * is cast to SetsChksBean, so the position must point at a check item.
     */
    private LinkedList<Object> items = new LinkedList<Object>();

    /**
     * Row callbacks from the adapter. onRefresh opens the picker for check items whose
     * detailsDisplayFlg is "0", and onSelect sets one item's flag to "0". Both paths end in a
     * rebuilt list.
     */
    private MaterialDetailAdapter.MaterialListener adapterListener = new MaterialDetailAdapter.MaterialListener() {

        @Override
        public void onRefresh() {
            // Check items with display flag "0" are passed to SelectConfigActivity in multi-select
            // mode. The picks come back in onActivityResult under result code SELECT_RESULT_CODE.
            final ArrayList<Parcelable> selected = new ArrayList<Parcelable>();

            // Scans the model's check items, not the rows, so items count whatever their place in
            // the list.
            Observable.from(detailModel.getData().getSetsChks())
                    .filter(new Func1<Object, Boolean>() {
                        public Boolean call(Object checkItem) {
                            // 1、是 0、否
                            return StringUtils.equals(((MateralDetailModel.SetsChksBean) checkItem)
                                    .getDetailsDisplayFlg(), "0");
                        }
                    }).subscribe(new Action1<MateralDetailModel.SetsChksBean>() {
                @Override
                public void call(MateralDetailModel.SetsChksBean o) {
                    selected.add(o);
                }
            });

            // The picker returns through onActivityResult with SELECT_RESULT_CODE, where the
            // chosen items get flag "1".
            SelectConfigActivity.startForResult(MateralDetailActivity.this, SelectConfigActivity.SelectMode.MUILT_MODE, REQUEST_SELECT_CONFIG, selected);
        }

        // Sets the flag of the check item at row position child to "0", which puts it back among
        // the items onRefresh offers. It then rebuilds the rows and replaces the adapter through
        // initAdapter, and this listener is set again on the new adapter instance.
        @Override
        public void onSelect(int child) {
            ((MateralDetailModel.SetsChksBean) items.get(child)).setDetailsDisplayFlg("0");
            rebuildItems();
            initAdapter();
            adapter.setListener(this);
        }
    };

    /**
     * Read from the "SHOWSIGN" extra by readIntentExtras. When true, updateSubmitButton hides the
     * action bar after all its other choices.
     */
    private boolean showSign = false;
    /**
     * Set only by a successful role reply naming one of four role codes. It gates the
     * contract-update button in updateHeader.
     */
    private boolean hasRolePermission = false;
    /**
     * Set by loadDetail when the contract attribute's value is empty or equals the no-contract
     * text. Together with hasRolePermission and a status other than 100 or 600, it makes the
     * header offer a contract update.
     */
    private boolean contractMissing = false;
    /**
     * Parsed from the SignListActivity.SELECT_ITEM_KEY extra and handed back to SignListActivity
     * when the sign view is tapped. It stays null when the extra is missing or cannot be parsed.
     */
    ResponseVisaData.VisaData.ItemsBeanList visaItems;
    private MaterialDetailAdapter adapter;

    /**
     * Parsed detail reply, null until loadDetail succeeds. Apart from the header's right click,
     * methods read it without a null check, so they need the detail to have loaded first.
     */
    private MateralDetailModel detailModel;
    /**
     * Created on first use and then reused. Its title is taken from the detail model at the moment
     * it is first built.
     */
    private OptionsDialog overruleDialog;
    private OptionsDialog approveDialog;
    private TipsDialog2 exitDialog;
    /**
     * Shown and dismissed by the submit and upload chain. It is separate from the dialog behind
     * showLoadDialog and closeLoadDialog.
     */
    private LoadDialog loadDialog;
    private LinearLayout operationLayout;
    /**
     * Index into pendingUploads of the file being uploaded. submit resets it to 0, and each
     * successful upload moves it up by one.
     */
    private int pendingUploadIndex;
    /**
     * Row position of the check item, and sample position within it, that the next
     * REQUEST_ATTACH_SAMPLE result goes to. -1 means not set and makes that result add nothing.
     */
    public int parentPosition = -1;
    public int childPosition = -1;
    /**
     * Picture attachments with no local copy, queued by addPicture for dowloadImg. The contains
     * check keeps one entry per equal attachment.
     */
    private List<MateralDetailModel.AttachmentInfo> imageAttachments = new ArrayList<MateralDetailModel.AttachmentInfo>();
    /**
     * Position in imageAttachments of the download in progress. onImageDownloaded advances it.
     */
    private int imageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materal_detail);
        item = (MaterailModel.DataBean.ItemsBean) getIntent().getSerializableExtra("parcable");
        fromInventory = getIntent().getBooleanExtra("fromInventory", false);
        // initViews must run first, because initAdapter and every request callback use the views
        // it looks up. initAdapter then runs with detailModel still null; the adapter gets its
        // data in loadDetail's callback.
        initViews();
        initAdapter();
        // readIntentExtras sets showSign, which updateSubmitButton reads once the detail reply
        // arrives.
        readIntentExtras();
        // The detail request and the role request run side by side, and both callbacks call
        // updateHeader. Whichever finishes last therefore applies the header with both the status
        // and the permission known.
        loadDetail();
        requestRolePermission();
        initSignView();
    }

    /**
     * Fetches the record by the list item's id and builds the whole screen from the reply. With no
     * connection nothing is requested, and the list keeps only the empty adapter from onCreate.
     */
    private void loadDetail() {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        // The reply is parsed whole, and each dependent part of the screen is then set up from it
        // in order.
        HttpUtils.postAsync(this, AppConstants.GET_INFO_URL, ParamsManager.buildIdParams5(this, item.getId()),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object Url) {
                        detailModel = JsonUtil.fromJson(result, MateralDetailModel.class);
                        taskType = detailModel.getData().getTaskType();
                        status = detailModel.getData().getStatus();
                        List<MateralDetailModel.MatAttrsBean> matAttrs = detailModel.getData().getMatAttrs();
                        // Only the first attribute whose name equals the contract text is looked
                        // at; break ends the scan there. An empty value or the no-contract text
                        // marks the contract missing, even though the attribute itself exists.
                        for (MateralDetailModel.MatAttrsBean bean : matAttrs) {
                            if (getString(R.string.contract).equals(bean.getMatAttrName())) {
                                if (TextUtils.isEmpty(bean.getAppValue()) || getString(R.string.no_contract).equals(bean.getAppValue())) {
                                    contractMissing = true;
                                }
                                break;
                            }
                        }
                        // Button labels and placeholder categories are set before the rows are
                        // built and bound further down, so the first binding already sees them.
                        updateSubmitButton();
                        // Appends choice placeholders to each check item's category list. It runs
                        // once per successful load; a second call would append them again.
                        buildCheckCategories();
                        if (!TextUtils.isEmpty(detailModel.getData().getAppTitleMsg())) {
                            headerView.setTitle(detailModel.getData().getAppTitleMsg());
                        }
                        updateHeader();

                        // The listener is set here rather than in initViews, so the right button
                        // runs only once a record is loaded. The left button closes the screen,
                        // and the right one opens contract selection for this record.
                        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
                            @Override
                            public void clickLeft() {
                                finish();
                            }

                            @Override
                            public void clickRight() {
                                // Contract selection receives the record id, the project number
                                // and selectContractType 3, packed into a DataCheckAttr list bean.
                                Intent intent = new Intent(context, MaterialsAcceptanceSelectContractActivity.class);
                                DataCheckAttr.DataBean.ListBean listBean = new DataCheckAttr.DataBean.ListBean();
                                if (item != null) {
                                    listBean.setId(item.getId());
                                }

                                if (detailModel != null) {
                                    listBean.getParams().put("projectNo", detailModel.getData().getProjectId());
                                }
                                intent.putExtra("extra_bean", listBean);
                                intent.putExtra("selectContractType", 3);

                                context.startActivity(intent);
                            }

                            @Override
                            public void clickRight2() {

                            }
                        });

                        // Rows are editable only in acceptance mode. The adapter gets the title
                        // fields and the listener before the rows are rebuilt.
                        adapter.setEditable(isAcceptanceMode());
                        adapter.updateData(detailModel.getData().getMatCatName(), detailModel.getData().getAppearanceDate(),
                                detailModel.getData().getCompanyName(), detailModel.getData().getBatch(), detailModel, adapterListener);
                        rebuildItems();
                        // removeAllViews clears the current row views before the full refresh, so
                        // the list is laid out again from the rebuilt items instead of keeping old
                        // row views.
                        recyclerView.getLayoutManager().removeAllViews();
                        adapter.notifyDataSetChanged();
                        // This dialog was opened by showLoadDialog at the start of loadDetail.
                        closeLoadDialog();
                    }

                    @Override
                    public void onError(String msg, int statusCode, String result) {
                        closeLoadDialog();
                        showMessage(msg);
                    }
                });
    }

    /**
     * Shows the contract-update button only when the user has the role, the status is neither 100
     * nor 600, and the contract is missing. In every other case it leaves the header as it is, so
     * this method never hides a button already shown.
     */
    private void updateHeader() {
        if (!hasRolePermission) {
            return;
        }
        if (!"100".equals(status) && !"600".equals(status)) {
            if (contractMissing) {
                headerView.setTvRight1Text(getString(R.string.update_contract));
                headerView.setTvRight2Text("");
                headerView.showSecondRightContainer();
            }
        }
    }

    /**
     * Appends one shared "无问题" (no problem) category to every check item of chkTyp "2", and one
     * shared "请选择" (please select) placeholder to every item of chkTyp "1". submit looks for the
     * placeholder's name to report a missing problem type. With no check items nothing is
     * appended.
     */
    private void buildCheckCategories() {
        if (detailModel.getData().getSetsChks() != null) {

            // A single instance is added to all matching items, so a change to it would show in
            // each of them.
            final MateralDetailModel.MatAcptSetsChkCatsBean noIssue = new MateralDetailModel.MatAcptSetsChkCatsBean(null, "无问题", null, null, false);
            Observable.from(detailModel.getData().getSetsChks())
                    .filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                        public Boolean call(MateralDetailModel.SetsChksBean checkItem) {
                            return StringUtils.equals(checkItem.getChkTyp(), "2");
                        }
                    }).subscribe(new Action1<MateralDetailModel.SetsChksBean>() {
                @Override
                public void call(MateralDetailModel.SetsChksBean checkItem) {
                    checkItem.getMatAcptSetsChkCats().add(noIssue);
                }
            });

            final MateralDetailModel.MatAcptSetsChkCatsBean pleaseSelect = new MateralDetailModel.MatAcptSetsChkCatsBean(null, "请选择", null, null, false);
            Observable.from(detailModel.getData().getSetsChks())
                    .filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                        public Boolean call(MateralDetailModel.SetsChksBean checkItem) {
                            return StringUtils.equals(checkItem.getChkTyp(), "1");
                        }
                    }).subscribe(new Action1<MateralDetailModel.SetsChksBean>() {
                @Override
                public void call(MateralDetailModel.SetsChksBean checkItem) {
                    checkItem.getMatAcptSetsChkCats().add(pleaseSelect);
                }
            });
        }
    }

    private boolean isAcceptanceMode() { //是否为接收模式
        // Both conditions are needed: acceptanceMat true with any task type other than "1" is not
        // acceptance mode. The result decides whether rows are editable and where rebuildItems
        // puts the approve and reason rows.
        return detailModel.getData().getAcceptanceMat() && StringUtils.equals(detailModel.getData().getTaskType(), "1");
    }

    /**
     * Shows the bottom bar only for task type "1" outside inventory mode, and picks the button
     * labels. In acceptance mode the main button reads "重新提交" (resubmit) when isOverruleEngineer
     * is true, and "提交" (submit) otherwise; the left save button is shown too.
     */
    private void updateSubmitButton() {
        try {
            String status = detailModel.getData().getStatus();
            String taskType = detailModel.getData().getTaskType();
            boolean acceptanceMat = detailModel.getData().getAcceptanceMat();

            if (StringUtils.equals(taskType, "1") && !fromInventory) {

                operationLayout.setVisibility(View.VISIBLE);

                if (acceptanceMat) {       //接收模式
                    if (detailModel.getData().isOverruleEngineer()) {
                        submitView.setText("重新提交");
                    } else {
                        submitView.setText("提交");
                    }
                    submitLeftView.setVisibility(View.VISIBLE);
                } else {  // 审核 驳回模式

                    // Outside acceptance mode there is one button. It reads "确认退场" (confirm exit)
                    // for status 700 and "审核" (review) for any other status, matching the branches
                    // handle takes.
                    if (StringUtils.equals(status, "700")) {
                        submitView.setText("确认退场");
                        submitLeftView.setVisibility(View.GONE);
                    } else {
                        submitView.setText("审核");
                        submitLeftView.setVisibility(View.GONE);
                    }
                }
            } else {
                operationLayout.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // showSign overrides every case above and hides the bar.
        if (showSign) {
            operationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Walks four sources of attachments: material attribute lists, the samples of the check items,
     * the report list and the scene list. Each non-null picture goes to addPicture, which links a
     * local copy or queues a download.
     */
    private void collectPictures() {
        final List<MateralDetailModel.MatAttrsBean> matAttrs = detailModel.getData().getMatAttrs();
        final List<MateralDetailModel.SetsChksBean> setsChks = detailModel.getData().getSetsChks();

        Observable.from(matAttrs)
                .filter(new Func1<MateralDetailModel.MatAttrsBean, Boolean>() {
                    public Boolean call(MateralDetailModel.MatAttrsBean matAttr) {
                        return matAttr.getAttaList() != null;
                    }
                }).flatMapIterable(new Func1<MateralDetailModel.MatAttrsBean, Iterable<MateralDetailModel.AttachmentInfo>>() {
            public Iterable<MateralDetailModel.AttachmentInfo> call(MateralDetailModel.MatAttrsBean matAttr) {
                return matAttr.getAttaList();
            }
        }).filter(new Func1<MateralDetailModel.AttachmentInfo, Boolean>() {
            public Boolean call(MateralDetailModel.AttachmentInfo attachmentInfo) {
                return attachmentInfo != null && attachmentInfo.isPicture();
            }
        }).subscribe(new Action1<MateralDetailModel.AttachmentInfo>() {
            @Override
            public void call(MateralDetailModel.AttachmentInfo info) {
                addPicture(info);
            }
        });

        // Check items without a sample list, and samples without attachments, are skipped before
        // flattening.
        if (setsChks != null) {
            Observable.from(setsChks).filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                @Override
                public Boolean call(MateralDetailModel.SetsChksBean setsChksBean) {
                    return setsChksBean != null && setsChksBean.getSampleList() != null;
                }
            })
                    .flatMapIterable(new Func1<MateralDetailModel.SetsChksBean, Iterable<MateralDetailModel.SampleListBean>>() {
                        public Iterable<MateralDetailModel.SampleListBean> call(MateralDetailModel.SetsChksBean setsChksBean) {
                            return setsChksBean.getSampleList();
                        }
                    })
                    .filter(new Func1<MateralDetailModel.SampleListBean, Boolean>() {
                        @Override
                        public Boolean call(MateralDetailModel.SampleListBean sampleListBean) {
                            return sampleListBean.getAttaList() != null;
                        }
                    })
                    .flatMapIterable(new Func1<MateralDetailModel.SampleListBean, Iterable<MateralDetailModel.AttachmentInfo>>() {
                        @Override
                        public Iterable<MateralDetailModel.AttachmentInfo> call(MateralDetailModel.SampleListBean sampleListBean) {
                            return sampleListBean.getAttaList();
                        }
                    })
                    .filter(new Func1<MateralDetailModel.AttachmentInfo, Boolean>() {
                        public Boolean call(MateralDetailModel.AttachmentInfo attachmentInfo) {
                            return attachmentInfo != null && attachmentInfo.isPicture();
                        }
                    })
                    .subscribe(new Action1<MateralDetailModel.AttachmentInfo>() {
                        @Override
                        public void call(MateralDetailModel.AttachmentInfo info) {
                            addPicture(info);
                        }
                    });
        }


        if (detailModel.getData().getReportAttaList() != null) {
            Observable.from(detailModel.getData().getReportAttaList()).filter(new Func1<MateralDetailModel.AttachmentInfo, Boolean>() {
                public Boolean call(MateralDetailModel.AttachmentInfo attachmentInfo) {
                    return attachmentInfo != null && attachmentInfo.isPicture();
                }
            }).subscribe(new Action1<MateralDetailModel.AttachmentInfo>() {
                @Override
                public void call(MateralDetailModel.AttachmentInfo info) {
                    addPicture(info);
                }
            });
        }


        if (detailModel.getData().getScene() != null) {
            Observable.from(detailModel.getData().getScene()).filter(new Func1<MateralDetailModel.AttachmentInfo, Boolean>() {
                public Boolean call(MateralDetailModel.AttachmentInfo attachmentInfo) {
                    return attachmentInfo != null && attachmentInfo.isPicture();
                }
            }).subscribe(new Action1<MateralDetailModel.AttachmentInfo>() {
                @Override
                public void call(MateralDetailModel.AttachmentInfo info) {
                    addPicture(info);
                }
            });
        }
    }

    /**
     * A null from findLocalFile means there is no copy on this device, so the attachment is queued
     * once for dowloadImg. Otherwise the found path is stored on the attachment.
     */
    private void addPicture(MateralDetailModel.AttachmentInfo info) {
        String localPath = MateralImgFileUtil.getInstance(this).findLocalFile(info);

        if (localPath == null) {
            if (!imageAttachments.contains(info))
                imageAttachments.add(info);
        } else {
            info.setLocalPath(MateralImgFileUtil.getInstance(this).findLocalFile(info));
        }
    }


    /**
     * Downloads imageAttachments one at a time, starting at imageIndex. Every callback, success or
     * failure, moves on to the next, so one broken image does not stop the rest. An empty queue
     * only closes the loading dialog.
     */
    private void dowloadImg() {

        if (imageAttachments.size() == 0) {
            closeLoadDialog();
            return;
        }

        Log.i(TAG, "dowloadImg: 开始下载图片====》 " + imageAttachments.size() + "张");

        showLoadDialog();
        MateralImgFileUtil.getInstance(this).downloadAttachment(MateralImgFileUtil.basePath, this, imageAttachments.get(imageIndex), new MateralImgFileUtil.FileSaveCallback() {
            @Override
            public void onFileSaved(File file) {
                Log.i(TAG, "success: ThreadName =====> " + Thread.currentThread().getName());
                onImageDownloaded();
            }

            @Override
            public void onFailure(String attachmentId, String error) {
                onImageDownloaded();
            }
        });
    }

    /**
     * With three queued images, the callbacks at index 0 and 1 step to 1 and 2. The callback at
     * index 2 equals size minus one and ends the chain with a full refresh. The refresh is posted
     * to the UI thread because the download callback may arrive on another thread.
     */
    private void onImageDownloaded() {
        if (imageIndex == imageAttachments.size() - 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoadDialog();
                    rebuildItems();
                    recyclerView.getLayoutManager().removeAllViews();
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            imageIndex++;
            dowloadImg();
        }
    }

    /**
     * In acceptance mode the rows are: attributes, approve details, spacer, every check item, the
     * report block if present, an attachment row, the reason row, end spacer. Otherwise they are:
     * attributes, check items, report, attachment row, approve details, end spacer. The first
     * check item therefore sits at position 3 in acceptance mode and at 1 otherwise, so positions
     * must come from the current list.
     */
    private void rebuildItems() {
        items.clear();

        // approveHolder is built once and placed either after the attributes or near the end,
        // depending on the mode.
        final MaterialReasons.ApproveHolder approveHolder = new MaterialReasons.ApproveHolder(detailModel.getData().getApproveDetails());
        final MaterialReasons.AttrHolder attrHolder = new MaterialReasons.AttrHolder(detailModel.getData().getMatAttrs(), detailModel.getData().isOpenTitleDetailView());
        items.addFirst(attrHolder);

        if (isAcceptanceMode()) {
            items.addLast(approveHolder);
        }
        if (isAcceptanceMode()) {
            final MaterialReasons.EmptyHolderTwo emptyHolder = new MaterialReasons.EmptyHolderTwo();
            items.addLast(emptyHolder);
        }
        if (detailModel.getData().getSetsChks() != null) {
            // The filter passes every check item, so all of them get rows, whatever their display
            // flag.
            Observable.from(detailModel.getData().getSetsChks()).filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                public Boolean call(MateralDetailModel.SetsChksBean setsChksBean) {
                    return true;
                }
            }).subscribe(new Action1<MateralDetailModel.SetsChksBean>() {
                @Override
                public void call(MateralDetailModel.SetsChksBean setsChksBean) {
                    items.addLast(setsChksBean);
                }
            });
        }

        if (detailModel.getData().isReport()) {
            // The report row takes the censorship date as subtitle, the inspection result text as
            // remark and the sign date as title.
            final MaterialReasons.DetailHolder detailHolder = new MaterialReasons.DetailHolder(detailModel.getData().getReportAttaList(), false);
            detailHolder.setSubtitle(detailModel.getData().getCensorshipDate());
            detailHolder.setRemark(detailModel.getData().getInspectResultText());
            detailHolder.setTitle(detailModel.getData().getSignDate());

            items.addLast(detailHolder);
        }


        // The attachment row gets a new empty list on every rebuild.
        final List<MateralDetailModel.AttachmentInfo> attachmentInfos = new ArrayList<MateralDetailModel.AttachmentInfo>();
        final MaterialReasons.AttachmentHolder attachmentHolder = new MaterialReasons.AttachmentHolder(attachmentInfos, false);
        items.add(attachmentHolder);

        if (isAcceptanceMode()) {
            // Built from the engineer result of the detail and shown only in acceptance mode.
            final MaterialReasons.ReasonHolder reasonHolder = new MaterialReasons.ReasonHolder(detailModel.getData().getEngineerResult());
            items.addLast(reasonHolder);
        }
        if (!isAcceptanceMode()) {
            items.addLast(approveHolder);
        }

        final MaterialReasons.EmptyHolderOne emptyHolder = new MaterialReasons.EmptyHolderOne();
        items.addLast(emptyHolder);

    }

    /**
     * Creates a fresh adapter over the items list and the current detailModel, which is still null
     * on the first call from onCreate. Callers that need a listener or data set them on the new
     * instance afterwards.
     */
    private void initAdapter() {
        adapter = new MaterialDetailAdapter(items, this, true, detailModel);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        headerView = (CommonHeaderView) findView(R.id.commonHeaderView);
        submitLeftView = (TextView) findView(R.id.tvSubmitLeft);
        submitView = (TextView) findView(R.id.tvSubmit);
        operationLayout = (LinearLayout) findView(R.id.llOperation);
        recyclerView = (RecyclerView) findView(R.id.checkRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Change animations are off, so notifyItemChanged, used when sample photos are added,
        // redraws a row in place without a fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The message reads "正在提交..." (submitting). The submit and upload chain shows this dialog.
        loadDialog = DialogHelper.createLoadDialogWithMessage(this, "正在提交...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The custom result codes SELECT_RESULT_CODE and SELECT_ITEM_RESULT_CODE are handled
        // separately below.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_ATTACH_SCENE:
                    if (data == null) {
                        return;
                    }

                    // Files arrive as paths. A missing or empty list leaves the scene photos
                    // unchanged.
                    ArrayList<String> files = data.getStringArrayListExtra("return_files");
                    if (files == null || files.size() == 0) {
                        return;
                    }

                    final List<MateralDetailModel.AttachmentInfo> pickedFiles = new ArrayList<MateralDetailModel.AttachmentInfo>();
                    // The file name is the text after the last "/"; for example,
                    // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                    for (String s : files) {
                        MateralDetailModel.AttachmentInfo info = new MateralDetailModel.AttachmentInfo();

                        info.setLocalPath(s);
                        info.setFileName(s.substring(s.lastIndexOf("/") + 1, s.length()));

                        pickedFiles.add(info);
                    }

                    try {

                        Observable.from(pickedFiles).filter(new Func1<MateralDetailModel.AttachmentInfo, Boolean>() {
                            public Boolean call(MateralDetailModel.AttachmentInfo attachmentInfo) {
                                for (MateralDetailModel.AttachmentInfo info : detailModel.getData().getScene()) {
                                    StringUtils.equals(info.getLocalPath(), attachmentInfo.getLocalPath());
                                }
                                return false;
                            }
                        })
                                .subscribe(new Action1<MateralDetailModel.AttachmentInfo>() {
                                    @Override
                                    public void call(MateralDetailModel.AttachmentInfo s) {
                                        pickedFiles.add(s);
                                    }
                                });


                        // Each picked file gets the extension after its last ".", a storage key of
                        // the form MateralCheck/Android/login name/current date/photo name, and
                        // the bucket name saved under "bunket" in shared preferences. submit later
                        // uploads files that have no id under these values.
                        Observable.from(pickedFiles).forEach(new Action1<MateralDetailModel.AttachmentInfo>() {
                            @Override
                            public void call(MateralDetailModel.AttachmentInfo info) {

                                String extension = info.getLocalPath().substring(info.getLocalPath().lastIndexOf(".") + 1);
                                String ossKey = "MateralCheck/Android/" + UserSession.getLoginName(mContext) + "/" + StringUtils.getCurrentDate() + "/" + info.getPhotoName();
                                String bucketName = SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", "").toString();

                                info.setPicture(true);
                                info.setFileType(extension);
                                info.setBucketName(bucketName);
                                info.setOssKey(ossKey);
                            }
                        });


                        // The new pick replaces all earlier scene photos, so submit's rule of
                        // exactly three scene photos applies to the last pick alone. Picking two
                        // photos after three leaves two, and a strict submit is refused.
                        detailModel.getData().getScene().clear();
                        detailModel.getData().getScene().addAll(pickedFiles);

                        adapter.notifyDataSetChanged();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        showMessage(e.getMessage());
                    }
                    break;
                case REQUEST_ATTACH_SAMPLE:
                    if (data == null) {
                        return;
                    }

                    // Unlike the scene case, an empty list here is allowed through, but the next
                    // check then adds nothing.
                    ArrayList<String> sampleFiles = data.getStringArrayListExtra("return_files");

                    if (sampleFiles == null) {
                        return;
                    }
                    List<MateralDetailModel.AttachmentInfo> fileList = new ArrayList<MateralDetailModel.AttachmentInfo>();

                    // Files are added only when at least one came back and both positions are set;
                    // for example, parentPosition 3 with childPosition 0 targets the first sample
                    // of the row at position 3.
                    if (!ListUtils.isListEmpty(sampleFiles) && parentPosition != -1 && childPosition != -1) {

                        for (String fileName : sampleFiles) {

                            String photoName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
                            String ossKey = "MateralCheck/Android/" + UserSession.getLoginName(mContext) + "/" + StringUtils.getCurrentDate() + "/" + photoName;
                            String bucketName = SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", "").toString();

                            // The size is read from the file on disk; File.length returns 0 for a
                            // path that does not exist.
                            MateralDetailModel.AttachmentInfo attachment = new MateralDetailModel.AttachmentInfo(fileName, true, photoName, fileName.substring(fileName.lastIndexOf(".") + 1), new File(fileName).length(), ossKey, bucketName);
                            fileList.add(attachment);
                        }
                        try {
                            ((MateralDetailModel.SetsChksBean) items.get(parentPosition)).getSampleList().get(childPosition).getAttaList().addAll(fileList);
                            adapter.notifyItemChanged(parentPosition);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }

                    break;
            }
        } else if (resultCode == SelectConfigActivity.SELECT_RESULT_CODE) {
            // The beans picked in onRefresh come back as new objects unpacked from the intent.
            // They are therefore matched to the model's items by id, and each match gets display
            // flag "1", after which the whole list is rebuilt.
            List<MateralDetailModel.SetsChksBean> list = data.getParcelableArrayListExtra("SetsChksBean");
            for (MateralDetailModel.SetsChksBean sc : list) {
                for (MateralDetailModel.SetsChksBean item : detailModel.getData().getSetsChks()) {
                    if (StringUtils.equals(sc.getId(), item.getId())) {
                        item.setDetailsDisplayFlg("1");
                    }
                }
            }

            rebuildItems();
            recyclerView.getLayoutManager().removeAllViews();
            adapter.notifyDataSetChanged();

        } else if (resultCode == SelectConfigActivity.SELECT_ITEM_RESULT_CODE) {
            // The category chosen for one sample, with the row and sample positions the picker
            // sends back. Replacing the "请选择" placeholder here is what lets submit's problem-type
            // check pass for this sample.
            MateralDetailModel.MatAcptSetsChkCatsBean item = data.getParcelableExtra("SetsChksBean");
            int parentPosition = data.getIntExtra("parentPosition", -1);
            int childPosition = data.getIntExtra("childPosition", -1);
            // parentPosition must point to a check item row in the current items list, or the cast
            // fails.
            MateralDetailModel.SetsChksBean setsChksBean = (MateralDetailModel.SetsChksBean) items.get(parentPosition);
            setsChksBean.getSampleList().get(childPosition).setMatAcptSetsChkCatValue(item.getChkCatName());
            setsChksBean.getSampleList().get(childPosition).setMatAcptSetsChkCatsBean(item);

            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Click handler for the bottom buttons; only task type "1" does anything. In acceptance mode
     * tvSubmitLeft saves with type 0 and any other view submits with type 1. Otherwise status 700
     * asks to confirm the exit, an auditing record opens the three-option overrule dialog, and any
     * other record opens the approve dialog. An exception from these steps, including from
     * submit's scans, is caught and its message shown.
     */
    public void handle(View view) {
        try {
            String status = detailModel.getData().getStatus();
            String taskType = detailModel.getData().getTaskType();
            boolean acceptanceMat = detailModel.getData().getAcceptanceMat();
            if (StringUtils.equals(taskType, "1")) {

                operationLayout.setVisibility(View.VISIBLE);

                if (acceptanceMat) {       //接收模式

                    submit(view.getId() != R.id.tvSubmitLeft ? 1 : 0);

                } else {  // 审核 驳回模式

                    if (StringUtils.equals(status, "700")) {
                        showExitConfirm();

                    } else if (detailModel.getData().isAuditing()) {
                        showOverruleDialog();
                    } else {
                        showApproveDialog();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(e.getMessage());
        }

    }

    /**
     * 是否为提交（type 为 1）且检查结果为 "1" 或 "4"
     *
     * @param type
     * @return
     */
    private boolean checkSubmitDataTypeNo(int type) {
        // Type 0 (save) never passes, so a save skips every check gated here. Type 1 with an
        // approve result other than "1" or "4", such as "2", skips them too, while the result and
        // description checks in submit still apply.
        return type == 1 && ("1".equals(detailModel.getData().getApproveResult()) || "4".equals(detailModel.getData().getApproveResult()));
    }

    /**
     * These flags are set during submit's scans, and each one is cleared when its message is
     * shown.
     */
    private boolean checkCountEmpty = false;

    private boolean checkCountBelowRule = false;

    private boolean problemNeedsPhoto = false;

    private boolean problemTypeMissing = false;

    private boolean countBelowQualifiedSum = false;

    /**
     * Picture attachments without a server id, uploaded one by one before the record is saved.
     */
    private List<MateralDetailModel.AttachmentInfo> pendingUploads = new ArrayList<MateralDetailModel.AttachmentInfo>();

    /**
     * Holds attachments that already have an id plus those uploaded in this submit. All of them
     * are registered together in uploadUploadedAttachments, which assigns their ids.
     */
    private List<MateralDetailModel.AttachmentInfo> uploadedAttachments = new ArrayList<MateralDetailModel.AttachmentInfo>();//已上传的

    /**
     * The checks run in a fixed order, and the first failing one shows its message and returns
     * with nothing sent. Most apply only when checkSubmitDataTypeNo holds; the approve result and
     * description checks apply to every type-1 submit.
     */
    private void submit(final int type) {

        //每次都清空一下数据
        pendingUploads.clear();
        uploadedAttachments.clear();
        pendingUploadIndex = 0;
        // An empty check list blocks a strict submit; the scans below need the list to be present.
        if (ListUtil.size(detailModel.getData().getSetsChks()) == 0 && checkSubmitDataTypeNo(type)) {
            showMessage("检查项数据不能为空");
            return;
        }

        // Any item with an empty check count sets checkCountEmpty.
        Observable.from(detailModel.getData().getSetsChks())
                .filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SetsChksBean setsChksBean) {
                        return StringUtils.isEmpty(setsChksBean.getSetsChkNum());
                    }
                })
                .subscribe(new Action1<MateralDetailModel.SetsChksBean>() {
                    @Override
                    public void call(MateralDetailModel.SetsChksBean setsChksBean) {
                        checkCountEmpty = true;
                    }
                });

        if (checkCountEmpty && checkSubmitDataTypeNo(type)) {
            showMessage("检查数量不能为空");
            checkCountEmpty = false;
            return;
        }

        // The message says the check count may not be smaller than the qualified plus unqualified
        // counts. Items for which hasPermissionSubmiForQuality is false raise it.
        Observable.from(detailModel.getData().getSetsChks())
                .filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SetsChksBean item) {
                        return !item.hasPermissionSubmiForQuality();
                    }
                })
                .subscribe(new Action1<MateralDetailModel.SetsChksBean>() {
                    @Override
                    public void call(MateralDetailModel.SetsChksBean setsChksBean) {
                        //校验异常数据
                        countBelowQualifiedSum = true;
                    }
                });

        if (countBelowQualifiedSum && checkSubmitDataTypeNo(type)) {
            showMessage("检查数量不能小于合格数量与不合格数量之和");
            countBelowQualifiedSum = false;
            return;
        }


        // Only samples of chkTyp "1" items whose chosen category is still the "请选择" placeholder
        // from buildCheckCategories count as a missing problem type; a sample with no chosen
        // category does not.
        Observable.from(detailModel.getData().getSetsChks())
                .filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SetsChksBean item) {
                        return StringUtils.equals(item.getChkTyp(), "1");
                    }
                })
                .flatMapIterable(new Func1<MateralDetailModel.SetsChksBean, Iterable<MateralDetailModel.SampleListBean>>() {
                    public Iterable<MateralDetailModel.SampleListBean> call(MateralDetailModel.SetsChksBean setsChksBean) {
                        return setsChksBean.getSampleList();
                    }
                })
                .filter(new Func1<MateralDetailModel.SampleListBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SampleListBean sampleListBean) {

                        return sampleListBean != null && sampleListBean.getMatAcptSetsChkCatsBean() != null && StringUtils.equals(sampleListBean.getMatAcptSetsChkCatsBean().getChkCatName(), "请选择");
                    }
                }).subscribe(new Action1<MateralDetailModel.SampleListBean>() {
            @Override
            public void call(MateralDetailModel.SampleListBean sampleListBean) {
                problemTypeMissing = true;
            }
        });

        if (problemTypeMissing && checkSubmitDataTypeNo(type)) {
            showMessage("请选择问题类型");
            problemTypeMissing = false;
            return;
        }


        // For items with display flag "1", the count entered in setsChkNum must be at least
        // chkNum, and an empty entry counts as 0. chkNum 5 with "3" entered is flagged, while "5"
        // or "6" passes; items with flag "0" are never flagged.
        Observable.from(detailModel.getData().getSetsChks())
                .filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SetsChksBean setsChksBean) {

                        boolean passCountMissing = false;
                        switch (setsChksBean.getDisplayFlg()) {
                            case "1":
                                passCountMissing = setsChksBean.getChkNum() > Integer.parseInt(StringUtils.isEmpty(setsChksBean.getSetsChkNum()) ? "0" : setsChksBean.getSetsChkNum());
                                break;
                            case "0":
                                passCountMissing = false;
                                break;
                        }
                        return passCountMissing;
                    }
                }).subscribe(new Action1<MateralDetailModel.SetsChksBean>() {
            @Override
            public void call(MateralDetailModel.SetsChksBean s) {
                if (s != null) {
                    checkCountBelowRule = true;
                }
            }
        });
        if (checkCountBelowRule && checkSubmitDataTypeNo(type)) {
            showMessage("检查数量不能小于规定检查数量");
            checkCountBelowRule = false;
            return;
        }

        // Any sample with no attachments at all sets problemNeedsPhoto.
        Observable.from(detailModel.getData().getSetsChks())
                .filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SetsChksBean setsChksBean) {
                        return setsChksBean.getSampleList() != null;
                    }
                })
                .flatMapIterable(new Func1<MateralDetailModel.SetsChksBean, Iterable<MateralDetailModel.SampleListBean>>() {
                    public Iterable<MateralDetailModel.SampleListBean> call(MateralDetailModel.SetsChksBean setsChksBean) {
                        return setsChksBean.getSampleList();
                    }
                })
                .filter(new Func1<MateralDetailModel.SampleListBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SampleListBean sampleListBean) {

                        return ListUtil.size(sampleListBean.getAttaList()) == 0;
                    }
                })
                .subscribe(new Action1<MateralDetailModel.SampleListBean>() {
                    @Override
                    public void call(MateralDetailModel.SampleListBean sampleListBean) {
                        problemNeedsPhoto = true;
                    }
                });

        if (problemNeedsPhoto && checkSubmitDataTypeNo(type)) {
            showMessage("检查问题必须带有相片");
            problemNeedsPhoto = false;
            return;
        }


        // The next four scans split picture attachments by whether they already have an id,
        // tagging sample photos "applyChkCat" and scene photos "scene". Those without an id are
        // uploaded first; all of them are registered afterwards.
        Observable.from(detailModel.getData().getSetsChks())
                .filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SetsChksBean setsChksBean) {
                        return setsChksBean.getSampleList() != null;
                    }
                })
                .flatMapIterable(new Func1<MateralDetailModel.SetsChksBean, Iterable<MateralDetailModel.SampleListBean>>() {
                    public Iterable<MateralDetailModel.SampleListBean> call(MateralDetailModel.SetsChksBean setsChksBean) {
                        return setsChksBean.getSampleList();
                    }
                })
                .filter(new Func1<MateralDetailModel.SampleListBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SampleListBean sampleListBean) {
                        return sampleListBean.getAttaList() != null;
                    }
                })
                .flatMapIterable(new Func1<MateralDetailModel.SampleListBean, Iterable<MateralDetailModel.AttachmentInfo>>() {
                    public Iterable<MateralDetailModel.AttachmentInfo> call(MateralDetailModel.SampleListBean sampleListBean) {
                        return sampleListBean.getAttaList();
                    }
                })
                .filter(new Func1<MateralDetailModel.AttachmentInfo, Boolean>() {
                    public Boolean call(MateralDetailModel.AttachmentInfo attachmentInfo) {
                        return attachmentInfo != null && attachmentInfo.isPicture() && StringUtils.isEmpty(attachmentInfo.getId());
                    }
                })
                .subscribe(new Action1<MateralDetailModel.AttachmentInfo>() {
                    @Override
                    public void call(MateralDetailModel.AttachmentInfo info) {
                        info.setBussiness("applyChkCat");
                        pendingUploads.add(info);
                    }
                });

        Observable.from(detailModel.getData().getScene())
                .filter(new Func1<MateralDetailModel.AttachmentInfo, Boolean>() {
                    public Boolean call(MateralDetailModel.AttachmentInfo attachmentInfo) {
                        return attachmentInfo != null && attachmentInfo.isPicture() && StringUtils.isEmpty(attachmentInfo.getId());
                    }
                })
                .subscribe(new Action1<MateralDetailModel.AttachmentInfo>() {
                    @Override
                    public void call(MateralDetailModel.AttachmentInfo info) {
                        info.setBussiness("scene");
                        pendingUploads.add(info);
                    }
                });


        Observable.from(detailModel.getData().getSetsChks())
                .filter(new Func1<MateralDetailModel.SetsChksBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SetsChksBean setsChksBean) {
                        return setsChksBean.getSampleList() != null;
                    }
                })
                .flatMapIterable(new Func1<MateralDetailModel.SetsChksBean, Iterable<MateralDetailModel.SampleListBean>>() {
                    public Iterable<MateralDetailModel.SampleListBean> call(MateralDetailModel.SetsChksBean setsChksBean) {
                        return setsChksBean.getSampleList();
                    }
                })
                .filter(new Func1<MateralDetailModel.SampleListBean, Boolean>() {
                    public Boolean call(MateralDetailModel.SampleListBean sampleListBean) {
                        return sampleListBean.getAttaList() != null;
                    }
                })
                .flatMapIterable(new Func1<MateralDetailModel.SampleListBean, Iterable<MateralDetailModel.AttachmentInfo>>() {
                    public Iterable<MateralDetailModel.AttachmentInfo> call(MateralDetailModel.SampleListBean sampleListBean) {
                        return sampleListBean.getAttaList();
                    }
                })
                .filter(new Func1<MateralDetailModel.AttachmentInfo, Boolean>() {
                    public Boolean call(MateralDetailModel.AttachmentInfo attachmentInfo) {
                        return attachmentInfo != null && attachmentInfo.isPicture() && !StringUtils.isEmpty(attachmentInfo.getId());
                    }
                })
                .subscribe(new Action1<MateralDetailModel.AttachmentInfo>() {
                    @Override
                    public void call(MateralDetailModel.AttachmentInfo info) {
                        info.setBussiness("applyChkCat");
                        uploadedAttachments.add(info);
                    }
                });
        Observable.from(detailModel.getData().getScene())
                .filter(new Func1<MateralDetailModel.AttachmentInfo, Boolean>() {
                    public Boolean call(MateralDetailModel.AttachmentInfo attachmentInfo) {
                        return attachmentInfo != null && attachmentInfo.isPicture() && !StringUtils.isEmpty(attachmentInfo.getId());
                    }
                })
                .subscribe(new Action1<MateralDetailModel.AttachmentInfo>() {
                    @Override
                    public void call(MateralDetailModel.AttachmentInfo info) {
                        info.setBussiness("scene");
                        uploadedAttachments.add(info);
                    }
                });


        // A strict submit needs exactly three scene photos; two and four are both refused.
        if (ListUtil.size(detailModel.getData().getScene()) != 3) {
            if (checkSubmitDataTypeNo(type)) {
                showMessage("现场照片图片必需为3张");
                return;
            }
        }


        // The approve result and the description are required for every type-1 submit, strict or
        // not.
        if (StringUtils.isEmpty(detailModel.getData().getApproveResult()) && type == 1) {
            showMessage("检查结果不能为空");
            return;
        }

        if (StringUtils.isEmpty(detailModel.getData().getDescription()) && type == 1) {
            showMessage("请填写原因！");
            return;
        }

        // For a strict submit, each item with display flag "1", or with a check count other than
        // empty or "0", must have a result. The first such item without one is named in the
        // message.
        if (detailModel.getData().getSetsChks() != null && detailModel.getData().getSetsChks().size() > 0) {
            if (checkSubmitDataTypeNo(type)) {
                for (MateralDetailModel.SetsChksBean item : detailModel.getData().getSetsChks()) {

                    if ("1".equals(item.getDisplayFlg()) && TextUtils.isEmpty(item.getResult())) {
                        showMessage("请填写检查项\"" + item.getMatChkName() + "\"是否合格");
                        return;
                    } else if (!TextUtils.isEmpty(item.getSetsChkNum()) && !"0".equals(item.getSetsChkNum()) && TextUtils.isEmpty(item.getResult())) {
                        showMessage("请填写检查项\"" + item.getMatChkName() + "\"是否合格");
                        return;
                    }

                }
            }

        }

        // When the approve result is "1", every measured value of every sample must be filled for
        // items that define measurements. The first empty value names its check item.
        if (type == 1) {
            if ("1".equals(detailModel.getData().getApproveResult())) {
                for (MateralDetailModel.SetsChksBean setsChksBean : detailModel.getData().getSetsChks()) {
                    if (setsChksBean.getMatAcptSetsChkActuals() != null && setsChksBean.getMatAcptSetsChkActuals().size() > 0) {
                        for (MateralDetailModel.SampleListBean item : setsChksBean.getSampleList()) {
                            if (item.getActualList().size() > 0) {

                                for (MateralDetailModel.MatAcptSetsChkActuals itemSub : item.getActualList()) {
                                    if (TextUtils.isEmpty(itemSub.getAppValue())) {
                                        showMessage("请完善" + setsChksBean.getMatChkName() + "的实测数据");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The submit button stays disabled from here while the chain runs; the failure paths below
        // turn it back on.
        findView(R.id.tvSubmit).setClickable(false);


        // New photos are uploaded first. With none, photos that already have ids are only
        // registered, and with no photos at all the record is saved directly.
        if (!pendingUploads.isEmpty()) {
            uploadPendingAttachments(type);
        } else if (!uploadedAttachments.isEmpty()) {
            uploadUploadedAttachments(type);
        } else {
            saveOrSubmitDetail(type);
        }
    }

    /**
     * Uploads one pending file per call and chains the next call from the callback, so files go up
     * strictly one after another. A failed upload ends the chain with a message and enables the
     * button again; the next submit uploads the pending files from the first.
     */
    private void uploadPendingAttachments(final int type) {

        // With no connection the chain ends and the button works again; the next submit starts
        // from the first file.
        if (!isNetConnect()) {
            loadDialog.dismiss();
            findView(R.id.tvSubmit).setClickable(true);
            return;
        }

        loadDialog.show();
        // With three pending files, the callbacks for index 0 and 1 recurse with the next index;
        // after index 2, which equals size minus one, registration runs.
        MateralDetailModel.AttachmentInfo attachment = pendingUploads.get(pendingUploadIndex);
        OSSAppUtil.uploadObjectAsync(this, attachment.getBucketName(), attachment.getOssKey(), attachment.getLocalPath(), new OSSAppUtil.TransferCallback() {
            @Override
            public void onSuccess4(String requestKey) {
                // Each uploaded file joins uploadedAttachments, so the registration covers new
                // photos and photos stored earlier together.
                uploadedAttachments.add(pendingUploads.get(pendingUploadIndex));
                if (pendingUploadIndex == pendingUploads.size() - 1) {
                    uploadUploadedAttachments(type);
                } else {
                    pendingUploadIndex++;
                    uploadPendingAttachments(type);
                }
            }

            @Override
            public void onError() {
                // A failed upload stops the submit, so no record goes out without its photo. The
                // callback may not arrive on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        showMessage("图片上传失败，请重试");
                        findView(R.id.tvSubmit).setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * Registers every attachment in uploadedAttachments at ADD_OSS_FILE_URL and expects a "data"
     * array holding one id per attachment in the same order, then saves the record. With nothing
     * to register it returns without a request.
     */
    private void uploadUploadedAttachments(final int type) {
        if (!isNetConnect()) {
            loadDialog.dismiss();
            findView(R.id.tvSubmit).setClickable(true);
            return;
        }

        if (ListUtil.size(uploadedAttachments) == 0) {
            return;
        }

        String url = AppConstants.ADD_OSS_FILE_URL;
        String params = ParamsManager.buildAttachmentInfosParams(this, uploadedAttachments);

        loadDialog.show();
        HttpUtils.postAsync(this, url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object Url) {
                try {
                    JSONObject respnse1 = new JSONObject(result);
                    // A reply whose "success" is false stops the submit with "提交失败" (submit
                    // failed) and makes the button usable again.
                    if (!respnse1.getBoolean("success")) {
                        loadDialog.dismiss();
                        showMessage("提交失败");

                        findView(R.id.tvSubmit).setClickable(true);
                        return;
                    }
                    JSONObject resp = new JSONObject(result);
                    boolean success = resp.getBoolean("success");
                    if (success) {
                        JSONArray data = resp.getJSONArray("data");
                        // A count mismatch stops the submit before any id is assigned; for
                        // example, four attachments and three ids.
                        if (uploadedAttachments.size() != data.length()) {
                            loadDialog.dismiss();
                            showMessage("数据上传文件数据不一致");
                            findView(R.id.tvSubmit).setClickable(true);
                            return;
                        }
                        // The id at index i goes to the attachment at index i, replacing any id it
                        // had. buildSetsChksParams then sends the model lists that hold these same
                        // attachments.
                        for (int i = 0; i < uploadedAttachments.size(); i++) {
                            String id = data.getString(i);
                            uploadedAttachments.get(i).setId(id);
                        }
                        saveOrSubmitDetail(type);
                    } else {
                        loadDialog.dismiss();
                        showMessage("提交失败");
                        findView(R.id.tvSubmit).setClickable(true);
                    }


                } catch (JSONException e) {
                    // A malformed reply ends the chain and makes the button usable again, without
                    // a message.
                    loadDialog.dismiss();
                    e.printStackTrace();
                    findView(R.id.tvSubmit).setClickable(true);
                }
            }

            @Override
            public void onError(String ex, int errorCode, String result) {
                loadDialog.dismiss();
                showMessage(ex);
                findView(R.id.tvSubmit).setClickable(true);
            }
        });
    }

    /**
     * The overrule dialog offers "留用" (retain), "退回" (return) and "退场" (exit), sent to
     * submitApproval as codes 1, 2 and 3. The text field starts as "同意留用" (agree to retain). The
     * dialog is built once and shown again on later calls.
     */
    private void showOverruleDialog() {
        if (overruleDialog == null) {
            overruleDialog = OptionsDialog.create(activity)
                    .applyBuilder(new OptionsDialog.OptionsBuilder()
                            .setTitle(detailModel.getData().getAppAlertMsg())
                            .setOption0Text("留用")
                            .setOption1Text("退回")
                            .setOption2Text("退场")
                            .setHint("请输入（必填，150字以内）")
                            .setSelectedOption(OptionsDialog.OPTION.FIRST)
                            .setDefaultText("同意留用")
                            .setQualifiedVisible(true)
                            .setCallback(new OptionsDialog.OptionCallback() {

                                @Override
                                public void onCancel(String value, OptionsDialog.OPTION type) {
                                    overruleDialog.dismiss();
                                }

                                @Override
                                public void onConfirm(String value, OptionsDialog.OPTION type) {
                                    switch (type) {
                                        case FIRST:
                                            submitApproval(1, value);
                                            break;
                                        case SENCOND:
                                            submitApproval(2, value);
                                            break;
                                        case THIRD:
                                            submitApproval(3, value);
                                            break;
                                    }
                                }

                                @Override
                                public void onEmojiRejected(String value) {
                                    showMessage(value);
                                }
                            })
                    );
        }
        overruleDialog.show();
    }

    /**
     * An empty opinion is refused before any request. On a success reply the dialog closes, a
     * REFRESH event is posted and the screen finishes; the server's message is shown in every
     * parsed reply.
     */
    private void submitApproval(int type, String value) {
        if (!isNetConnect()) {
            return;
        }

        if (StringUtils.isEmpty(value)) {
            showMessage("意见不能为空");
            return;
        }

        showLoadDialog();
        findView(R.id.tvSubmit).setClickable(false);
        String urL = AppConstants.AUDITING_URL;
        // The request carries the chosen option code, the opinion text and the record id.
        String params = ParamsManager.buildApproveResultParams(MateralDetailActivity.this, type, value, detailModel.getData().getId());

        HttpUtils.postAsync(this, urL, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object Url) {
                try {
                    JSONObject resp = new JSONObject(result);
                    boolean success = resp.getBoolean("success");
                    if (success) {
                        overruleDialog.dismiss();
                        EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, "审核成功"));
                        finish();
                    }
                    showMessage(resp.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                    findView(R.id.tvSubmit).setClickable(true);
                } finally {
                    closeLoadDialog();
                }
            }

            @Override
            public void onError(String ex, int errorCode, String result) {
                closeLoadDialog();
                showMessage(ex);
                findView(R.id.tvSubmit).setClickable(true);
            }
        });
    }

    /**
     * The approve dialog offers "同意" (agree) and "不同意" (disagree). The first option counts as
     * approval and anything else as rejection; both go to submitReviewOpinion with the typed
     * opinion.
     */
    private void showApproveDialog() {
        if (approveDialog == null) {
            approveDialog = OptionsDialog.create(activity)
                    .applyBuilder(new OptionsDialog.OptionsBuilder()
                            .setTitle(detailModel.getData().getAppAlertMsg())
                            .setOption0Text("同意")
                            .setOption1Text("不同意")
                            .setSelectedOption(OptionsDialog.OPTION.FIRST)
                            .setDefaultText("同意")
                            .setHint("请输入（必填，150字以内）")
                            .setQualifiedVisible(true)
                            .setCallback(new OptionsDialog.OptionCallback() {

                                @Override
                                public void onCancel(String value, OptionsDialog.OPTION type) {
                                    approveDialog.dismiss();
                                }

                                @Override
                                public void onConfirm(String value, OptionsDialog.OPTION type) {
                                    submitReviewOpinion(type == OptionsDialog.OPTION.FIRST, value);
                                }

                                @Override
                                public void onEmojiRejected(String value) {
                                    showMessage(value);
                                }
                            })
                    );
        }
        approveDialog.show();
    }

    /**
     * Both choices send the same parameters, the opinion and the record id. Only the URL differs:
     * APPROVE_URL for approval and OVERRULE_URL otherwise.
     */
    private void submitReviewOpinion(boolean isApprove, String value) {
        if (!isNetConnect()) {
            return;
        }

        if (StringUtils.isEmpty(value)) {
            showMessage("意见不能为空");
            return;
        }
        showLoadDialog();
        findView(R.id.tvSubmit).setClickable(false);
        String urL = isApprove ? AppConstants.APPROVE_URL : AppConstants.OVERRULE_URL;
        String params = ParamsManager.buildDescriptionIdParams2(this, value, detailModel.getData().getId());

        HttpUtils.postAsync(this, urL, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object Url) {
                try {
                    JSONObject resp = new JSONObject(result);
                    boolean success = resp.getBoolean("success");
                    if (success) {
                        approveDialog.dismiss();
                        EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, "审核成功"));
                        finish();
                    }
                    showMessage(resp.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                    findView(R.id.tvSubmit).setClickable(true);
                } finally {
                    closeLoadDialog();
                }
            }

            @Override
            public void onError(String ex, int errorCode, String result) {
                closeLoadDialog();
                showMessage(ex);
                findView(R.id.tvSubmit).setClickable(true);
            }
        });
    }

    /**
     * The dialog asks the user to confirm that the material has left the site; confirming calls
     * submitExit. It is built once and reused.
     */
    private void showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = DialogHelper.createInputDialog(this, "提示", "请确认材料是否已退场", new TipsDialog2.ConfirmListener() {
                @Override
                public void onConfirm() {
                    submitExit();
                }
            });
        }
        exitDialog.show();
    }

    /**
     * Posts the record id to CONFIRM_EXIT_URL. A success reply closes the dialog and the screen
     * after a REFRESH event; a reply whose "success" is false shows "请求失败" (request failed).
     */
    private void submitExit() {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        findView(R.id.tvSubmit).setClickable(false);
        String urL = AppConstants.CONFIRM_EXIT_URL;
        String params = ParamsManager.buildIdParams6(this, detailModel.getData().getId());


        HttpUtils.postAsync(this, urL, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object Url) {
                try {
                    JSONObject resp = new JSONObject(result);
                    boolean success = resp.getBoolean("success");
                    if (success) {
                        exitDialog.dismiss();
                        EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, "确认退场成功"));
                        finish();
                    } else {
                        showMessage("请求失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                    findView(R.id.tvSubmit).setClickable(true);
                } finally {
                    closeLoadDialog();
                }
            }

            @Override
            public void onError(String ex, int errorCode, String result) {
                closeLoadDialog();
                showMessage(ex);

                findView(R.id.tvSubmit).setClickable(true);
            }
        });
    }

    /**
     * Sends the record's approve result, encrypted category, description, id, check items and
     * scene list to ACCEPTANCE_MAT_URL. After registration those lists hold the attachment ids.
     * Save and submit share the URL and differ only in the type field.
     */
    private void saveOrSubmitDetail(final int type) {
        if (!isNetConnect()) {
            loadDialog.dismiss();
            findView(R.id.tvSubmit).setClickable(true);
            return;
        }

        String url = AppConstants.ACCEPTANCE_MAT_URL;
        String params = ParamsManager.buildSetsChksParams(this, type,
                detailModel.getData().getApproveResult(),
                detailModel.getData().getChkCatEncrypt(),
                detailModel.getData().getDescription(),
                detailModel.getData().getId(),
                detailModel.getData().getSetsChks(),
                detailModel.getData().getScene());
        loadDialog.show();
        HttpUtils.postAsync(this, url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object Url) {
                loadDialog.dismiss();
                try {
                    JSONObject resp = new JSONObject(result);
                    // The server's message is shown whether or not the request succeeded.
                    showMessage(resp.getString("message"));
                    if (!resp.getBoolean("success")) {
                        findView(R.id.tvSubmit).setClickable(true);
                        return;
                    }
                    // A successful response is treated as done: the refresh event goes out and
                    // the screen closes.
                    EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, type == 0 ? "保存成功" : "提交成功"));
                    // If the activity is already finishing, finish is not called again.
                    if (isFinishing()) {
                        return;
                    }
                    finish();


                } catch (JSONException e) {
                    e.printStackTrace();
                    findView(R.id.tvSubmit).setClickable(true);
                }
            }

            @Override
            public void onError(String ex, int errorCode, String result) {
                loadDialog.dismiss();
                showMessage(ex);

                findView(R.id.tvSubmit).setClickable(true);
            }
        });

    }

    /**
     * EventBus delivers AcceptAnceMsg posts to this method on the main thread while this object is
     * registered. Only RECYCLER_SCROLL is handled, with an Integer row position as payload; the
     * REFRESH events this screen posts fall into the default branch.
     */
    public void onEventMainThread(AcceptAnceMsg msg) {
        switch (msg.getMsgType()) {
            case RECYCLER_SCROLL:
                int childPosition = (Integer) msg.getPayload();
                recyclerView.scrollToPosition(childPosition);
                break;
            default:
                break;
        }
    }

    /**
     * SHOWSIGN is read before the visa JSON is parsed, so a parse failure still keeps the flag.
     * Any exception is swallowed, and visaItems keeps its previous value.
     */
    public void readIntentExtras() {
        try {
            String values = getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY);
            showSign = getIntent().getBooleanExtra("SHOWSIGN", false);
            visaItems = JsonUtil.fromJson(values, ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the sign area according to the same SHOWSIGN extra. Tapping view_sign opens the sign
     * list with visaItems, which may still be null.
     */
    private void initSignView() {
        try {
            boolean showSign = getIntent().getBooleanExtra("SHOWSIGN", false);
            findView(R.id.signView).setVisibility(showSign ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(MateralDetailActivity.this, AddSignActivity.SIGN_TYPE_CODES[7], visaItems);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * A FAILED event of any kind shows "操作失败" (operation failed) and stops there. An
     * AttrSelectEvent of sub type 26 with a non-empty message writes that message into the first
     * contract attribute, matched by name as in loadDetail, and then redraws the list.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event.getEventResult() == EventResult.FAILED) {
            ToastHelper.showText(this, "操作失败");
            return;
        }

        if(event instanceof AttrSelectEvent && event.getSubEventType() == 26){
            String value = event.getMessage();
            if (TextUtils.isEmpty(value)){
                return;
            }
            List<MateralDetailModel.MatAttrsBean> matAttrs = detailModel.getData().getMatAttrs();
            for (MateralDetailModel.MatAttrsBean bean : matAttrs){
                if (getString(R.string.contract).equals(bean.getMatAttrName())){
                    bean.setAppValue(value);
                    break;
                }
            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * 请求用户信息状态
     */
    private void requestRolePermission() {

        // Fetches the user record and sets hasRolePermission for zrole 100, 200, 300 or 500. Any
        // other role, a missing field or a parse error leaves it false.
        if (!isNetConnect()) {
            return;
        }

        Logger.infoLongWithTag(TAG, "requestUserRolePermission: url====> " + AppConstants.getUserInfoUrl());
        String params = ParamsManager.buildInfoParams(this);
        Logger.infoLongWithTag(TAG, "requestUserRolePermission: =====> " + params);


        HttpUtils.postAsync(this, AppConstants.getUserInfoUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object Url) {
                Logger.infoLongWithTag(TAG, "onSuccess: " + result);
                try {
                    JSONObject resp = new JSONObject(result);
                    // The role is read from data.zspsGcglUser.zrole; a missing object on this path
                    // throws and is only logged.
                    JSONObject data = resp.getJSONObject("data");
                    JSONObject zspsGcglUser = data.getJSONObject("zspsGcglUser");
                    String zrole = zspsGcglUser.getString("zrole");


                    if ("100".equals(zrole)
                            || "500".equals(zrole)
                            || "300".equals(zrole)
                            || "200".equals(zrole)) {
                        hasRolePermission = true;
                    }

                    // updateHeader runs here as well because the detail reply may have arrived
                    // first.
                    updateHeader();

                } catch (Exception e) {
                    Logger.errorWithTag(TAG, "onSuccess: Exception " + e);
                }
            }

            @Override
            public void onError(String ex, int errorCode, String result) {
                // A failed request is only logged, so the header offers no contract button.
                Logger.warnWithTag(TAG, "onError: " + ex + errorCode);
            }
        });

    }
}
