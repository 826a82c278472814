/*
 * Edits one certificate record of a given type inside a project: it builds the form from the
 * annotated fields of the record's class, fills the form from the record when editing, and copies
 * the view text back into the record during validation. Buildings (mansions), installments
 * (instals) and land-certificate numbers are picked in other screens; onActivityResult updates the
 * shared lists and the text shown for them. Attachments are kept in separate picture and file
 * lists. Save sends only the building selection and then stores everything locally. Upload and
 * submit first send attachments that have not been uploaded yet, then submit the record with its
 * reference lists. validateForm must run before any save or submit, because it rebuilds
 * instalRefers and mansionRefers and writes the form values into certRecord.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZzAttachMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalReferMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionReferMgr;
import com.alrebex.roomacceptance.mgr.ZzZps112Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps113Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps125Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps128Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps135Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps175Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps79Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps82Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps84Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps85Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps87Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps89Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps90Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps95Mgr;
import com.alrebex.roomacceptance.mgr.Zps173Mgr;
import com.alrebex.roomacceptance.mgr.Zps174Mgr;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzGuoTuZheng;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.model.ZzInstalRefer;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzMansionRefer;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.model.ZzZps112;
import com.alrebex.roomacceptance.model.ZzZps113;
import com.alrebex.roomacceptance.model.ZzZps125;
import com.alrebex.roomacceptance.model.ZzZps128;
import com.alrebex.roomacceptance.model.ZzZps135;
import com.alrebex.roomacceptance.model.ZzZps173;
import com.alrebex.roomacceptance.model.ZzZps174;
import com.alrebex.roomacceptance.model.ZzZps175;
import com.alrebex.roomacceptance.model.ZzZps79;
import com.alrebex.roomacceptance.model.ZzZps82;
import com.alrebex.roomacceptance.model.ZzZps84;
import com.alrebex.roomacceptance.model.ZzZps85;
import com.alrebex.roomacceptance.model.ZzZps87;
import com.alrebex.roomacceptance.model.ZzZps89;
import com.alrebex.roomacceptance.model.ZzZps90;
import com.alrebex.roomacceptance.model.ZzZps95;
import com.alrebex.roomacceptance.model.ZzZpsBase;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.AttachFileAdapter;
import com.alrebex.roomacceptance.ui.development.adapter.AttachImageAdapter;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;
import com.alrebex.roomacceptance.ui.development.model.BapiReturn;
import com.alrebex.roomacceptance.ui.development.model.UploadAttachReturnInfo;
import com.alrebex.roomacceptance.ui.development.utils.AttachUploader;
import com.alrebex.roomacceptance.ui.development.utils.AttachUploader2;
import com.alrebex.roomacceptance.ui.development.utils.AttachUtil;
import com.alrebex.roomacceptance.ui.development.utils.CertBaseUtils;
import com.alrebex.roomacceptance.ui.development.utils.KeyboardHeightWatcher;
import com.alrebex.roomacceptance.ui.development.utils.ReflectUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.InvalidCharUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.DecimalEditText;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.SelectListDialog;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own button and picker clicks through onClick. The form layout and which fields
 * appear both depend on the class of certRecord.
 */
public class DevelopmentEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reads the project, certificate type, optional existing record and the preselected building,
     * installment and land-certificate lists from the launching intent. A null certRecord means a
     * new record is being created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_edit);

        projectInfo = getIntent().getParcelableExtra(ZzProject.class.getName());
        certType = (ZzCertType) getIntent().getSerializableExtra(ZzCertType.class.getName());
        certRecord = (ZzZpsBase) getIntent().getSerializableExtra(ZzZpsBase.class.getName());
        mansions = getIntent().getParcelableArrayListExtra(ZzMansion.class.getName());
        instals = getIntent().getParcelableArrayListExtra(ZzInstal.class.getName());
        gtzList = (ArrayList<ZzZps125>) getIntent().getSerializableExtra(ZzZps125.class.getName());

        // Missing list extras become empty lists, so the loops below and in validateForm can
        // iterate without null checks.
        if (mansions == null) mansions = new ArrayList<>();
        if (instals == null) instals = new ArrayList<>();
        if (gtzList == null) gtzList = new ArrayList<>();

        // The screen is closed when there is no project or certificate type. initViews below reads
        // both of them for the title and for record creation.
        if (projectInfo == null || certType == null) {
            ToastUtils.showShort(mContext, "出错了，请重试");
            finish();
        }

        // Any exception raised while the form is built is printed instead of propagating out of
        // onCreate.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //软键盘收起时，取消输入框的焦点
        KeyboardHeightWatcher.listen(this, new KeyboardHeightWatcher.HeightChangeListener() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden(int height) {
                // getAllChildViews walks contentLayout, and focus is cleared only on
                // DecimalEditText instances, so a numeric field loses focus once the keyboard is
                // dismissed.
                List<View> viewList = UiUtils.getAllChildViews(DevelopmentEditActivity.this.contentLayout);
                for (View v : viewList) {
                    if (v != null && v instanceof DecimalEditText) {
                        v.clearFocus();
                    }
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // 记得保存新的 Intent
        // Extras of the new intent are also merged into the current intent, which setIntent has
        // just replaced. Result extras such as SHOW_TAB are later added to this same object.
        getIntent().putExtras(intent);
    }

    /**
     * Builds the form in this order: header, attachment adapters, buttons, creation or edit-mode
     * detection, the installment or building row, the type-specific layout, binding of each
     * annotated field to its view, and finally loading of stored attachments in edit mode.
     */
    private void initViews() {
        findViewById(R.id.ll_bg).setOnClickListener(this);
        CommonHeaderView headerView = findViewById(R.id.common_head);
        // The title has two lines, the project name and then the type text. The next line shrinks
        // it to 14dip so both lines fit.
        headerView.setTitle(projectInfo.getZprojName() + "\n" + certType.getZzlxhzTxt());

        headerView.getTvCenter().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                // The header back arrow takes the same confirm-before-exit path as the hardware
                // back key in onKeyDown.
                exitWithConfirm();
            }

            @Override
            public void clickRight() {

            }

            @Override
            public void clickRight2() {

            }
        });

        contentLayout = findViewById(R.id.ll_content);
        pictureGrid = findViewById(R.id.gv_attachment_picture);
        // The adapter is given the pictureAttaches list itself. Later code adds to and removes
        // from that list in place and then calls refreshAttachViews, which notifies the adapter.
        pictureAdapter = new AttachImageAdapter(mContext, pictureAttaches, true);
        pictureAdapter.setListener(new AttachImageAdapter.OnImageDeleteListener() {
            @Override
            public void onDelete(final ZzAttach att) {
                //已上传
                if (!TextUtils.isEmpty(att.getPlAttachid())) {
                    // An attachment that already has a server id must be removed through
                    // confirmDeleteAttach. It is dropped from the list only after that call
                    // reports done.
                    confirmDeleteAttach(att, true);
                }
                //未上传
                else if (!TextUtils.isEmpty(att.getLocalPath())) {
                    pictureAttaches.remove(att);
                    // A local-only attachment is removed from memory and from local storage,
                    // matched by record uuid and local path. certRecord is assigned further down
                    // in this method, before any click can reach this listener.
                    ZzAttachMgr.getInstance().deleteBySysuuidAndLocalPath(certRecord.getSysuuidC(), att.getLocalPath());
                    refreshAttachViews();
                }
            }
        });
        pictureGrid.setAdapter(pictureAdapter);
        fileList = findViewById(R.id.lv_attachment_file);
        fileAdapter = new AttachFileAdapter(mContext, fileAttaches, true);
        fileList.setAdapter(fileAdapter);
        fileAdapter.setListener(new AttachFileAdapter.OnAttachDeleteListener() {
            @Override
            public void onDelete(final ZzAttach att) {
                //已上传
                if (!TextUtils.isEmpty(att.getPlAttachid())) {
                    confirmDeleteAttach(att, false);
                }
                //未上传
                else if (!TextUtils.isEmpty(att.getLocalPath())) {
                    // This is the file-list counterpart of the picture deletion above. Here the
                    // attachment is matched by local path.
                    fileAttaches.remove(att);
                    ZzAttachMgr.getInstance().deleteBySysuuidAndLocalPath(certRecord.getSysuuidC(), att.getLocalPath());
                    refreshAttachViews();
                }
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.ib_add_attachment).setOnClickListener(this);

        buildTextView = findViewById(R.id.tv_zglld);
        instalTextView = findViewById(R.id.tv_zxmkffq);
        LinearLayout build_ll = findViewById(R.id.ll_zglld);
        LinearLayout instal_ll = findViewById(R.id.ll_zxmkffq);
        buildTextView.setOnClickListener(this);
        instalTextView.setOnClickListener(this);

        // A new record gets a fresh uuid, the project number, the type code, the current user, and
        // created and changed timestamps in the yyyyMMddHHmmss pattern. Everything that reads
        // certRecord below depends on this having run.
        if (certRecord == null) {
            certRecord = CertBaseUtils.createBaseByType(certType);
            certRecord.setSysuuidC(CertBaseUtils.newUuid());
            certRecord.setZprojNo(projectInfo.getZprojNo());
            certRecord.setZzlxhz(certType.getZzlxhz());
            certRecord.setUserId(UserSession.getUserId());
            certRecord.setCreatedTs(DateUtils3.formatNow("yyyyMMddHHmmss"));
            certRecord.setChangedTs(DateUtils3.formatNow("yyyyMMddHHmmss"));
        } else {
            // In edit mode the field loop fills views from the record, and the stored attachments
            // are loaded at the end of this method.
            isEditMode = true;
        }

        // Type Z011 shows only the installment picker row, and every other type shows only the
        // building picker row. validateForm branches on the same code to decide which selection is
        // required.
        if ("Z011".equals(certType.getZzlxhz())) {
            instal_ll.setVisibility(View.VISIBLE);
            build_ll.setVisibility(View.GONE);
        } else {
            build_ll.setVisibility(View.VISIBLE);
            instal_ll.setVisibility(View.GONE);
        }

        // The CertType annotation on the record class supplies the layout resource for the
        // type-specific fields. A record class without it closes the screen.
        CertType type = certRecord.getClass().getAnnotation(CertType.class);
        if (type == null) {
            ToastUtils.showShort(mContext, "该证照类型未定义");
            finish();
            return;
        }
        View child = View.inflate(this, type.typeId(), null);
        contentLayout.addView(child); //填入证照特有字段

        // 国土证编号点击后进入选择页面
        if(certRecord instanceof ZzZps82 ) {
            if(contentLayout.findViewById(R.id.tv_zgtzbh )!= null){
                contentLayout.findViewById(R.id.tv_zgtzbh ).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,SelectGtzActivity.class);
                        intent.putExtra(ZzProject.class.getName(), projectInfo.getZprojNo());
                        startActivityForResult( intent, 105);
                    }
                });
            }
        }

        // Each annotated field's order() holds the id of its view. A field whose view is not in
        // the inflated layout is skipped, so one record class can serve layouts that show only
        // some of its fields.
        List<Field> fieldList = CertBaseUtils.getCertTypeFields(certRecord.getClass());
        for (Field field : fieldList) {

            CertTypeField ctField = field.getAnnotation(CertTypeField.class);
            if (ctField == null) continue;

            int id = ctField.order();
            if (findViewById(id) == null) continue;

            final TextView textView = findViewById(id);
            textView.setHint(ctField.tooltip());

            // The certificate level view opens the fixed choice list in showLevelDialog through
            // onClick instead of accepting typed input.
            if (id == R.id.tv_zzzdj) {
                textView.setOnClickListener(this);
            }

            // The branches below are tried in order and the first match decides the text. Date
            // values are cut to their first ten characters. Project and type codes are shown as
            // their names. Installments and land-certificate numbers are joined into one string,
            // and double fields are formatted.
            if (isEditMode) {
                try {
                    Object fieldVal = ReflectUtils.getFieldValue(certRecord, field.getName());
                    String value = fieldVal == null ? "" : fieldVal.toString();
                    if (ctField.inputType() == InputType.DATE_CHOOSER && value.length() >= 10) {
                        value = value.substring(0, 10); //只保留日期部分
                    } else if (id == R.id.tv_zprojNo) {
                        value = projectInfo.getZprojName();
                    } else if (id == R.id.tv_zzlxhz) {
                        value = certType.getZzlxhzTxt();
                    } else if (id == R.id.tv_zxmkffq) {
                        // Each name is preceded by a comma, and substring(1) drops the first
                        // comma. For example, installments A and B build ",A,B" and show "A,B". An
                        // empty list shows "".
                        StringBuilder instalBuilder = new StringBuilder();
                        for (ZzInstal instal : instals) {
                            instalBuilder.append(",");
                            instalBuilder.append(instal.getZinstalName());
                        }
                        value = TextUtils.isEmpty(instalBuilder.toString()) ? "" :
                                instalBuilder.substring(1);
                    }
                    else if( gtzList != null && gtzList.size() >0 && "Z002".equals(certType.getZzlxhz()) && id == R.id.tv_zgtzbh) {
                        StringBuilder builder = new StringBuilder();
                        for (ZzZps125 gtz : gtzList){
                            if( gtzList.indexOf(gtz )== gtzList.size()-1 ){
                                builder.append( gtz.getZgtzbh());
                            }
                            else{
                                builder.append( gtz.getZgtzbh());
                                builder.append("\n");
                            }
                        }
                        value = builder.toString();
                    }
                    else if (double.class == field.getType()) {
                        try {
                            double v1 = Double.parseDouble(value);
                            if (v1 == 0) {
                                value = "0.000";
                            } else {
                                value = decimalFormat.format(v1);
                            }
                        } catch (Exception e) {
                            value = "0.000";
                        }
                    }
                    textView.setText(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Groups the selected buildings by installment number and writes one line per
            // installment, in HashMap order. The first building of a group is prefixed with the
            // installment name from local storage when found. For example, M1 and M2 in I1 and M3
            // in I2 give "I1-M1,M2" and "I2-M3" joined by a newline.
            if (mansions != null && mansions.size() > 0) {
                if (id == R.id.tv_zglld) {

                    String buildNames = "";
                    ZzInstal instal;

                    Map<String, ArrayList<ZzMansion>> map = new HashMap<>();
                    for(ZzMansion mansion : mansions){
                        if(map.containsKey(mansion.getZinstalNo())){
                            ArrayList<ZzMansion> list = map.get(mansion.getZinstalNo());
                            list.add(mansion);
                        }else{
                            ArrayList<ZzMansion> list = new ArrayList<>();
                            list.add(mansion);
                            map.put(mansion.getZinstalNo(),list);
                        }
                    }

                    Iterator<Map.Entry<String,ArrayList<ZzMansion>>> entries = map.entrySet().iterator();
                    while (entries.hasNext()) {
                        if(!TextUtils.isEmpty(buildNames))
                        buildNames += "\n";

                        Map.Entry<String, ArrayList<ZzMansion>> entry = entries.next();
                        // This local mansions list holds only one group and hides the field of the
                        // same name inside the loop.
                        ArrayList<ZzMansion> mansions = entry.getValue();
                        for(int i = 0;i<mansions.size();i++){
                            ZzMansion mansion = mansions.get(i);
                            if(i==0){
                                instal = ZzInstalMgr.getInstance().findByInstalNo(mansion.getZinstalNo());
                                if(instal != null){
                                    buildNames +=  instal.getZinstalName() + "-" + mansion.getZmansionName();
                                }else {
                                    buildNames +=  mansion.getZmansionName();
                                }
                            }else{
                                buildNames +=  "," + mansion.getZmansionName();
                            }
                        }
                    }
                    textView.setText(buildNames);
                }
            }


            // ctField is captured per field, so each date view opens the picker with its own field
            // name and current text, which is the value restored if a date is rejected.
            if (ctField.inputType() == InputType.DATE_CHOOSER) {
                contentLayout.findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dateStr = "";
                        if (v instanceof TextView) {
                            TextView tv = (TextView) v;
                            dateStr = TextUtils.isEmpty(tv.getText()) ? "" : tv.getText().toString();
                            showDatePicker(tv, ctField.name(), dateStr);
                        } else {
                            showDatePicker(null, ctField.name(), "");
                        }
                    }
                });
            }

            // The split button lives in the inflated layout. Each field with one of these input
            // types sets the same listener on it, and it needs at least one selected building
            // before SplitBuildActivity is opened with the current list.
            if (ctField.inputType() == InputType.TEXT_VIEW_SHORT_WITH_UNIT_AND_BUTTON || ctField.inputType() == InputType.TEXT_VIEW_SHORT_WITH_BUTTON) {
                if (contentLayout.findViewById(R.id.btn_action) != null) {
                    contentLayout.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DevelopmentEditActivity.this.mansions == null || DevelopmentEditActivity.this.mansions.size() < 1) {
                                ToastUtils.showShort(mContext, "请先选择楼栋");
                                return;
                            }

                            Intent intent = new Intent(mContext, SplitBuildActivity.class);
                            intent.putParcelableArrayListExtra(ZzMansion.class.getName(), mansions);
                            startActivityForResult(intent, requestSplit);
                        }
                    });
                }
            }

        }

        // Created after the field loop. It is only used when a date view is clicked, through
        // showDatePicker.
        dialogHelper = new CustomDialogHelper(mContext);

        if (isEditMode) {
            // allAttaches is replaced by the stored list for this record's uuid. Entries without a
            // file name are skipped, and the rest are split by AttachUtil.isPicture on the file
            // name.
            allAttaches = ZzAttachMgr.getInstance().listBySysuuid(certRecord.getSysuuidC());
            if (allAttaches != null && allAttaches.size() > 0) {
                if (allAttaches != null) {
                    for (ZzAttach att : allAttaches) {
                        if (TextUtils.isEmpty(att.getFileName())) continue;
                        if (AttachUtil.isPicture(att.getFileName())) {
                            pictureAttaches.add(att);
                        } else {
                            fileAttaches.add(att);
                        }
                    }
                    refreshAttachViews();
                }
            }
        }

    }

    //是否整张表单都是空的
    private boolean isFormEmpty() {
        // Returns true only when every annotated field's view inside contentLayout has empty text.
        // Attachments and picked lists are not considered, so exitWithConfirm can close without a
        // prompt even if attachments were added.
        boolean isEmpty = true;
        List<Field> fieldList = CertBaseUtils.getCertTypeFields(certRecord.getClass());
        for (Field field : fieldList) {

            CertTypeField ctField = field.getAnnotation(CertTypeField.class);
            if (ctField == null) continue;

            int id = ctField.order();
            if (contentLayout.findViewById(id) == null) continue;

            TextView req = contentLayout.findViewById(id);
            String value = TextUtils.isEmpty(req.getText()) ? "" : req.getText().toString();
            if (!TextUtils.isEmpty(value)) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    //验证证照字段内容；isUpload 为 true 时校验必填项和附件
    private boolean validateForm(boolean isUpload) {

        if(!"Z011".equals(certType.getZzlxhz())) {
            //楼栋id赋值
            if (isUpload && (mansions == null || mansions.size() < 1)) {
                ToastUtils.showShort(mContext, "请选择楼栋");
                return false;
            }

            // mansionRefers is rebuilt on every call, so validating several times does not
            // duplicate entries. Each refer carries the building's area, above- and below-ground
            // levels, installment and building ids and names, with the H005 pair blank.
            mansionRefers.clear();
            for (ZzMansion mansion : mansions) {
                ZzMansionRefer refer = new ZzMansionRefer();
                refer.setSysuuidC(certRecord.getSysuuidC());
                refer.setZzlxhz(certRecord.getZzlxhz());
                refer.setZjzmj(mansion.getZjzmj());
                refer.setZlevel(mansion.getZfloorLevel());
                refer.setZlevelUnderp(mansion.getZlevelTunderp());
                refer.setAoidH003(mansion.getZinstalNo());
                refer.setAoidH003Txt(mansion.getZinstalName());
                refer.setAoidH004(mansion.getZmansionNo());
                refer.setAoidH004Txt(mansion.getZmansionName());
                refer.setAoidH005("");
                refer.setAoidH005Txt("");
                mansionRefers.add(refer);
            }

            //分期id赋值
            if (instals != null && instals.size() > 0) {
                instalRefers.clear();
                for (ZzInstal instal : instals) {
                    ZzInstalRefer refer = new ZzInstalRefer();
                    refer.setSysuuidC(certRecord.getSysuuidC());
                    refer.setMandt("");
                    refer.setAoidH003(instal.getZinstalNo());
                    refer.setAoidH003Txt(instal.getZinstalName());
                    instalRefers.add(refer);
                }
            }
        }
        else {
            //分期id赋值
            if (isUpload && (instals == null || instals.size() < 1)) {
                ToastUtils.showShort(mContext, "请选择分期");
                return false;
            }

            this.instalRefers.clear();
            ZzInstalRefer refer;
            for(ZzInstal instal: instals){
                refer = new ZzInstalRefer();
                refer.setSysuuidC(certRecord.getSysuuidC());
                refer.setMandt("");
                refer.setAoidH003(instal.getZinstalNo());
                refer.setAoidH003Txt(instal.getZinstalName());
                this.instalRefers.add(refer);
            }
        }

        // isAllEmpty ends true only if no editable field has text and no attachment exists. The
        // uuid, project and type views are excluded because they are always filled.
        boolean isAllEmpty = true;
        List<Field> fieldList = CertBaseUtils.getCertTypeFields(certRecord.getClass());
        for (Field field : fieldList) {

            CertTypeField ctField = field.getAnnotation(CertTypeField.class);
            if (ctField == null) continue;

            int id = ctField.order();
            if (findViewById(id) == null) continue;

            if (id == R.id.tv_sysuuidC || id == R.id.tv_zprojNo || id == R.id.tv_zzlxhz) continue;

            TextView req = (TextView) findViewById(id);
            String value = req.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                isAllEmpty = false;
            }

            // The installment view, and for Z011 the building view, still count toward isAllEmpty
            // but skip the checks below and are not written here. Their record fields are set in
            // onActivityResult.
            if (id == R.id.tv_zxmkffq || (id == R.id.tv_zglld && "Z011".equals(certType.getZzlxhz()))) {
                continue; //楼栋 的值已在上面验证过
            }

            if (isUpload && ctField.required() && TextUtils.isEmpty(value)) {
                ToastUtils.showShort(mContext, ctField.name() + "不能为空");
                return false;
            }

            // Any non-empty text is checked for characters InvalidCharUtil rejects, even when only
            // saving.
            if (!TextUtils.isEmpty(value) && InvalidCharUtil.containsInvalidChar(value)) {
                ToastUtils.showShort(mContext, ctField.name() + "不能输入表情符号");
                return false;
            }

            // Empty or unparsable text stores 0. The two ratio fields must stay below 100, so 99.9
            // passes and 100 is rejected.
            if (double.class == field.getType()) {
                double v2 = 0D;
                if (!TextUtils.isEmpty(value)) {
                    try {
                        v2 = Double.valueOf(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    //不能大于100
                    if (id == R.id.tv_zjrjl || id == R.id.tv_zmrjl) {
                        if (v2 >= 100) {
                            ToastUtils.showShort(mContext, ctField.name() + "输入不合法");
                            return false;
                        }
                    }
                }
                ReflectUtils.setFieldValue(certRecord, certRecord.getClass(), field.getName(), field.getType(), v2);
            } else if (int.class == field.getType()) {
                int v2 = 0;
                if (!TextUtils.isEmpty(value)) {
                    try {
                        v2 = Integer.valueOf(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                ReflectUtils.setFieldValue(certRecord, certRecord.getClass(), field.getName(), field.getType(), v2);
            } else {
                // All other field types are written as the trimmed String.
                ReflectUtils.setFieldValue(certRecord, certRecord.getClass(), field.getName(), String.class, value);
            }
        }

        // Cross-field checks run only on upload and read values already written into certRecord
        // above. For ZzZps90 a compareDateStrings result of 1 means the start date is after the
        // end date.
        if (isUpload) {
            if (certRecord instanceof ZzZps87) {
                if (!decimalSumEquals(((ZzZps87) certRecord).getZjsgm(),
                        ((ZzZps87) certRecord).getZdsjzmj(),
                                ((ZzZps87) certRecord).getZdxjzmj())) {
                    ToastUtils.showShort(mContext, "建设规模与地上/地下建筑面积之和不等");
                    return false;
                }
            }
            if (certRecord instanceof ZzZps90) {
                if (((ZzZps90) certRecord).getZysts() < 1) {
                    ToastUtils.showShort(mContext, "预售套数需大于0");
                    return false;
                }

                if (DateUtils3.compareDateStrings(((ZzZps90) certRecord).getZyxqxF(), ((ZzZps90) certRecord).getZyxqxT()) == 1) {
                    ToastUtils.showShort(mContext, "起始日期不能大于截止日期");
                    return false;
                }

                if (!decimalSumEquals(((ZzZps90) certRecord).getZysjzmj(),
                        ((ZzZps90) certRecord).getZzzy(), ((ZzZps90) certRecord).getZsy(),
                                ((ZzZps90) certRecord).getZqt())) {
                    ToastUtils.showShort(mContext, "建筑面积与住宅面积、商业面积、其他面积之和不等");
                    return false;
                }
            } else {
                if (certRecord instanceof ZzZps84) {
                    // Parking counts are ints, so plain equality is exact here. For example, 120
                    // total against 20 above and 100 below passes.
                    if (((ZzZps84) certRecord).getZztcw() != ((ZzZps84) certRecord).getZdstcw() + ((ZzZps84) certRecord).getZdxtcw()) {
                        ToastUtils.showShort(mContext, "总停车位与地上停车位/地下停车位之和不等");
                        return false;
                    }
                }
                if (certRecord instanceof ZzZps135) {
                    if (!decimalSumEquals(((ZzZps135) certRecord).getZjsgm(), ((ZzZps135) certRecord).getZdsjzmj(), ((ZzZps135) certRecord).getZdxjzmj())) {
                        ToastUtils.showShort(mContext, "建设规模与地上/地下建筑面积之和不等");
                        return false;
                    }
                }
            }

            // Submitting requires at least one picture or file attachment, whether it is already
            // uploaded or still local.
            if (pictureAttaches.size() < 1 && fileAttaches.size() < 1) {
                ToastUtils.showShort(mContext, "请选择附件");
                return false;
            }
        }

        //有附件时不算空表单
        if (pictureAttaches.size() > 0 || fileAttaches.size() > 0) {
            isAllEmpty = false;
        }

        // Both save and upload reject a form with no text in any field and no attachments.
        if (isAllEmpty) {
            ToastUtils.showShort(mContext, "请填写内容");
            return false;
        }

        return true;
    }

    /**
     * Each double is converted through its shortest decimal string before adding, so binary
     * rounding does not break equality. As doubles, 0.1 + 0.2 gives 0.30000000000000004 and
     * differs from 0.3, but the BigDecimal sum is 0.3. compareTo ignores scale, so 1.0 equals
     * 1.00, and with no parts the sum is zero.
     */
    private static boolean decimalSumEquals(double total, double... parts) {
        BigDecimal sum = BigDecimal.ZERO;
        for (double part : parts) {
            sum = sum.add(new BigDecimal(Double.toString(part)));
        }
        return sum.compareTo(new BigDecimal(Double.toString(total))) == 0;
    }

    //判断所选楼栋是否已在同类证照中录入
    private boolean hasDuplicateRecord() {
        List<ZzZpsBase> zpsList = new ArrayList<>();
        if (certRecord instanceof ZzZps79) {
            zpsList.addAll(ZzZps79Mgr.getInstance().findByProjAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps82) {
            zpsList.addAll(ZzZps82Mgr.getInstance().findByProjAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps84) {
            zpsList.addAll(ZzZps84Mgr.getInstance().findByProjectAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps85) {
            zpsList.addAll(ZzZps85Mgr.getInstance().findByProjectAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps87) {
            zpsList.addAll(ZzZps87Mgr.getInstance().findByProjectAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps89) {
            zpsList.addAll(ZzZps89Mgr.getInstance().findByProjectAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps90) {
            zpsList.addAll(ZzZps90Mgr.getInstance().findByProjectAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps95) {
            zpsList.addAll(ZzZps95Mgr.getInstance().findByProjectAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps112) {
            zpsList.addAll(ZzZps112Mgr.getInstance().findByProjAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps113) {
            zpsList.addAll(ZzZps113Mgr.getInstance().findByProjAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps128) {
            //Z052允许重复添加
            if ("Z052".equals(certRecord.getZzlxhz())) {
                return false;
            }
            zpsList.addAll(ZzZps128Mgr.getInstance().findByProjAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps135) {
            zpsList.addAll(ZzZps135Mgr.getInstance().findByProjAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps173) {
            zpsList.addAll(Zps173Mgr.getInstance().findByProjAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps174) {
            zpsList.addAll(Zps174Mgr.getInstance().findByProjAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        } else if (certRecord instanceof ZzZps175) {
            zpsList.addAll(ZzZps175Mgr.getInstance().findByProjAndType(projectInfo.getZprojNo(), certType.getZzlxhz()));
        }

        // With no stored record of this type there is nothing to compare against.
        if (zpsList.size() < 1) return false;

        //开发资质没有重复判断
        if (certRecord instanceof ZzZps85) {
            Logger.info("开发资质证书表取关联分期(暂不判断开发资质重复录入");
        } else {

            //楼栋不能重复录入
            List<ZzMansionRefer> matchRefers = new ArrayList<>();
            // This local list hides the field of the same name, so the refers being submitted are
            // not touched.
            List<ZzMansionRefer> mansionRefers = new ArrayList<>();
            for (ZzZpsBase base : zpsList) {
                //如果是编辑的时候，对比自己，所以先把自己过滤掉
                if (certRecord.getSysuuidC().equals(base.getSysuuidC())) {
                    continue;
                }

                mansionRefers.clear();
                mansionRefers.addAll(ZzMansionReferMgr.getInstance().findBySysuuid(base.getSysuuidC()));
                for (ZzMansionRefer refer : mansionRefers) {
                    for (ZzMansion mansion : mansions) {
                        // Buildings are matched by building number, the AoidH004 of a stored refer
                        // against getZmansionNo of a current selection.
                        if (refer.getAoidH004().equals(mansion.getZmansionNo()))
                            matchRefers.add(refer);
                    }
                }

                // The method returns on the first record with a match, so matchRefers only ever
                // holds buildings of one record. The toast reads project, type and then the
                // comma-joined building names.
                if (matchRefers.size() > 0) {
                    StringBuilder nameBuilder = new StringBuilder(projectInfo.getZprojName() + " " + certType.getZzlxhzTxt() + " ");
                    for (ZzMansionRefer rf : matchRefers) {
                        //如果是最后一条，不拼接逗号
                        if (matchRefers.indexOf(rf) == matchRefers.size() - 1) {
                            nameBuilder.append(rf.getAoidH004Txt());
                            continue;
                        }
                        nameBuilder.append(rf.getAoidH004Txt());
                        nameBuilder.append(",");
                    }
                    ToastUtils.showShort(mContext, nameBuilder + " 已经录入，不能重复录入");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Collects attachments that have a local path but no server id, files first and then pictures.
     * With none pending it submits at once. Otherwise the record is submitted only after
     * AttachUploader2 reports success, and an upload error stops the whole action with a toast.
     */
    private void uploadAttachesThenSubmit(final String action) {

        final List<ZzAttach> attaches = new ArrayList<>();
        for (ZzAttach a : fileAttaches) {
            //未上传，有附件，才加入
            if (TextUtils.isEmpty(a.getPlAttachid()) && !TextUtils.isEmpty(a.getLocalPath()))
                attaches.add(a);
        }
        for (ZzAttach a : pictureAttaches) {
            //未上传，有附件，才加入
            if (TextUtils.isEmpty(a.getPlAttachid()) && !TextUtils.isEmpty(a.getLocalPath()))
                attaches.add(a);
        }
        if (attaches.size() < 1) {
            submitCert(action);
        } else {
            loadingDialog = MyDialog.showLoading(mContext, "提交证照图片", false, null);
            AttachUploader2.uploadAttachments(this, attaches, new AttachUploader2.UploadCallback() {
                @Override
                public void onSuccess(List<UploadAttachReturnInfo> lisUpInfos) {
                    loadingDialog.dismiss();
                    //清空原来的附件，保存新的附件
                    ZzAttachMgr.getInstance().deleteAll(attaches);
                    for (UploadAttachReturnInfo uploadInfo : lisUpInfos) {
                        ZzAttach attach = (ZzAttach) uploadInfo.getOriginalObj();
                        ZzAttachMgr.getInstance().save(attach);
                    }
                    // submitCert shows a dialog and starts a request, so it is posted to the main
                    // thread rather than run on whatever thread delivered the callback.
                    UiUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            submitCert(action);
                        }
                    });
                }

                @Override
                public void onError() {
                    loadingDialog.dismiss();
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "图片上传失败，请重试");
                }
            });
        }
    }

    //提交证照数据
    private void submitCert(final String action) {
        submitList.clear();
        submitList.add(certRecord);
        AcceptanceApi.submitCertificateData(action, instalRefers, mansionRefers, gtzList, submitList, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object obj) {
                // After the server accepts, the record, its attachments and its refers are stored
                // locally, replacing the earlier rows for this uuid.
                CertBaseUtils.saveBaseTimestamped(certRecord);
                saveAttaches();
                saveRefers();
                loadingDialog.dismiss();
                ToastUtils.showToast(mContext, action.equals("U") ? "上传成功" : "提交成功", 1000);

                //提示显示一秒后再退出
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                getIntent().putExtra("SHOW_TAB", action.equals("U") ? 1 : 2);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        }, 0);
                    }
                });
            }

            @Override
            public void onError(String msg, int code, String result) {
                // The toast text starts with msg, and the message of each entry in the response's
                // "data" array is appended with a newline. For example, msg "E" and entries A and
                // B give "EA\nB\n". A body that does not parse leaves just msg.
                loadingDialog.dismiss();
                String ResponseBody = result;
                String errMsg = msg;
                JSONObject errJSONObject = null;
                JSONArray resultsJSONArray = null;
                try {
                    errJSONObject = new JSONObject(ResponseBody);
                    resultsJSONArray = errJSONObject.optJSONArray("data");
                    for (int i = 0; resultsJSONArray != null && i < resultsJSONArray.length(); i++) {
                        BapiReturn returnInfo = new Gson().fromJson(resultsJSONArray.optString(i), BapiReturn.class);
                        if (returnInfo != null) {
                            errMsg += returnInfo.getMessage() + "\n";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showLong(mContext, errMsg);
            }
        });
        // The loading dialog is shown after the request is started. The callbacks dismiss whatever
        // loadingDialog holds when they run.
        loadingDialog = MyDialog.showLoading(mContext, "提交证照数据", false, null);
    }

    /**
     * textView may be null, and then nothing is written. For fields whose name contains 证日期, a
     * date after now is rejected: the previous text dateStr is restored and the dialog stays open,
     * because dismiss is skipped. Any other pick is written and closes the dialog.
     */
    private void showDatePicker(TextView textView, final String dataXin, String dateStr) {
        dialogHelper.showDateDialogSimple(textView, "请选择" + dataXin, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, null, new CustomDialogHelper.OnTextSelectedListener() {
            @Override
            public void onTextSelected(String text) {
                //日期不能晚于当天
                if (dataXin.contains("证日期")) {
                    if (DateUtils.parseDate(text).after(new Date())) {
                        ToastUtils.showShort(mContext, dataXin + "不能晚于今天");
                        if (textView != null) {
                            textView.setText(dateStr);
                        }
                        return;
                    }
                }
                if (textView != null) {
                    textView.setText(text);
                }
                dialogHelper.dismiss();
            }
        }, false);
    }

    /**
     * Replaces all local installment and building refers for this uuid with the lists validateForm
     * last built, so it must follow a validateForm call.
     */
    private void saveRefers() {
        ZzInstalReferMgr.getInstance().deleteBySysuuid(certRecord.getSysuuidC());
        ZzInstalReferMgr.getInstance().insertBatch(instalRefers);
        ZzMansionReferMgr.getInstance().deleteBySysuuid(certRecord.getSysuuidC());
        ZzMansionReferMgr.getInstance().insertBatch(mansionRefers);
    }

    /**
     * The server step is AttachUploader.uploadAttachments with a one-element list. Only when it
     * reports done is the attachment removed from the picture or file list, chosen by isPicture,
     * and its local row deleted by uuid and server id.
     */
    private void confirmDeleteAttach(final ZzAttach att, final boolean isPicture) {
        loadingDialog = MyDialog.showLoading(mContext, "删除证照图片", false, null);
        ArrayList<ZzAttach> temp = new ArrayList<>();
        temp.add(att);
        AttachUploader.uploadAttachments(this, temp, new AttachUploader.UploadCallback() {
            @Override
            public void onDone() {
                loadingDialog.dismiss();
                ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "图片删除成功");
                if(isPicture)
                    pictureAttaches.remove(att);
                else fileAttaches.remove(att);

                ZzAttachMgr.getInstance().deleteBySysuuidAndPlAttachid(certRecord.getSysuuidC(), att.getPlAttachid());

                // The list change is made first and the views are refreshed on the main thread,
                // because the callback thread is not known here.
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAttachViews();
                    }
                });

                //通知刷新
                EventBusHelper.postMessage("REFRESH");
            }

            @Override
            public void onError() {
                loadingDialog.dismiss();
                ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "图片删除失败，请重试");
            }
        });
    }

    /**
     * Deletes every stored attachment row for this uuid and inserts the current picture and file
     * lists, so attachments removed in the form disappear from storage. allAttaches is reused as
     * the combined batch.
     */
    private void saveAttaches() {
        ZzAttachMgr.getInstance().deleteBySysuuid(certRecord.getSysuuidC());
        allAttaches.clear();
        allAttaches.addAll(pictureAttaches);
        allAttaches.addAll(fileAttaches);
        ZzAttachMgr.getInstance().insertBatch(allAttaches);
    }

    /**
     * Uses the non-upload validation, so required fields and attachments are not enforced. Only
     * the user, identifiers and building selection are sent; the record fields themselves are
     * stored locally in onSaveSuccess after the server accepts.
     */
    private void saveCert() {
        if (validateForm(false) && !hasDuplicateRecord()) {
            AcceptanceApi.submitMansions(UserSession.getUserId(), certRecord.getSysuuidC(), certRecord.getZprojNo(), certRecord.getZzlxhz(), mansions, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String msg, Object obj) {
                    closeLoadDialog();
                    onSaveSuccess();
                }

                @Override
                public void onError(String msg, int code, String ResponseBody) {
                    closeLoadDialog();
                    ToastUtils.showShort(mContext, msg);
                }
            });
            showLoadDialog();
        }
    }

    /**
     * Stores record, attachments and refers locally, then finishes after 500 ms with SHOW_TAB 1.
     */
    private void onSaveSuccess() {
        CertBaseUtils.saveBaseTimestamped(certRecord);
        saveAttaches();
        saveRefers();
        ToastUtils.showShort(mContext, "保存成功");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getIntent().putExtra("SHOW_TAB", 1);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        v.requestFocus();
        switch (v.getId()) {
            case R.id.btn_save: //保存按钮
                saveCert();
                break;
            case R.id.btn_submit: //提交按钮
                // Only submit runs the full upload validation. Upload and save both use the
                // lighter check and differ in what they send.
                if (validateForm(true) && !hasDuplicateRecord()) {
                    uploadAttachesThenSubmit("S");
                }
                break;
            case R.id.btn_upload: //上传按钮
                if (validateForm(false) && !hasDuplicateRecord()) {
                    uploadAttachesThenSubmit("U");
                }
                break;
            case R.id.ib_add_attachment: //添加附件按钮
                startActivityForResult(new Intent(mContext, SelectAttachPopActivity.class), requestAttach);
                break;
            case R.id.tv_zglld: //关联楼栋
                // The picker receives the current installments and buildings so it can preselect
                // them. Its result may replace both lists in the requestBuild branch.
                Intent intent1 = new Intent(mContext, SelectBuildActivity.class);
                intent1.putExtra(ZzProject.class.getName(), projectInfo);
                intent1.putParcelableArrayListExtra(ZzInstal.class.getName(), instals);
                intent1.putParcelableArrayListExtra(ZzMansion.class.getName(), mansions);
                startActivityForResult(intent1, requestBuild);
                break;
            case R.id.tv_zxmkffq: //关联分期
                Intent intent2 = new Intent(mContext, SelectInstalActivity.class);
                intent2.putExtra(ZzProject.class.getName(), projectInfo);
                intent2.putParcelableArrayListExtra(ZzInstal.class.getName(), instals);
                startActivityForResult(intent2, requestInstal);
                break;
            case R.id.tv_zzzdj: //证照等级
                showLevelDialog();
                break;
            default:
                break;
        }
    }

    //证照等级选择
    private void showLevelDialog() {
        SelectListDialog.newInstance(new SelectListDialog.SelectListener() {
            @Override
            public void populateItems(SelectListDialog dialog, List<SelectExpandableListDialog.ChooseItem> items) {
                SelectExpandableListDialog.ChooseItem item1 = new SelectExpandableListDialog.ChooseItem();
                item1.setName("暂定");
                items.add(item1);

                SelectExpandableListDialog.ChooseItem item2 = new SelectExpandableListDialog.ChooseItem();
                item2.setName("一级");
                items.add(item2);

                SelectExpandableListDialog.ChooseItem item3 = new SelectExpandableListDialog.ChooseItem();
                item3.setName("二级");
                items.add(item3);

                SelectExpandableListDialog.ChooseItem item4 = new SelectExpandableListDialog.ChooseItem();
                item4.setName("三级");
                items.add(item4);

                SelectExpandableListDialog.ChooseItem item5 = new SelectExpandableListDialog.ChooseItem();
                item5.setName("四级");
                items.add(item5);
            }

            @Override
            public boolean onItemSelected(SelectListDialog dialog, SelectExpandableListDialog.ChooseItem item) {
                String level = item.getName();
                ((TextView)(findView(R.id.tv_zzzdj))).setText(level);
                return true;
            }
        }).show(getFragmentManager(), "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent pData) {
        if (resultCode == RESULT_OK && pData != null && pData.getExtras() != null) {
            if (requestCode == requestInstal) {

                // The installment picker replaces the selection in place. The joined names go both
                // into the view and into the record's zxmkffq field.
                if (pData.getParcelableArrayListExtra(ZzInstal.class.getName()) != null) {
                    ArrayList<ZzInstal> list = pData.getParcelableArrayListExtra(ZzInstal.class.getName());
                    instals.clear();
                    instals.addAll(list);
                }

                StringBuilder instalBuilder = new StringBuilder();
                for (ZzInstal instal : instals) {
                    instalBuilder.append(",");
                    instalBuilder.append(instal.getZinstalName());
                }
                String value =  TextUtils.isEmpty(instalBuilder.toString()) ? "" :
                        instalBuilder.substring(1);
                instalTextView.setText(value);
                certRecord.setZxmkffq(TextUtils.isEmpty(instalBuilder.toString()) ? "" :
                        instalBuilder.substring(1));
            } else if (requestCode == requestBuild) {

                //已选中楼栋
                if (pData.getParcelableArrayListExtra(ZzMansion.class.getName()) != null) {
                    ArrayList<ZzMansion> mansionList = pData.getParcelableArrayListExtra(ZzMansion.class.getName());
                    mansions.clear();
                    mansions.addAll(mansionList);
                }
                //楼栋列表返回的分期
                if (pData.getParcelableArrayListExtra(ZzInstal.class.getName()) != null) {
                    ArrayList<ZzInstal> instalList = pData.getParcelableArrayListExtra(ZzInstal.class.getName());
                    if(instals == null) instals = new ArrayList<>();
                    instals.clear();
                    instals.addAll(instalList);
                }
                //关联分期字段
                StringBuilder instalBuilder = new StringBuilder();
                for (ZzInstal instal : instals) {
                    instalBuilder.append(",");
                    instalBuilder.append(instal.getZinstalName());
                }
                String value =  TextUtils.isEmpty(instalBuilder.toString()) ? "" : instalBuilder.substring(1);
                instalTextView.setText(value);
                certRecord.setZxmkffq(value);

                //关联楼栋字段
                StringBuilder mansionBuilder = new StringBuilder();
                for (ZzMansion mansion : mansions) {
                    mansionBuilder.append(",");
                    mansionBuilder.append(mansion.getZmansionName());
                }
                String value1 = TextUtils.isEmpty(mansionBuilder.toString()) ? "" : mansionBuilder.substring(1);
                // zglld stores only the comma-joined building names, without installment prefixes.
                certRecord.setZglld(value1);

                //楼栋显示
                StringBuilder nameBuilder = new StringBuilder();
                // For each installment the code appends "name-", then each of its buildings
                // followed by a comma, then drops the last character, which is the trailing comma,
                // or the dash when no building matched. A newline separates installments. For
                // example, I1 with M1 and I2 with M2 give "I1-M1\nI2-M2".
                for (ZzInstal instal : instals) {
                    nameBuilder.append(instal.getZinstalName());
                    nameBuilder.append("-");
                    for (ZzMansion mansion : mansions) {
                        if (mansion.getZinstalNo().equals(instal.getZinstalNo())) {
                            nameBuilder.append(mansion.getZmansionName());
                            nameBuilder.append(",");
                        }
                    }
                    if (instals.indexOf(instal) == instals.size() - 1) {
                        nameBuilder = new StringBuilder(nameBuilder.substring(0, nameBuilder.length() - 1));
                        continue;
                    }
                    nameBuilder = new StringBuilder(nameBuilder.substring(0, nameBuilder.length() - 1) + "\n");
                }
                buildTextView.setText(nameBuilder.toString());

                //计算选中的楼栋总面积，联动带出建筑面积
                double totalBuildingArea = 0;
                for (ZzMansion mansion : mansions) {
                    totalBuildingArea = totalBuildingArea + mansion.getZjzmj();
                }
                List<Field> fieldList = CertBaseUtils.getCertTypeFields(certRecord.getClass());
                for (Field field : fieldList) {

                    CertTypeField ctField = field.getAnnotation(CertTypeField.class);
                    if (ctField == null) continue;

                    int id = ctField.order();
                    if (id == R.id.tv_zjsgm) {
                        if (findViewById(id) == null) continue;
                        String areaText = totalBuildingArea == 0 ? "" : totalBuildingArea + "";
                        TextView tv = (TextView) findViewById(id);
                        tv.setText(areaText);
                        ReflectUtils.setFieldValue(certRecord, certRecord.getClass(), field.getName(), field.getType(), totalBuildingArea);
                        break;
                    }

                }

            } else if (requestCode == requestSplit) {

                //已选中楼栋
                if (pData.getParcelableArrayListExtra(ZzMansion.class.getName()) != null) {
                    ArrayList<ZzMansion> mansionList = pData.getParcelableArrayListExtra(ZzMansion.class.getName());
                    mansions.clear();
                    mansions.addAll(mansionList);
                }

                //计算拆分后的楼栋总面积，联动带出建筑面积
                double totalBuildingArea = 0;
                for (ZzMansion mansion : mansions) {
                    totalBuildingArea = totalBuildingArea + mansion.getZjzmj();
                }

                //验证拆分楼栋总面积上限
                if(certRecord instanceof  ZzZps113){
                    if(totalBuildingArea >=100000000000000D){
                        ToastUtils.showShort(mContext, "拆分楼栋总面积超过限制");
                        return;
                    }
                }
                else {
                    if(totalBuildingArea >=100000000D){
                        ToastUtils.showShort(mContext, "拆分楼栋总面积超过限制");
                        return;
                    }
                }

                List<Field> fieldList = CertBaseUtils.getCertTypeFields(certRecord.getClass());
                for (Field field : fieldList) {

                    CertTypeField ctField = field.getAnnotation(CertTypeField.class);
                    if (ctField == null) continue;

                    int id = ctField.order();
                    // Only the first field with a button input type that has a view receives the
                    // total. It is formatted with "#.###", so 1234.5678 shows "1234.568".
                    if (ctField.inputType() == InputType.TEXT_VIEW_SHORT_WITH_UNIT_AND_BUTTON || ctField.inputType() == InputType.TEXT_VIEW_SHORT_WITH_BUTTON) {
                        if (findViewById(id) == null) continue;
                        TextView tv = (TextView) findViewById(id);
                        String value = decimalFormat.format(totalBuildingArea);
                        tv.setText(value);
                        ReflectUtils.setFieldValue(certRecord, certRecord.getClass(), field.getName(), field.getType(), value);
                        break;
                    }

                }
            } else if (requestCode == requestAttach) {
                if (pData.getSerializableExtra(ZzAttach.class.getName()) != null) {

                    ArrayList<String> paths = pData.getStringArrayListExtra(ZzAttach.class.getName());
                    // PIC_TYPE 101 gets a generated photo name from buildPhotoFileName. Any other
                    // value, including the default 102, keeps the file's own name.
                    int from = pData.getIntExtra("PIC_TYPE", 102);
                    String repeats = "";
                    String wrongs = "";
                    boolean isRepeat = false;
                    if (paths != null) {
                        for (String p : paths) {
                            // Paths are sorted into pictures and documents, and anything else is
                            // reported as unsupported. A path already in the same list counts as a
                            // repeat and is reported instead of being added again.
                            if (AttachUtil.isPicture(p)) {
                                isRepeat = false;
                                for (ZzAttach attach : pictureAttaches) {
                                    if (p.equals(attach.getLocalPath())) {
                                        isRepeat = true;
                                        break;
                                    }
                                }

                                //不重复，才处理
                                if (!isRepeat) {
                                    ZzAttach attach1 = new ZzAttach();
                                    attach1.setLocalPath(p);
                                    attach1.setSysuuidC(certRecord.getSysuuidC());
                                    attach1.setFileExtension(AttachUtil.getExtension(p));
                                    if(from == 101)
                                    attach1.setFileName(buildPhotoFileName());
                                    else attach1.setFileName(FileUtil.getFileName(p));
                                    pictureAttaches.add(attach1);
                                } else {
                                    repeats += ",\n" + FileUtil.getFileName(p);
                                }
                            } else if (AttachUtil.isDocument(p)) {
                                isRepeat = false;
                                for (ZzAttach attach : fileAttaches) {
                                    if (p.equals(attach.getLocalPath())) {
                                        isRepeat = true;
                                        break;
                                    }
                                }

                                //不重复，才处理
                                if (!isRepeat) {
                                    ZzAttach attach1 = new ZzAttach();
                                    attach1.setLocalPath(p);
                                    attach1.setSysuuidC(certRecord.getSysuuidC());
                                    attach1.setFileExtension(AttachUtil.getExtension(p));
                                    attach1.setFileName(FileUtil.getFileName(p));
                                    fileAttaches.add(attach1);
                                } else {
                                    repeats += ",\n" + FileUtil.getFileName(p);
                                }
                            } else {
                                wrongs += ",\n" + FileUtil.getFileName(p);
                            }
                        }
                        // Each name was added with a ",\n" prefix, which substring(2) strips from
                        // the front. For example, ",\na.jpg,\nb.jpg" becomes "a.jpg,\nb.jpg".
                        String msg = "";
                        if (!TextUtils.isEmpty(repeats)) {
                            msg = "下列文件重复：\n" + repeats.substring(2);
                        }
                        if (!TextUtils.isEmpty(wrongs)) {
                            msg += "\n\n下列文件格式不支持：\n" + wrongs.substring(2);
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showLong(mContext, msg);
                        }
                        refreshAttachViews();
                    }
                }
            }else if (requestCode == requestGuoTuZheng) {
                if (pData.getSerializableExtra(ZzGuoTuZheng.class.getName()) != null) {
                    ArrayList<String> bhList = pData.getStringArrayListExtra(ZzGuoTuZheng.class.getName());
                    // The returned numbers replace gtzList as new ZzZps125 entries for this uuid.
                    // They are written to local storage right away, not at save time, and shown
                    // one per line with no trailing newline.
                    gtzList.clear();
                    String tipGTZs = "";
                    for( String bh : bhList ){
                        ZzZps125 zps125 = new ZzZps125();
                        zps125.setMandt("");
                        zps125.setSysuuidC(certRecord.getSysuuidC());
                        zps125.setZgtzbh(bh);
                        gtzList.add(zps125);

                        if( bhList.indexOf( bh ) == bhList.size() -1 ){
                            tipGTZs += bh;
                        }
                        else{
                            tipGTZs += (bh + "\n");
                        }
                    }
                    ZzZps125Mgr.getInstance().deleteBySysuuid(certRecord.getSysuuidC());
                    ZzZps125Mgr.getInstance().insertBatch( gtzList );
                    ((TextView)findViewById(R.id.tv_zgtzbh)).setText( tipGTZs );
                }
            }
            super.onActivityResult(requestCode, resultCode, pData);
        }
    }

    //刷新 图片和 文件 列表
    private void refreshAttachViews() {
        if (pictureAttaches.size() > 0) {
            pictureGrid.setVisibility(View.VISIBLE);
            pictureAdapter.notifyDataSetChanged();
        } else pictureGrid.setVisibility(View.GONE);
        if (fileAttaches.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            fileAdapter.notifyDataSetChanged();
        } else fileList.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty form closes at once. Otherwise the user chooses between saving through saveCert,
     * which may fail validation and leave the screen open, and closing with RESULT_CANCELED.
     */
    private void exitWithConfirm() {
        if (isFormEmpty()) {
            finish();
            return;
        }
        CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示", (Object) "是否保存此证照信息", "保存", "关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveCert();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Builds the type text, a 14-digit timestamp and a random number from 0 to 99 into a .jpg
     * name. For example, random 7 ends the name with "7.jpg".
     */
    private String buildPhotoFileName() {
        int randomNumber = new Random().nextInt(100);
        String time = DateUtils3.formatNow("yyyyMMddHHmmss");
        return certType.getZzlxhzTxt() + time+randomNumber +".jpg";
    }

    private ZzProject projectInfo; //项目信息
    private ZzCertType certType; //证照类型
    private LinearLayout contentLayout; //证照录入表 所在容器布局
    private TextView instalTextView; //关联分期
    private TextView buildTextView; //关联楼栋
    private GridViewChild pictureGrid; //图片列表
    private AttachImageAdapter pictureAdapter;
    private ListViewChild fileList; //文件列表
    private AttachFileAdapter fileAdapter;
    /**
     * Either passed in by the caller or created in initViews. Form values reach it only through
     * validateForm and the picker results.
     */
    private ZzZpsBase certRecord; //证照对象
    private CustomDialogHelper dialogHelper;
    private MyDialog loadingDialog;

    /**
     * Request codes keep the picker results apart in onActivityResult. initViews starts the
     * land-certificate picker with the literal 105, which matches requestGuoTuZheng.
     */
    final int requestBuild = 101;
    final int requestInstal = 102;
    final int requestSplit = 103;
    final int requestAttach = 104;
    final int requestGuoTuZheng = 105;

    /**
     * Picker results replace these lists in place with clear and addAll. validateForm and
     * hasDuplicateRecord read them as the current selection.
     */
    private ArrayList<ZzInstal> instals = new ArrayList<>();
    private ArrayList<ZzMansion> mansions = new ArrayList<>();

    /**
     * Rebuilt by validateForm, then sent by submitCert and stored by saveRefers.
     */
    private List<ZzInstalRefer> instalRefers = new ArrayList<>();
    private List<ZzMansionRefer> mansionRefers = new ArrayList<>();

    /**
     * Land-certificate entries, loaded from the intent or the picker and sent with every submit.
     */
    private List<ZzZps125> gtzList = new ArrayList<>();

    /**
     * Cleared and refilled with certRecord alone before each submit.
     */
    private List<ZzZpsBase> submitList = new ArrayList<>();
    /**
     * Filled from local storage in edit mode, and reused by saveAttaches as the combined batch to
     * insert.
     */
    private List<ZzAttach> allAttaches = new ArrayList<>();
    private List<ZzAttach> pictureAttaches = new ArrayList<>();
    private List<ZzAttach> fileAttaches = new ArrayList<>();

    /**
     * Set when the intent carried an existing record. It controls form filling and attachment
     * loading in initViews.
     */
    private boolean isEditMode = false;
    /**
     * Rounds to at most three decimals and drops trailing zeros. It is used both to display stored
     * doubles and to show split-area totals.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.###");

}
