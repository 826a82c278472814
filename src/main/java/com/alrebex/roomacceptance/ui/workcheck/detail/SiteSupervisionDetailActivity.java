/*
 * Shows one site-supervision record read-only. onCreate first reads two JSON intent extras: the
 * sign list and the selected item. The item fills the header. loadBaseData then fetches authority
 * data and parses it on a pool thread into four lookup lists. After that it calls loadPzDetail,
 * which posts the item's id. A successful reply goes to loadInspectionData, which joins the detail
 * JSON with those lookups into InspectionLot objects and passes them to renderLots through
 * inspectionLotCallback. In renderLots, getItemViewType picks both the layout and the binder of
 * every check-item row, so the two choices always match.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.asidesupervision.ProblemRecordListAdapter;
import com.alrebex.roomacceptance.adapter.qualityinspection.PhotoGridAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CategroyInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckItemInfoMgr;
import com.alrebex.roomacceptance.mgr.QuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.SSAttachmentMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.SSAttachmentInfo;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.AttachmentInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponsePZDetailData;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its content once from network data: a header from the intent item, then problem rows and
 * check-item rows added by hand to two LinearLayouts rather than through list adapters.
 */
public class SiteSupervisionDetailActivity extends BaseActivity {

    public static final String SHOWSIGN="SHOWSIGN";
    /**
     * Intent extra key whose value is the JSON of the selected item. onCreate parses it into
     * currentItem, and loadPzDetail later sends that item's id to request the detail.
     */
    public static final String nowItem = "nowItem";
    TextView tvCompanyName, tvProjectName, tvMansionName, tvPresenterUnit, tvInspectionName, tvStatus;
    private MyDialog loadingDialog;

    LinearLayout llCheckItemRecords;
    LinearLayout llProblemItemRecords;
    /**
     * Row kinds returned by getItemViewType. Each kind selects a layout in renderLots and the
     * matching binder in bindCheckItemRecord, so a new kind needs a case in both switches.
     */
    private final int TYPE_SUBMITTED = 1;
    private final int TYPE_NUMBER = 2;
    private final int TYPE_TIME_BUCKET = 3;
    private final int TYPE_SELECT = 4;
    private final int TYPE_ANY_SELECT = 5;
    private final int TYPE_INPUT = 6;
    /**
     * Starts true and nothing in this class assigns it. So getItemViewType returns TYPE_SUBMITTED
     * for every row, and bindTimeBucketRecord disables both time buttons.
     */
    private boolean readOnly = true;
    ResponseVisaData.VisaData.ItemsBean currentItem;

    private RxImageGroup.OnCameraClickListener imageGroupListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void onCameraClick(int currentImageNumber) {

        }

        @Override
        public void onImageClick(int documentId, int zchecklist, int uploadFlag) {
        }

        @Override
        public boolean onDeleteItem(int removePosition, int zchecklist, int uploadFlag) {
            return false;
        }

        @Override
        public void bindImage(ImageView imageView, Object documentFileModel) {
            // The cast assumes the image group was filled with CcDocumentFileModel items, as
            // fillDemoProblems does. Each image is loaded from its OSS url through ImageLoader.
            CcDocumentFileModel fileModel = (CcDocumentFileModel) documentFileModel;
            String filePath;
            filePath = fileModel.getOssUrl();
            ImageLoader.loadTiffImage(SiteSupervisionDetailActivity.this,filePath,imageView);
        }
    };
    /**
     * Receives the lots computed by the AsyncCallback in loadInspectionData. buildLots returns
     * null when the detail JSON cannot be parsed; in that case the rows already on screen are left
     * as they are.
     */
    private CompletionCallback<List<InspectionLot>> inspectionLotCallback = new CompletionCallback<List<InspectionLot>>() {
        @Override
        public void onComplete(List<InspectionLot> data) {
            if (data != null) {
                renderLots(data);
            }
        }
    };
    /**
     * Lookup tables that loadBaseData clears and refills on a pool thread. buildLots reads them to
     * attach a supervision, a category, check items and question types to each lot.
     */
    private List<SupervisionInfo> supervisionInfos = new ArrayList<>();
    private List<CategoryInfo> categoryInfos = new ArrayList<>();
    private List<CheckItemInfo> checkItemInfos = new ArrayList<>();
    private List<QuestionType> questionTypes = new ArrayList<>();
    /**
     * Set by parseSignItems from the sign-list extra. It stays null when that extra is missing or
     * unparsable, and is handed unchanged to SignListActivity when the sign view is clicked.
     */
    ResponseVisaData.VisaData.ItemsBeanList signItemList;

    /**
     * buildLots copies these into every lot it builds. When unitInfo is null, the lot's unit names
     * become empty text instead.
     */
    private PhasesInfo phasesInfo;
    private QmBanInfo banInfo;
    private QmUnitInfo unitInfo;
    /**
     * Set by loadPzDetail from the detail reply. Its success flag decides whether any lots are
     * built from that reply.
     */
    ResponsePZDetailData pzDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sitesupervision_detail);
        tvCompanyName= (TextView) findViewById(R.id.tv_companyName);
        tvProjectName= (TextView) findViewById(R.id.tv_projectName);
        tvMansionName= (TextView) findViewById(R.id.tv_mansionName);
        tvPresenterUnit= (TextView) findViewById(R.id.tv_presenterUnit);
        tvInspectionName= (TextView) findViewById(R.id.tv_inspectionName);
        llCheckItemRecords= (LinearLayout) findViewById(R.id.ll_check_item_records);
        llProblemItemRecords= (LinearLayout) findViewById(R.id.ll_problem_item_records);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvStatus= (TextView) findViewById(R.id.tv_status);
        // The sign items and the sign button are bound before the item JSON is parsed. The sign
        // entry therefore still works when the parsing below throws.
        parseSignItems();
        bindSignButton();
        // currentItem must be set before loadBaseData, because loadPzDetail reads its id. Any
        // exception in this block is swallowed, which skips both the header and all data loading.
        try {
            currentItem = JsonUtil.fromJson( getIntent().getStringExtra(nowItem), ResponseVisaData.VisaData.ItemsBean.class);
           bindHeader();
            loadBaseData();
        } catch (Exception e) {

        }
        initListeners();
        initAdapters();
        setTitle("旁站监理详情");
    }

    /**
     * Reads only the first lot, so the list must not be empty; buildLots makes one lot per parsed
     * detail object. Both containers are cleared first, so a repeated load replaces the rows
     * instead of appending to them.
     */
    private void renderLots(List<InspectionLot> lots) {
        InspectionLot inspectionLot = lots.get(0);
        InspectionInfo inspectionInfo = inspectionLot.getInspectionInfo();
        List<ProblemItem> problemItems = inspectionLot.getProblemItems();
        List<CheckItemRecord> checkItemRecords = inspectionLot.getCheckItemRecords();
        llProblemItemRecords.removeAllViews();
        int i = 0;
        // The adapter serves only as a row factory here. Each getView call, with a null
        // convertView and parent, returns a fresh row that is added straight to the LinearLayout.
        ProblemRecordListAdapter adapter = new ProblemRecordListAdapter(this, problemItems, null, inspectionLot.getCategoryInfo());
        for (; i < problemItems.size(); i++) {
            View view = adapter.getView(i, null, null);

            llProblemItemRecords.addView(view);
        }
        llCheckItemRecords.removeAllViews();
        LayoutInflater flater = LayoutInflater.from(this);
        int checkItemCount = checkItemRecords.size();
        for (i = 0; i < checkItemCount; i++) {
            View view = null;
            // bindCheckItemRecord computes this same type again. Both results must agree, or the
            // binder would reach holder fields that are null for the inflated layout.
            int viewType = getItemViewType(i, checkItemRecords);
            switch (viewType) {
                case TYPE_NUMBER:
                    view = flater.inflate(R.layout.item_asidesupervision_checkitem_record_number, null);
                    break;
                case TYPE_TIME_BUCKET:
                    view = flater.inflate(R.layout.item_asidesupervision_checkitem_record_time_bucket, null);
                    break;
                case TYPE_SELECT:
                    view = flater.inflate(R.layout.item_asidesupervision_checkitem_record_select, null);
                    break;
                // Time and enumeration formats share the select layout. They differ only in which
                // binder fills it.
                case TYPE_ANY_SELECT:
                    view = flater.inflate(R.layout.item_asidesupervision_checkitem_record_select, null);
                    break;
                case TYPE_INPUT:
                    view = flater.inflate(R.layout.item_asidesupervision_checkitem_record_input, null);
                    break;
                default:
                    view = flater.inflate(R.layout.item_asidesupervision_checkitem_record_submited, null);
                    break;
            }
            // The holder looks up the ids of every row layout. Ids missing from the layout just
            // inflated come back null from findViewById.
            CheckItemViewHolder vh = new CheckItemViewHolder(view);
            bindCheckItemRecord(vh, i, checkItemRecords);
            llCheckItemRecords.addView(view);
        }
    }

    /**
     * Checks run in this order: read-only first, then a submitted record that has at least one
     * value, then the format text. Example: readOnly false, isSubmit "1", value1 empty and value2
     * "10:00" gives TYPE_SUBMITTED. With isSubmit "0" and format "数字", it gives TYPE_NUMBER
     * instead.
     */
    private int getItemViewType(int position, List<CheckItemRecord> checkItemRecords) {
        if (readOnly) return TYPE_SUBMITTED;
        CheckItemRecord record = checkItemRecords.get(position);
        InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();
        // Once readOnly is false, equals is called on the submit flag, so every detail record
        // needs a non-null flag.
        if (detailInfo.getIsSubmit().equals("1") &&
                (!TextUtils.isEmpty(detailInfo.getValue1()) || !TextUtils.isEmpty(detailInfo.getValue2()))) {
            return TYPE_SUBMITTED;
        }
        CheckItemInfo checkItemInfo = record.getCheckItemInfo();
        String format = checkItemInfo.getFormat();
        // A missing format means free input, and the default branch also sends any unknown format
        // text to free input.
        if (TextUtils.isEmpty(format)) return TYPE_INPUT;

        // The format texts mean number, time period, time, enumeration and any value. Time maps to
        // TYPE_SELECT and enumeration to TYPE_ANY_SELECT.
        switch (format) {
            case "数字":
                return TYPE_NUMBER;
            case "时间段":
                return TYPE_TIME_BUCKET;
            case "时间":
                return TYPE_SELECT;
            case "枚举":
                return TYPE_ANY_SELECT;
            case "任何值":
            default:
                return TYPE_INPUT;
        }
    }
    private void bindHeader() {
        if (currentItem != null) {
            tvCompanyName.setText(nonNullText(currentItem.getCompanyName()));
            tvProjectName.setText(nonNullText(currentItem.getProjectName()));
            tvMansionName.setText(nonNullText(currentItem.getMansionName()));
            tvPresenterUnit.setText(nonNullText(currentItem.getPresenterUnit()));
            tvInspectionName.setText(nonNullText(currentItem.getInspectionName()));
            tvStatus.setText(nonNullText(currentItem.getStatus()));
        }
    }
    private String nonNullText(String text){
        // Null, empty and the literal text "null" are treated alike; for example "null" becomes
        // "". JSON fields that arrive as that word therefore show as blank.
        if(TextUtils.isEmpty(text)||text.equals("null")) return "";
        return text;
    }
    private void fillDemoProblems() {

        LinearLayout layFill = (LinearLayout)findView(R.id.linear_problem);
        List<CcDocumentFileModel>images=new ArrayList<>();
        for (int i= 0;i<7;i++)
        {
            CcDocumentFileModel ccDocumentFileModel=new CcDocumentFileModel();
            ccDocumentFileModel.setOssUrl("https://dss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3407747570,1774500410&fm=26&gp=0.jpg");
            images.add(ccDocumentFileModel);
        }

        for(int a=0;a<images.size();a++)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.item_completion_acceptance_problem, null);
            TextView tvType = (TextView)view.findViewById(R.id.tv_type);//类型
            TextView tvdescribe = (TextView)view.findViewById(R.id.tv_dic);//描述

            RxImageGroup rxImageGroup = (RxImageGroup)view.findViewById(R.id.rxImageGroupss);
            rxImageGroup.setDataEditable(images, false, imageGroupListener);
            tvType.setText("type"+a);
            tvdescribe.setText("disc"+a);
            layFill.addView(view);

        }

    }
    /**
     * Wraps lot building in an AsyncCallback: compute returns buildLots, and the result goes to
     * inspectionLotCallback. data is the raw detail reply that loadPzDetail received.
     */
    public void loadInspectionData(String data) {
        new AsyncCallback<List<InspectionLot>>(inspectionLotCallback) {
            @Override
            public List<InspectionLot> compute() {
                return buildLots();
            }

            public List<InspectionLot> buildLots() {
                // Question types are indexed by id for the per-problem lookup below. When two
                // types share an id, the later one in the list replaces the earlier.
                int typeCount = questionTypes.size();
                Map<String, QuestionType> typeMap = new HashMap<>(typeCount);
                for (QuestionType questionType : questionTypes) {
                    typeMap.put(questionType.getQuestionTypeId(), questionType);
                }
                List<InspectionInfo> inInspectionInfos = null;
                try {
                    // Only the "data" object is read, as a single InspectionInfo, so the list
                    // holds one entry and exactly one lot results. A JSONException returns null,
                    // and the callback then renders nothing.
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                    InspectionInfo inspectionInfo = JsonUtil.fromJson(jsonObject.toString(), InspectionInfo.class);
                    inInspectionInfos = new ArrayList<>();
                    inInspectionInfos.add(inspectionInfo);
                    Collections.sort(inInspectionInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                List<InspectionLot> inspectionLots = new ArrayList<>(inInspectionInfos.size());
                // Reads the activity's list of check items, which loadBaseData filled before
                // loadPzDetail was called.
                List<CheckItemInfo> checkItemInfos = SiteSupervisionDetailActivity.this.checkItemInfos;
                String unitNames = (unitInfo == null) ? "" : unitInfo.getUnitDesc();
                for (InspectionInfo inspectionInfo : inInspectionInfos) {
                    InspectionLot inspectionLot = new InspectionLot();
                    inspectionLot.setPhasesInfo(phasesInfo);
                    inspectionLot.setBanInfo(banInfo);
                    inspectionLot.setUnitNames(unitNames);

                    inspectionLots.add(inspectionLot);

                    inspectionLot.setInspectionInfo(inspectionInfo);

                    // The first supervision with a matching id wins. With no match, the lot keeps
                    // no supervision. equals is called on each list element's id, so every parsed
                    // supervision needs a non-null id; the category loop below follows the same
                    // rule.
                    for (SupervisionInfo supervisionInfo : supervisionInfos) {
                        if (supervisionInfo.getSupervisionId().equals(inspectionInfo.getSupervisionId())) {
                            inspectionLot.setSupervisionInfo(supervisionInfo);
                            break;
                        }
                    }

                    for (CategoryInfo categoryInfo : categoryInfos) {
                        if (categoryInfo.getCategoryId().equals(inspectionInfo.getCategoryId())) {
                            inspectionLot.setCategoryInfo(categoryInfo);
                            break;
                        }
                    }
                    List<InspectionDetailInfo> inspectionDetailInfos = inspectionInfo.getDetailList();
                    // One record per detail entry, each pairing the stored value with the check
                    // item carried inside that detail. Records are appended to the lot's own list.
                    List<CheckItemRecord> checkRecords = inspectionLot.getCheckItemRecords(inspectionDetailInfos.size());
                    for (InspectionDetailInfo detailInfo : inspectionDetailInfos) {
                        CheckItemRecord record = new CheckItemRecord();
                        checkRecords.add(record);
                        // 设置检验项检验记录
                        record.setCheckItemValueInfo(detailInfo);
                        // 设置检验项信息
                        record.setCheckItemInfo(detailInfo.getCheckItem());
                    }
                    // Sorts ascending by check-item number. For example, numbers 3 and 1 give 3 -
                    // 1 = 2, so item 1 comes first. Every detail must carry its check item,
                    // because compare dereferences it.
                    Collections.sort(checkRecords, new Comparator<CheckItemRecord>() {
                        @Override
                        public int compare(CheckItemRecord checkItemRecord, CheckItemRecord t1) {
                            return checkItemRecord.getCheckItemInfo().getNo()
                                    - t1.getCheckItemInfo().getNo();
                        }
                    });
                    List<QuestionRecordParams> questionRecordParamses = inspectionInfo.getQuestionList();
                    List<ProblemItem> problemItems = inspectionLot.getProblemItems();
                    for (QuestionRecordParams questionRecordParams : questionRecordParamses) {
                        QuestionRecord questionRecord = questionRecordParams.toQuestionRecord();
                        ProblemItem problemItem = new ProblemItem();
                        problemItems.add(problemItem);
                        problemItem.setQuestionRecord(questionRecord);
                        // A question type id that is absent from the map gives the problem a null
                        // question type.
                        problemItem.setQuestionType(typeMap.get(questionRecord.getQuestionTypeId()));
                        List<SideSupervisionPhotoInfo> problemphotos = problemItem.getProblemphotos();
                        List<SideSupervisionPhotoInfo> revisedphotos = problemItem.getRevisedphotos();
                        List<AttachmentInfo> attachmentInfos = questionRecordParams.getAttachmentInfoList();
                        // Each attachment becomes a photo with status "1". Business "supervision0"
                        // goes to the before photos with flag 0, and "supervision1" goes to the
                        // after photos with flag 1. Any other business value still gets the
                        // bucket, name, path and object fields, but is added to neither list.
                        for (int i = 0, attachmentCount = attachmentInfos.size(); i < attachmentCount; i++) {
                            AttachmentInfo attachmentInfo = attachmentInfos.get(i);
                            SideSupervisionPhotoInfo photo = new SideSupervisionPhotoInfo();
                            photo.setPhotoId(attachmentInfo.getId());
                            photo.setStatus("1");
                            photo.setCreateDate(attachmentInfo.getCreateDate());
                            photo.setCreateUser(attachmentInfo.getCreateUser());
                            photo.setQuestionId(attachmentInfo.getBussinessId());
                            String bussiness = attachmentInfo.getBussiness();
                            if ("supervision0".equals(bussiness)) {
                                // 整治前照片
                                photo.setFlag(0);
                                problemphotos.add(photo);

                            } else if ("supervision1".equals(bussiness)) {
                                // 整治后照片
                                photo.setFlag(1);
                                revisedphotos.add(photo);
                            }
                            photo.setFlag(photo.getFlag());
                            // 设置bucket
                            photo.setZbucket(attachmentInfo.getBucketName());
                            // 设置图片名称
                            photo.setPhotoName(attachmentInfo.getFileName());
                            // 设置本地图片路径
                            photo.setLocalPath(attachmentInfo.getSavePath());
                            // 设置OSS对象名
                            photo.setZobject_name(attachmentInfo.getOssKey());
                        }
                    }
                }
                return inspectionLots;
            }
        };


    }

    /**
     * The lookups are cleared first, so a reload does not duplicate entries. The loading dialog
     * stays up until loadPzDetail finishes or either request reports an error.
     */
    private void loadBaseData() {
        supervisionInfos.clear();
        categoryInfos.clear();
        checkItemInfos.clear();
        questionTypes.clear();
        loadingDialog = MyDialog.showLoading(this, "正在加载...", true, null);
        AcceptanceApi.requestAuthorityData(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object useCache) {
                // Parsing runs on the heavy pool, and loadPzDetail is only called after the four
                // lists are filled. buildLots therefore sees complete lookups when the detail
                // arrives.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                            SupervisionInfoMgr supervisionInfoMgr = new SupervisionInfoMgr(SiteSupervisionDetailActivity.this);
                            CategroyInfoMgr categroyInfoMgr = new CategroyInfoMgr(SiteSupervisionDetailActivity.this);
                            CheckItemInfoMgr checkItemInfoMgr = new CheckItemInfoMgr(SiteSupervisionDetailActivity.this);
                            QuestionTypeMgr questionTypeMgr = new QuestionTypeMgr(SiteSupervisionDetailActivity.this);
                            supervisionInfos.addAll(supervisionInfoMgr.parse(jsonObject));
                            categoryInfos.addAll(categroyInfoMgr.parse(jsonObject));
                            checkItemInfos.addAll(checkItemInfoMgr.parse(jsonObject));
                            questionTypes.addAll(questionTypeMgr.parse(jsonObject));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a JSONException. In that case the detail is still
                        // requested against lists that may be only partly filled.
                        loadPzDetail();
                    }
                });

            }

            @Override
            public void onError(String errorCode, int errorSource, String errMsg) {
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }

    private void loadPzDetail() {
        // The body is built from currentItem's id, so currentItem must be non-null by the time
        // base data arrives.
        String json = C.buildIdJson(currentItem.getId());
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.getPzjlDetailUrl(), json, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object useCache) {
                try {
                    // When the success flag is false, no lots are built. Parse errors are logged
                    // under the "LogUtils" tag, and the dialog is dismissed in every case.
                    pzDetail = JsonUtil.fromJson(result, ResponsePZDetailData.class);
                    if (pzDetail.success)
                        loadInspectionData(result);
                } catch (Exception e) {
                    Logger.debugWithTag("LogUtils", e.toString());
                }

                if (loadingDialog != null) loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorCode, int errorSource, String errMsg) {
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }

    /**
     * Fills the fields that match the row's type through a dedicated binder. Then it sets up the
     * photo section, which every row layout shares.
     */
    public void bindCheckItemRecord(final CheckItemViewHolder vh, final int position, List<CheckItemRecord> checkItemRecords) {
        CheckItemRecord record = checkItemRecords.get(position);
        CheckItemInfo checkItemInfo = null;
        int viewType = getItemViewType(position, checkItemRecords);
        switch (viewType) {
            case TYPE_NUMBER:
                bindNumberRecord(vh, record);
                break;

            case TYPE_TIME_BUCKET:
                bindTimeBucketRecord(vh, record);
                break;

            case TYPE_SELECT:
                bindSingleSelectRecord(vh, record);
                break;

            case TYPE_ANY_SELECT:
                bindAltSelectRecord(vh, record);
                break;

            case TYPE_INPUT:
                bindInputRecord(vh, record);
                break;

            default:
                bindSubmittedRecord(vh, record);
                break;
        }
        checkItemInfo = record.getCheckItemInfo();
        // The photo label is the item description followed by "照片：".
        String text = checkItemInfo.getItemDescription() + "照片：";
        vh.tvImage.setText(text);
        String isPhotograph = checkItemInfo.getIsPhotograph();
        // Only an isPhotograph value of "1" shows the photo grid. The add-image icon is hidden,
        // and the grid is bound with canInput false, so photos cannot be added from this screen.
        if ("1".equals(isPhotograph)) {
            vh.layImage.setVisibility(View.VISIBLE);
            vh.ivAddImage.setVisibility(View.GONE);
            bindAttachments(record.getCheckItemValueInfo(), vh.gvImage, false);
        } else {
            vh.layImage.setVisibility(View.GONE);
        }
    }

    /**
     * Each edit in a number row is written straight into value1 of the record's detail info. The
     * row and the model therefore stay the same object, with no separate save step here.
     */
    private void bindNumberRecord(CheckItemViewHolder vh, CheckItemRecord record) {

        String text = record.getCheckItemInfo().getItemDescription() + "：";
        vh.tvTextName2.setText(text);
        vh.tvNumberUnit.setText(record.getCheckItemInfo().getUnit());
        final InspectionDetailInfo info = record.getCheckItemValueInfo();
        vh.etInputNumber.clearFocus();
        vh.etInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                info.setValue1(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is attached before setText. This initial fill therefore also passes through
        // onTextChanged and writes the same value back into value1.
        vh.etInputNumber.setText(record.getCheckItemValueInfo().getValue1());
    }

    /**
     * Shows the stored start (value1) and end (value2). Each button is enabled only when not
     * read-only and its end is still empty. For example, value1 "08:00" with value2 empty disables
     * start and enables end.
     */
    private void bindTimeBucketRecord(CheckItemViewHolder vh, CheckItemRecord record) {
        String text = record.getCheckItemInfo().getItemDescription() + "：";
        vh.tvTextName4.setText(text);
        InspectionDetailInfo info = record.getCheckItemValueInfo();
        vh.csStartTime.setText(info.getValue1());
        vh.csEndTime.setText(info.getValue2());
        if (readOnly) {
            vh.btnStartTime.setEnabled(false);
            vh.btnEndTime.setEnabled(false);
        } else {
            if (!TextUtils.isEmpty(info.getValue1())) {
                vh.btnStartTime.setEnabled(false);
            } else {
                vh.btnStartTime.setEnabled(true);
            }
            if (!TextUtils.isEmpty(info.getValue2())) {
                vh.btnEndTime.setEnabled(false);
            } else {
                vh.btnEndTime.setEnabled(true);
            }

        }
    }

    /**
     * The single select only displays value1. No listener is attached, so a choice made here does
     * not reach the record.
     */
    private void bindSingleSelectRecord(CheckItemViewHolder vh, CheckItemRecord record) {
        String text = record.getCheckItemInfo().getItemDescription() + "：";
        vh.tvTextName3.setText(text);
        InspectionDetailInfo info = record.getCheckItemValueInfo();
        vh.csSelect.setText(info.getValue1());

    }

    /**
     * Fills the same select views as the single-select binder; the two kinds differ only in which
     * format chose them.
     */
    private void bindAltSelectRecord(CheckItemViewHolder vh, CheckItemRecord record) {
        String text = record.getCheckItemInfo().getItemDescription() + "：";
        vh.tvTextName3.setText(text);
        InspectionDetailInfo info = record.getCheckItemValueInfo();
        vh.csSelect.setText(info.getValue1());
    }

    /**
     * Unlike the number binder, this one sets the text before attaching the watcher. Only later
     * user edits reach value1.
     */
    private void bindInputRecord(CheckItemViewHolder vh, CheckItemRecord record) {
        String text = record.getCheckItemInfo().getItemDescription() + "：";
        vh.tvTextName1.setText(text);
        vh.etInputAny.setText(record.getCheckItemValueInfo().getValue1());
        vh.tvAnyUnit.setText(record.getCheckItemInfo().getUnit());
        final InspectionDetailInfo info = record.getCheckItemValueInfo();
        vh.etInputAny.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                info.setValue1(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shows value1 and, only when it is non-empty, value2 in a second field. For example, a time
     * period with both ends shows two fields, while a number shows one.
     */
    private void bindSubmittedRecord(CheckItemViewHolder vh, CheckItemRecord record) {
        CheckItemInfo checkItemInfo = record.getCheckItemInfo();
        InspectionDetailInfo info = record.getCheckItemValueInfo();
        String text = checkItemInfo.getItemDescription() + "：";
        vh.tvNameSubmit.setText(text);
        vh.etInputSubmit.setText(info.getValue1());

        if (!TextUtils.isEmpty(info.getValue2())) {
            vh.etInputSubmit2.setVisibility(View.VISIBLE);
            vh.etInputSubmit2.setText(info.getValue2());

        } else {
            vh.etInputSubmit2.setVisibility(View.GONE);
            vh.etInputSubmit2.setText("");
        }
        vh.tvUnitSubmit.setText(checkItemInfo.getUnit());
    }



    /**
     * Attachments are loaded lazily from SSAttachmentMgr by detail id and cached on the info.
     * Later binds reuse the cached list, even an empty one. A null result from findAttachments
     * leaves the cache unset, so the next bind queries again.
     */
    private void bindAttachments(InspectionDetailInfo info, GridView gvImage, boolean canInput) {

        if (info.getAttachmentInfoList() == null) {
            SSAttachmentMgr mgr = SSAttachmentMgr.getInstance();
            List<SSAttachmentInfo> attachmentInfoList = mgr.findAttachments(info.getInspectionDetailId());
            info.setAttachmentInfoList(attachmentInfoList);
        }
        PhotoGridAdapter<SSAttachmentInfo> adapter = new PhotoGridAdapter(this, info.getAttachmentInfoList(), canInput, R.layout.item_side_problem_image);
        gvImage.setAdapter(adapter);
        adapter.setOnPhotoRemoveListener(new PhotoGridAdapter.PhotoRemoveListener() {
            @Override
            public boolean onPhotoRemove(PhotoGridAdapter adapter, PhotoInterface photo) {
                SSAttachmentInfo attachmentInfo = (SSAttachmentInfo) photo;
                // A photo without an OSS key exists only locally, so its record is deleted. An
                // uploaded photo is instead marked deleted and updated, which keeps its record.
                // true is returned in both cases.
                if (TextUtils.isEmpty(attachmentInfo.getOssKey())) {
                    SSAttachmentMgr.getInstance().delete(attachmentInfo);
                } else {
                    attachmentInfo.setDelete(true);
                    SSAttachmentMgr.getInstance().update(attachmentInfo);
                }
                return true;
            }
        });
    }

    /**
     * Reads the sign-list extra. Any exception, including a missing extra, leaves signItemList as
     * it was.
     */
    public void parseSignItems(){
        String signItems= getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY);
        try{
            signItemList= JsonUtil.fromJson(signItems, ResponseVisaData.VisaData.ItemsBeanList.class);
        }catch (Exception e){

        }


    }

    /**
     * Opens SignListActivity with the sign type code at index 5 and the parsed sign items. If the
     * layout lacks view_sign, the resulting exception is caught and no click handler is set.
     */
    private void bindSignButton(){
        try{
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SignListActivity.startWithItems(SiteSupervisionDetailActivity.this,
                            AddSignActivity.SIGN_TYPE_CODES[5],signItemList);

                }
            });
        }catch(Exception e){

        }
    }

    private void initListeners() {
    }

    private void initAdapters() {
    }

    /**
     * Holds views from all row layouts at once. Each layout defines only some of these ids, so
     * only the fields belonging to the inflated layout are non-null.
     */
    private static class CheckItemViewHolder {
        //** 检验项录入控件 **

        // 任何值录入
        TextView tvTextName1;
        EditText etInputAny;
        TextView tvAnyUnit;

        // 数字类型录入
        TextView tvTextName2;
        EditText etInputNumber;
        TextView tvNumberUnit;

        // 枚举值选录
        TextView tvTextName3;
        CustomSpinner csSelect;

        // 时间段选录
        TextView tvTextName4;
        CustomSpinner csStartTime;  // 开始时间
        Button btnStartTime;
        CustomSpinner csEndTime;  // 结束时间
        Button btnEndTime;

        // 已录入
        TextView tvNameSubmit;
        EditText etInputSubmit;
        TextView tvUnitSubmit;

        /**
         * Second submitted value. bindSubmittedRecord shows it only when value2 is non-empty.
         */
        EditText etInputSubmit2;



        // 检验项照片
        View layImage;
        /**
         * Photo label shared by every row layout. bindCheckItemRecord fills it with the item
         * description whatever the row type.
         */
        TextView tvImage;
        GridView gvImage;
        ImageView ivAddImage;



        /**
         * Looks up every id, whatever the layout. Binders must touch only the fields their own
         * layout defines, since the others are null.
         */
        CheckItemViewHolder(View root) {
            tvTextName1 = (TextView) root.findViewById(R.id.tv_text_name1);
            etInputAny = (EditText) root.findViewById(R.id.et_input_any);
            tvAnyUnit = (TextView) root.findViewById(R.id.tv_any_unit);
            tvTextName2 = (TextView) root.findViewById(R.id.tv_text_name2);
            etInputNumber = (EditText) root.findViewById(R.id.et_input_number);
            tvNumberUnit = (TextView) root.findViewById(R.id.tv_number_unit);
            tvTextName3 = (TextView) root.findViewById(R.id.tv_text_name3);
            csSelect = (CustomSpinner) root.findViewById(R.id.cs_select);
            tvTextName4 = (TextView) root.findViewById(R.id.tv_text_name4);
            csStartTime = (CustomSpinner) root.findViewById(R.id.cs_start_time);
            btnStartTime = (Button) root.findViewById(R.id.btn_start_time);
            csEndTime = (CustomSpinner) root.findViewById(R.id.cs_end_time);
            btnEndTime = (Button) root.findViewById(R.id.btn_end_time);

            tvNameSubmit = (TextView) root.findViewById(R.id.tv_name_submit);
            etInputSubmit = (EditText) root.findViewById(R.id.et_input_submit);
            tvUnitSubmit = (TextView) root.findViewById(R.id.tv_unit_submit);
            etInputSubmit2 = (EditText) root.findViewById(R.id.et_input_submit2);

            layImage = root.findViewById(R.id.layImage);
            tvImage = (TextView) root.findViewById(R.id.tvImage);
            gvImage = (GridView) root.findViewById(R.id.gvImage);
            ivAddImage = (ImageView) root.findViewById(R.id.ivAddImage);



        }
    }
}
