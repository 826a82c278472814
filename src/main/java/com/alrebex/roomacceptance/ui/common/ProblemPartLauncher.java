/*
 * Opens ProblemPartActivity for a result, filling it from a QmCommonConfigInfo that
 * QmCommonConfigInfoMgr looks up by a module code, the three codes of a QmCheckProjectInfo and a
 * config type code. Each launcher puts the config's choice list, default text, edit flag and
 * single/multi flag into the Intent. For some request codes it also adds a history key, built from
 * the concatenated project codes plus a suffix, and the cached history for that key. The caller's
 * onActivityResult receives the same requestCode. bindCommonConfigText is separate: it writes a
 * config-driven text into a TextView and reports what was written.
 */
package com.alrebex.roomacceptance.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemPartActivity;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;

public class ProblemPartLauncher {

    /**
     * Request codes for startActivityForResult; the launchers branch only on 5, 6 and 7, while 1
     * and 2 reach only the default branches.
     */
    public static final int TYPE_SINGLE = 1;

    public static final int TYPE_MULTI = 2;

    public static final int TYPE_FH = 5;

    public static final int TYPE_CDBW = 6;

    public static final int TYPE_JCJG = 7;

    public static void startFromFragment(Fragment fragment,
                                         String moduleCode,
                                         int requestCode,
                                         QmCheckProjectInfo checkProjectInfo,
                                         boolean isQualified,
                                         String defaultValue) {
        // Any request code other than TYPE_FH or TYPE_JCJG, including TYPE_SINGLE and TYPE_MULTI,
        // looks up the "ZJCDBW" config type, so the TYPE_CDBW case only restates the default.
        String configType = "ZJCDBW";
        switch (requestCode) {
            case TYPE_FH:
                configType = "ZFH";
                break;

            case TYPE_CDBW:
                configType = "ZJCDBW";
                break;

            case TYPE_JCJG:
                configType = "ZJCJG";
                break;

            default:
                break;
        }
        QmCommonConfigInfoMgr mgr = new QmCommonConfigInfoMgr(fragment.getActivity());
        // A matching config is expected to exist here, since the result is used below without a
        // null check.
        QmCommonConfigInfo configInfo = mgr.findConfigInfo(moduleCode, checkProjectInfo.getCheckProjectcode(), checkProjectInfo.getProjectclassifycode(),
                checkProjectInfo.getSubjectclassifycode(), configType);

        // Joins the subject, project and check codes in that order; e.g. "A", "B", "C" give "ABC",
        // which with the suffix below becomes "ABCpart" or "ABCresult".
        String zjcjg = checkProjectInfo.getSubjectclassifycode() + checkProjectInfo.getProjectclassifycode()
                + checkProjectInfo.getCheckProjectcode();
        Intent intent = new Intent(fragment.getActivity(), ProblemPartActivity.class);
        intent.putParcelableArrayListExtra("basecommon", (ArrayList) configInfo.getBaseCommonInfos(isQualified));
        // A non-empty caller value wins; a null or empty one falls back to the config's default
        // value.
        intent.putExtra("defaultvalue", TextUtils.isEmpty(defaultValue) ? configInfo.getDefaultValue() : defaultValue);
        intent.putExtra("inputprompt", configInfo.getInputprompt());
        // 1 means editable and 2 read-only, and the answer depends on whether the item is judged
        // qualified.
        intent.putExtra("isEdit", configInfo.isEditable(isQualified) ? 1 : 2);
        intent.putExtra("type", configInfo.isMultiOption() ? 2 : 1);//1：单选，2：多选
        // Only TYPE_CDBW and TYPE_JCJG get these extras; TYPE_FH and every other code launch
        // without isresult, zjcjg, basehistory or request_cood.
        if (requestCode == TYPE_CDBW) {
            intent.putExtra("isresult", 1);
            intent.putExtra("zjcjg", zjcjg + "part");
            // The same string sent as zjcjg is wrapped by HistoryCacheUtil.buildKey under the
            // "commontent" group to read the cached entries for this item.
            String historyKey = HistoryCacheUtil.buildKey("commontent", zjcjg + "part");
            intent.putExtra("basehistory", HistoryCacheUtil.getHistory(fragment.getActivity(), historyKey));
            intent.putExtra("request_cood", 6);
        } else if (requestCode == TYPE_JCJG) {
            intent.putExtra("isresult", 2);
            intent.putExtra("zjcjg", zjcjg + "result");
            String historyKey = HistoryCacheUtil.buildKey("commontent", zjcjg + "result");
            intent.putExtra("basehistory", HistoryCacheUtil.getHistory(fragment.getActivity(), historyKey));
            intent.putExtra("request_cood", 7);
        }
        // The result returns to this fragment's onActivityResult with the original requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same flow as startFromFragment, but launched from an Activity, with two differences: the
     * default value extra is the caller's value or an empty string, never the config default, and
     * no inputprompt extra is added.
     */
    public static void startFromActivity(Activity activity,
                                         String moduleCode,
                                         int requestCode,
                                         QmCheckProjectInfo checkProjectInfo,
                                         boolean isQualified,
                                         String defaultValue) {
        String configType = "ZJCDBW";
        switch (requestCode) {
            case TYPE_FH:
                configType = "ZFH";
                break;

            case TYPE_CDBW:
                configType = "ZJCDBW";
                break;

            case TYPE_JCJG:
                configType = "ZJCJG";
                break;

            default:
                break;
        }
        QmCommonConfigInfoMgr mgr = new QmCommonConfigInfoMgr(activity);
        QmCommonConfigInfo configInfo = mgr.findConfigInfo(moduleCode, checkProjectInfo.getCheckProjectcode(), checkProjectInfo.getProjectclassifycode(),
                checkProjectInfo.getSubjectclassifycode(), configType);

        String zjcjg = checkProjectInfo.getSubjectclassifycode() + checkProjectInfo.getProjectclassifycode()
                + checkProjectInfo.getCheckProjectcode();
        Intent intent = new Intent(activity, ProblemPartActivity.class);
        intent.putParcelableArrayListExtra("basecommon", (ArrayList) configInfo.getBaseCommonInfos(isQualified));
        intent.putExtra("defaultvalue", defaultValue == null ? "" : defaultValue);
        intent.putExtra("isEdit", configInfo.isEditable(isQualified) ? 1 : 2);
        intent.putExtra("type", configInfo.isMultiOption() ? 2 : 1);
        if (requestCode == TYPE_CDBW) {
            intent.putExtra("isresult", 1);
            intent.putExtra("zjcjg", zjcjg + "part");
            String historyKey = HistoryCacheUtil.buildKey("commontent", zjcjg + "part");
            intent.putExtra("basehistory", HistoryCacheUtil.getHistory(activity, historyKey));
            intent.putExtra("request_cood", 6);
        } else if (requestCode == TYPE_JCJG) {
            intent.putExtra("isresult", 2);
            intent.putExtra("zjcjg", zjcjg + "result");
            String historyKey = HistoryCacheUtil.buildKey("commontent", zjcjg + "result");
            intent.putExtra("basehistory", HistoryCacheUtil.getHistory(activity, historyKey));
            intent.putExtra("request_cood", 7);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Variant with a fixed "ysqk" history suffix: ysqkCode fills the lookup's module argument and
     * moduleCode the config type position. requestCode serves as both the result code and the
     * request_cood extra, so no switch is needed.
     */
    public static void startYsqkProblemPart(Activity activity, int requestCode, String moduleCode, String ysqkCode,
                                            QmCheckProjectInfo checkProjectInfo, boolean isQualified) {
        QmCommonConfigInfoMgr mgr = new QmCommonConfigInfoMgr(activity);
        QmCommonConfigInfo configInfo = mgr.findConfigInfo(ysqkCode, checkProjectInfo.getCheckProjectcode(), checkProjectInfo.getProjectclassifycode(),
                checkProjectInfo.getSubjectclassifycode(), moduleCode);

        String zjcjg = checkProjectInfo.getSubjectclassifycode() + checkProjectInfo.getProjectclassifycode()
                + checkProjectInfo.getCheckProjectcode();
        Intent intent = new Intent(activity, ProblemPartActivity.class);
        intent.putParcelableArrayListExtra("basecommon", (ArrayList) configInfo.getBaseCommonInfos(isQualified));
        // With complex conditions on, the config default is passed only for an unqualified item
        // whose DefaultUnqualified flag is "1"; otherwise no defaultvalue extra is set. Without
        // complex conditions the default is always passed.
        if ("1".equals(configInfo.getUseComplexCondition())) { //复杂条件
            if ("1".equals(configInfo.getDefaultUnqualified()) && !isQualified) {
                intent.putExtra("defaultvalue", configInfo.getDefaultValue());
            }
        } else {
            intent.putExtra("defaultvalue", configInfo.getDefaultValue());
        }

        intent.putExtra("inputprompt", configInfo.getInputprompt());
        intent.putExtra("isEdit", configInfo.isEditable(isQualified) ? 1 : 2);
        intent.putExtra("type", configInfo.isMultiOption() ? 2 : 1);//1：单选，2：多选
        intent.putExtra("zjcjg", zjcjg + "ysqk");
        intent.putExtra("basehistory", HistoryCacheUtil.getHistory(activity, HistoryCacheUtil.buildKey("commontent", zjcjg + "ysqk")));
        intent.putExtra("request_cood", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 根据配置设置描述文本，返回最终显示的文本
     */
    public static String bindCommonConfigText(TextView title, boolean isQualified, boolean isGdistour,
            QmCommonConfigInfo mCommonConfigInfo, String yssmsString) {
        // A missing config leaves the TextView untouched and returns null rather than an empty
        // string.
        if (mCommonConfigInfo == null) {
            return null;
        }

        // 模板为：合格-不可编辑-默认值不合格；或者合格-不可编辑-多选不合格；
        // 或者合格-多选-默认值不合格；或者合格-多选-多选不合格，则清空yssmsString
        if (isGdistour && (("1".equals(mCommonConfigInfo.getUneditableQualified()) && "1".equals(mCommonConfigInfo.getDefaultUnqualified()))
                || ("1".equals(mCommonConfigInfo.getUneditableQualified()) && "1".equals(mCommonConfigInfo.getMultiUnqualified()))
                || ("1".equals(mCommonConfigInfo.getMultiQualified()) && "1".equals(mCommonConfigInfo.getDefaultUnqualified()))
                || ("1".equals(mCommonConfigInfo.getMultiQualified()) && "1".equals(mCommonConfigInfo.getMultiUnqualified())))) {
            // When isGdistour is set and any of the four flag pairs holds, the caller's text is
            // dropped, so an editable field falls back to the config default below.
            yssmsString = "";
        }

        // A read-only config always shows an empty text, whatever yssmsString holds.
        if (!mCommonConfigInfo.isEditable(isQualified)) { //不可编辑
            title.setText("");
            ViewUtils.setUneditable(title);
        } else {
            // Non-empty caller text is kept, otherwise the config default for this qualified state
            // is used; e.g. an editable config with an uncleared "abc" shows "abc".
            title.setText(TextUtils.isEmpty(yssmsString) ? mCommonConfigInfo.getDefaultValue(isQualified) : yssmsString);
            ViewUtils.setEditable(title);
        }

        // Reading back from the view returns exactly what was set, which is "" in the read-only
        // case.
        return title.getText().toString();
    }
}
