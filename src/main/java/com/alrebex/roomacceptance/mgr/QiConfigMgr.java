/*
 * Manages check-item configuration rows that form a tree through parentId. Lists are built by
 * walking a flat list in order and pulling in later rows whose parentId matches, so a child is
 * found only when it comes after its parent. queryVisibleByTypes loads the visible rows of the
 * given types sorted by type, no and updatedate, and stops once the type changes from the first
 * row's type. buildSubItemTree attaches each row's direct children to its subItems.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QIConfigInfo;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查项配置
 */
public class QiConfigMgr extends BaseMgr<QIConfigInfo> {
    public QiConfigMgr(){
        super(BaseApplication.getInstance(),"");
        // The constructor sets jsonKey to data; getInstance below reuses one instance created on
        // first use.
        jsonKey = "data";
    }

    private static QiConfigMgr instance;
    public static QiConfigMgr getInstance(){
        if (instance == null){
            instance = new QiConfigMgr();
        }
        return instance;
    }

    /**
     * Returns the description of the first row whose id matches, or an empty string when there is
     * no match.
     */
    public static String findDescriptionById(List<QIConfigInfo> data, String id) {
        for (QIConfigInfo info : data) {
            if (StringUtils.isEqual(info.getId(), id)){
                return info.getDescription();
            }
        }
        return "";
    }

    public static List<QIConfigInfo> collectGroupByParent(List<QIConfigInfo> data, String parentId) {
        List<QIConfigInfo> result = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            QIConfigInfo value = data.get(i);
            // Only type '4' rows under the given parent start a group. Each one is followed by its
            // direct children found later in the list, one level deep, with no grandchildren.
            if (!StringUtils.isEqual(value.getType(), "4"))continue;
            if (!StringUtils.isEqual(value.getParentId(), parentId))continue;
            result.add(value);
            for (int j = i + 1; j < data.size(); j++) {
                QIConfigInfo info = data.get(j);
                if (!StringUtils.isEqual(info.getParentId(), value.getId()))continue;
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 查找
     * @param data 类型列表
     * @return 查询结果
     */
    private List queryVisibleByTypes(List data){

        try{
            QueryBuilder<QIConfigInfo, String> qb = dao.queryBuilder();
            Where<QIConfigInfo, String> where = qb.where();
            where.eq("isVisible", "1").and().in("type", data);
            // Sorting by type first makes the first row hold the smallest requested type present.
            // Within a type, rows are sorted by no ascending, then by the newest updatedate.
            qb.orderBy("type", true).orderBy("no", true).orderBy("updatedate", false);
            List<QIConfigInfo> items = qb.query();
            if (items.isEmpty())return items;

            List<QIConfigInfo> result = new ArrayList<>();
            String firstType = items.get(0).getType();
            for (int i = 0; i < items.size(); i++) {
                QIConfigInfo info = items.get(i);
                // When a row's type sorts after the first row's type, the collected result is
                // returned. For example, with types 1 to 5 requested and a first row of type 1,
                // the walk ends at the first type 2 row.
                if (StringUtils.compare(firstType, info.getType()) < 0){
                    return result;
                }
                result.add(info);
                // The descendants of each row are added right after it, depth first, from the rows
                // that follow it in the sorted list.
                addDescendants(items, info.getId(), i, result);
            }
            return result;

        }catch(Exception e){
            e.printStackTrace();
        }
        // Any exception, not just SQLException, ends in an empty list.
        return new ArrayList<>();
    }

    /**
     * 把父结点之后的子孙结点依次加入结果
     * @param data 所有结点
     * @param parentId 父结点
     * @param start 父结点的位置
     * @param result 结果集合
     */
    private void addDescendants(List<QIConfigInfo> data, String parentId, int start, List result) {
        // Only rows after start are scanned, so a child sorted before its parent is not added. The
        // recursion places each child's own descendants right after that child.
        for (int j = start + 1; j < data.size(); j++) {
            QIConfigInfo value = data.get(j);
            if (!StringUtils.isEqual(value.getParentId(), parentId)){
                continue;
            }
            result.add(value);
            addDescendants(data, value.getId(), j, result);
        }
    }

    public List<QIConfigInfo> listAllVisible(){
        List includeList = new ArrayList();
        includeList.add("1");
        includeList.add("2");
        includeList.add("3");
        includeList.add("4");
        includeList.add("5");

        // All five types are requested, but queryVisibleByTypes keeps only the run of the smallest
        // type present, plus its descendants.
        return queryVisibleByTypes(includeList);
    }


    public List<QIConfigInfo> listBasicVisible() {
        List includeList = new ArrayList();
        includeList.add("1");
        includeList.add("2");
        includeList.add("3");

        // Types 1 to 3 are requested; the result again covers only the smallest of them that has
        // visible rows.
        return queryVisibleByTypes(includeList);
    }


    /**
     * 为每个结点挂上其后的直接子结点
     */
    public List<QIConfigInfo> buildSubItemTree()
    {
        ArrayList<QIConfigInfo> result = new ArrayList<>();

        List<QIConfigInfo> data = listAllVisible();

        // Every row appears at the top level of the result, and each row is also added to the
        // subItems of a parent that comes before it.
        for (int i = 0; i < data.size(); i++) {
            QIConfigInfo parentInfo = data.get(i);
            result.add(parentInfo);
            // 由上倒下找添加下级子项条目
            for (int j = i+1; j < data.size(); j++) {
                QIConfigInfo ci = data.get(j);
                if (!StringUtils.isEqual(parentInfo.getId(), ci.getParentId())) {
                    continue;
                }
                parentInfo.getSubItems().add(ci);
            }
        }

        return result;
    }

    public List<QIConfigInfo> parseConfigList(JSONObject jsonObject) {
        // Delegates to the inherited parseList.
        return parseList(jsonObject);
    }
}
