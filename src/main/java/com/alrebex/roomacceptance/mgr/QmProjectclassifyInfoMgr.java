/*
 * Looks up problem categories for a quality-check group (zfl), mostly limited to rows whose tag is
 * "1". The category lists are driven by check projects. listCheckProjects loads the group's check
 * projects, then listByZfl and listSelectItemsByZfl query categories once per distinct category
 * code found on them, so only categories that some check project refers to are returned.
 * findByCheckProjectCode follows the same link the other way, from one check project to its
 * category. Failures are printed and turned into null, or into an empty list in
 * queryBySubjectClassifyCode.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmCheckProjectInfoDao;
import com.alrebex.common.database.dao.QmProjectclassifyInfoDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.SelectItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题大类数据处理
 */
public class QmProjectclassifyInfoMgr extends BaseMgr<QmProjectclassifyInfo> {

    /**
     * Dao for check project rows, used by listCheckProjects to find which categories a group
     * actually refers to.
     */
    private QmCheckProjectInfoDao checkProjectDao;
    /**
     * Kept so findByCheckProjectCode can build a QmCheckProjectInfoMgr on the same context.
     */
    private Context context;

    public QmProjectclassifyInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public QmProjectclassifyInfoMgr(Context context) {
        super(context);
        this.jsonKey = "qmProjectclassifyInfoList";
        this.context = context;
        this.dao = new QmProjectclassifyInfoDao(context);
        this.checkProjectDao = new QmCheckProjectInfoDao(context);
    }

    /**
     * 根据质检组，获取问题大类数据
     */
    public List<QmProjectclassifyInfo> listByZfl(String zfl) {

        try {
            List<QmCheckProjectInfo> cpcList = listCheckProjects(zfl, false);

            List<QmProjectclassifyInfo> list = new ArrayList<QmProjectclassifyInfo>();

            // One builder, ordered by Projectclassifyid ascending, serves every per-code query in
            // the loop below.
            QueryBuilder<QmProjectclassifyInfo, String> queryBuilder = dao.queryBuilder().orderBy("Projectclassifyid", true);

            // Category codes already queried; only the keys matter, and the values are empty
            // strings.
            Map<String, String> exitsMap = new HashMap<String, String>();

            for (QmCheckProjectInfo cpc : cpcList) {
                // Several check projects can share one category. For example, codes A, B, A give
                // two queries (A and B); the third entry is skipped, so A's rows are not added
                // twice.
                if (!exitsMap.containsKey(cpc.getProjectclassifycode())) {
                    list.addAll(queryBuilder.where().eq("zfl", zfl).and()
                            .eq("Projectclassifycode", cpc.getProjectclassifycode()).and()
                            .eq("tag", "1").query());
                    exitsMap.put(cpc.getProjectclassifycode(), "");
                }
            }

            // Results of separate queries are concatenated, so the final order comes from the
            // model's own compareTo rather than the builder's orderBy.
            Collections.sort(list);

            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public QmProjectclassifyInfo findByCodeAndZfl(String projectclassifycode, String zfl) {

        return this.dao.findByKeyValues("Projectclassifycode", projectclassifycode, "zfl", zfl, "tag", "1");
    }
    /**
     * 根据检查项编码获取所属的问题大类
     */
    public QmProjectclassifyInfo findByCheckProjectCode(String checkProjectCode, String zfl){
    	// Holds the column filters for findListByMap; the same map is reused for the second
    	// lookup.
    	HashMap<String, Object> checkProjectMap=new HashMap<>();
    	checkProjectMap.put("CheckProjectcode", checkProjectCode);
    	checkProjectMap.put("zfl", zfl);
        checkProjectMap.put("tag", "1");

		try {
			QmCheckProjectInfoMgr qmCheckProjectInfoMgr=new QmCheckProjectInfoMgr(context);
			List<QmCheckProjectInfo> checkProjectList = qmCheckProjectInfoMgr.dao.findListByMap(checkProjectMap);
			if (checkProjectList != null && checkProjectList.size() > 0) {
				// When several check projects match, only the first one's category code is used.
				String projectclassifyCode=checkProjectList.get(0).getProjectclassifycode();
				// Cleared so the CheckProjectcode filter is not carried into the category query,
				// which matches only on category code, group and tag.
				checkProjectMap.clear();
				checkProjectMap.put("Projectclassifycode", projectclassifyCode);
		    	checkProjectMap.put("zfl", zfl);
                checkProjectMap.put("tag", "1");

                List<QmProjectclassifyInfo> qmProjectclassifyList = dao.findListByMap(checkProjectMap);
                if(qmProjectclassifyList != null && qmProjectclassifyList.size() > 0)
                    return qmProjectclassifyList.get(0);
			}

		} catch (Exception e) {
			// Any exception, including a failed lookup, ends in the null below.
			e.printStackTrace();
		}

    	return null;
	}

    /**
     * 获取检查项数据(精简的数据对象)
     *
     * @param zfl     质检组
     * @param hasQyqk 需要有区域情况
     */
    public List<QmCheckProjectInfo> listCheckProjects(String zfl, boolean hasQyqk) {

        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("zfl", zfl);

            // With hasQyqk, rows must have both a subject and a category code; without it, only
            // the category code must be set. Both branches keep zfl and tag "1" and order by
            // CheckProjectid ascending.
            if (hasQyqk) {

                QueryBuilder<QmCheckProjectInfo, String> builder = checkProjectDao.queryBuilder().orderBy("CheckProjectid", true);
                return builder.where().isNotNull("subjectClassifyCode").and()
                        .isNotNull("projectClassifyCode").and()
                        .eq("zfl", zfl).and().eq("tag", "1")
                        .query();
            } else {

                QueryBuilder<QmCheckProjectInfo, String> builder =
                        checkProjectDao.queryBuilder().orderBy("CheckProjectid", true);
                return builder.where().isNotNull("Projectclassifycode").and()
                        .eq("zfl", zfl).and().eq("tag", "1")
                        .query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取问题大类数据，并转为SelectItem
     */
    public List<SelectItem> listSelectItemsByZfl(String zfl) {

        try {
            List<QmCheckProjectInfo> cpcList = listCheckProjects(zfl, false);

            List<QmProjectclassifyInfo> projectclassifyInfoList = new ArrayList<QmProjectclassifyInfo>();

            QueryBuilder<QmProjectclassifyInfo, String> queryBuilder = dao.queryBuilder().orderBy("Projectclassifyid", true);

            Map<String, String> exitsMap = new HashMap<String, String>();

            // Same de-duplication as listByZfl: each distinct category code is queried once, so
            // check projects with codes A, A, B cause two queries.
            for (QmCheckProjectInfo cpc : cpcList) {
                if (!exitsMap.containsKey(cpc.getProjectclassifycode())) {
                    projectclassifyInfoList.addAll(queryBuilder.where().eq("zfl", zfl).and()
                            .eq("Projectclassifycode", cpc.getProjectclassifycode()).and()
                            .eq("tag", "1").query());
                    exitsMap.put(cpc.getProjectclassifycode(), "");
                }
            }

            Collections.sort(projectclassifyInfoList);

            // Mapped after sorting, so the select items keep the sorted order.
            List<SelectItem> selectItemList = toSelectItems(projectclassifyInfoList);

            return selectItemList;
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return null;
    }

    public SelectItem findSelectItem(String zfl, String code) {

        try {
            QmProjectclassifyInfo pc = null;

            // A null code skips the exact lookup and goes straight to the fallback.
            if (code != null)
                pc = this.dao.findByKeyValues("zfl", zfl, "ProjectclassifyCode", code, "tag", "1");
            if (pc != null)
                return new SelectItem(pc.getProjectclassifydesc(), pc.getProjectclassifycode());

            // Fallback when the code is null or not found: any tag "1" category of the group. For
            // example, if code X is missing in group G, some other category of G is returned
            // rather than null.
            pc = this.dao.findByKeyValues("zfl", zfl, "tag", "1");
            if (pc != null)
                return new SelectItem(pc.getProjectclassifydesc(), pc.getProjectclassifycode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the code into strCode and the description into strDesc, one item per category, in
     * input order.
     */
    private List<SelectItem> toSelectItems(List<QmProjectclassifyInfo> list) {
        List<SelectItem> items = new ArrayList<SelectItem>();

        for (QmProjectclassifyInfo item : list) {
            SelectItem selectItem = new SelectItem();
            selectItem.setStrCode(item.getProjectclassifycode());
            selectItem.setStrDesc(item.getProjectclassifydesc());
            items.add(selectItem);
        }

        return items;
    }


    /**
     * 根据Projectclassifycode和zfl获取QmProjectclassifyInfo
     */
    public List<QmProjectclassifyInfo> listByCodeAndZfl(String projectclassifycode, String zfl) {

        // Unlike findByCodeAndZfl, no tag filter is added, so rows of any tag are returned.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Projectclassifycode", projectclassifycode);
        params.put("zfl", zfl);

        try {
            List<QmProjectclassifyInfo> list = dao.findListByMap(params);

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<QmProjectclassifyInfo> listAllByZfl(String zfl) {
        // No tag filter here either; every category row of the group matches.
        return this.dao.findListByKeyValues("zfl", zfl);
    }

    public List<QmProjectclassifyInfo> listBySubjectCode(String zfl, String SubjectCode) {
        return this.dao.findListByKeyValues("zfl", zfl, "Subjectclassifycode", SubjectCode);
    }

    /**
     * 根据科目编码查询所属的问题大类
     */
    public List<QmProjectclassifyInfo> queryBySubjectClassifyCode(String zfl, String subjectClassifyCode) {

        List<QmProjectclassifyInfo> list = new ArrayList<>();

        try {
            // Matches group, subject code and tag "1", ordered by Projectclassifyid ascending.
            QueryBuilder<QmProjectclassifyInfo, String> builder = dao.queryBuilder();
            builder.where().eq("zfl", zfl)
                    .and()
                    .eq("subjectClassifyCode", subjectClassifyCode)
                    .and()
                    .eq("tag", "1");
            builder.orderBy("Projectclassifyid", true);
            list = builder.query();
        } catch (Exception e) {
            // 查询失败时返回空列表
        }

        return list;
    }

    /**
     * 根据问题大类编码和质检组 查询问题大类
     */
    public QmProjectclassifyInfo queryFirstByCodeAndZfl(String zfl, String projectclassifycode) {

        // Takes zfl first, the reverse of findByCodeAndZfl, and applies no tag filter. With no
        // orderBy, the database decides which matching row comes first.
        try {
            QueryBuilder<QmProjectclassifyInfo, String> builder = dao.queryBuilder();
            builder.where().eq("zfl", zfl)
                    .and()
                    .eq("Projectclassifycode", projectclassifycode);

            PreparedQuery<QmProjectclassifyInfo> preparedQuery = builder.prepare();

            return dao.queryForFirst(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Despite the name, the first argument is a check project code, resolved through
     * findByCheckProjectCode.
     */
    public QmProjectclassifyInfo findByCode(String checkProjectCode, String zfl) {
        return findByCheckProjectCode(checkProjectCode, zfl);
    }
}
