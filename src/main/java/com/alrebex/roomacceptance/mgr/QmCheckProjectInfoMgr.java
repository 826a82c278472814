/*
 * Reads check-project rows (QmCheckProjectInfo) for a category code zfl and classification codes,
 * as model objects or as SelectItem code/description pairs. Most lookups also require tag = "1".
 * The list queries order by CheckProjectid and then apply Collections.sort with the model's own
 * ordering. findDescriptions also reads through a QmProjectclassifyInfoMgr to pair a project
 * description with its classification description. Failures are printed and become null, an empty
 * list or an empty array slot, depending on the method.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmCheckProjectInfoDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.SelectItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 检查项管理
 */
public class QmCheckProjectInfoMgr extends BaseMgr<QmCheckProjectInfo> {

    public QmCheckProjectInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public QmCheckProjectInfoMgr(Context context) {
        super(context);
        jsonKey = "qmCheckProjectInfoList";
        dao = new QmCheckProjectInfoDao(context);
    }

    public QmCheckProjectInfo findFirstByFlAndCode(String zfl, String checkCode) {
        // Matches zfl and CheckProjectcode without the tag filter that findByCodeAndFl applies;
        // null when nothing matches or the query throws.
        QmCheckProjectInfo info = null;
        try {
            QueryBuilder<QmCheckProjectInfo, String> qb = dao.queryBuilder();
            Where<QmCheckProjectInfo, String> cond = qb.where();
            cond.eq("zfl", zfl)
                    .and()
                    .eq("CheckProjectcode", checkCode);
            PreparedQuery<QmCheckProjectInfo> pq = qb.prepare();
            info = dao.queryForFirst(pq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public List<QmCheckProjectInfo> findByFlAndClassify(String zfl,String classifyCode) {
        // No catch here, so DAO exceptions reach the caller.
        return dao.findListByKeyValues("zfl",zfl,"Projectclassifycode",classifyCode);
    }

    public QmCheckProjectInfo findByCodeAndFl(String checkProjectCode, String zfl) {
        // A null code returns null without a query; zfl is passed even when null.
        if(checkProjectCode != null)
            return dao.findByKeyValues("CheckProjectcode",checkProjectCode,
                    "zfl",zfl, "tag", "1");
        else
            return null;
    }

    public List<QmCheckProjectInfo> listSortedByClassify(String classifyCode, String itemCode, String categoryId) {
        try {
            List<QmCheckProjectInfo> results;
            // A null itemCode becomes "", so the Subjectclassifycode condition compares against an
            // empty string instead of being dropped.
            if (itemCode == null) {
                itemCode = "";
            }
            QueryBuilder<QmCheckProjectInfo, String> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("CheckProjectid", true);
            results = queryBuilder.where().eq("Projectclassifycode", classifyCode).and().eq("Subjectclassifycode", itemCode)
                    .and().eq("zfl", categoryId).and().eq("tag", "1").query();

            // Re-sorts by the model's compareTo. Collections.sort is stable, so the CheckProjectid
            // order from the query decides only ties. The method returns null on SQLException.
            Collections.sort(results);
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * classifyCode is compared with SubjectClassifycode and itemCode with Projectclassifycode, the
     * reverse of how listSortedByClassify maps its similarly named arguments. Results keep the
     * query's CheckProjectid order with no further sort, and any exception yields an empty list.
     */
    public List<QmCheckProjectInfo> listByClassifyCodes(String categoryId, String classifyCode, String itemCode) {
        List<QmCheckProjectInfo> results = null;
        try {
            QueryBuilder<QmCheckProjectInfo, String> queryBuilder = dao.queryBuilder();
            Where<QmCheckProjectInfo, String> cond = queryBuilder.where();

            cond.eq("zfl", categoryId)
                    .and()
                    .eq("SubjectClassifycode", classifyCode)
                    .and()
                    .eq("Projectclassifycode", itemCode)
                    .and()
                    .eq("tag", "1");
            queryBuilder.orderBy("CheckProjectid", true);
            results = queryBuilder.query();

        } catch (Exception e) {
            results = new ArrayList<>();
        }

        return results;
    }

    public SelectItem findSelectItem(String zfl, String checkItemCode, String projectClassifyCode, String checkItemDesc) {
        try {
            QmCheckProjectInfo info = null;
            // First tries the exact item within the classification; a null checkItemCode skips
            // this and goes straight to the fallback.
            if(checkItemCode != null)
                info = dao.findByKeyValues("zfl",zfl,"CheckProjectcode",checkItemCode, "Projectclassifycode", projectClassifyCode, "tag", "1");
            if(info != null)
                return new SelectItem(info.getCheckProjectdesc(), info.getCheckProjectcode());
            else {

                // The fallback takes whichever row the DAO finds first for this classification and
                // zfl, so the item returned may be a different check project from the one asked
                // for. Null when neither lookup finds a row or one throws.
                info = dao.findByKeyValues("zfl", zfl, "Projectclassifycode", projectClassifyCode, "tag", "1");
                if (info != null)
                    return new SelectItem(info.getCheckProjectdesc(), info.getCheckProjectcode());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<SelectItem> listSelectItems(String projectClassifyCode, String checkItemCode, String zfl) {
        try {
            List<QmCheckProjectInfo> categories;

            // Same query and sort as listSortedByClassify, converted through toSelectItems; null
            // on SQLException.
            if (checkItemCode == null) {
                checkItemCode = "";
            }
            QueryBuilder<QmCheckProjectInfo, String> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("CheckProjectid", true);
            categories = queryBuilder.where().eq("Projectclassifycode", projectClassifyCode).and().eq("Subjectclassifycode", checkItemCode)
                    .and().eq("zfl", zfl).and().eq("tag", "1").query();

            Collections.sort(categories);
            return toSelectItems(categories);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<SelectItem> toSelectItems(List<QmCheckProjectInfo> projectInfos) {
        List<SelectItem> items = new ArrayList<>();
        for (QmCheckProjectInfo info : projectInfos) {
            SelectItem item = new SelectItem();
            item.setStrCode(info.getCheckProjectcode());
            item.setStrDesc(info.getCheckProjectdesc());
            items.add(item);
        }
        return items;
    }

    public String[] findDescriptions(String checkItemCode, String zfl) {
        // Slot 0 gets the classification description and slot 1 the check-project description. A
        // slot stays null when its lookup finds nothing or throws: a found project with no
        // matching classification gives {null, projectDesc}.
        String[] descriptions = new String[2];
        HashMap<String,Object> args = new HashMap<>();
        args.put("CheckProjectcode",checkItemCode);
        args.put("zfl", zfl);
        args.put("tag", "1");
        try {
            List<QmCheckProjectInfo> projectInfos = dao.findListByMap(args);

            if(projectInfos != null && projectInfos.size() > 0) {
                descriptions[1] = projectInfos.get(0).getCheckProjectdesc();

                HashMap<String, Object> classifyArgs = new HashMap<>();
                // The classification comes from the first matching project's Projectclassifycode,
                // with the same zfl and tag filters.
                classifyArgs.put("Projectclassifycode", projectInfos.get(0).getProjectclassifycode());
                classifyArgs.put("zfl", zfl);
                classifyArgs.put("tag", "1");

                QmProjectclassifyInfoMgr classifyInfoMgr = new QmProjectclassifyInfoMgr(appContext);
                List<QmProjectclassifyInfo> classifyInfos = classifyInfoMgr.dao.findListByMap(classifyArgs);

                if(classifyInfos != null && classifyInfos.size() > 0) {
                    descriptions[0] = classifyInfos.get(0).getProjectclassifydesc();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return descriptions;
    }

    public QmCheckProjectInfo findByCode(String checkProjectCode, String zfl) {
        return findByCodeAndFl(checkProjectCode, zfl);
    }
}
