/*
 * Entry menu for the work-check pages. On creation it blanks one stored value in the authority
 * preferences group and binds a single click listener to every menu tile. Seven tiles open
 * VisaManagementActivity with PAGE_CODES[0] to [6], and the last tile opens
 * WorkletterQueryActivity2 instead. getAuthorityRole maps the authority name stored in the same
 * group to a role code, which SignListActivity uses to pick a marks field.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

/**
 * 工作检查的入口，点击各选项进入对应页面
 */
public class WorkCheckActivity extends BaseActivity {

    public static final String SHOW_SIGN = "SHOWSIGN";
    public final static String AUTHORITY_NAME_KEY = "AuthorityName";
    public final static String USER_ROLE_ID_KEY = "userRoleid";

    public static final String SYNC_BASE_DATA_PREFIX = "syncBaseData_";
    public static final String SIDE_BASIC_DATA_KEY = "sideBasicData";//基础数据key
    public static final String AUTHORITY_WORK_CHECK_DATA_KEY = "AuthorityWorkCheckData";//权限数据key

    /**
     * getAuthorityRole returns only indices 3, 1 and 0 of this array, or an empty string.
     */
    public static final String[] ROLE_CODES = {"ZG", "GJ", "GCBJL", "ZGZX"};//角色代码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workcheck);
        clearSideData();
        bindClickListeners();
    }

    private void clearSideData() {
        // The fourth argument names the preferences group; this writes an empty string for the
        // base-data key in the same group that getAuthorityRole reads.
        SharedPrefsUtils.putValueIn(WorkCheckActivity.this, SIDE_BASIC_DATA_KEY, "", AUTHORITY_WORK_CHECK_DATA_KEY);
    }

    private void bindClickListeners() {
        findView(R.id.fl_qzgl).setOnClickListener(menuClickListener);
        findView(R.id.fl_pzjl).setOnClickListener(menuClickListener);
        findView(R.id.fl_fbfxys).setOnClickListener(menuClickListener);
        findView(R.id.fl_ygclys).setOnClickListener(menuClickListener);
        findView(R.id.fl_jgys).setOnClickListener(menuClickListener);
        findView(R.id.fl_fhys).setOnClickListener(menuClickListener);
        findView(R.id.fl_zxgzmyj).setOnClickListener(menuClickListener);
        findView(R.id.fl_gzh).setOnClickListener(menuClickListener);
    }

    /**
     * Created in the field initializer, so it already exists when onCreate binds it to the tiles;
     * the clicked view's id picks the page.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fl_qzgl) {
                VisaManagementActivity.start(WorkCheckActivity.this, VisaManagementActivity.PAGE_CODES[0]);
            } else if (v.getId() == R.id.fl_pzjl) {
                VisaManagementActivity.start(WorkCheckActivity.this, VisaManagementActivity.PAGE_CODES[1]);
            } else if (v.getId() == R.id.fl_fbfxys) {
                VisaManagementActivity.start(WorkCheckActivity.this, VisaManagementActivity.PAGE_CODES[2]);
            } else if (v.getId() == R.id.fl_ygclys) {
                VisaManagementActivity.start(WorkCheckActivity.this, VisaManagementActivity.PAGE_CODES[3]);
            } else if (v.getId() == R.id.fl_jgys) {
                VisaManagementActivity.start(WorkCheckActivity.this, VisaManagementActivity.PAGE_CODES[4]);
            } else if (v.getId() == R.id.fl_fhys) {
                VisaManagementActivity.start(WorkCheckActivity.this, VisaManagementActivity.PAGE_CODES[5]);
            } else if (v.getId() == R.id.fl_zxgzmyj) {
                VisaManagementActivity.start(WorkCheckActivity.this, VisaManagementActivity.PAGE_CODES[6]);
            } else if (v.getId() == R.id.fl_gzh) {
                Intent toIt = new Intent(WorkCheckActivity.this, WorkletterQueryActivity2.class);
                // This tile opens a different screen, with noSubmit set to 1, instead of passing a
                // page code.
                toIt.putExtra("noSubmit", 1);
                startActivity(toIt);
            }
        }
    };

    /**
     * Checks substrings in order, so "1002" wins over "1000": a name containing both maps to ZGZX.
     * A name with none of the three, a missing value or an exception gives the empty string, which
     * SignListActivity treats like ZG.
     */
    public static String getAuthorityRole(Context context) {
        try {
            //根据权限名判断角色
            String AuthorityName = SharedPrefsUtils.getValueIn(context, WorkCheckActivity.AUTHORITY_NAME_KEY, "",
                    WorkCheckActivity.AUTHORITY_WORK_CHECK_DATA_KEY).toString();
            if (AuthorityName.contains("1002")) {
                return WorkCheckActivity.ROLE_CODES[3];
            } else if (AuthorityName.contains("1000")) {
                return WorkCheckActivity.ROLE_CODES[1];
            } else if (AuthorityName.contains("950")) {
                return WorkCheckActivity.ROLE_CODES[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
