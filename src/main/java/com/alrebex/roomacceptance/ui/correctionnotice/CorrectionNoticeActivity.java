/*
 * Shows one rectification notice, chosen by a record id and type passed in the launching intent,
 * and lets the user record a pass or fail review for it. onCreate reads the extras and calls
 * loadDetail, which queries the server and turns the response into the shared currentBean:
 * parseQuestion handles the "quests" array and prepareFhysQuestion or prepareGzmyjQuestion handle
 * "problemApps". bindDetail then builds the detail rows by reflecting over the annotated fields of
 * the bean's question object. On submit, onClick branches on the bean's BusType. ZDWT, ZLZG, FHYS
 * and GZMYJ upload photos first and continue only when a BusTypeEvent arrives in handleEvent; the
 * other types post the review at once. Every successful review reloads the detail, so currentBean,
 * attachments, reportInfo and inspectionBasics are rebuilt from the server each time.
 */
package com.alrebex.roomacceptance.ui.correctionnotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AcceptanceQuestionMgr;
import com.alrebex.roomacceptance.mgr.AttachmentInfoMgr;
import com.alrebex.roomacceptance.mgr.ImprovementQuestionMgr;
import com.alrebex.roomacceptance.mgr.InspectionBasicMgr;
import com.alrebex.roomacceptance.mgr.MajorIssuesQuestionMgr;
import com.alrebex.roomacceptance.mgr.QualityManageDataVersionMgr;
import com.alrebex.roomacceptance.mgr.QualitycheckQuestionMgr;
import com.alrebex.roomacceptance.mgr.SgbyQuestionMgr;
import com.alrebex.roomacceptance.mgr.SupervisionQuestionMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmHouseCheckProblemVo;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.correctionnotice.AcceptanceQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.model.correctionnotice.FhysQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.GzmyjQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.ImprovementQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.InspectionBasic;
import com.alrebex.roomacceptance.model.correctionnotice.MajorIssuesQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.QualityCheckBean;
import com.alrebex.roomacceptance.model.correctionnotice.QualitycheckQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.QuestionInfo;
import com.alrebex.roomacceptance.model.correctionnotice.ReportQuestInfo;
import com.alrebex.roomacceptance.model.correctionnotice.SgbyQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.SupervisionQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.UploadAttachReturnInfo;
import com.alrebex.roomacceptance.result.WeekUploadParam;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.correctionnotice.adapter.AttachmentImageAdapter;
import com.alrebex.roomacceptance.ui.correctionnotice.adapter.ImageActionListener;
import com.alrebex.roomacceptance.ui.correctionnotice.helper.AttachmentUploader;
import com.alrebex.roomacceptance.ui.correctionnotice.helper.QualityCheckHelper;
import com.alrebex.roomacceptance.ui.correctionnotice.helper.ReflectHelper;
import com.alrebex.roomacceptance.ui.correctionnotice.helper.StatusTextHelper;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.BusType;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.BusTypeEvent;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.OssEndpoints;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QuestionFiled;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.BatchTransfer;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.MobileConfig;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.SimpleCircleTv;
import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the submit button and ImageActionListener so the photo grid
 * adapters can call back into showImages; only showImages does any work among the listener
 * methods.
 */
public class CorrectionNoticeActivity extends BaseActivity implements View.OnClickListener, ImageActionListener {
    /**
     * Request code passed to EGCamera.startCamera and matched again in onActivityResult to route
     * the returned photo list to handlePhotoResult.
     */
    public static final int REQUEST_PHOTO = 1;

    private CommonHeaderView headerView;
    private TextView contentText;
    private TextView statusText;
    private LinearLayout detailContainer;
    private LinearLayout reviewContainer;
    private TextView reviewText;
    private RadioButton passRadio;
    private RadioButton failRadio;
    /**
     * Intent extra keys written by start and read back in readIntentParams; both id and type must
     * be non-empty or the screen closes itself.
     */
    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_MODEL = "extra_model";
    /**
     * Record type values compared against recordType; for these two types loadDetail reads the
     * "problemApps" array and, when called with true, queries by the question's source id instead
     * of recordId.
     */
    public static final String TYPE_GZMYJ = "5";
    public static final String TYPE_FHYS = "6";
    /**
     * Set once from the intent and never changed; also sent as-is by submitSgbyReview.
     */
    private String recordId;
    private String recordType;
    /**
     * Filled only for SGBY questions from the question's inspectionjson; its first entry supplies
     * the construction unit id and part of the rectify content.
     */
    private List<InspectionBasic> inspectionBasics = new ArrayList<>();
    /**
     * Rebuilt on every successful loadDetail from the response's attachment list, then split into
     * the question's photo lists by parseQuestion; submitQualityCheckReview sends every entry in
     * it.
     */
    private List<AttachmentInfo> attachments = new ArrayList<>();
    /**
     * Self reference used inside anonymous callbacks and the reflection row builder where this
     * would point to the inner class.
     */
    private CorrectionNoticeActivity activity;
    /**
     * Grid whose camera icon was last tapped, stored by showImages; handlePhotoResult casts its
     * adapter, so a camera result must follow a showImages call.
     */
    private GridView photoGrid;
    /**
     * First element of the response's "reportQuestInfos"; it is only assigned when that array is
     * non-empty, so a reload that lacks it keeps the earlier value.
     */
    private ReportQuestInfo reportInfo;
    /**
     * The single record on screen; loadDetail treats null after parsing as no access and closes
     * the activity, and every submit method casts its question object to the type its BusType
     * implies.
     */
    private QualityCheckBean currentBean;
    /**
     * Separators for the stored photo strings, where each photo is "bucket,key" and photos are
     * joined by ";", e.g. two photos give "b1,k1;b1,k2".
     */
    public final String itemSeparator = ";";
    public final String fieldSeparator = ",";
    /**
     * Created only at the start of submitGzmyjReview; resolveDeviceNo reads it, so it must not run
     * before that assignment.
     */
    MobileConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the extras must be read before loadDetail uses them, and the views must
        // exist before a response can reach bindDetail.
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_correction_notice);
        readIntentParams();
        initViews();
        loadDetail(false);
    }

    /**
     * Copies the two extras into recordId and recordType. When either is empty it shows a toast
     * and schedules finish, but does not stop onCreate; loadDetail then returns early on the same
     * emptiness check.
     */
    public void readIntentParams(){
        Intent intent = getIntent();
        recordId = intent.getStringExtra(EXTRA_ID);
        recordType = intent.getStringExtra(EXTRA_MODEL);
        if (TextUtils.isEmpty(recordId) || TextUtils.isEmpty(recordType)) {
            ToastUtils.showShort(this, "必要参数为空");
            // finish runs 1000 ms later on the main looper, so the toast appears while initViews
            // still runs and the screen briefly shows its empty layout.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Looks up the header, text views, containers and the two review radio buttons; onClick reads
     * the radio buttons and bindDetail fills the other views.
     */
    protected void initViews(){
        // The submit button is the only view wired to this activity's onClick; its id is the only
        // one onClick acts on.
        findViewById(R.id.btn_submit).setOnClickListener(CorrectionNoticeActivity.this);
        headerView = (CommonHeaderView) findViewById(R.id.commonHeaderView);
        headerView.setLeftTextVisibility(true);
        contentText = (TextView)findViewById(R.id.tv_content);
        statusText = (TextView)findViewById(R.id.tv_status);
        detailContainer = (LinearLayout)findViewById(R.id.ll_detail_container);
        reviewContainer = (LinearLayout)findViewById(R.id.ll_review_opinion_container);
        reviewText = (TextView)findViewById(R.id.tvReViewOpinion);
        passRadio = (RadioButton)findViewById(R.id.rbReViewOpinionTrue);
        failRadio = (RadioButton)findViewById(R.id.rbReViewOpinionFalse);
    }

    /**
     * Fetches the record and rebuilds currentBean from the response. The flag is true only when
     * reloading after an FHYS or GZMYJ review; it then requires currentBean to already hold a
     * GzmyjQuestion or FhysQuestion, whose source id replaces recordId in the query.
     */
    protected void loadDetail(final boolean isFhysOrGzmy){
        // Guards the case where readIntentParams found empty extras; nothing is requested and the
        // delayed finish closes the screen.
        if(TextUtils.isEmpty(recordId) || TextUtils.isEmpty(recordType)){
            return;
        }

        // dataId picks the key to query: with flag false it is always recordId; with flag true and
        // type "5" it is the GzmyjQuestion source id, and with type "6" the FhysQuestion source
        // id.
        String dataId = "";
        if(isFhysOrGzmy && TYPE_GZMYJ.equals(recordType)){
            dataId = ((GzmyjQuestion)currentBean.getQuestionInfo()).getSourceId();
        }else if(isFhysOrGzmy && TYPE_FHYS.equals(recordType)){
            dataId = ((FhysQuestion)currentBean.getQuestionInfo()).getSourceId();
        }else{
            dataId = recordId;
        }
        // The loading dialog is shown after this call returns, and both callbacks close it, so
        // every outcome of the request ends with the dialog dismissed.
        AcceptanceApi.queryFhysInfo(isFhysOrGzmy, dataId, recordType, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String str, Object obj) {
                // Cleared before parsing so a reload replaces the previous attachments instead of
                // appending duplicates to them.
                attachments.clear();
                // Defaults to true, i.e. read-only; only an explicit "isDetails": false in the
                // response enables photo editing in bindDetail.
                boolean isDetail = true;
                try {
                    Gson gson = new Gson();
                    JSONObject data = new JSONObject(str).optJSONObject("data");

                    // Attachments already on the server are marked needUpload "0"; the submit
                    // paths that filter on "1" therefore send only photos added or deleted in this
                    // session.
                    List<AttachmentInfo> attachs = AttachmentInfoMgr.getInstance().parseList(data);
                    if(attachs.size() > 0){
                        for(AttachmentInfo attach : attachs){
                            attach.setNeedUpload("0");
                        }
                        attachments.addAll(attachs);
                    }

                    // Parsed before "quests" because parseQuestion reads reportInfo when it
                    // composes the rectify content for ZLZG, SGBY and PZJL records.
                    if(data.has("reportQuestInfos")){
                        JSONArray reportQuestInfos = data.optJSONArray("reportQuestInfos");
                        if(reportQuestInfos != null && reportQuestInfos.length() > 0){
                            reportInfo = gson.fromJson(reportQuestInfos.getJSONObject(0).toString(), ReportQuestInfo.class);
                        }
                    }

                    // Each quest is parsed in turn and may replace currentBean, so with several
                    // quests the last one that converts successfully is the one shown.
                    if(data.has("quests")){
                        JSONArray quests = data.getJSONArray("quests");
                        for(int i = 0; i < quests.length(); i++){
                            JSONObject item = quests.getJSONObject(i);
                            QuestionInfo questionInfo = gson.fromJson(item.toString(), QuestionInfo.class);
                            parseQuestion(questionInfo);

                            // Errors here are caught per item, so a malformed inspectionjson does
                            // not stop later quests; this also catches a null currentBean when
                            // parseQuestion produced nothing.
                            try{
                                if(item.has("inspectionjson")){
                                    String inspectionjson = item.getString("inspectionjson");
                                    JSONObject inspection = new JSONObject(inspectionjson);
                                    JSONArray basiclist = inspection.getJSONArray("basiclist");
                                    if(basiclist.length() > 0){
                                        // Only the first basiclist entry is used; its zjyptxt text
                                        // overrides whatever rectify content parseQuestion
                                        // composed.
                                        JSONObject first = basiclist.getJSONObject(0);
                                        String zjyptxt = first.getString("zjyptxt");
                                        currentBean.setRectifyContent(zjyptxt);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                    }

                    // Only the first problemApps element is read, and only for the two record
                    // types; for other types the array is ignored.
                    if(data.has("problemApps")){
                        JSONArray datas = data.getJSONArray("problemApps");
                        if (datas.length() > 0) {
                            if(TYPE_GZMYJ.equals(recordType)){
                                GzmyjQuestion questionInfo = gson.fromJson(datas.getJSONObject(0).toString(), GzmyjQuestion.class);
                                prepareGzmyjQuestion(questionInfo);
                            }else if(TYPE_FHYS.equals(recordType)){
                                FhysQuestion questionInfo = gson.fromJson(datas.getJSONObject(0).toString(), FhysQuestion.class);
                                prepareFhysQuestion(questionInfo);
                            }
                        }
                    }else{
                        // For these two types a response without problemApps discards any bean
                        // built from quests, which leads to the no-access toast below.
                        if(TYPE_GZMYJ.equals(recordType) || TYPE_FHYS.equals(recordType)){
                            currentBean = null;
                        }
                    }

                    // The server flag for read-only mode; a JSONException above skips this line
                    // and leaves the default true.
                    if(data.has("isDetails")){
                        isDetail = data.getBoolean("isDetails");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                closeLoadDialog();
                // A null bean means nothing in the response could be converted; the toast says the
                // user has no permission to view, and the activity closes after 1000 ms.
                if(currentBean != null){
                    bindDetail(isDetail, currentBean);
                }else{
                    ToastUtils.showShort(BaseApplication.getInstance(), "无权限查看");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }


            }

            @Override
            public void onError(String msg, int code, String errorMsg) {
                closeLoadDialog();
                if(TextUtils.isEmpty(msg) || "null".equals(msg)){
                    msg = "查询数据失败，请重新扫描二维码";
                }
                ToastUtils.showShort(activity, msg);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });

        showLoadDialog();
    }

    /**
     * Renders currentBean into the header, the content and status texts, the review controls and a
     * list of inflated rows. isDetail combined with helper checks decides whether photo grids are
     * editable and whether the review controls show.
     */
    private void bindDetail(boolean isDetail, QualityCheckBean currentBean){
        // The title and the module row below both come from the BusType constant, so a new BusType
        // needs its text, description, shortDesc and a colour string that Color.parseColor
        // accepts.
        headerView.setTitle(currentBean.getBusType().text);

        String content = "";
        // Null content and status are shown as empty text rather than passed to setText.
        if(currentBean.getRectifyContent() == null){
            content = "";
        }else{
            content = currentBean.getRectifyContent();
        }

        contentText.setText(content);
        String status = "";
        if(currentBean.getStatusStr() == null){
            status = "";
        }else{
            status = currentBean.getStatusStr();
        }
        statusText.setText(status);

        //需要整改时将复验控件可见，否则不可见
        if(QualityCheckHelper.getInstance().needsRectify(isDetail, currentBean)){
            // When QualityCheckHelper reports that a rectify review is due, the divider, the
            // submit area and the pass/fail block are shown; for ZDWT the block label is changed
            // to a re-inspection wording. Otherwise all three are hidden and submission is
            // impossible.
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
            if(currentBean.getBusType() == BusType.ZDWT){
                reviewText.setText("复验意见：");
            }
            reviewContainer.setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.line).setVisibility(View.GONE);
            findViewById(R.id.ll_btn).setVisibility(View.GONE);
            reviewContainer.setVisibility(View.GONE);
        }

        //动态显示详情列表
        detailContainer.removeAllViews();

        //所属模块
        View itemView = View.inflate(activity, R.layout.item_quality_check_detail_line, null);
        // The container is emptied just before this, so a reload after a submit rebuilds the rows
        // instead of stacking them. This first row always names the module and shows the coloured
        // short-description badge.
        detailContainer.addView(itemView);
        TextView name = (TextView)itemView.findViewById(R.id.tv_item_quality_check_detail_line_name);
        name.setText("所属模块：");
        TextView value = (TextView)itemView.findViewById(R.id.tv_item_quality_check_detail_line_value);
        value.setText(currentBean.getBusType().description);

        //重大问题戳
        SimpleCircleTv tv = (SimpleCircleTv)itemView.findViewById(R.id.tv_item_quality_check_detail_line_img);
        tv.setText(currentBean.getBusType().shortDesc);
        tv.setBackgroundColor(Color.parseColor(currentBean.getBusType().color));
        tv.setVisibility(View.VISIBLE);
        // The extra stamp is always shown for ZDWT, shown for ZLJC only when the question's
        // isImportantProblem is "X", and hidden for every other type.
        if(currentBean.getBusType() == BusType.ZDWT){
            itemView.findViewById(R.id.tv_item_quality_check_detail_line_img_static).setVisibility(View.VISIBLE);
        }else if(currentBean.getBusType() == BusType.ZLJC){
            if("X".equals( ((QualitycheckQuestion)currentBean.getQuestionInfo()).getIsImportantProblem() )){
                itemView.findViewById(R.id.tv_item_quality_check_detail_line_img_static).setVisibility(View.VISIBLE);
            }else{
                itemView.findViewById(R.id.tv_item_quality_check_detail_line_img_static).setVisibility(View.GONE);
            }
        }else{
            itemView.findViewById(R.id.tv_item_quality_check_detail_line_img_static).setVisibility(View.GONE);
        }


        // Rows follow the order ReflectHelper returns the question class fields in; a field yields
        // a row only if it carries QuestionFiled, is not hidden and passes canUploadPic.
        List<Field> fields = ReflectHelper.getQuestionFields(currentBean.getQuestionInfo().getClass());
        for(final Field field : fields){
            final QuestionFiled ann = field.getAnnotation(QuestionFiled.class);
            if(ann == null)continue;
            if(ann.hidden())continue;
            final String fieldName = field.getName();
            if(!QualityCheckHelper.getInstance().canUploadPic(currentBean, fieldName)){
                continue;
            }
            // Fields whose annotation has required() set are treated as photo lists read by
            // reflection; isPicVisible can still drop them per bean.
            if(ann.required()){//照片
                if(!QualityCheckHelper.getInstance().isPicVisible(currentBean, fieldName))continue;

                View itemPic = View.inflate(activity, R.layout.item_quality_check_detail_pic, null);
                detailContainer.addView(itemPic);
                TextView namePic = (TextView)itemPic.findViewById(R.id.tv_item_quality_check_detail_pic_name);
                namePic.setText(ann.name() + "：");

                // If reflection fails the empty list stays and the grid shows nothing; a null
                // value skips the grid set-up but the name row already added remains.
                List picList = new ArrayList<>();
                try {
                    picList = (List) ReflectHelper.getPropertyValue(currentBean.getQuestionInfo(), fieldName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(picList == null){
                    continue;
                }
                final GridView gridView = (GridView) itemPic.findViewById(R.id.gv_item_quality_check_detail_pic);

                // A grid is editable only when the server allowed edits and the helper allows
                // editing this field; then the adapter gets true and the camera icon is shown.
                boolean canEditPic = QualityCheckHelper.getInstance().canEditPic(currentBean, fieldName);
                if(!isDetail && canEditPic){
                    gridView.setAdapter(new AttachmentImageAdapter(activity, picList, CorrectionNoticeActivity.this, currentBean, true));
                    ImageView iv = (ImageView)itemPic.findViewById(R.id.iv_take_photo);
                    iv.setVisibility(View.VISIBLE);
                    // Passes this specific grid to showImages so the camera result refreshes the
                    // grid that was tapped, not another photo field.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImages(currentBean, gridView);
                        }
                    });
                }else{
                    gridView.setAdapter(new AttachmentImageAdapter(activity, picList, CorrectionNoticeActivity.this, currentBean, false));
                }
            } else {
                // For SGBY the measured value row is shown only when the question's getZsfclz is
                // "X"; any other value skips the row.
                if(currentBean.getQuestionInfo() instanceof SgbyQuestion && "测量值".equals(ann.name())){
                    if(!"X".equals(((SgbyQuestion)currentBean.getQuestionInfo()).getZsfclz())){
                        continue;
                    }
                }

                View itemLine = View.inflate(activity, R.layout.item_quality_check_detail_line, null);
                TextView nameLine = (TextView)itemLine.findViewById(R.id.tv_item_quality_check_detail_line_name);
                TextView valueLine = (TextView)itemLine.findViewById(R.id.tv_item_quality_check_detail_line_value);

                String nameStr = ann.name()+"：";
                nameLine.setText(nameStr);
                Object property = null;
                String valueStr = "";
                try {
                    property = ReflectHelper.getPropertyValue(currentBean.getQuestionInfo(), fieldName);
                    if(property != null)valueStr = property.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Floor values get an "F" suffix unless one is present: "12" becomes "12F", "B1F"
                // stays as is, and an empty value stays empty.
                if("检查楼层：".equals(nameStr)){//拼接“F”
                    if (!TextUtils.isEmpty(valueStr)) {
                        if (!valueStr.contains("F")) {
                            valueStr += "F";
                        }
                    }
                }

                valueLine.setText(valueStr);

                // The four location rows are added only with a non-empty value; every other text
                // row is added even when its value is empty.
                if("检查楼层：".equals(nameStr) || "检查部位：".equals(nameStr)
                        || "检查主体：".equals(nameStr) || "检查房号：".equals(nameStr)){
                    if(!TextUtils.isEmpty(valueStr)){
                        detailContainer.addView(itemLine);
                    }
                }else{
                    detailContainer.addView(itemLine);
                }
            }
        }

        // For records the helper considers pending acceptance, a fixed review-opinion row with the
        // text for qualified is appended after the field rows.
        if(QualityCheckHelper.getInstance().isPendingAcceptance(currentBean)){
            View itemView1 = View.inflate(activity, R.layout.item_quality_check_detail_line, null);
            detailContainer.addView(itemView1);
            TextView name1 = (TextView)itemView1.findViewById(R.id.tv_item_quality_check_detail_line_name);
            name1.setText("复查意见：");
            TextView value1 = (TextView)itemView1.findViewById(R.id.tv_item_quality_check_detail_line_value);
            value1.setText("合格");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_submit){
            if(!passRadio.isChecked() && !failRadio.isChecked()){
                ToastUtils.showShort(CorrectionNoticeActivity.this, "请选择复查意见");
                return;
            }
            BusType busType = currentBean.getBusType();
            if(busType == BusType.PZJL){
                submitSupervisionReview();
            }else if(busType == BusType.ZLJC){
                submitQualityCheckReview();
            }else if(busType == BusType.JGYS){
                submitAcceptanceReview();
            }else if(busType == BusType.ZDWT){
                submitMajorIssuePhotos();
            }else if(busType == BusType.ZLZG){
                submitImprovementPhotos();
            }else if(busType == BusType.SGBY){
                submitSgbyReview();
            }else if(busType == BusType.FHYS){
                submitFhysPhotos();
            }else if(busType == BusType.GZMYJ){
                submitGzmyjPhotos();
            }
        }
    }

    /**
     * ZLZG review starts here. The bean must hold at least one photo, counting server photos and
     * ones marked deleted; only entries marked needUpload "1" are handed to uploadPhotos, and the
     * review itself is sent after the upload event.
     */
    private void submitImprovementPhotos(){
        List<AttachmentInfo> picList = QualityCheckHelper.getInstance().getPics(currentBean);
        if(picList.size() < 1){
            ToastUtils.showShort(this, "复验照片不能为空");
            return;
        }

        List<AttachmentInfo> needs = new ArrayList<>();
        for(AttachmentInfo pic : picList){
            if(!"1".equals(pic.getNeedUpload()))continue;
            needs.add(pic);
        }

        uploadPhotos(needs, BusType.ZLZG);
    }

    /**
     * Joins the re-check photos into the "bucket,key;bucket,key" form and stores it as imagefc
     * before uploading, e.g. photos (b,k1) and (b,k2) give "b,k1;b,k2". Every photo in the list is
     * uploaded, including ones that came from the server.
     */
    private void submitFhysPhotos(){
        FhysQuestion questionInfo = (FhysQuestion)currentBean.getQuestionInfo();
        if(questionInfo.getPicFc() == null || questionInfo.getPicFc().size() < 1){
            ToastUtils.showShort(this, "复查照片不能为空");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for(AttachmentInfo one : questionInfo.getPicFc()){
            sb.append(one.getBucketName()).append(fieldSeparator).append(one.getOssKey()).append(itemSeparator);
        }
        // Removes the trailing ";" left by the loop; the size check above guarantees at least one
        // item, so the builder is never empty here.
        sb.delete(sb.length() - 1, sb.length());
        questionInfo.setImagefc(sb.toString());

        uploadPhotosToServer(questionInfo.getPicFc(), BusType.FHYS);
    }

    /**
     * Same as the FHYS path but for GzmyjQuestion; submitGzmyjReview later rebuilds its own
     * imagefc string from the same list.
     */
    private void submitGzmyjPhotos(){
        GzmyjQuestion questionInfo = (GzmyjQuestion)currentBean.getQuestionInfo();
        if(questionInfo.getPicFc() == null || questionInfo.getPicFc().size() < 1){
            ToastUtils.showShort(this, "复查照片不能为空");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for(AttachmentInfo one : questionInfo.getPicFc()){
            sb.append(one.getBucketName()).append(fieldSeparator).append(one.getOssKey()).append(itemSeparator);
        }
        sb.delete(sb.length() - 1, sb.length());
        questionInfo.setImagefc(sb.toString());

        uploadPhotosToServer(questionInfo.getPicFc(), BusType.GZMYJ);
    }

    /**
     * ZDWT review. Photos are required, but when none of them is new or deleted the upload step is
     * skipped and the review is sent directly; otherwise the review waits for the upload event.
     */
    private void submitMajorIssuePhotos(){
        List<AttachmentInfo> picList = QualityCheckHelper.getInstance().getPics(currentBean);
        if(picList.size() < 1){
            ToastUtils.showShort(this, "复验照片不能为空");
            return;
        }

        List<AttachmentInfo> needs = new ArrayList<>();
        for(AttachmentInfo pic : picList){
            if(!"1".equals(pic.getNeedUpload()))continue;
            needs.add(pic);
        }
        if(needs.size() > 0){
            uploadPhotos(needs, BusType.ZDWT);
        }else{
            submitMajorIssueReview();
        }
    }

    /**
     * Turns one quest into currentBean according to its bus type string. Each branch parses the
     * questjson through its manager, converts it with QualityCheckHelper and then rebuilds the
     * question's photo lists from attachments. An empty questjson or a null parse result leaves
     * currentBean unchanged, and a JSONException ends the branch where it occurs.
     */
    private void parseQuestion(QuestionInfo questionInfo) {
        if(TextUtils.isEmpty(questionInfo.getQuestjson()))return;
        try {
            if(BusType.ZDWT.busType.equals(questionInfo.getBusType())){
                MajorIssuesQuestion majorIssuesQuestion = MajorIssuesQuestionMgr.getInstance().parseObject(new JSONObject(questionInfo.getQuestjson()));
                if(majorIssuesQuestion == null)return;
                majorIssuesQuestion.setId(questionInfo.getId());
                currentBean = QualityCheckHelper.getInstance().convertMajorIssues(majorIssuesQuestion);
                // A ZDWT record whose problemStatus is "500" and status is "600" gets its status
                // text replaced with the re-inspected label, overriding what the conversion set.
                if("500".equals(majorIssuesQuestion.getProblemStatus()) && "600".equals(majorIssuesQuestion.getStatus())) {
                    currentBean.setStatusStr("已复验");
                }
                // Fresh lists each time so a reload never appends to the lists from a previous
                // parse.
                majorIssuesQuestion.setPic100(new ArrayList<AttachmentInfo>());
                majorIssuesQuestion.setPic400(new ArrayList<AttachmentInfo>());
                majorIssuesQuestion.setPic500(new ArrayList<AttachmentInfo>());

                // Attachments are sorted by fileType; types other than "100", "400" and "500" are
                // left out of every list and so never shown for ZDWT.
                for(AttachmentInfo one : attachments){
                    if("100".equals(one.getFileType())){
                        majorIssuesQuestion.getPic100().add(one);
                    }
                    if("400".equals(one.getFileType())){
                        majorIssuesQuestion.getPic400().add(one);
                    }
                    if("500".equals(one.getFileType())){
                        majorIssuesQuestion.getPic500().add(one);
                    }
                }
            }else if(BusType.ZLZG.busType.equals(questionInfo.getBusType())){
                ImprovementQuestion improvementQuestion= ImprovementQuestionMgr.getInstance().parseObject(new JSONObject(questionInfo.getQuestjson()));
                improvementQuestion.setId(questionInfo.getId());
                currentBean = QualityCheckHelper.getInstance().convertImprovement(improvementQuestion);
                // With a phase name available, the content is the phase name followed by room,
                // position, check item and result, concatenated with no separators.
                if(reportInfo != null && !TextUtils.isEmpty(reportInfo.getPhasesName())){
                    currentBean.setRectifyContent(reportInfo.getPhasesName()+improvementQuestion.getRoom_num()
                    +improvementQuestion.getCheck_position()+improvementQuestion.getCheckitem()+improvementQuestion.getCheck_result());
                }
                improvementQuestion.setPic100(new ArrayList<AttachmentInfo>());
                improvementQuestion.setPic300(new ArrayList<AttachmentInfo>());
                improvementQuestion.setPic400(new ArrayList<AttachmentInfo>());
                improvementQuestion.setPic500(new ArrayList<AttachmentInfo>());

                // ZLZG additionally keeps fileType "300"; handlePhotoResult tags new ZLZG photos
                // with the bean status, so they land in the list matching that status on the next
                // load.
                for(AttachmentInfo one : attachments){
                    if("100".equals(one.getFileType())){
                        improvementQuestion.getPic100().add(one);
                    }
                    if("300".equals(one.getFileType())){
                        improvementQuestion.getPic300().add(one);
                    }
                    if("400".equals(one.getFileType())){
                        improvementQuestion.getPic400().add(one);
                    }
                    if("500".equals(one.getFileType())){
                        improvementQuestion.getPic500().add(one);
                    }
                }
            }else if(BusType.ZLJC.busType.equals(questionInfo.getBusType())){
                QualitycheckQuestion qualitycheckQuestion = QualitycheckQuestionMgr.getInstance().parseObject(new JSONObject(questionInfo.getQuestjson()));
                if(qualitycheckQuestion == null)return;
                qualitycheckQuestion.setId(questionInfo.getId());
                // The outer QuestionInfo's status, unit id, user name and create date are copied
                // onto the parsed question before conversion, so the conversion works with the
                // values from the quest record.
                qualitycheckQuestion.setStatus(questionInfo.getStatus());
                qualitycheckQuestion.setSgdwid(questionInfo.getSgdwid());
                qualitycheckQuestion.setUsername(questionInfo.getUsername());
                qualitycheckQuestion.setCreateDate(questionInfo.getCreateDate());
                currentBean = QualityCheckHelper.getInstance().convertQualitycheck(qualitycheckQuestion);
                qualitycheckQuestion.setPic1(new ArrayList<AttachmentInfo>());
                qualitycheckQuestion.setPic2(new ArrayList<AttachmentInfo>());

                // ZLJC attachments are split by their business tag: "qualitycheck0" goes to the
                // first list, "qualitycheck1" to the second, and anything else is left out.
                for(AttachmentInfo one : attachments){
                    if("qualitycheck0".equals(one.getBussiness())){
                        qualitycheckQuestion.getPic1().add(one);
                    }else if("qualitycheck1".equals(one.getBussiness())){
                        qualitycheckQuestion.getPic2().add(one);
                    }
                }
            }else if(BusType.SGBY.busType.equals(questionInfo.getBusType())){
                if(TextUtils.isEmpty(questionInfo.getQuestjson()))return;
                // SGBY questjson is a JSON array, unlike the other types, and inspectionjson is
                // parsed too; inspectionBasics is cleared first so it reflects only this quest.
                List<SgbyQuestion> sgbyQuestions = SgbyQuestionMgr.getInstance().parseArray(new JSONArray(questionInfo.getQuestjson()));
                inspectionBasics.clear();
                inspectionBasics.addAll(InspectionBasicMgr.getInstance().parseList(new JSONObject(questionInfo.getInspectionjson())));

                // Only the first SGBY question is used, and the bean's id, unit, status, times and
                // content are filled only when at least one inspection entry exists.
                if(sgbyQuestions.size() > 0){
                    SgbyQuestion sgbyQuestion = sgbyQuestions.get(0);
                    currentBean = QualityCheckHelper.getInstance().convertSgby(sgbyQuestion);
                    if(inspectionBasics.size() > 0){
                        InspectionBasic firstInspection = inspectionBasics.get(0);
                        currentBean.setId(sgbyQuestion.getZtask_guid());
                        currentBean.setSgdwid(firstInspection.getZsgdwid());
                        currentBean.setStatus(sgbyQuestion.getZwtlxzt());
                        currentBean.setStatusStr(StatusTextHelper.getStatusText(currentBean.getStatus(), BusType.SGBY));
                        currentBean.setCheckTime(sgbyQuestion.getZrrsj_ts());
                        // Selection is allowed only when the status is "200" and the bean has no
                        // pending upload.
                        currentBean.setCanSelect(("200".equals(currentBean.getStatus())
                                && !currentBean.isNeedUpload()));
                        // Without a phase name the content falls back to the bean's mansion and
                        // unit names, followed by the inspection part and the first inspection's
                        // text field.
                        if(reportInfo != null && !TextUtils.isEmpty(reportInfo.getPhasesName())){
                            currentBean.setRectifyContent(reportInfo.getPhasesName()+firstInspection.getZjcbw()+firstInspection.getZjypbid_t());
                        }else{
                            currentBean.setRectifyContent(currentBean.getZmansionName()+currentBean.getZunitName() + firstInspection.getZjcbw() + firstInspection.getZjypbid_t());
                        }
                        // These calls fill the question's derived display texts, which bindDetail
                        // then reads through reflection.
                        sgbyQuestion.setClz_Des();
                        sgbyQuestion.setZrrsj_tsText();
                        sgbyQuestion.setZyqwcsj_tsText();
                    }
                }
            }else if (BusType.PZJL.busType.equals(questionInfo.getBusType())){
                if(TextUtils.isEmpty(questionInfo.getQuestjson()))return;
                SupervisionQuestion supervisionQuestion = SupervisionQuestionMgr.getInstance().parseObject(new JSONObject(questionInfo.getQuestjson()));
                if(supervisionQuestion == null)return;
                supervisionQuestion.setId(questionInfo.getId());
                supervisionQuestion.setStatus(questionInfo.getStatus());
                supervisionQuestion.setSgdwid(questionInfo.getSgdwid());
                supervisionQuestion.setCreateDate(questionInfo.getCreateDate());
                currentBean = QualityCheckHelper.getInstance().convertSupervision(supervisionQuestion);
                // With a phase name available, the content joins phase name, inspection name,
                // category and question type description with no separators.
                if(reportInfo != null && !TextUtils.isEmpty(reportInfo.getPhasesName())){
                    currentBean.setRectifyContent(reportInfo.getPhasesName()+supervisionQuestion.getInspectionName()
                            + supervisionQuestion.getCategoryDescription()+supervisionQuestion.getQuestionTypeDescription());
                }
                supervisionQuestion.setPic1(new ArrayList<AttachmentInfo>());
                supervisionQuestion.setPic2(new ArrayList<AttachmentInfo>());

                // PZJL attachments tagged "supervision0" and "supervision1" go to the first and
                // second photo lists; other tags are left out.
                for(AttachmentInfo one : attachments){
                    if("supervision0".equals(one.getBussiness())){
                        supervisionQuestion.getPic1().add(one);
                    }else if("supervision1".equals(one.getBussiness())){
                        supervisionQuestion.getPic2().add(one);
                    }
                }
            }else if (BusType.JGYS.busType.equals(questionInfo.getBusType())){
                if(TextUtils.isEmpty(questionInfo.getQuestjson()))return;
                AcceptanceQuestion acceptanceQuestion = AcceptanceQuestionMgr.getInstance().parseObject(new JSONObject(questionInfo.getQuestjson()));
                if(acceptanceQuestion == null)return;
                // JGYS does not copy id or status from the outer QuestionInfo, so the bean uses
                // whatever the parsed questjson carried.
                currentBean = QualityCheckHelper.getInstance().convertAcceptance(acceptanceQuestion);
                acceptanceQuestion.setPic1(new ArrayList<AttachmentInfo>());
                acceptanceQuestion.setPic2(new ArrayList<AttachmentInfo>());
                // JGYS photos are split by business tag: "completionProblem" for the first list
                // and "problemRectify" for the second.
                for(AttachmentInfo one : attachments){
                    if("completionProblem".equals(one.getBussiness())){
                        acceptanceQuestion.getPic1().add(one);
                    }else if("problemRectify".equals(one.getBussiness())){
                        acceptanceQuestion.getPic2().add(one);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills display fields and photo lists of an FHYS question from the problemApps record, then
     * merges it into currentBean. When the bean already holds an FhysQuestion, only the refreshed
     * fields are copied onto it, so other fields set earlier are kept.
     */
    private void prepareFhysQuestion(FhysQuestion questionInfo){
        if(!TextUtils.isEmpty(questionInfo.getWtfw())){
            // The area code is looked up in REGION_DIRECTION_MAP; a missing key leaves a null
            // label.
            questionInfo.setWtfwStr(C.REGION_DIRECTION_MAP.get(questionInfo.getWtfw()));
        }
        // Classification "01" is labelled as a major problem; every other value, including null,
        // as a general problem.
        if("01".equals(questionInfo.getWtfl())){
            questionInfo.setWtflStr("重大问题");
        }else{
            questionInfo.setWtflStr("一般问题");
        }

        questionInfo.setPicBefor(new ArrayList<AttachmentInfo>());
        // Each ";" piece must split into exactly two parts on ","; e.g. "b,k1;bad;b,k2" yields two
        // photos and the malformed "bad" is dropped, as would a key that itself contains a comma.
        if(!TextUtils.isEmpty(questionInfo.getImagebefor())){
            String[] imagebefors = questionInfo.getImagebefor().split(itemSeparator);
            if(imagebefors.length > 0){
                for(int i = 0;i < imagebefors.length;i++){
                    String[] bucketNameImageName = imagebefors[i].split(fieldSeparator);
                    if(bucketNameImageName.length == 2){
                        AttachmentInfo one = new AttachmentInfo();
                        one.setBucketName(bucketNameImageName[0]);
                        one.setOss(true);
                        one.setOssKey(bucketNameImageName[1]);
                        questionInfo.getPicBefor().add(one);
                    }
                }
            }
        }
        questionInfo.setPicAfter(new ArrayList<AttachmentInfo>());
        if(!TextUtils.isEmpty(questionInfo.getImageafter())){
            String[] imageafters = questionInfo.getImageafter().split(itemSeparator);
            if(imageafters.length > 0){
                for(int i = 0;i < imageafters.length;i++){
                    String[] bucketNameImageName = imageafters[i].split(fieldSeparator);
                    if(bucketNameImageName.length == 2){
                        AttachmentInfo one = new AttachmentInfo();
                        one.setBucketName(bucketNameImageName[0]);
                        one.setOss(true);
                        one.setOssKey(bucketNameImageName[1]);
                        questionInfo.getPicAfter().add(one);
                    }
                }
            }
        }
        // The re-check list is always replaced, so an empty imagefc yields an empty list that
        // submitFhysPhotos then rejects.
        questionInfo.setPicFc(new ArrayList<AttachmentInfo>());
        if(!TextUtils.isEmpty(questionInfo.getImagefc())){
            String[] imagefcs = questionInfo.getImagefc().split(itemSeparator);
            if(imagefcs.length > 0){
                questionInfo.setPicFc(new ArrayList<AttachmentInfo>());
                for(int i = 0;i < imagefcs.length;i++){
                    String[] bucketNameImageName = imagefcs[i].split(fieldSeparator);
                    if(bucketNameImageName.length == 2){
                        AttachmentInfo one = new AttachmentInfo();
                        one.setBucketName(bucketNameImageName[0]);
                        one.setOss(true);
                        one.setOssKey(bucketNameImageName[1]);
                        questionInfo.getPicFc().add(one);
                    }
                }
            }
        }

        // A bean is created when no quest produced one, so a response with only problemApps can
        // still be shown.
        if(currentBean == null){
            currentBean = new QualityCheckBean();
        }

        // The cast assumes an existing question object is an FhysQuestion; when reloading after a
        // review, this keeps the object the screen already shows and replaces only its times,
        // labels, photos and status fields.
        FhysQuestion questionInfo1 = (FhysQuestion)currentBean.getQuestionInfo();
        if(questionInfo1 == null){
            currentBean.setQuestionInfo(questionInfo);
        }else{
            questionInfo1.setRectifyTimeStr(questionInfo.getRectifyTimeStr());
            questionInfo1.setRegisterTimeStr(questionInfo.getRegisterTimeStr());
            questionInfo1.setWtflStr(questionInfo.getWtflStr());
            questionInfo1.setPicBefor(questionInfo.getPicBefor());
            questionInfo1.setPicAfter(questionInfo.getPicAfter());
            questionInfo1.setPicFc(questionInfo.getPicFc());
            questionInfo1.setImagebefor(questionInfo.getImagebefor());
            questionInfo1.setImageafter(questionInfo.getImageafter());
            questionInfo1.setImagefc(questionInfo.getImagefc());
            questionInfo1.setStatus(questionInfo.getStatus());
            questionInfo1.setFcstatus(questionInfo.getFcstatus());
        }

        currentBean.setId(questionInfo.getId());
        currentBean.setBusType(BusType.FHYS);
        currentBean.setStatus(questionInfo.getStatus());
        // Status text comes from resolveStatusText, which, unlike the GZMYJ mapping, has no case
        // for status "5".
        currentBean.setStatusStr(resolveStatusText(questionInfo.getStatus(), questionInfo.getFcstatus()));
        currentBean.setCheckTime(questionInfo.getRegisterTime());
        currentBean.setSgdwid(questionInfo.getZsgdwid());
        // FHYS beans never report pending uploads or allow selection; photo state lives only in
        // the question's re-check list.
        currentBean.setNeedUpload(false);
        currentBean.setCanSelect(false);

        // Content is composed only when nothing set it yet, such as an inspectionjson text or a
        // previous load; the pieces are joined by "-" and the problem description is appended
        // directly to the check item.
        if(TextUtils.isEmpty(currentBean.getRectifyContent())){
            currentBean.setRectifyContent(questionInfo.getInstalName()+"-"+questionInfo.getMansionName()+"-"+questionInfo.getUnitName()+"-"
                    +questionInfo.getRoomName()+"-"+questionInfo.getPosition()+"-"+questionInfo.getCheckitem()+questionInfo.getProblemDesc());
        }
    }

    /**
     * GZMYJ counterpart of prepareFhysQuestion. It differs in copying the problem description into
     * positionResult, skipping the area lookup, and deriving the status text inline with extra
     * cases for status "5".
     */
    private void prepareGzmyjQuestion(GzmyjQuestion questionInfo){
        questionInfo.setPositionResult(questionInfo.getProblemDesc());
        if("01".equals(questionInfo.getWtfl())){
            questionInfo.setWtflStr("重大问题");
        }else{
            questionInfo.setWtflStr("一般问题");
        }

        questionInfo.setPicBefor(new ArrayList<AttachmentInfo>());
        if(!TextUtils.isEmpty(questionInfo.getImagebefor())){
            String[] imagebefors = questionInfo.getImagebefor().split(itemSeparator);
            if(imagebefors.length > 0){
                for(int i = 0;i < imagebefors.length;i++){
                    String[] bucketNameImageName = imagebefors[i].split(fieldSeparator);
                    if(bucketNameImageName.length == 2){
                        AttachmentInfo one = new AttachmentInfo();
                        one.setBucketName(bucketNameImageName[0]);
                        one.setOss(true);
                        one.setOssKey(bucketNameImageName[1]);
                        questionInfo.getPicBefor().add(one);
                    }
                }
            }
        }
        questionInfo.setPicAfter(new ArrayList<AttachmentInfo>());
        if(!TextUtils.isEmpty(questionInfo.getImageafter())){
            String[] imageafters = questionInfo.getImageafter().split(itemSeparator);
            if(imageafters.length > 0){
                for(int i = 0;i < imageafters.length;i++){
                    String[] bucketNameImageName = imageafters[i].split(fieldSeparator);
                    if(bucketNameImageName.length == 2){
                        AttachmentInfo one = new AttachmentInfo();
                        one.setBucketName(bucketNameImageName[0]);
                        one.setOss(true);
                        one.setOssKey(bucketNameImageName[1]);
                        questionInfo.getPicAfter().add(one);
                    }
                }
            }
        }
        questionInfo.setPicFc(new ArrayList<AttachmentInfo>());
        if(!TextUtils.isEmpty(questionInfo.getImagefc())){
            String[] imagefcs = questionInfo.getImagefc().split(itemSeparator);
            if(imagefcs.length > 0){
                questionInfo.setPicFc(new ArrayList<AttachmentInfo>());
                for(int i = 0;i < imagefcs.length;i++){
                    String[] bucketNameImageName = imagefcs[i].split(fieldSeparator);
                    if(bucketNameImageName.length == 2){
                        AttachmentInfo one = new AttachmentInfo();
                        one.setBucketName(bucketNameImageName[0]);
                        one.setOss(true);
                        one.setOssKey(bucketNameImageName[1]);
                        questionInfo.getPicFc().add(one);
                    }
                }
            }
        }

        if(currentBean == null){
            currentBean = new QualityCheckBean();
        }

        GzmyjQuestion questionInfo1 = (GzmyjQuestion)currentBean.getQuestionInfo();
        if(questionInfo1 == null){
            currentBean.setQuestionInfo(questionInfo);
        }else{
            questionInfo1.setRectifyTimeStr(questionInfo.getRectifyTimeStr());
            questionInfo1.setRegisterTimeStr(questionInfo.getRegisterTimeStr());
            questionInfo1.setWtflStr(questionInfo.getWtflStr());
            questionInfo1.setPicBefor(questionInfo.getPicBefor());
            questionInfo1.setPicAfter(questionInfo.getPicAfter());
            questionInfo1.setPicFc(questionInfo.getPicFc());
            questionInfo1.setImagebefor(questionInfo.getImagebefor());
            questionInfo1.setImageafter(questionInfo.getImageafter());
            questionInfo1.setImagefc(questionInfo.getImagefc());
            questionInfo1.setStatus(questionInfo.getStatus());
            questionInfo1.setFcstatus(questionInfo.getFcstatus());
        }

        String status = questionInfo.getStatus();
        String fcstatus = questionInfo.getFcstatus();
        String statusStr = "";
        // Mapping traced: status "2", or "5" with fcstatus "0", is pending rectification; "3" with
        // fcstatus "0" is pending re-check; fcstatus "1", status "4", or "5" with fcstatus "1" is
        // ended; anything else, such as "3" with fcstatus null, gives an empty label.
        if("2".equals(status) || ("5".equals(status) && "0".equals(fcstatus))){
            statusStr = "待整改";
        }else if("3".equals(status) && "0".equals(fcstatus)){
            statusStr = "待复查";
        }else if("1".equals(fcstatus) || "4".equals(status) || ("5".equals(status) && "1".equals(fcstatus))){
            statusStr = "已结束";
        }

        currentBean.setId(questionInfo.getId());
        currentBean.setBusType(BusType.GZMYJ);
        currentBean.setStatus(questionInfo.getStatus());
        currentBean.setStatusStr(statusStr);
        currentBean.setCheckTime(questionInfo.getRegisterTime());
        currentBean.setSgdwid(questionInfo.getZsgdwid());
        currentBean.setNeedUpload(false);
        currentBean.setCanSelect(false);

        if(TextUtils.isEmpty(currentBean.getRectifyContent())){
            currentBean.setRectifyContent(questionInfo.getInstalName()+"-"+questionInfo.getMansionName()+"-"+questionInfo.getUnitName()+"-"
                    +questionInfo.getRoomName()+"-"+questionInfo.getPosition()+"-"+questionInfo.getCheckitem()+questionInfo.getProblemDesc());
        }
    }

    /**
     * Status label for FHYS: "2" is pending rectification, "3" with fcstatus "0" is pending
     * re-check, fcstatus "1" or status "4" is ended, otherwise empty. For example status "3" with
     * fcstatus "1" falls to the third branch and returns the ended label.
     */
    private String resolveStatusText(String status, String fcstatus){
        if("2".equals(status)){
            return "待整改";
        }else if("3".equals(status) && "0".equals(fcstatus)){
            return "待复查";
        }else if("1".equals(fcstatus) || "4".equals(status)){
            return "已结束";
        }
        return "";
    }

    /**
     * Opens the camera with the bean's current photos minus those marked deleted, so the camera
     * starts from what the grid shows and returns the edited list. Photos can only be taken, not
     * picked from the album, at a 4:3 ratio into the temp directory.
     */
    private void openEgCamera(){
        final List<PhotoInterface> photos = new ArrayList<>();
        for(AttachmentInfo photo : QualityCheckHelper.getInstance().getPics(currentBean)){
            if(photo.isDelete())continue;
            photos.add(photo);
        }

        EGCamera.from(activity)
                .apply(new EGCamera.Builder()
                            .setEditable(true)
                            .setMaxTakePhotoCount(3)
                            .setFromPhotoAlbum(false)
                            .setAspectRatio(4, 3)
                            .setPaths(C.StoragePaths.TEMP_DIR, "", "")
                            .setPassExistPhotos(photos)
                            .setPassPhotosClass(new AttachmentInfo())
                ).startCamera(REQUEST_PHOTO);
    }

    /**
     * Rebuilds the bean's photo list from the camera result. Photos removed in the camera (operate
     * type 2) are kept only if they came from the server, flagged for deletion and upload so the
     * submit can send the removal; removed local photos are dropped entirely.
     */
    public void handlePhotoResult(Intent data){
        List<AttachmentInfo> photos = (ArrayList<AttachmentInfo>) data.getSerializableExtra("RETURN_PHOTOS");
        if(photos == null){
            return;
        }

        List<AttachmentInfo> list = new ArrayList<>(photos.size());
        for(AttachmentInfo one: photos){
            if(2 == one.getOperateType()){
                if(!one.isLocal()){//删除服务器的
                    one.setDelete(true);
                    one.setDeleteFlag(true);
                    one.setNeedUpload("1");
                    list.add(one);
                }
            }else{
                // Every returned photo that was not removed, including ones already on the server,
                // gets a new 32-character id made from an upper-cased UUID with its dashes
                // removed, and is linked to the bean id.
                one.setId(UUID.randomUUID().toString().replaceAll("-", "").toUpperCase());
                one.setBussinessId(currentBean.getId());
                one.setSource(2);
                one.setPicture(true);
                one.setDelete(false);
                one.setDeleteFlag(false);
                // A photo with a local path needs uploading ("1"); one without a local path is
                // treated as already remote ("0").
                if(TextUtils.isEmpty(one.getLocalPath())){
                    one.setLocal(false);
                    one.setNeedUpload("0");
                }else{
                    one.setLocal(true);
                    one.setNeedUpload("1");
                }
                // ZLZG photos take the bean's current status as file type; ZDWT photos use type
                // "500" and are not OSS; FHYS and GZMYJ photos go to OSS under the bucket stored
                // in shared prefs under the key "bunket", with the key built from PROBLEM_DIR plus
                // the save name and the URL from the OSS base plus that key.
                switch (currentBean.getBusType()){
                    case ZLZG:
                        one.setFileType(currentBean.getStatus());
                        one.setBussiness("improvement");
                        break;
                    case ZDWT:
                        one.setFileType("500");
                        one.setOss(false);
                        one.setBussiness("majorIssues");
                        break;
                    case FHYS:
                    case GZMYJ:
                        one.setOss(true);
                        one.setBucketName(SharedPrefsUtils.getValue(activity, "bunket", ""));
                        one.setOssKey(C.StoragePaths.PROBLEM_DIR+one.getSaveName());
                        one.setOssUrl(OssEndpoints.getBaseUrl()+one.getOssKey());
                        break;
                    default:
                        break;
                }
                list.add(one);
            }

        }
        // The bean keeps the deleted entries so submit paths can send deletions; the grid below is
        // given only the remaining ones.
        QualityCheckHelper.getInstance().setPics(currentBean, list);

        //过滤掉要删除的
        final List<AttachmentInfo> showList = new ArrayList<>();
        // Deleted entries are filtered out before replacing the adapter contents of photoGrid,
        // which showImages must have set.
        for(AttachmentInfo one : list){
            if(one.isDelete())continue;
            showList.add(one);
        }

        ((AttachmentImageAdapter)photoGrid.getAdapter()).replaceAttachments(showList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK != resultCode){
            return;
        }

        switch (requestCode){
            case REQUEST_PHOTO:
                handlePhotoResult(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageLoaded() {}

    @Override
    public void onImageDeleted() {}

    @Override
    public void showImages(QualityCheckBean model, final GridView gridView) {
        this.photoGrid = gridView;
        openEgCamera();
    }

    @Override
    public void onAddImage() {}

    /**
     * EventBus delivery point for upload results; it closes the dialog opened by the upload
     * methods before dispatching.
     */
    public void onEventMainThread(BaseEvent event){
        closeLoadDialog();
        handleEvent(event);
    }

    /**
     * Only BusTypeEvent is handled. On success the review submit matching the event's BusType
     * runs, which means the upload finished first; any other result shows the event message.
     */
    protected void handleEvent(BaseEvent event){
        if(event instanceof BusTypeEvent) {
            if(event.getEventResult() == EventResult.SUCCESS){
                BusTypeEvent e = (BusTypeEvent)event;
                if(e.busType == BusType.FHYS){
                    submitFhysReview();
                }else if(e.busType == BusType.GZMYJ){
                    submitGzmyjReview();
                }else if(e.busType == BusType.ZDWT){
                    submitMajorIssueReview();
                }else if(e.busType == BusType.ZLZG){
                    submitImprovementReview();
                }
            }else{
                ToastUtils.showShort(CorrectionNoticeActivity.this, event.getMessage());
            }
        }
    }

    /**
     * Uploads through AttachmentUploader and reports via a BusTypeEvent. Success requires one
     * returned entry per requested photo: for example 3 photos with 2 results gives FAILED and the
     * review is not sent.
     */
    private void uploadPhotos(final List<AttachmentInfo> pics, final BusType busType) {
        showLoadDialog();
        AttachmentUploader.upload(this, pics, new AttachmentUploader.UploadCallback() {
            @Override
            public void onSuccess(List<UploadAttachReturnInfo> result) {
                BusTypeEvent event = new BusTypeEvent();
                event.busType = busType;
                if(result.size() == pics.size()){
                    event.setEventResult(EventResult.SUCCESS);
                    event.setMessage("图片上传成功");
                }else{
                    event.setEventResult(EventResult.FAILED);
                    event.setMessage("图片上传失败");
                }

                EventBusHelper.postEvent(event);
            }

            @Override
            public void onFailure() {
                BusTypeEvent event = new BusTypeEvent();
                event.busType = busType;
                event.setMessage("图片上传失败");
                EventBusHelper.postEvent(event);
            }
        });
    }

    /**
     * Uploads the photos through BatchTransfer and posts a BusTypeEvent from onResult; as with
     * uploadPhotos, success requires the returned list to match the requested count exactly.
     */
    private void uploadPhotosToServer(final List<AttachmentInfo> pics, final BusType busType) {
        showLoadDialog();
        new BatchTransfer<AttachmentInfo>().upload(pics, new BatchTransfer.TransferListener<AttachmentInfo>() {
            @Override
            public void onProgress(String objectKey) {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onResult(List<AttachmentInfo> downloadSuccessFiles) {
                BusTypeEvent event = new BusTypeEvent();
                event.busType = busType;
                if(downloadSuccessFiles.size() == pics.size()){
                    event.setEventResult(EventResult.SUCCESS);
                    event.setMessage("图片上传成功");
                }else{
                    event.setEventResult(EventResult.FAILED);
                    event.setMessage("图片上传失败");
                }

                EventBusHelper.postEvent(event);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Maps a check point's class codes, names and plan task code to the JSON keys the server
     * expects; a JSONException leaves the object with whatever keys were added before it.
     */
    private JSONObject toCheckPointJson(OneProjectUnitCheckPointsList point){
        JSONObject item = new JSONObject();
        try {
            item.put("majorTerm", point.getSubjectClassCode());
            item.put("mediumTerm", point.getProjectClassifCode());
            item.put("majorTermName", point.getSubjectClassDese());
            item.put("mediumTermName", point.getProjectClassifDese());
            item.put("minorTermName", point.getCheckProjectDese());
            item.put("plantaskcode", point.getPlantaskcode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Sends the ZLZG review after its photos uploaded. The pass/fail choice becomes isCheckPass
     * "1" or "0", and the question fields are copied into one-element unit, check, point and
     * project lists; the success callback reloads the detail.
     */
    private void submitImprovementReview(){
        final ImprovementQuestion improvementQuestion = (ImprovementQuestion)currentBean.getQuestionInfo();
        if(passRadio.isChecked()){
            improvementQuestion.setIsCheckPass("1");
        }else if(failRadio.isChecked()){
            improvementQuestion.setIsCheckPass("0");
        }

        String projectcode = "";
        List<OneProjectSelectUnitList> selectUnitLists = new ArrayList<>();
        OneProjectSelectUnitList selectUnitList = new OneProjectSelectUnitList();
        selectUnitList.setUnitcode(improvementQuestion.getUnitcode());
        selectUnitList.setProjectcode(improvementQuestion.getProjectcode());
        selectUnitLists.add(selectUnitList);
        projectcode = improvementQuestion.getProjectcode();

        List<OneProjectUnitCheckList> checkLists = new ArrayList<>();
        OneProjectUnitCheckList checkList = new OneProjectUnitCheckList();
        checkList.setUnitcode(improvementQuestion.getUnitcode());
        checkList.setConstruction_unitdesc(improvementQuestion.getConstruction_unitdesc());
        checkList.setMajorTerm(improvementQuestion.getMajorTerm());
        checkList.setMediumTerm(improvementQuestion.getMediumTerm());
        checkList.setPlantaskcode(improvementQuestion.getPlantaskcode());
        checkList.setConstruction_unitcode(improvementQuestion.getConstruction_unitcode());
        checkList.setScore(improvementQuestion.getScore());
        checkList.setSynctime(improvementQuestion.getSynctime());
        checkList.setUpdatedate(improvementQuestion.getUpdatedate());
        checkList.setMinorTermName(improvementQuestion.getMinorTermName());
        checkList.setMediumTermName(improvementQuestion.getMediumTermName());
        checkList.setNetWorkId(improvementQuestion.getNetWorkId());
        checkList.setRemarks(improvementQuestion.getRemarks());
        checkList.setProjectcode(improvementQuestion.getProjectcode());
        checkList.setMajorTermName(improvementQuestion.getMajorTermName());
        checkList.setCheckprojectcode(improvementQuestion.getCheckprojectcode());
        checkList.setCheck_date(improvementQuestion.getCheck_date());
        checkLists.add(checkList);

        List<OneProjectUnitCheckPointsList> pointLists = new ArrayList<>();
        OneProjectUnitCheckPointsList point = new OneProjectUnitCheckPointsList();
        point.setZdateTs600(improvementQuestion.getZdateTs600());
        point.setZdateTs300(improvementQuestion.getZdateTs300());
        point.setExt2(improvementQuestion.getExt2());
        point.setCheck_result(improvementQuestion.getCheck_result());
        point.setSubject(improvementQuestion.getSubject());
        point.setFloorNumber(improvementQuestion.getFloorNumber());
        point.setSap_problemcode(improvementQuestion.getSap_problemcode());
        point.setCheck_position(improvementQuestion.getCheck_position());
        point.setProblemcode(improvementQuestion.getProblemcode());
        point.setActual_finishtime(improvementQuestion.getActual_finishtime());
        point.setPlantaskcode(improvementQuestion.getPlantaskcode());
        point.setCheckprojectcode(improvementQuestion.getCheckprojectcode());
        point.setPlan_finishtime(improvementQuestion.getPlan_finishtime());
        point.setExt3(improvementQuestion.getExt3());
        point.setZdateTs400(improvementQuestion.getZdateTs400());
        point.setNetWorkId(improvementQuestion.getNetWorkId());
        point.setZdateTs100(improvementQuestion.getZdateTs100());
        point.setSynctime(improvementQuestion.getSynctime());
        point.setBodyclassifyconfig(improvementQuestion.getBodyclassifyconfig());
        point.setRemarks(improvementQuestion.getRemarks());
        point.setReinspectorCode(improvementQuestion.getReinspectorCode());
        point.setStatus(improvementQuestion.getStatus());
        point.setExt4(improvementQuestion.getExt4());
        point.setWhether_rectify(improvementQuestion.getWhether_rectify());
        point.setIsCheckPass(improvementQuestion.getIsCheckPass());
        point.setZdateTs500(improvementQuestion.getZdateTs500());
        point.setWhether_standard(improvementQuestion.getWhether_standard());
        point.setUnitcode(improvementQuestion.getUnitcode());
        point.setUpdatedate(improvementQuestion.getUpdatedate());
        point.setZdateTs200(improvementQuestion.getZdateTs200());
        point.setRoom_num(improvementQuestion.getRoom_num());
        point.setCheckStatus(improvementQuestion.getCheckStatus());
        point.setExt5(improvementQuestion.getExt5());
        point.setUpdatetime(improvementQuestion.getUpdatetime());
        point.setExt1(improvementQuestion.getExt1());
        point.setReinspectorName(improvementQuestion.getReinspectorName());
        // The editor is the user id field from the base activity, not a value from the question.
        point.setEdituser(userId);
        pointLists.add(point);

        JSONArray childtable = new JSONArray();
        childtable.put(toCheckPointJson(point));

        List<QualityCheckAccessory> accessoryList = new ArrayList<QualityCheckAccessory>();
        // Only photos changed in this session (needUpload "1") become accessories; deleted ones
        // carry delcode "X", and each keeps its file type so the server can tell the photo
        // categories apart.
        for(AttachmentInfo info : QualityCheckHelper.getInstance().getPics(currentBean)){
            if(!"1".equals(info.getNeedUpload()))continue;//过滤掉没有修改的
            QualityCheckAccessory accessory = new QualityCheckAccessory();

            accessory.setAccessoryCode(info.getId());
            accessory.setProjectcode(improvementQuestion.getProjectcode());
            accessory.setProblemcode(improvementQuestion.getProblemcode());
            accessory.setSap_problemcode(improvementQuestion.getSap_problemcode());
            accessory.setAccessoryName(info.getSaveName());
            accessory.setAccessoryDesc(info.getSaveName());
            accessory.setExt_obj_key(info.getId());
            accessory.setLocalPath(info.getSavePath());
            accessory.setUserid(UserSession.getUserId());
            accessory.setPoNumber(info.getId());
            accessory.setStatus("X");
            accessory.setUrl(info.getSavePath());
            accessory.setExt1(info.getSavePath());
            accessory.setExt2(info.getSavePath());
            if(info.isDelete()){
                accessory.setDelcode("X");
            }
            accessory.setType(info.getFileType());
            accessoryList.add(accessory);
        }

        List<ProjectCheckInfo> xmjcjgList = new ArrayList<>();
        ProjectCheckInfo xmjcjg = new ProjectCheckInfo();
        xmjcjg.setUserId(userId);
        xmjcjg.setProjectCode(projectcode);
        xmjcjgList.add(xmjcjg);

        showLoadDialog();
        // On success the detail is reloaded with the original record id so the status and review
        // controls reflect the server's new state.
        AcceptanceApi.uploadReportData("YES", projectcode, CorrectionNoticeActivity.this, userId, selectUnitLists,
                checkLists, pointLists, accessoryList, xmjcjgList, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String str, Object obj) {
                        closeLoadDialog();
                        ToastUtils.showShort(activity, "提交成功");
                        loadDetail(false);
                    }

                    @Override
                    public void onError(String msg, int code, String errorMsg) {
                        closeLoadDialog();
                        ToastUtils.showShort(activity, "提交失败："+"\n"+msg);
                    }
                });
    }

    /**
     * SGBY review: a pass sends "X" and a fail sends an empty string, together with the original
     * record id and type.
     */
    private void submitSgbyReview(){
        String isCheckPass = "";
        if(passRadio.isChecked()){
            isCheckPass = "X";
        }

        showLoadDialog();
        AcceptanceApi.saveDescription(isCheckPass, recordId, recordType, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String str, Object obj) {
                closeLoadDialog();
                ToastUtils.showShort(activity, "提交成功");
                loadDetail(false);
            }

            @Override
            public void onError(String msg, int code, String errorMsg) {
                closeLoadDialog();
                ToastUtils.showShort(activity, "提交失败："+"\n"+msg);
            }
        });
    }

    /**
     * ZLJC review. A pass sets review opinion "1" and status "3"; a fail sets an empty opinion and
     * status "1". Every attachment loaded from the server is sent as a photo record, with no
     * needUpload filter.
     */
    private void submitQualityCheckReview(){
        List<QIProblemInfo> qiProblemInfos = new ArrayList<>();
        QIProblemInfo one = new QIProblemInfo();

        final QualitycheckQuestion questionInfo = (QualitycheckQuestion)currentBean.getQuestionInfo();
        if(passRadio.isChecked()){
            questionInfo.setReviewOpinion("1");
        }else if(failRadio.isChecked()){
            questionInfo.setReviewOpinion("");
        }
        questionInfo.setWaitReviewSubmitAccount(UserSession.getUserName());

        one.setId(questionInfo.getId());
        one.setBusType(BusType.ZLJC.busType);
        one.setProjectCode(questionInfo.getProjectCode());
        one.setProjectName(questionInfo.getProjectName());
        one.setCheckpoint(questionInfo.getCheckpoint());
        one.setTopClassificationId(questionInfo.getTopClassificationId());
        one.setTopClassificationDesc(questionInfo.getTopClassificationDesc());
        one.setLevel2ClassificationId(questionInfo.getLevel2ClassificationId());
        one.setLevel2ClassificationDesc(questionInfo.getLevel2ClassificationDesc());
        one.setLevel3ClassificationId(questionInfo.getLevel3ClassificationId());
        one.setLevel3ClassificationDesc(questionInfo.getLevel3ClassificationDesc());
        one.setProblemTypeId(questionInfo.getProblemTypeId());
        one.setProblemTypeDesc(questionInfo.getProblemTypeDesc());
        one.setProblemCategoryId(questionInfo.getProblemCategoryId());
        one.setProblemCategoryDesc(questionInfo.getProblemCategoryDesc());
        one.setPlanFinishTime(questionInfo.getPlanFinishTime());
        one.setRectifyContent(questionInfo.getRectifyContent());
        one.setRemark(questionInfo.getRemark());
        one.setReviewOpinion(questionInfo.getReviewOpinion());
        one.setIsImportantProblem(questionInfo.getIsImportantProblem());
        one.setWaitChangeSubmitAccount(questionInfo.getWaitChangeSubmitAccount());
        one.setWaitReviewSubmitAccount(questionInfo.getWaitReviewSubmitAccount());
        one.setChangeTime(questionInfo.getChangeTime());
        one.setPhasesCode(questionInfo.getPhasesCode());
        one.setPhasesName(questionInfo.getPhasesName());
        one.setProblemDesc(questionInfo.getProblemDesc());
        one.setBanCode(questionInfo.getBanCode());
        one.setBanName(questionInfo.getBanName());
        one.setUnitCode(questionInfo.getUnitCode());
        one.setUnitName(questionInfo.getUnitName());
        if("1".equals(questionInfo.getReviewOpinion())){
            one.setStatus("3");
        }else{
            one.setStatus("1");
        }
        qiProblemInfos.add(one);

        List<QIProblemPhoto> picInfos = new ArrayList<>();
        for(AttachmentInfo attachmentInfo : attachments){
            QIProblemPhoto qiProblemPhoto = new QIProblemPhoto();
            qiProblemPhoto.setBussinessId(attachmentInfo.getBussinessId());
            qiProblemPhoto.setBussiness(attachmentInfo.getBussiness());
            qiProblemPhoto.setBucketName(attachmentInfo.getBucketName());
            qiProblemPhoto.setBusinessCode(attachmentInfo.getBusinessCode());
            qiProblemPhoto.setCreateDate(attachmentInfo.getCreateDate());
            qiProblemPhoto.setFileName(attachmentInfo.getFileName());
            qiProblemPhoto.setFileSize(attachmentInfo.getFileSize());
            qiProblemPhoto.setFileType(attachmentInfo.getFileType());
            qiProblemPhoto.setId(attachmentInfo.getId());
            qiProblemPhoto.setOss(attachmentInfo.isOss());
            qiProblemPhoto.setOperateType(attachmentInfo.getOperateType());
            qiProblemPhoto.setOssBucketName(attachmentInfo.getBucketName());
            qiProblemPhoto.setOssKey(attachmentInfo.getOssKey());
            qiProblemPhoto.setOssUrl(attachmentInfo.getOssUrl());
            qiProblemPhoto.setOssObjectKey(attachmentInfo.getOssKey());
            qiProblemPhoto.setParentId(attachmentInfo.getParentId());
            qiProblemPhoto.setPhotoName(attachmentInfo.getPhotoName());
            qiProblemPhoto.setPhotoPath(attachmentInfo.getPhotoPath());
            qiProblemPhoto.setPicture(attachmentInfo.isPicture());
            qiProblemPhoto.setSaveName(attachmentInfo.getSaveName());
            qiProblemPhoto.setSavePath(attachmentInfo.getSavePath());
            qiProblemPhoto.setSource(attachmentInfo.getSource());
            picInfos.add(qiProblemPhoto);
        }

        AcceptanceApi.uploadProblemInfo("2", qiProblemInfos, picInfos, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String str, Object obj) {
                closeLoadDialog();
                ToastUtils.showShort(activity, "提交成功");
                loadDetail(false);
            }

            @Override
            public void onError(String msg, int code, String errorMsg) {
                closeLoadDialog();
                ToastUtils.showShort(activity, "提交失败："+"\n"+msg);
            }
        });
    }

    private void submitSupervisionReview(){
        List<QuestionRecord> questionRecords = new ArrayList<>();
        QuestionRecord record = new QuestionRecord();

        final SupervisionQuestion supervisionQuestion = (SupervisionQuestion)currentBean.getQuestionInfo();
        // For PZJL, pass is "2" and fail is "1"; as on the problem list, a pass closes the record (3)
        // and a fail sends it back to rectification (1).
        if(passRadio.isChecked()){
            supervisionQuestion.setPass("2");
        }else if(failRadio.isChecked()){
            supervisionQuestion.setPass("1");
        }
        // The modification time is the current time formatted as "yyyy-MM-dd HH:mm:ss", and the
        // modifier is the user id field.
        record.setModifyTime(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
        record.setPass(supervisionQuestion.getPass());
        record.setStatus("2".equals(supervisionQuestion.getPass()) ? "3" : "1");
        record.setQuestionId(supervisionQuestion.getId());
        record.setModifier(userId);
        questionRecords.add(record);

        showLoadDialog();
        AcceptanceApi.submitQuestionRecords(questionRecords, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String str, Object obj) {
                closeLoadDialog();
                ToastUtils.showShort(activity, "提交成功");
                loadDetail(false);
            }

            @Override
            public void onError(String msg, int code, String errorMsg) {
                closeLoadDialog();
                ToastUtils.showShort(activity, "提交失败："+"\n"+msg);
            }
        });
    }

    /**
     * JGYS review: only the question id, completion acceptance id, version and a certificate flag,
     * "1" for pass and "0" for fail, are posted to the rectify review URL.
     */
    private void submitAcceptanceReview(){
        List<CCProblemModel> questionRecords = new ArrayList<>();
        CCProblemModel record = new CCProblemModel();

        final AcceptanceQuestion question = (AcceptanceQuestion)currentBean.getQuestionInfo();
        record.setId(question.getId());
        record.setCompletionAcceptanceId(question.getCompletionAcceptanceId());
        record.setVersion(question.getVersion());
        if(passRadio.isChecked()){
            record.setCertificate("1");
        }else if(failRadio.isChecked()){
            record.setCertificate("0");
        }
        questionRecords.add(record);

        showLoadDialog();
        HttpUtils.postAsync(this, C.getProblemRectifyReviewUrl(),
                ParamsManager.buildProblemRectifyParams(this, questionRecords),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String str, Object obj) {
                        closeLoadDialog();
                        ToastUtils.showShort(activity, "提交成功");
                        loadDetail(false);
                    }

                    @Override
                    public void onError(String msg, int code, String errorMsg) {
                        closeLoadDialog();
                        ToastUtils.showShort(activity, "提交失败："+"\n"+msg);
                    }
                });
    }

    /**
     * ZDWT review, sent directly or after the upload event. A pass sets isCheckPass "1" and
     * whether_finish "X"; a fail sets "0" and an empty value. The re-inspector code and name come
     * from the current session rather than the question.
     */
    private void submitMajorIssueReview(){
        final MajorIssuesQuestion issuesQuestion = (MajorIssuesQuestion)currentBean.getQuestionInfo();
        if(passRadio.isChecked()){
            issuesQuestion.setIsCheckPass("1");
            issuesQuestion.setWhether_finish("X");
        }else if(failRadio.isChecked()){
            issuesQuestion.setIsCheckPass("0");
            issuesQuestion.setWhether_finish("");
        }

        showLoadDialog();

        List<ProjectImportantRecheckInfo> projectImportantRecheckInfos = new ArrayList<>();
        ProjectImportantRecheckInfo info = new ProjectImportantRecheckInfo();
        info.setProblemcode(issuesQuestion.getProblemcode());
        info.setSap_problemcode(issuesQuestion.getSap_problemcode());
        info.setProjectcode(issuesQuestion.getProjectcode());
        info.setProjectproblem(issuesQuestion.getProjectproblem());
        info.setRectify_plantime(issuesQuestion.getRectify_plantime());
        info.setRectify_measures(issuesQuestion.getRectify_measures());
        info.setWhether_finish(issuesQuestion.getWhether_finish());
        info.setEdituser(issuesQuestion.getEdituser());
        info.setCreatedate(issuesQuestion.getCreateuser());
        info.setStatus(issuesQuestion.getStatus());
        info.setSynctime(issuesQuestion.getSynctime());
        info.setCreatedate(issuesQuestion.getCreatedate());
        info.setCreatetime(issuesQuestion.getCreatetime());
        info.setUpdatedate(issuesQuestion.getUpdatedate());
        info.setUpdatetime(issuesQuestion.getUpdatetime());
        info.setCheckdate(issuesQuestion.getCheckdate());
        info.setConstruction_unitcode(issuesQuestion.getConstruction_unitcode());
        info.setConstruction_unitdesc(issuesQuestion.getConstruction_unitdesc());
        info.setExt1(issuesQuestion.getExt1());
        info.setExt2(issuesQuestion.getExt2());
        info.setExt3(issuesQuestion.getExt3());
        info.setExt4(issuesQuestion.getExt4());
        info.setExt5(issuesQuestion.getExt5());
        info.setExt6(issuesQuestion.getExt6());
        info.setZdlid(issuesQuestion.getZdlid());
        info.setZapptimes(issuesQuestion.getZapptimes());
        info.setCatid(issuesQuestion.getCatid());
        info.setProblemStatus(issuesQuestion.getProblemStatus());
        info.setReinspectorCode(UserSession.getUserId(activity));
        info.setReinspectorName(UserSession.getUserName(activity));
        info.setReinspectorRole(issuesQuestion.getReinspectorRole());
        info.setNetWorkId(issuesQuestion.getNetWorkId());
        info.setImportant_code(issuesQuestion.getImportantCode());
        info.setIsCheckPass(issuesQuestion.getIsCheckPass());
        projectImportantRecheckInfos.add(info);

        List<ProjectImportantRecheckPicInfo> picInfos = new ArrayList<>();
        // Only photos changed in this session are sent, each with type "500"; deleted ones carry
        // delcode "X".
        for(AttachmentInfo pic : QualityCheckHelper.getInstance().getPics(currentBean)){
            if(!"1".equals(pic.getNeedUpload()))continue;//过滤掉没有修改的

            ProjectImportantRecheckPicInfo picInfo = new ProjectImportantRecheckPicInfo();
            picInfo.setAccessoryCode(pic.getId());
            picInfo.setProjectCode(issuesQuestion.getProjectcode());
            picInfo.setProblemcode(issuesQuestion.getProblemcode());
            picInfo.setSap_problemcode(issuesQuestion.getSap_problemcode());
            picInfo.setAccessoryName(pic.getSaveName());
            picInfo.setAccessoryDesc(pic.getSaveName());
            picInfo.setExt_obj_key(pic.getId());
            picInfo.setLocalPath(pic.getSavePath());
            picInfo.setUserid(UserSession.getUserId());
            picInfo.setPoNumber(pic.getId());
            picInfo.setStatus("X");
            picInfo.setUrl(pic.getSavePath());
            picInfo.setExt1(pic.getSavePath());
            picInfo.setExt2(pic.getSavePath());
            if(pic.isDelete()){
                picInfo.setDelcode("X");
            }
            picInfo.setType("500");
            picInfos.add(picInfo);
        }

        AcceptanceApi.uploadImportantRecheck("YES", issuesQuestion.getProjectcode(), CorrectionNoticeActivity.this,
                UserSession.getUserId(), projectImportantRecheckInfos, picInfos, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String str, Object obj) {
                        closeLoadDialog();
                        ToastUtils.showShort(activity, "提交成功");
                        loadDetail(false);
                    }

                    @Override
                    public void onError(String msg, int code, String errorMsg) {
                        closeLoadDialog();
                        ToastUtils.showShort(activity, "提交失败："+"\n"+msg);
                    }
                });
    }

    /**
     * FHYS review after upload. The body is a JSON object with "postData" holding the user code
     * and a one-element "updateData" array, "info" with the common request parameters, and "param"
     * with the project number and changing user. A pass sets today's date in yyyy-MM-dd as check
     * time and status "4"; a fail sets status "2".
     */
    private void submitFhysReview(){
        final FhysQuestion questionInfo = (FhysQuestion)currentBean.getQuestionInfo();

        JSONObject objForSend = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("zprojNo", questionInfo.getZprojNo());
            paramObject.put("zchangeBy", userId);

            JSONObject postData = new JSONObject();
            postData.put("userCode", userId);


            QmHouseCheckProblem one = new QmHouseCheckProblem();
            one.setAppId(questionInfo.getId());
            one.setCheckDate(questionInfo.getCheckDate());
            one.setCheckitem(questionInfo.getCheckitem());
            one.setCheckitemid(questionInfo.getCheckitemid());
            one.setRegisterTime(questionInfo.getRegisterTime());
            one.setX(questionInfo.getX());
            one.setY(questionInfo.getY());
            one.setImageafter(questionInfo.getImageafter());
            one.setImagebefor(questionInfo.getImagebefor());
            one.setImagefc(questionInfo.getImagefc());
            one.setRectifyTime(questionInfo.getRectifyTime());
            one.setRectifyUserid(questionInfo.getRectifyUserid());
            one.setRectifyUsername(questionInfo.getRectifyUsername());
            one.setPosition(questionInfo.getPosition());
            one.setProblemDesc(questionInfo.getProblemDesc());
            one.setProblemId(questionInfo.getId());
            one.setSgdwid(questionInfo.getZsgdwid());
            one.setSgdwName(questionInfo.getSgdwqc());
            one.setSourceCode(questionInfo.getSourceCode());
            if(passRadio.isChecked()){
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                one.setCheckTime(dataFormat.format(new Date()));
                one.setStatus("4");
            }else if(failRadio.isChecked()){
                one.setStatus("2");
            }
            one.setVersion(questionInfo.getVersion());
            one.setWtfl(questionInfo.getWtfl());
            one.setZfjNo(questionInfo.getZfjNo());
            one.setZfl(questionInfo.getRemoteZfl());
            one.setZinstalNo(questionInfo.getZinstalNo());
            one.setZmansionNo(questionInfo.getZmansionNo());
            one.setZprojNo(questionInfo.getZprojNo());
            one.setZunitNo(questionInfo.getZunitNo());
            one.setCheckUserid(userId);
            one.setCheckUsername(UserSession.getUserName(activity));

            JSONArray updateData = new JSONArray();
            Gson gson = new Gson();
            //经QmHouseCheckProblemVo转换字段后再提交
            JSONObject vo = new JSONObject(gson.toJson(one));
            String voJson = vo.toString();
            // Gson maps by field name, so deserialising into QmHouseCheckProblemVo keeps only the
            // fields that class declares, and serialising it again produces the JSON actually
            // sent.
            QmHouseCheckProblemVo voFromGson = gson.fromJson(voJson, QmHouseCheckProblemVo.class);

            JSONObject lastJson = new JSONObject(gson.toJson(voFromGson));
            updateData.put(lastJson);

            postData.put("updateData", updateData);
            objForSend.put("postData", postData);
            objForSend.put("info", RequestParams.getCommonParams(activity));
            objForSend.put("param", paramObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoadDialog();
        // Success reloads with true, so the next query uses the question's source id rather than
        // recordId.
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getSubmitSummaryUrl(), objForSend.toString(),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String str, Object obj) {
                        closeLoadDialog();
                        ToastUtils.showShort(activity, "提交成功");
                        loadDetail(true);
                    }

                    @Override
                    public void onError(String msg, int code, String errorMsg) {
                        closeLoadDialog();
                        ToastUtils.showShort(activity, "提交失败："+"\n"+msg);
                    }
                });
    }

    /**
     * Device number is the phone number when available, otherwise the SIM serial number; config
     * must already be created.
     */
    private String resolveDeviceNo(){
        if (TextUtils.isEmpty(config.getPhoneNumber())) {
            return config.getSimSerialNumber();
        } else {
            return config.getPhoneNumber();
        }
    }

    /**
     * GZMYJ review after upload. It creates config, fills a week upload parameter with app
     * version, network type, project, device numbers and the fixed codes photoFlag "4", qmZfl "07"
     * and ext1 "3", then adds the upload version looked up for those codes, one photo record per
     * re-check photo and one review detail.
     */
    private void submitGzmyjReview() {
        config = new MobileConfig(this);
        final GzmyjQuestion questionInfo = (GzmyjQuestion) currentBean.getQuestionInfo();

        String netWorkType = NetworkUtils.getNetType(this);
        WeekUploadParam weekUploadParam = new WeekUploadParam();
        weekUploadParam.setAppVersionNo(config.getAppVersionName());
        weekUploadParam.setPhotoFlag("4");
        weekUploadParam.setNetworkType(netWorkType);
        weekUploadParam.setProjectCode(questionInfo.getZprojNo());
        weekUploadParam.setSimNo(resolveDeviceNo());
        weekUploadParam.setPdaNumber(config.getDeviceId2());
        weekUploadParam.setUserCode(userId);
        String wel = "07";
        weekUploadParam.setQmZfl(wel);
        String lx = "3";
        weekUploadParam.setExt1("3");

        QualityManageDataVersionMgr mgr = new QualityManageDataVersionMgr(this);
        // The version lookup uses the same project code, type "3", "07" and ext1 values set above,
        // so changing one of them here also changes which stored version is sent.
        String version = mgr.queryUploadVersionDetail(weekUploadParam.getProjectCode(), lx,
                weekUploadParam.getQmZfl(), weekUploadParam.getExt1());

        weekUploadParam.setUploadVerId(version);

        List<QmCheckPhoto> photos = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Each re-check photo becomes a QmCheckPhoto already marked synced and linked to the
        // question's source id, while the same loop rebuilds the "bucket,key;..." string for
        // imagefc.
        for (AttachmentInfo one : questionInfo.getPicFc()) {
            QmCheckPhoto qmCheckPhoto = new QmCheckPhoto();
            qmCheckPhoto.setAlreadySyncFlag("1");
            qmCheckPhoto.setImgname(one.getFileName());
            qmCheckPhoto.setImgpath(one.getLocalPath());
            qmCheckPhoto.setIsChecked("0");
            qmCheckPhoto.setJavaid(StringUtils.generateId());
            qmCheckPhoto.setPhotoData(one.getCreateDate());
            qmCheckPhoto.setPhototype("3");
            qmCheckPhoto.setProjectCode(questionInfo.getZprojNo());
            qmCheckPhoto.setRel_detailid(questionInfo.getSourceId());
            qmCheckPhoto.setZbucket(one.getBucketName());
            qmCheckPhoto.setZobject_name(one.getOssKey());
            photos.add(qmCheckPhoto);

            sb.append(one.getBucketName()).append(fieldSeparator).append(one.getOssKey()).append(itemSeparator);
        }
        // Drops the trailing ";"; submitGzmyjPhotos rejects an empty photo list before this runs,
        // so the builder holds at least one item.
        sb.delete(sb.length() - 1, sb.length());
        weekUploadParam.setQmCheckPhotoList(photos);

        List<QmReViewDetail> reViewDetails = new ArrayList<>();
        QmReViewDetail one = new QmReViewDetail();
        one.setCheckDate(questionInfo.getCheckDate());
        one.setCheckitem(questionInfo.getCheckitem());
        one.setDtype("5");
        // The re-check date is the current time, and the department is the fixed text for the
        // engineering department.
        one.setFcDate(DateUtils3.formatDateTime(new Date()));
        one.setImageafter(questionInfo.getImageafter());
        one.setImagebefor(questionInfo.getImagebefor());
        one.setImagefc(sb.toString());
        one.setPosition(questionInfo.getPosition());
        one.setProblemDesc(questionInfo.getProblemDesc());
        one.setRegisterTime(questionInfo.getRegisterTime());
        one.setSourceId(questionInfo.getSourceId());
        one.setUserDepartment("工程部");
        one.setUserName(UserSession.getUserName(this));
        one.setUserid(userId);
        one.setVersion(String.valueOf(questionInfo.getRemoteVersion()));
        one.setWtfl(questionInfo.getWtfl());
        one.setX(questionInfo.getX());
        one.setY(questionInfo.getY());
        one.setZfjNo(questionInfo.getZfjNo());
        one.setZfl("07");
        one.setZinstalNo(questionInfo.getZinstalNo());
        one.setZprojNo(questionInfo.getZprojNo());
        one.setZunitNo(questionInfo.getZunitNo());

        // GZMYJ encodes the choice as "1" for pass and "0" for fail, unlike the FHYS status codes.
        if(passRadio.isChecked()){
            one.setStatus("1");
        }else if(failRadio.isChecked()){
            one.setStatus("0");
        }
        reViewDetails.add(one);

        weekUploadParam.setQmFcDetailList(reViewDetails);

        showLoadDialog();
        AcceptanceApi.postWeekUpload(UserSession.getUserId(this), weekUploadParam, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String str, Object obj) {
                closeLoadDialog();
                ToastUtils.showShort(activity, "提交成功");
                // Reloads with true so the query uses the question's source id, as after an FHYS
                // review.
                loadDetail(true);
            }

            @Override
            public void onError(String msg, int code, String errorMsg) {
                closeLoadDialog();
                ToastUtils.showShort(activity, "提交失败："+"\n"+msg);
            }
        });
    }

    /**
     * Launches this screen for one record; both values must be non-empty or the screen closes
     * itself right after opening.
     */
    public static void start(Context context, String recordId, String recordType){
        Intent intent = new Intent(context, CorrectionNoticeActivity.class);
        intent.putExtra(EXTRA_ID, recordId);
        intent.putExtra(EXTRA_MODEL, recordType);
        context.startActivity(intent);
    }
}
