/*
 * Hosts one work-check page as a fragment, chosen by the page code in the launching intent, and
 * routes results from picker screens to that fragment. onCreate calls showPage once. showPage
 * resets the saved marks list used by SignListActivity, sets the header title and creates a single
 * fragment into its matching field, leaving the other fragment fields null. onActivityResult reads
 * each result and calls a setter on the fragment chosen by the request code or filter type,
 * testing fields for null where several pages share a code. Fragments receive the activity's
 * extras as arguments, and the public checkerNames list carries the chosen checkers' names
 * alongside the display text.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CommonMulitItemActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.Checker;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;

import java.util.ArrayList;
import java.util.List;

public class VisaManagementActivity extends HDBaseActivity {

    /**
     * Joins multi-select results into one string; for example, A and B become "A,B".
     */
    public static final String SEPARATOR = ",";    //分隔符
    CommonHeaderView2 headerView;
    /**
     * Only the fragment for the current page is created and the rest stay null; onActivityResult
     * relies on this to find the active page where codes are shared.
     */
    VisaManagementFragment visaFragment;
    SiteSupervisionManagementFragment siteSupervisionFragment;
    AcceptanceOfSuppliedManagementFragment suppliedAcceptanceFragment;
    AcceptanceByPartsManagementFragment partsAcceptanceFragment;
    CompletionAcceptanceManagementFragment completionFragment;
    HouseholdAcceptanceManagementFragment householdFragment;
    DecorationWorkingFaceManagementFragment decorationFragment;

    /**
     * Page codes in menu order. WorkCheckActivity passes PAGE_CODES[0] to [6], and showPage sets
     * neither a title nor a fragment for the last code.
     */
    public static final String[] PAGE_CODES = {"azgl", "pzjl", "fbfxys", "ygclys", "jgys", "fhys", "zxgzmyj","gzh"};
    /**
     * Intent key for the page code; addFragment copies it, with the other extras, into the
     * fragment's arguments.
     */
    public final static String EXTRA_PAGE_CODE = "extra_page_code";

    /**
     * Filled with each checker's getBname from the checker picker result, while the text sent to
     * the fragment uses getBnameTxt; it is cleared on every such result.
     */
    public List<String> checkerNames = new ArrayList<>();

    public static void start(Context context, String pageCode) {
        Intent intent = new Intent(context, VisaManagementActivity.class);
        intent.putExtra(EXTRA_PAGE_CODE, pageCode);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_side_supervisor_list_query);
        headerView = (CommonHeaderView2) findView(R.id.v_header_view);
        headerView.setOnBackListener(new CommonHeaderView2.BackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        // The page code comes only from the intent, so a recreated activity builds the same page
        // again.
        showPage(getIntent().getStringExtra(EXTRA_PAGE_CODE));

    }

    private void showPage(String pageCode) {

                // Blanks the saved marks list so that SignListActivity, which reuses it only when
                // the page code matches, starts each opening of a page from the item marks.
                SharedPrefsUtils.putValue(this, SignListActivity.TEMP_UPDATE_FLAG,"");
                // Code index i sets title string workcheck_title(i+1) and one fragment; for
                // example, index 0 gives workcheck_title1 and the visa fragment.
                if (pageCode.equals(PAGE_CODES[0])) {
                    headerView.setTitle(getResources().getString(R.string.workcheck_title1));
                    visaFragment = new VisaManagementFragment();
                    addFragment(visaFragment);
                } else if (pageCode.equals(PAGE_CODES[1])) {
                    headerView.setTitle(getResources().getString(R.string.workcheck_title2));
                    siteSupervisionFragment = new SiteSupervisionManagementFragment();
                    addFragment(siteSupervisionFragment);
                } else if (pageCode.equals(PAGE_CODES[2])) {
                    headerView.setTitle(getResources().getString(R.string.workcheck_title3));
                    suppliedAcceptanceFragment = new AcceptanceOfSuppliedManagementFragment();
                    addFragment(suppliedAcceptanceFragment);
                } else if (pageCode.equals(PAGE_CODES[3])) {
                    headerView.setTitle(getResources().getString(R.string.workcheck_title4));
                    partsAcceptanceFragment = new AcceptanceByPartsManagementFragment();
                    addFragment(partsAcceptanceFragment);
                } else if (pageCode.equals(PAGE_CODES[4])) {
                    headerView.setTitle(getResources().getString(R.string.workcheck_title5));
                    completionFragment = new CompletionAcceptanceManagementFragment();
                    addFragment(completionFragment);
                } else if (pageCode.equals(PAGE_CODES[5])) {
                    headerView.setTitle(getResources().getString(R.string.workcheck_title6));
                    householdFragment = new HouseholdAcceptanceManagementFragment();
                    addFragment(householdFragment);
                } else if (pageCode.equals(PAGE_CODES[6])) {
                    headerView.setTitle(getResources().getString(R.string.workcheck_title7));
                    decorationFragment = new DecorationWorkingFaceManagementFragment();
                    addFragment(decorationFragment);
                } else if (pageCode.equals(PAGE_CODES[7])) {
                }

    }


    /**
     * Passes the activity's intent extras as arguments, so the fragment can read the page code and
     * any other launch extras.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        fragment.setArguments(getIntent().getExtras());
        // replace drops the fragment restored after a recreation, so the page shows only this one.
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception during routing, including a null data intent, ends handling without a
        // message.
        try {
            // Codes 1, 16 and 17 carry a list under "result". Only code 1 forwards it, to the
            // first non-null of the supplied, decoration and household fragments, in that order.
            if (requestCode == 1 || requestCode == 16 || requestCode == 17) {
                ArrayList vItemsBeenList = (ArrayList) data.getSerializableExtra("result");
                if (requestCode == 1) {
                    if (suppliedAcceptanceFragment != null) {
                        suppliedAcceptanceFragment.onUnitsSelected(vItemsBeenList);
                    } else if (decorationFragment != null) {
                        decorationFragment.setUnits(vItemsBeenList);
                    } else if (householdFragment != null) {
                        householdFragment.setSelectedUnits(vItemsBeenList);
                    }
                }

            } else if (requestCode == 9) {
                // Code 9 returns a selection list for the supplied-acceptance page; a null list is
                // skipped.
                ArrayList underProjects = (ArrayList) data.getSerializableExtra("result");
                if (underProjects != null) {
                    suppliedAcceptanceFragment.onSupervisionSelected(underProjects);
                }
            } else if (data != null && requestCode == CommonMulitItemActivity.REQUEST_CODE && resultCode == CommonMulitItemActivity.RESULT_CODE) {
                int filterType = data.getIntExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS, -1);
                List<String> selResults = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_CALLBACK_DATA);
                StringBuilder newStr = new StringBuilder();
                if (selResults != null) {
                    // Empty entries are skipped, and each kept entry is followed by a separator.
                    // For example, ["A", "", "B"] builds "A,B," and the trim below gives "A,B"; no
                    // selection gives an empty string.
                    for (String s : selResults) {
                        if (!StringUtils.isEmpty(s)) {
                            newStr.append(s).append(SEPARATOR);
                        }
                    }
                }
                String resultStr = newStr.toString();
                if (resultStr.endsWith(SEPARATOR)) {
                    resultStr = resultStr.substring(0, resultStr.length() - 1);
                }
                // Types 1 to 7 set the project text of the pages in PAGE_CODES order. Types 11 to
                // 24 set issue texts in ZG/GJ pairs for the same pages in the same order. Types 27
                // and 28 set the ZGZX issue text for the second and fourth pages.
                switch (filterType) {
                    case 1:
                        visaFragment.setProjectName(resultStr);
                        return;
                    case 2:
                        siteSupervisionFragment.onProjectSelected(resultStr);
                        return;
                    case 3:
                        suppliedAcceptanceFragment.onProjectsChanged(resultStr);
                        return;
                    case 4:
                        partsAcceptanceFragment.setProjectName(resultStr);
                        return;
                    case 5:
                        completionFragment.setProjectText(resultStr);
                        return;
                    case 6:
                        householdFragment.onProjectSelected(resultStr);
                        return;
                    case 7:
                        decorationFragment.onProjectSelected(resultStr);
                        return;
                    case 11:
                        visaFragment.setIssueIdByZG(resultStr);
                        return;
                    case 12:
                        visaFragment.setIssueIdByGJ(resultStr);
                        return;
                    case 13:
                        siteSupervisionFragment.setIssueZgText(resultStr);
                        return;
                    case 14:
                        siteSupervisionFragment.setIssueGjText(resultStr);
                        return;
                    case 15:
                        suppliedAcceptanceFragment.setZgIssueText(resultStr);
                        return;
                    case 16:
                        suppliedAcceptanceFragment.setGjIssueText(resultStr);
                        return;
                    case 17:
                        partsAcceptanceFragment.setIssueZGText(resultStr);
                        return;
                    case 18:
                        partsAcceptanceFragment.setIssueGJText(resultStr);
                        return;
                    case 19:
                        completionFragment.setIssueZgText(resultStr);
                        return;
                    case 20:
                        completionFragment.setIssueGjText(resultStr);
                        return;
                    case 21:
                        householdFragment.setIssueZgText(resultStr);
                        return;
                    case 22:
                        householdFragment.setIssueGjText(resultStr);
                        return;
                    case 23:
                        decorationFragment.setIssueByZgText(resultStr);
                        return;
                    case 24:
                        decorationFragment.setGjIssueText(resultStr);
                        return;
                    case 25:
                        // Type 25 is shared by several pages, so the fragment fields are tested in
                        // order and the first non-null one gets the text. The supplied page
                        // returns at once, while the others break and reach the call after the
                        // switch.
                        if (suppliedAcceptanceFragment != null) {
                            suppliedAcceptanceFragment.setZgzxIssueText(resultStr);
                            return;
                        }
                        if (completionFragment != null) {
                            completionFragment.setIssueZgzxText(resultStr);
                            break;
                        }
                        if (householdFragment != null) {
                            householdFragment.setIssueZgzxText(resultStr);
                            break;
                        }
                        if (decorationFragment != null) {
                            decorationFragment.setIssueByZgzxText(resultStr);
                        }
                        break;
                    case 26:
                        break;
                    case 27:
                        siteSupervisionFragment.setIssueZgzxText(resultStr);
                        return;
                    case 28:
                        partsAcceptanceFragment.setIssueZGZXText(resultStr);
                        return;
                    default:
                        return;
                }
                // 25 和 26 结束后都会执行到这里
                visaFragment.setIssueIdByZGZX(resultStr);

            } else if (requestCode == CommonMulitItemNewActivity.REQUEST_CODE_OTHER && data.getExtras().containsKey("key_selected_result")) {
                ArrayList<Checker> list = (ArrayList<Checker>) data.getSerializableExtra("key_selected_result");
                checkerNames.clear();

                String resultStr = null;
                // With a null or empty list, resultStr stays null and checkerNames stays empty.
                // For example, checkers with display texts X and Y give "X,Y" once the trailing
                // comma is cut.
                if (list != null && list.size() > 0) {
                    StringBuilder mBuilder = new StringBuilder();
                    for (Checker checker : list) {
                        mBuilder.append(checker.getBnameTxt()).append(",");
                        checkerNames.add(checker.getBname());

                    }
                    resultStr = mBuilder.toString();
                    if (resultStr.endsWith(",")) {
                        resultStr = resultStr.substring(0, resultStr.length() - 1);
                    }
                }
                // Only the completion, household and decoration pages take checkers; the first
                // non-null field of these gets the text.
                if (completionFragment != null) {
                    completionFragment.setCheckPeopleText(resultStr);
                } else if (householdFragment != null) {
                    householdFragment.setCheckPeopleText(resultStr);
                } else if (decorationFragment != null) {
                    decorationFragment.setCheckPeopleText(resultStr);
                }

            }
        } catch (Exception e) {
        }


    }
}
