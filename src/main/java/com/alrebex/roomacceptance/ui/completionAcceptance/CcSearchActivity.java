/*
 * Search screen for the completion acceptance module. A caller packs its search context into one
 * Bundle through start, and onCreate unpacks it and hosts one search fragment chosen by the type
 * value. That Bundle is handed to BaseFragment.newInstance together with the chosen fragment
 * class, under the keys defined here.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.CCAplyListSearchFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.CCProblemListSearchFragment;
import com.alrebex.roomacceptance.util.StringUtils;

/**
 * 竣工验收模块搜索入口Activity
 *
 * @see CCAplyListSearchFragment
 * @see CCProblemListSearchFragment
 */
public class CcSearchActivity extends BaseActivity {
    /**
     * Key of the single Bundle extra that carries every other value below.
     */
    public static final String EXTRA_BUNDLE = "bundle";

    public static final String EXTRA_TYPE = "type";

    /**
     * Values for EXTRA_TYPE; any other value leaves the activity with no fragment.
     */
    public static final int TYPE_APPLY_LIST = 1;
    public static final int TYPE_PROBLEM_LIST = 2;

    public static final String EXTRA_OBJECT1 = "c";
    public static final String EXTRA_OBJECT2 = "s";
    public static final String EXTRA_TEXT1 = "t1";
    public static final String EXTRA_TEXT2 = "t2";
    public static final String EXTRA_PROJECT_ID = "projectId";

    private BaseFragment fragment;
    private Bundle bundle;
    /**
     * Overwritten in loadExtras before it is read, so this default never picks the fragment.
     */
    private int type = TYPE_APPLY_LIST;

    /**
     * 打开搜索页面
     *
     * @param activity activity
     * @param c        c字段
     * @param s        s字段
     * @param t1       t1字段
     * @param t2       t2字段
     * @param type     type点击类型
     */
    public static void start(Context activity, Object c, Object s, String t1,
                             String t2, String projectId, int type) {
        Intent intent = new Intent(activity, CcSearchActivity.class);

        Bundle bundle = new Bundle();
        // Parcelable objects are stored as they are; anything else is stored as its toString text,
        // and null as an empty string, so the value type under this key depends on the caller.
        if (c instanceof Parcelable) {
            bundle.putParcelable(EXTRA_OBJECT1, (Parcelable) c);
        } else {
            bundle.putString(EXTRA_OBJECT1, c == null ? "" : c.toString());
        }
        if (s instanceof Parcelable) {
            bundle.putParcelable(EXTRA_OBJECT2, (Parcelable) s);
        } else {
            bundle.putString(EXTRA_OBJECT2, s == null ? "" : s.toString());
        }
        bundle.putString(EXTRA_TEXT1, StringUtils.isEmpty(t1) ? "" : t1);
        bundle.putString(EXTRA_TEXT2, StringUtils.isEmpty(t2) ? "" : t2);
        // Unlike t1 and t2, projectId is stored as given, so it can be null.
        bundle.putString(EXTRA_PROJECT_ID, projectId);
        bundle.putInt(EXTRA_TYPE, type);

        intent.putExtra(EXTRA_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set first so R.id.fragment_container exists when the transaction
        // replaces into it.
        setContentView(R.layout.activity_cc_search);
        // Must run before the switch, since it sets both type and bundle.
        loadExtras();

        switch (type) {
            case TYPE_APPLY_LIST:
                fragment = BaseFragment.newInstance(CCAplyListSearchFragment.class, bundle);
                break;
            case TYPE_PROBLEM_LIST:
                fragment = BaseFragment.newInstance(CCProblemListSearchFragment.class, bundle);
                break;
        }

        // Null when type matched neither constant, for example a missing EXTRA_TYPE read as 0; the
        // container then stays empty.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragment_container, fragment).commit();
        }
    }

    /**
     * 获取Extra数据
     */
    private void loadExtras() {
        bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        // Requires the intent to carry EXTRA_BUNDLE, which start always adds; a missing int key
        // reads as 0.
        type = bundle.getInt(EXTRA_TYPE);
    }
}
