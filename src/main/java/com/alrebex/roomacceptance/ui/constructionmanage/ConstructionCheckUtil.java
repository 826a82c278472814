/*
 * Supplies the data behind the construction-check screen: category label constants, per-user
 * preference keys, two server queries that turn responses into maps from category label to count,
 * a background loader that filters the user's check entries by permission and groups them by
 * company, the fixed icon grid and a list-splitting helper. Both queries answer through
 * QueryCallback, reporting success with a map (possibly empty) or failure with null. The loader
 * hands out its several results through separate ResultCallback instances instead of one return
 * value. partition is also used by the photo download task to cut its work into batches.
 */
package com.alrebex.roomacceptance.ui.constructionmanage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.Checkout;
import com.alrebex.roomacceptance.model.CountData;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.CheckoutTerminalActivity;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ConstructionCheckUtil {

    /**
     * These labels serve as keys in the count maps and as captions in buildCheckoutList, so counts
     * and grid entries match only through these shared constants; categoryLabelA to categoryLabelC
     * are not placed in the grid.
     */
    public static final String categoryLabelA = "甲供材验收";
    public static final String categoryLabelB = "签证委托";
    public static final String categoryLabelC = "竣工验收（补录）";
    public static final String categoryLabelD = "安全文明管理";
    public static final String categoryLabelE = "重大制度机制";
    public static final String categoryLabelF = "装修工作面";
    public static final String categoryLabelG = "分户验收";
    public static final String categoryLabelH = "管监分部质量检查";
    public static final String categoryLabelI = "竣工验收";
    public static final String categoryLabelJ = "旁站监理";
    public static final String categoryLabelK = "工程部质量检查";
    public static final String categoryLabelL = "施工报验";
    public static final String categoryLabelM = "乙供材验收";

    /**
     * Preference key for the boolean read in loadCheckEntries; for user id "42" it is
     * "42_check_default", so each user id keeps its own setting.
     */
    public static String defaultCheckKey() {
        return UserSession.getUserId() + "_check_default";
    }

    /**
     * Per-user key for the stored project code; loadCheckEntries uses it only when the flag under
     * defaultCheckKey is true and this code is non-empty.
     */
    public static String projectCodeKey() {
        return UserSession.getUserId() + "_project_code";
    }

    public interface QueryCallback<T> {
        // success 为 false 时 resultData 为 null
        void onResult(boolean success, T resultData);
    }

    /**
     * Fetches a quality check total and reports it under categoryLabelH; a body of
     * {"data":{"sumCount":7}} yields {categoryLabelH=7}. A response without "data", or one that
     * fails to parse, still reports success with an empty map; only the error path reports failure
     * with null.
     */
    public static void queryQualityCheckSum(final String token, @NonNull final QueryCallback<HashMap<String, Integer>> callback) {
        AcceptanceApi.queryProjectList(token, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object extra) {
                final HashMap<String, Integer> checkSum = new HashMap<>();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int sum = data.getInt("sumCount");
                        checkSum.put(ConstructionCheckUtil.categoryLabelH, sum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(true, checkSum);
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Parses per-business-type counts into CountData and renames the mapped type codes to label
     * constants. Codes without a mapping stay as the raw code string, e.g. entries ("8", 3) and
     * ("5", 1) give {categoryLabelI=3, "5"=1}. If two entries resolve to the same key, the later
     * count replaces the earlier one.
     */
    public static void queryBusinessTypeCounts(final String token, @NonNull final QueryCallback<HashMap<String, Integer>> callback) {
        AcceptanceApi.getProjectInfo(token, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object extra) {
                Logger.infoLongWithTag("角标输出", result);
                HashMap<String, Integer> checkSum = new HashMap<>();
                CountData countData = JsonUtil.fromJson(result, CountData.class);
                List<CountData.DataBean> data = countData.getData();
                for (CountData.DataBean bean : data) {
                    String businessName = bean.getBusiness_type();
                    if ("8".equals(businessName)) {
                        businessName = ConstructionCheckUtil.categoryLabelI;//"竣工验收";
                    } else if ("12".equals(businessName)) {
                        businessName = ConstructionCheckUtil.categoryLabelK;//"工程部质量检查";
                    } else if ("13".equals(businessName)) {
                        businessName = ConstructionCheckUtil.categoryLabelM;//"乙供材验收";
                    } else if ("15".equals(businessName)) {
                        businessName = ConstructionCheckUtil.categoryLabelJ;//"旁站监理";
                    } else if ("16".equals(businessName)) {
                        businessName = ConstructionCheckUtil.categoryLabelL;//"施工报验";
                    }
                    checkSum.put(businessName, bean.getNum());
                }
                callback.onResult(true, checkSum);
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Inside an AsyncCallback computation, loads the check entries that the user's permissions
     * allow for the current page type, then delivers up to four results in order: the default
     * project entry (only when enabled), a set of sanitized project codes, a map from company name
     * to its entries, and the sorted company names.
     */
    public static void loadCheckEntries(CompletionCallback<Boolean> callback,
                                        ResultCallback<CheckEntryInfo> checkEntryResultInterface,
                                        ResultCallback<Set<String>> entryResultInterface,
                                        ResultCallback<HashMap<String, List<CheckEntryInfo>>> entryResultInterface2,
                                        ResultCallback<List<String>> finalResultInterface) {

        new AsyncCallback<Boolean>(callback) {
            @Override
            public Boolean compute() {
                List<UserPressionInfo> infoList = new UserPresionInfoMgr().findByPageType(CheckoutTerminalActivity.pageType);
                List<CheckEntryInfo> userPressionInfoList = new CheckEntryInfoMgr().findByUserPermissions(infoList);
                final BaseApplication app = BaseApplication.getInstance();
                final boolean checkDefault = (boolean) SharedPrefsUtils.getValue(app, ConstructionCheckUtil.defaultCheckKey(), false);
                final String defautlCheckProjectCode = SharedPrefsUtils.getValue(app, ConstructionCheckUtil.projectCodeKey(), "");
                // The flag and a non-empty stored code are both required; the first entry whose
                // project code equals the stored one is delivered, or null if none matches, so the
                // receiver must accept null.
                if (checkDefault && !TextUtils.isEmpty(defautlCheckProjectCode)) {
                    CheckEntryInfo entryInfo = null;
                    for (CheckEntryInfo info : userPressionInfoList) {
                        if (defautlCheckProjectCode.equals(info.getProjectCode())) {
                            entryInfo = info;
                            break;
                        }
                    }
                    deliverResult(entryInfo, checkEntryResultInterface);
                }

                // A LinkedHashSet keeps insertion order, so the fixed first element stays first
                // and repeated project codes appear only once.
                final Set<String> set = new LinkedHashSet<>();
                if (UiUtils.isBetaOrFinalPad(app)) {
                }
                set.add("hd_project_shy_android");
                if (userPressionInfoList != null && userPressionInfoList.size() > 0) {
                    for (CheckEntryInfo info : userPressionInfoList) {
                        String projectCode = info.getProjectCode();
                        if (!TextUtils.isEmpty(projectCode)) {
                            // Hyphens become underscores and the characters / ! @ # $ * + are
                            // removed; e.g. "AB-12/3" becomes "AB_123".
                            projectCode = projectCode.replaceAll("-", "_");
                            projectCode = projectCode.replaceAll("[/!@#$*+]", "");
                            set.add(projectCode);
                        }
                    }
                }
                deliverResult(set, entryResultInterface);

                final List<String> companyNames = new ArrayList<>();
                // Entries are grouped by company name; a null name is a valid HashMap key, so
                // entries without a company still form their own group.
                final HashMap<String, List<CheckEntryInfo>> companyMap = new HashMap<>();
                if (userPressionInfoList != null && userPressionInfoList.size() > 0) {
                    String companyName;
                    List<CheckEntryInfo> entryList;
                    for (CheckEntryInfo info : userPressionInfoList) {
                        companyName = info.getCompanyName();
                        entryList = companyMap.get(companyName);
                        if (entryList == null) {
                            entryList = new ArrayList<>();
                            companyMap.put(companyName, entryList);
                        }
                        entryList.add(info);
                    }
                    for (Map.Entry<String, List<CheckEntryInfo>> entry : companyMap.entrySet()) {
                        companyNames.add(entry.getKey());
                        // Sorts each company's entries by project code. Entries with an empty
                        // code are placed after those with a code.
                        Collections.sort(entry.getValue(), new Comparator<CheckEntryInfo>() {
                            @Override
                            public int compare(CheckEntryInfo lhs, CheckEntryInfo rhs) {
                                // For example, codes "B", "" and "A" end up ordered "A", "B", "".
                                if (!TextUtils.isEmpty(lhs.getProjectCode()) && !TextUtils.isEmpty(rhs.getProjectCode())) {
                                    return lhs.getProjectCode().compareTo(rhs.getProjectCode());
                                }
                                return (TextUtils.isEmpty(lhs.getProjectCode()) ? 1 : 0) - (TextUtils.isEmpty(rhs.getProjectCode()) ? 1 : 0);
                            }
                        });
                    }
                }
                // Company names are sorted in natural string order, and a null or empty name
                // compares equal to every other name.
                Collections.sort(companyNames, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        if (!TextUtils.isEmpty(lhs) && !TextUtils.isEmpty(rhs)) {
                            return lhs.compareTo(rhs);
                        }
                        return 0;
                    }
                });
                // Both results are delivered after all sorting, so receivers get per-company lists
                // already ordered by project code.
                deliverResult(companyMap, entryResultInterface2);
                deliverResult(companyNames, finalResultInterface);
                return null;
            }
        };
    }

    /**
     * 每一行3个元素，最后一行不满时用白色空块补齐。
     */
    public static List<Checkout> buildCheckoutList() {
        // Categories D through M are added in grid order, ten in all; 10 % 3 == 1, so two blank
        // white cells are appended, giving 12 cells in four full rows.
        final List<Checkout> checkoutLists = new ArrayList<>();
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelD, R.drawable.safety));
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelE, R.drawable.great));
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelF, R.drawable.decoratertion));
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelG, R.drawable.splitting));
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelH, R.drawable.quality_inspection));
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelI, R.drawable.completed));
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelJ, R.drawable.construction_supervisor));
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelK, R.drawable.ic_gcb_quality_inspection));
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelL, R.drawable.construction_icon_presentation));
        checkoutLists.add(new Checkout(ConstructionCheckUtil.categoryLabelM, R.drawable.material));

        // With 11 entries the second branch would add one blank cell; with a multiple of three
        // nothing is added.
        if (checkoutLists.size() % 3 == 1) {
            checkoutLists.add(new Checkout("", R.color.white));
            checkoutLists.add(new Checkout("", R.color.white));
        } else if (checkoutLists.size() % 3 == 2) {
            checkoutLists.add(new Checkout("", R.color.white));
        }
        return checkoutLists;
    }

    /**
     * 把一个大List分成每段最多limit个元素的若干段
     */
    public static <T> List<List<T>> partition(List<T> list, int limit) {
        // Each subList is copied into its own ArrayList, so the pieces are not views on the source
        // list. For example, 12 items with limit 5 give pieces of 5, 5 and 2, and an empty list
        // gives no pieces. limit must be at least 1, because with 0 start never advances.
        List<List<T>> partitions = new ArrayList<>();
        List<T> partition;
        int start = 0;
        int n = list.size();
        int end;
        while (start < n) {
            end = start + limit;
            // The last piece is cut at n when start + limit passes the end of the list.
            partition = new ArrayList<>(list.subList(start, n > end ? end : n));
            partitions.add(partition);
            start = end;
        }
        return partitions;
    }
}
