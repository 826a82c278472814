/*
 * Manages the link records (QmCheckGlld) that tie a parent record, through rel_javaid, to the WBS
 * items or building (ban) codes chosen for it. Records are built from the checked entries of tree
 * maps and saved, listed or deleted through the DAO by rel_javaid. Other methods turn stored codes
 * back into comma-joined display text by matching them against a WBS list or by looking them up
 * through the ban, phase and unit managers. Every data method relies on the dao and the base-class
 * context that the constructor sets.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmCheckGlldDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmHtWbs;
import com.alrebex.roomacceptance.model.UserInfo;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 检查单关联单元楼层管理器
 */

public class QmCheckGlldMgr extends BaseMgr<QmCheckGlld> {
    /**
     * Uses the application instance as the context.
     */
    public QmCheckGlldMgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * Sets jsonKey and dao here, so every other method depends on this constructor having run.
     */
    public QmCheckGlldMgr(Context context) {
        super(context);
        jsonKey = "qmCheckGlldList";
        dao = new QmCheckGlldDao(context);
    }

    /**
     * 创建或者更新数据
     */
    public boolean saveGlld(QmCheckGlld item) {
        // Any exception is printed and turned into a false result instead of being thrown.
        try {
            dao.createOrUpdate(item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<QmCheckGlld> findSortedByRelJavaid(String rel_javaid){
        // Returns the records for one parent, sorted on created_ts; buildBanDescs depends on this
        // order to pick the first record's unit.
        return dao.findListByKeyValues("rel_javaid",rel_javaid,"created_ts",true);
    }

    /**
     * 根据关联单据标识号javaid值来删除相关数据
     */
    public void clearByRelJavaid(String javaid) {
        // Deletes every row whose rel_javaid matches. Unlike deleteByRelJavaid, it does not check
        // for an empty id and does not catch errors.
        Map<String, Object> params = new HashMap<>();
        params.put("rel_javaid", javaid);
        dao.deleteDataByMap(params);
    }

    /**
     * 获取交付物相关数据列表
     */
    public ArrayList<QmCheckGlld> buildGlldList(UserInfo user, QmCheckDetail parentItem, TreeMap<QmHtWbs, ArrayList<QmHtWbs>> wbsMap) {
        // A null or empty map gives null, not an empty list. For a key with children, each checked
        // child becomes a zmansion_no record, and the key itself is skipped. A key without
        // children becomes a zinstal_no record only if it is checked. Example: A→[B checked, C
        // unchecked] and D→[] with D checked gives two records, B and D.
        if (wbsMap != null && wbsMap.size() > 0) {
            ArrayList<QmCheckGlld> resultList = new ArrayList<>();
            for (Map.Entry<QmHtWbs, ArrayList<QmHtWbs>> mapItem : wbsMap.entrySet()) {
                QmHtWbs key = mapItem.getKey();
                List<QmHtWbs> list = mapItem.getValue();
                boolean hasChild = list != null && list.size() > 0;
                if (hasChild) {
                    for (QmHtWbs chilItem : list) {
                        if (chilItem.isChecked()) {
                            resultList.add(newGlld(user, parentItem.getJavaid(), chilItem, false, false));
                        }
                    }
                }
                // hasChild is always false on this branch, so the record's havechild becomes "0".
                if (!hasChild && key.isChecked()) {
                    resultList.add(newGlld(user, parentItem.getJavaid(), key, true, hasChild));
                }
            }
            return resultList;
        }
        return null;
    }

    /**
     * 创建交付物相关数据信息
     */
    public QmCheckGlld newGlld(UserInfo user, String rel_javaid, QmHtWbs relItem, boolean isQuanQi, boolean hasChild) {
        // Uses one Date for the created and changed fields so that their values match.
        Date date = new Date(System.currentTimeMillis());
        QmCheckGlld item = new QmCheckGlld();
        item.setJavaid(StringUtils.generateId());
        item.setRel_javaid(rel_javaid);

        // isQuanQi decides which code field gets the WBS posid; the other field stays unset.
        if (isQuanQi) {
            item.setZinstal_no(relItem.getPosid());
            item.setHavechild(hasChild ? "1" : "0");
        } else {
            item.setZmansion_no(relItem.getPosid());
            item.setHavechild("0");
        }
        item.setCreated_by(user.getUeserId());
        item.setCreated_on(DateUtils2.formatDate(date));
        item.setCreated_ts(DateUtils2.formatTimestamp(date));
        item.setChanged_by(user.getUeserId());
        item.setChanged_on(DateUtils2.formatDate(date));
        item.setChanged_ts(DateUtils2.formatTimestamp(date));
        item.setPost1(relItem.getPost1());

        // Sets a fixed unit code and copies rel_javaid into rel_guid. buildBanDescs appends a unit
        // description when zunit_no is neither empty nor "0".
        item.setZunit_no("0000");
        item.setRel_guid(rel_javaid);
        item.setUserid(user.getUeserId());
        return item;
    }

    /**
     * 汇总交付物名称，以逗号分隔
     */
    public String joinCheckedPost1s(TreeMap<QmHtWbs, ArrayList<QmHtWbs>> wbsMap) {
        // Uses the same selection rule as buildGlldList, so the names line up with the records it
        // builds. Example: B and D checked gives "B,D". A null or empty map gives "".
        String result = "";
        if (wbsMap != null && wbsMap.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<QmHtWbs, ArrayList<QmHtWbs>> mapItem : wbsMap.entrySet()) {
                QmHtWbs wbs = mapItem.getKey();
                ArrayList<QmHtWbs> list = mapItem.getValue();
                if (list != null && list.size() > 0) {
                    for (QmHtWbs chilItem : list) {
                        if (chilItem.isChecked()) {
                            builder.append(chilItem.getPost1());
                            builder.append(",");
                        }
                    }
                } else {
                    if (wbs.isChecked()) {
                        builder.append(wbs.getPost1());
                        builder.append(",");
                    }
                }
            }
            result = builder.toString();
            // Removes the trailing comma, and only when something was appended.
            if (!TextUtils.isEmpty(result)) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    @Override
    public List<QmCheckGlld> findAll() {
        // A failure gives an empty list here, while findListByRelJavaid returns null on failure.
        try {
            return dao.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 根据rel_javaid 获取交付物相关数据列表
     */
    public List<QmCheckGlld> findListByRelJavaid(String rel_javaid) {
        Map<String, Object> params = new HashMap<>();
        params.put("rel_javaid", rel_javaid);
        try {
            return dao.findListByMap(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Leaves out records that have a zinstal_no and havechild "1", and keeps all others. A kept
     * record with no matching WBS item still adds an empty name, so the result can look like
     * "a,,b".
     */
    public String joinPostNames(List<QmCheckGlld> list, List<QmHtWbs> wbsList) {
        String result = "";
        if (list != null && list.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (QmCheckGlld glld : list) {
                if (TextUtils.isEmpty(glld.getZinstal_no()) || !"1".equals(glld.getHavechild())) {
                    String zmansion_no = findPost1ByGlld(glld, wbsList);
                    builder.append(zmansion_no);
                    builder.append(",");
                }
            }
            result = builder.toString();
            if(!TextUtils.isEmpty(result)){
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * 获取关联项目名称
     */
    private String findPost1ByGlld(QmCheckGlld glld, List<QmHtWbs> wbsList) {
        String planName = "";
        // Matches either code field against posid. Later matches overwrite earlier ones, so the
        // last match in wbsList wins. If nothing matches, the result is "".
        for (QmHtWbs wbsItem : wbsList) {
            if (TextUtils.equals(glld.getZinstal_no(), wbsItem.getPosid()) ||
                    TextUtils.equals(glld.getZmansion_no(), wbsItem.getPosid())) {
                planName = wbsItem.getPost1();
            }
        }
        return planName;
    }

    /**
     * 拼接汇总所有单元
     */
    public String buildPhaseBanDescs(List<QmCheckGlld> list) {
        // Looks up each record's ban by zmansion_no and skips records with no ban. The phase
        // description is put directly before the ban description with no separator. Example: phase
        // "P1" and ban "B2" give "P1B2".
        StringBuilder builder = new StringBuilder();
        QmBanInfoMgr banInfoMgr = new QmBanInfoMgr(appContext);
        PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(appContext);

        for (QmCheckGlld glld : list) {
            QmBanInfo banInfo = banInfoMgr.findFirstByBanCodeMap(glld.getZmansion_no());
            if (banInfo != null) {
                PhasesInfo phasesInfo = phasesInfoMgr.findByPhasesCode(banInfo.getPhasesCode());
                if (phasesInfo != null) {
                    builder.append(phasesInfo.getPhasesDesc());
                }
                builder.append(banInfo.getBanDesc());
                builder.append(",");
            }
        }
        String result = builder.toString();
        if(!TextUtils.isEmpty(result)){
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 从楼栋数据进行创建交付物相关数据
     */
    public ArrayList<QmCheckGlld> buildGlldFromBans(TreeMap<PhasesInfo, List<QmBanInfo>> phaseBanMap) {
        // A null or empty map gives null. Only checked bans produce records, so a phase with no
        // checked bans adds nothing.
        if (phaseBanMap != null && phaseBanMap.size() > 0) {
            ArrayList<QmCheckGlld> result = new ArrayList<>();
            for (Map.Entry<PhasesInfo, List<QmBanInfo>> mapItem : phaseBanMap.entrySet()) {
                PhasesInfo phasesInfo = mapItem.getKey();
                List<QmBanInfo> list = mapItem.getValue();
                if (list != null && list.size() > 0) {
                    for (QmBanInfo banInfo : list) {
                        if (banInfo.isChecked()) {
                            result.add(newGlldFromBan(phasesInfo, banInfo));
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * 根据期信息和单元信息创建交付物相关数据
     */
    private QmCheckGlld newGlldFromBan(PhasesInfo phasesInfo, QmBanInfo banInfo) {
        // Fills only the code fields and post1. Id, rel_javaid and timestamps are left unset,
        // unlike records from newGlld.
        QmCheckGlld item = new QmCheckGlld();
        if (phasesInfo != null) {
            item.setZinstal_no(phasesInfo.getPhasesCode());
        }
        if (banInfo != null) {
            item.setZmansion_no(banInfo.getBanCode());
            item.setPost1(banInfo.getBanDesc());
        }
        return item;
    }

    /**
     * 获取检查部位描述文本
     */
    public String buildBanDescs(String rel_javaid){
        // Collects the zmansion_no values in created_ts order and then queries every ban whose
        // banCode is in that list. The ban query asks for no ordering.
        List<QmCheckGlld> list = findSortedByRelJavaid(rel_javaid);
        List<String> value = new ArrayList<>();
        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                value.add(list.get(i).getZmansion_no());
            }
        }
        QmBanInfoMgr mgr = new QmBanInfoMgr(appContext);
        QueryBuilder builder = mgr.dao.queryBuilder();
        List<QmBanInfo> banInfos = new ArrayList<>();
        // If the query fails, banInfos stays empty, so des starts as "".
        try {
            banInfos = builder.where().in("banCode",value).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String des = "";
        for (int i = 0; i<banInfos.size();i++) {
            // Joins the ban descriptions with commas, with no comma after the last one.
            if(i==banInfos.size()-1) {
                des = des +banInfos.get(i).getBanDesc();
            }else{
                des = des +banInfos.get(i).getBanDesc()+",";
            }
        }
        // Only the first record's zunit_no is used. When it is neither empty nor "0", "-" and that
        // unit's description are appended.
        if(list!=null&&list.size()!=0&&!TextUtils.isEmpty(list.get(0).getZunit_no())&&!"0".equals(list.get(0).getZunit_no())){
            QmUnitInfoMgr unitInfoMgr = new QmUnitInfoMgr(appContext);
            des = des+"-"+unitInfoMgr.findByUnitCode(list.get(0).getZunit_no()).getUnitDesc();
        }
        return des;
    }


    /**
     * 根据关联任务节点编号删除验收交付物相关数据
     */

    public boolean deleteByRelJavaid(String rel_javaid) {
        // An empty id deletes nothing and gives false.
        if(TextUtils.isEmpty(rel_javaid)) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("rel_javaid", rel_javaid);
        try {
            dao.deleteDataByMap(params);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Alias of deleteByRelJavaid, with the same result rules.
     */
    public boolean deleteByDetailId(String relJavaid) {
        return deleteByRelJavaid(relJavaid);
    }

    /**
     * Alias of buildBanDescs.
     */
    public String findBuildingNames(String relJavaid) {
        return buildBanDescs(relJavaid);
    }

    /**
     * Alias of buildBanDescs, identical to findBuildingNames.
     */
    public String getBuildingNames(String relJavaid) {
        return buildBanDescs(relJavaid);
    }
}
