/*
 * Reads and clears unit rows for a user and data type. It joins units to their buildings, and in
 * one query also to phases, to resolve building codes, phase codes and descriptions for unit
 * codes. The raw-SQL methods build parameterised statements whose argument list must follow
 * placeholder order, and they map result columns by position into UnitBeanPhaseCode. The
 * query-builder methods filter on userId and dataType and match a list of codes with an IN clause.
 * Every query method logs and swallows exceptions and returns whatever it had built so far.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.util.ListUtil;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitInfoDao extends BaseDao<UnitInfo> {

    public UnitInfoDao(Context context) {
        super(context);
    }

    /**
     * The map pairs column names with values for deleteDataByMap: userId takes userId and dataType
     * takes dataType.
     */
    public void deleteByUserAndDatatype(String userId ,String dataType){
        Map<String, Object> fkVal = new HashMap<>();
        fkVal.put("userId", userId);
        fkVal.put("dataType", dataType);
        deleteDataByMap(fkVal);
    }

    /**
     * Resolves one unit code to its building and phase. The result object is never null and keeps
     * empty fields when no row matches or the query fails.
     */
    public UnitBeanPhaseCode getBeanPhaseCode(String userId, String dataType, String unitCode) {
        UnitBeanPhaseCode ret = new UnitBeanPhaseCode();
        try {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("select a.banCode,b.phasesCode,a.unitDesc,b.banDesc ");
            sbSql.append("from hd_rc_UNIT_INFO a,hd_rc_BEANS_INFO b ");
            sbSql.append("where a.banCode = b.banCode ");
            sbSql.append("and a.unitCode = ? ");
            sbSql.append("and a.userId = ? ");
            sbSql.append("and b.userId = ? ");
            sbSql.append("and a.dataType = ? ");
            sbSql.append("and b.dataType = ?");
            // Arguments bind in placeholder order: unitCode, then userId for both tables, then
            // dataType for both tables.
            GenericRawResults<String[]> genericRawResults = myDaoOpe.queryRaw(sbSql.toString(),
                    unitCode, userId, userId, dataType, dataType);
            List<String[]> results = genericRawResults.getResults();
            if (ListUtil.isEmpty(results)) {
                return ret;
            }
            // With no ORDER BY, the first row is whichever the database returns first. Columns 0
            // to 3 are banCode, phasesCode, unitDesc and banDesc, as listed in the select.
            String[] arr = results.get(0);
            ret.setBeanCode(arr[0]);
            ret.setPhaseCode(arr[1]);
            // The unit code comes from the argument, because this select does not return it.
            ret.setUnitCode(unitCode);
            ret.setUnitDesc(arr[2]);
            ret.setBeanDesc(arr[3]);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * This batch form selects a.unitCode as column 4 so that each row can be tied back to its
     * unit.
     */
    public List<UnitBeanPhaseCode> getBeanPhaseCode(String userId, String dataType, List<String> unitCodes) {
        List<UnitBeanPhaseCode> ret = new ArrayList<>();
        try {
            List<String> args = new ArrayList<>();
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("select a.banCode,b.phasesCode,a.unitDesc,b.banDesc,a.unitCode ");
            sbSql.append("from hd_rc_UNIT_INFO a,hd_rc_BEANS_INFO b ");
            sbSql.append("where a.banCode = b.banCode ");
            sbSql.append("and a.userId = ? ");
            args.add(userId);
            sbSql.append("and b.userId = ? ");
            args.add(userId);
            sbSql.append("and a.dataType = ? ");
            args.add(dataType);
            sbSql.append("and b.dataType = ? ");
            args.add(dataType);
            // The four fixed arguments were added in the same order as their placeholders, so the
            // unit codes must follow them.
            sbSql.append("and a.unitCode in(");

            // Emits one placeholder per code. For codes u1, u2 and u3 the clause becomes in(?,?,?)
            // and args become userId, userId, dataType, dataType, u1, u2, u3.
            for (int i = 0; i < unitCodes.size(); i++) {
                if (i == 0) {
                    sbSql.append("?");
                } else {
                    sbSql.append(",").append("?");
                }
                args.add(unitCodes.get(i));
            }
            sbSql.append(")");

            GenericRawResults<String[]> genericRawResults = myDaoOpe.queryRaw(sbSql.toString(),
                    args.toArray(new String[0]));
            List<String[]> results = genericRawResults.getResults();
            if (ListUtil.isEmpty(results)) {
                return ret;
            }
            for (String[] arr : results) {
                UnitBeanPhaseCode item = new UnitBeanPhaseCode();
                item.setBeanCode(arr[0]);
                item.setPhaseCode(arr[1]);
                item.setUnitDesc(arr[2]);
                item.setBeanDesc(arr[3]);
                item.setUnitCode(arr[4]);
                // A row is kept only when UnitBeanPhaseCode.isValid() accepts it; other rows are
                // dropped without notice.
                if(item.isValid()) {
                    ret.add(item);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    //根据单元编码获取栋座编码List
    public List<String> getBeanCodeSetByUnitCode(String userId, List<String> unitcodeList, String datatype){
        List<String> ret = new ArrayList<>();
        List<UnitInfo> datalist = new ArrayList<>();
        try{
            // Selects only distinct banCode values, so each returned UnitInfo carries just that
            // field and no building code repeats.
            Where<UnitInfo,Long> where = myDaoOpe.queryBuilder().distinct().selectColumns("banCode")
                    .where().eq("userId", userId)
                    .and().eq("dataType", datatype)
                    .and().in("unitCode", unitcodeList);
            datalist.addAll(where.query());
            // Building codes are copied out only when unitcodeList is non-empty; otherwise an
            // empty list is returned even though the query has already run.
            if(!ListUtil.isEmpty(unitcodeList)){
                for(UnitInfo item : datalist){
                    ret.add(item.getBanCode());
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    //根据栋座编码获取单元List
    public List<UnitInfo> getListByBeansCodeList(String userId, List<String> beansCodeList, String datatype){
        List<UnitInfo> list_tmp = new ArrayList<>();
        try{
            // Returns every unit of the user and data type whose banCode is in beansCodeList, or
            // an empty list if the query fails.
            Where<UnitInfo, Long> where = myDaoOpe.queryBuilder().where()
                    .eq("userId", userId)
                    .and().eq("dataType", datatype)
                    .and().in("banCode", beansCodeList);
            list_tmp.addAll(where.query());
        } catch (Exception e){
            e.printStackTrace();
        }
        return list_tmp;
    }


    /**
     * Works like the batch getBeanPhaseCode but also joins hd_rc_PHASES_INFO on phasesCode, under
     * the same user and data type, to add phasesDesc as column 5.
     */
    public List<UnitBeanPhaseCode> getBeanPhaseCodeList(String userId, String dataType, List<String> unitCodes) {
        List<UnitBeanPhaseCode> ret = new ArrayList<>();
        try {
            List<String> args = new ArrayList<>();
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("select a.banCode,b.phasesCode,a.unitDesc,b.banDesc,a.unitCode,c.phasesDesc ");
            sbSql.append("from hd_rc_UNIT_INFO a,hd_rc_BEANS_INFO b, hd_rc_PHASES_INFO c ");
            sbSql.append("where a.banCode = b.banCode and b.phasesCode = c.phasesCode ");
            // Six fixed arguments come before the unit codes: userId three times, then dataType
            // three times, in placeholder order.
            sbSql.append("and a.userId = ? ");
            args.add(userId);
            sbSql.append("and b.userId = ? ");
            args.add(userId);
            sbSql.append("and c.userId = ? ");
            args.add(userId);
            sbSql.append("and a.dataType = ? ");
            args.add(dataType);
            sbSql.append("and b.dataType = ? ");
            args.add(dataType);
            sbSql.append("and c.dataType = ? ");
            args.add(dataType);
            sbSql.append("and a.unitCode in(");

            for (int i = 0; i < unitCodes.size(); i++) {
                if (i == 0) {
                    sbSql.append("?");
                } else {
                    sbSql.append(",").append("?");
                }
                args.add(unitCodes.get(i));
            }
            sbSql.append(")");

            GenericRawResults<String[]> genericRawResults = myDaoOpe.queryRaw(sbSql.toString(),
                    args.toArray(new String[0]));
            List<String[]> results = genericRawResults.getResults();
            if (ListUtil.isEmpty(results)) {
                return ret;
            }
            for (String[] arr : results) {
                UnitBeanPhaseCode item = new UnitBeanPhaseCode();
                item.setBeanCode(arr[0]);
                item.setPhaseCode(arr[1]);
                item.setUnitDesc(arr[2]);
                item.setBeanDesc(arr[3]);
                item.setUnitCode(arr[4]);
                item.setPhaseDesc(arr[5]);
                if(item.isValid()) {
                    ret.add(item);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }


}
