/*
 * Shows a read-only detail of one record as a column of name and value rows, followed by its
 * attachments. The record, its certificate type, the project, an optional ZzZps125 list and an
 * optional attachment list all arrive as intent extras. Each record field carrying a CertTypeField
 * annotation becomes one row. Its value is read by reflection and reworked by rules chosen from
 * the annotation's order id, its input type and the certificate type code. Attachments belonging
 * to this record are split into an image list and a file list, each shown by its own adapter.
 */
package com.alrebex.roomacceptance.ui.development;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.model.ZzZps125;
import com.alrebex.roomacceptance.model.ZzZpsBase;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.AttachImageAdapter;
import com.alrebex.roomacceptance.ui.development.adapter.AttachFileAdapter;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;
import com.alrebex.roomacceptance.ui.development.utils.AttachUtil;
import com.alrebex.roomacceptance.ui.development.utils.CertBaseUtils;
import com.alrebex.roomacceptance.ui.development.utils.ReflectUtils;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.ListViewChild;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 开发部报建查询详情
 */
public class SearchDetailActivity extends BaseActivity {


    LinearLayout contentLayout;
    GridViewChild pictureGrid;
    ListViewChild fileList;

    ZzProject project;
    ZzCertType certType;
    ZzZpsBase zpsBase;
    ArrayList<ZzZps125> zps125List;
    ArrayList<ZzAttach> attachList;

    private AttachImageAdapter pictureAdapter;
    private AttachFileAdapter fileAdapter;

    /**
     * Given to the adapters in initViews while still empty, then filled by the attachment loop
     * before updateEmptyState notifies the adapters.
     */
    private List<ZzAttach> pictureAttachs = new ArrayList<>();
    private List<ZzAttach> fileAttachs = new ArrayList<>();

    /**
     * Keeps up to three decimals and drops trailing zeros, so 12.34567 becomes 12.346 and 5.0
     * becomes 5. Zero is handled separately below and written as 0.000.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.###");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfbj_search_detail);

        zpsBase = (ZzZpsBase) getIntent().getSerializableExtra(ZzZpsBase.class.getName());
        certType = (ZzCertType) getIntent().getSerializableExtra(ZzCertType.class.getName());
        project = getIntent().getParcelableExtra(ZzProject.class.getName());

        try {
            // These casts are unchecked. If reading either extra fails, its list stays null, and
            // later code checks both lists for null before using them.
            zps125List = (ArrayList<ZzZps125>) getIntent().getSerializableExtra(ZzZps125.class.getName());
            attachList = (ArrayList<ZzAttach>) getIntent().getSerializableExtra(ZzAttach.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(com.alrebex.hdproject.r.R.id.ll_content);

        pictureGrid = (GridViewChild) findViewById(com.alrebex.hdproject.r.R.id.gv_attachment_picture);
        pictureAdapter = new AttachImageAdapter(mContext, pictureAttachs, false);
        pictureGrid.setAdapter(pictureAdapter);

        fileList = (ListViewChild) findViewById(com.alrebex.hdproject.r.R.id.lv_attachment_file);
        fileAdapter = new AttachFileAdapter(mContext, fileAttachs, false);
        fileList.setAdapter(fileAdapter);


        // Rows are appended in the same order in which CertBaseUtils returns the fields.
        List<Field> fields = CertBaseUtils.getCertTypeFields(zpsBase.getClass());
        for (final Field f : fields) {
            if ("sysuuidC".equals(f.getName())) {
                // 排除sysuuidC字段
                continue;
            }
            CertTypeField view = f.getAnnotation(CertTypeField.class);
            if (view != null) {
                try {
                    // If the field's value is null, toString throws and the surrounding catch
                    // drops only that row.
                    String fieldValue = ReflectUtils.getFieldValue(zpsBase, f.getName()).toString();

                    // The branches form one chain, so only the first matching rule applies. The
                    // two rows tied to type code Z011 are either shown or skipped, and when shown
                    // they keep their value as read, without the empty, date or number formatting
                    // below.
                    if (view.order() == com.alrebex.hdproject.r.R.id.tv_zxmkffq) {
                        if (!"Z011".equals(certType.getZzlxhz())) {
                            continue;
                        }
                    } else if (view.order() == com.alrebex.hdproject.r.R.id.tv_zglld) {
                        if ("Z011".equals(certType.getZzlxhz())) {
                            continue;
                        }
                    }
                    else if(zps125List != null&& zps125List.size() > 0&&"Z002".equals(certType.getZzlxhz())
                            && view.order() == com.alrebex.hdproject.r.R.id.tv_zgtzbh){
                        // For type Z002 with ZzZps125 entries, the row lists each entry's
                        // getZgtzbh on its own line. Entries A, B, C give "A\nB\nC", with no
                        // newline after the last.
                        fieldValue = "";
                        for (ZzZps125 zzZps125 : zps125List){
                            if(zps125List.indexOf(zzZps125) == zps125List.size() -1){
                                fieldValue =fieldValue + zzZps125.getZgtzbh();
                            }else {
                                fieldValue =fieldValue + zzZps125.getZgtzbh() + "\n";
                            }

                        }
                    }
                    else if (TextUtils.isEmpty(fieldValue)) {
                        fieldValue = "";
                    } else if (view.inputType() == InputType.DATE_CHOOSER && fieldValue.length() >= 10) {
                        // A date value of at least ten characters keeps only its first ten, so a
                        // value with a trailing time part shows just the date.
                        fieldValue = fieldValue.substring(0, 10);
                    } else if (view.order() == com.alrebex.hdproject.r.R.id.tv_zprojNo) {
                        // The project and type-code rows show names instead of codes, but only
                        // when the value is non-empty and the date rule did not match.
                        fieldValue = project.getZprojName();
                    } else if (view.order() == com.alrebex.hdproject.r.R.id.tv_zzlxhz) {
                        fieldValue = certType.getZzlxhzTxt();
                    } else if (double.class == f.getType()) {
                        try {
                            double d = Double.parseDouble(fieldValue);
                            // A double that fails to parse keeps its raw text through the empty
                            // catch.
                            if (d == 0) {
                                fieldValue = "0.000";
                            } else {
                                fieldValue = decimalFormat.format(d);
                            }
                        } catch (Exception e) {

                        }
                    }

                    String nameText = view.name();
                    if (!TextUtils.isEmpty(nameText) && "建设规模".equals(nameText)) {
                        // Unit suffixes are added after all the rules above, so an empty value for
                        // these names shows just the suffix.
                        fieldValue += " ㎡";
                    }

                    if (!TextUtils.isEmpty(nameText) && (nameText.endsWith("价格") || nameText.endsWith("金额"))) {
                        fieldValue += " 元";
                    }

                    // A zero date is compared after any truncation above, so it is blanked once it
                    // has been cut to ten characters.
                    if ("取证日期".equals(nameText) && "0000-00-00".equals(fieldValue)) {
                        fieldValue = "";
                    }

                    View itemView = View.inflate(SearchDetailActivity.this, R.layout.layout_development_field_text, null);
                    TextView nameView = (TextView) itemView.findViewById(com.alrebex.hdproject.r.R.id.tv_name);
                    TextView valueView = (TextView) itemView.findViewById(com.alrebex.hdproject.r.R.id.tv_value);

                    nameView.setText(nameText + ":");
                    valueView.setText(fieldValue);

                    contentLayout.addView(itemView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(attachList != null&&attachList.size()>0){

            if(attachList != null){

                for (ZzAttach zzAttach : attachList) {
                    // Only attachments that have a file name and whose sysuuidC equals the
                    // record's are kept. AttachUtil.isImage then decides between the picture grid
                    // and the file list.
                    if(!TextUtils.isEmpty(zzAttach.getFileName())&&zpsBase.getSysuuidC().equals(zzAttach.getSysuuidC())){
                        if (AttachUtil.isImage(zzAttach.getFileName())) {
                            pictureAttachs.add(zzAttach);
                        } else {
                            fileAttachs.add(zzAttach);
                        }
                    }



                }
                // Reached only for a non-empty attachList. Otherwise the no-attachment text and
                // both lists keep their layout visibility.
                updateEmptyState();

            }

        }
    }


    private void updateEmptyState() {
        // The no-attachment text is hidden first and shown again only when both lists are empty.
        // For example, two images and no files show the grid and hide both the file list and the
        // text.
        findViewById(com.alrebex.hdproject.r.R.id.tv_nopic).setVisibility(View.GONE);
        if (pictureAttachs.size() > 0) {
            pictureGrid.setVisibility(View.VISIBLE);
            pictureAdapter.notifyDataSetChanged();
        } else {
            pictureGrid.setVisibility(View.GONE);
        }

        if (fileAttachs.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            fileAdapter.notifyDataSetChanged();
        } else {
            fileList.setVisibility(View.GONE);
        }
        if ((pictureAttachs.size() + fileAttachs.size()) == 0) {
            findViewById(com.alrebex.hdproject.r.R.id.tv_nopic).setVisibility(View.VISIBLE);
        }
    }
}
