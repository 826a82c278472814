/*
 * Keeps the chosen project, certificate type and buildings in fields, each filled from the result
 * of a picker activity started with its own request code and read back in onActivityResult. Both
 * certificate category buttons open the same type picker and differ only in the category code they
 * pass. search checks that a project and a type are set, reduces the selected ZzMansion and
 * ZzInstal entries to their numbers, and passes all four to SearchResultActivity. A change of
 * project clears the building selection.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;

/**
 * 证照查询: pick a project, a certificate type (of the 开盘前 or 竣工验收 category) and, if wanted,
 * buildings of the project, then open the certificates found (SearchResultActivity).
 */
public class DevelopmentInquireActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes tell the three pickers' results apart in onActivityResult; they only need to
     * be distinct.
     */
    private static final int REQUEST_PROJECT = 10001;
    private static final int REQUEST_CERT_TYPE = 10002;
    private static final int REQUEST_BUILD = 10003;

    private TextView projectText;
    private TextView certTypeText;
    private TextView buildText;

    /**
     * Null until a picker returns a value; search refuses to run while this or selectedCertType is
     * null.
     */
    private ZzProject selectedProject;
    private ZzCertType selectedCertType;
    /**
     * These start empty, not null, so search and the building picker can use them without checks;
     * onActivityResult keeps them non-null.
     */
    private ArrayList<ZzMansion> selectedMansions = new ArrayList<>();
    private ArrayList<ZzInstal> selectedInstals = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_inquire);
        CommonHeaderView header = (CommonHeaderView) findViewById(R.id.common_head);
        header.setTitle("证照查询");
        projectText = (TextView) findViewById(R.id.tv_select_project);
        certTypeText = (TextView) findViewById(R.id.tv_select_cert_type);
        buildText = (TextView) findViewById(R.id.tv_select_build);
        projectText.setOnClickListener(this);
        buildText.setOnClickListener(this);
        findViewById(R.id.tv_select_cert_type_kpql).setOnClickListener(this);
        findViewById(R.id.tv_select_cert_type_jlysl).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_project:
                Intent projectIntent = new Intent(mContext, SelectProjectPopActivity.class);
                // The project extra is sent only once a project has been chosen; the first pick
                // starts the picker without it.
                if (selectedProject != null) {
                    projectIntent.putExtra(ZzProject.class.getName(), selectedProject);
                }
                startActivityForResult(projectIntent, REQUEST_PROJECT);
                break;
            case R.id.tv_select_cert_type_kpql:
                // A type chosen here lands in the same field as one chosen through the other
                // category, so the later pick replaces the earlier one.
                selectCertType(ZzCertType.FL.KPQL.code);
                break;
            case R.id.tv_select_cert_type_jlysl:
                selectCertType(ZzCertType.FL.JLYSL.code);
                break;
            case R.id.tv_select_build:
                // Buildings depend on the project, so the picker is not opened without one.
                if (selectedProject == null) {
                    ToastUtils.showShort(mContext, "请先选择项目");
                    return;
                }
                Intent buildIntent = new Intent(mContext, SelectBuildActivity.class);
                buildIntent.putExtra(ZzProject.class.getName(), selectedProject);
                // The picker receives the buildings chosen before.
                buildIntent.putParcelableArrayListExtra(ZzMansion.class.getName(), selectedMansions);
                startActivityForResult(buildIntent, REQUEST_BUILD);
                break;
            case R.id.btn_search:
                search();
                break;
            default:
                break;
        }
    }

    private void selectCertType(String category) {
        Intent intent = new Intent(mContext, SelectCertTypePopActivity.class);
        intent.putExtra(ZzCertType.class.getName(), category);
        startActivityForResult(intent, REQUEST_CERT_TYPE);
    }

    private void search() {
        if (selectedProject == null) {
            ToastUtils.showShort(mContext, "请先选择项目");
            return;
        }
        if (selectedCertType == null) {
            ToastUtils.showShort(mContext, "请选择证照类型");
            return;
        }
        // With nothing selected, empty lists are passed, not null.
        ArrayList<String> instalNos = new ArrayList<>();
        for (ZzInstal instal : selectedInstals) {
            instalNos.add(instal.getZinstalNo());
        }
        ArrayList<String> mansionNos = new ArrayList<>();
        for (ZzMansion mansion : selectedMansions) {
            mansionNos.add(mansion.getZmansionNo());
        }
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra(ZzProject.class.getName(), selectedProject);
        intent.putExtra(ZzCertType.class.getName(), selectedCertType);
        intent.putStringArrayListExtra(ZzInstal.class.getName(), instalNos);
        intent.putStringArrayListExtra(ZzMansion.class.getName(), mansionNos);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PROJECT:
                ZzProject project = data.getParcelableExtra(SelectProjectPopActivity.projectKey);
                if (project != null) {
                    // Buildings belong to one project, so a new project drops them.
                    if (selectedProject == null || !project.getZprojNo().equals(selectedProject.getZprojNo())) {
                        // Projects are compared by number, so picking the same project again skips
                        // this and the buildings stay. A first pick, where selectedProject is
                        // null, clears the lists, which are still empty.
                        selectedMansions.clear();
                        selectedInstals.clear();
                        buildText.setText("");
                    }
                    selectedProject = project;
                    projectText.setText(project.getZprojName());
                }
                break;
            case REQUEST_CERT_TYPE:
                // The type comes back as Serializable, while the project and the buildings come
                // back as Parcelable.
                ZzCertType certType = (ZzCertType) data.getSerializableExtra(SelectCertTypePopActivity.certTypeKey);
                if (certType != null) {
                    selectedCertType = certType;
                    certTypeText.setText(certType.getZzlxhzTxt());
                }
                break;
            case REQUEST_BUILD:
                ArrayList<ZzMansion> mansions = data.getParcelableArrayListExtra(ZzMansion.class.getName());
                ArrayList<ZzInstal> instals = data.getParcelableArrayListExtra(ZzInstal.class.getName());
                // A missing list resets to empty, so both fields stay non-null for search and for
                // the next picker start.
                selectedMansions = mansions == null ? new ArrayList<ZzMansion>() : mansions;
                selectedInstals = instals == null ? new ArrayList<ZzInstal>() : instals;
                // Only the building names go into the label; the selected ZzInstal entries are not
                // shown.
                StringBuilder names = new StringBuilder();
                for (ZzMansion mansion : selectedMansions) {
                    // Names are joined with 、 and no separator comes before the first, e.g. A and
                    // B give "A、B".
                    names.append(names.length() > 0 ? "、" : "").append(mansion.getZmansionName());
                }
                buildText.setText(names.toString());
                break;
            default:
                break;
        }
    }
}
