package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPProblemLittleTypeInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题点小类
 */

@SuppressWarnings("unchecked")
public class ProblemLittleTypeMgr extends BaseMgr<IPProblemLittleTypeInfo> {

    public ProblemLittleTypeMgr(){
        super(BaseApplication.getInstance(),"");
        jsonKey = "expWTLittleTypeList";
    }
    /**
     * Matches zzdwtxl case-insensitively. Returns null for a null or empty list or when nothing
     * matches. Every element needs a non-null zzdwtxl.
     */
    public static IPProblemLittleTypeInfo findByLittleType(String littleType, List<IPProblemLittleTypeInfo> data) {
        if (ListUtils.isListEmpty(data)) return null;
        for (IPProblemLittleTypeInfo info : data) {
            if (info.getZzdwtxl().equalsIgnoreCase(littleType)){
                return info;
            }
        }
        return null;
    }

    /**
     * 返回具有匹配大类的问题点小类
     * @param bigType 大类
     * @param problemLittleTypes       所有问题点小类
     * @return 具有匹配大类的问题点小类
     */
    public static List<IPProblemLittleTypeInfo> filterByBigType(String bigType, List<IPProblemLittleTypeInfo> problemLittleTypes) {
        // Matches zzdwtfl case-insensitively and keeps list order. An empty input gives an empty
        // list.
        List<IPProblemLittleTypeInfo> result = new ArrayList<>();
        for (IPProblemLittleTypeInfo info : problemLittleTypes) {
            if (info.getZzdwtfl().equalsIgnoreCase(bigType)){
                result.add(info);
            }
        }
        return result;
    }


    /**
     *  Return the species names by big species of Problem points
     * @param bigType Species For Problem Points
     * @param problemLittleTypes List of species of Problem Points
     * @return Return the species names by big species
     */
    public static List<String> namesByBigType(String bigType, List<IPProblemLittleTypeInfo> problemLittleTypes) {
        List<String> result = new ArrayList();
        for (IPProblemLittleTypeInfo littleInfo : problemLittleTypes) {
            //小类名称
            String littleName = littleInfo.getZzdwtxl_txt();
            // Unlike filterByBigType, this match is case-sensitive, and bigType must not be null.
            if (bigType.equals(littleInfo.getZzdwtfl())) {
                result.add(littleName);
            }
        }
        return result;
    }


    /**
     *  Return the names of all little types of Problem points
     * @param problemLittleTypes List of species of Problem Points
     * @return Return the names of all little types
     */
    public static List<String> allLittleTypeNames(List<IPProblemLittleTypeInfo> problemLittleTypes) {
        // Produces one name per element in list order, with duplicates and nulls included.
        List<String> result = new ArrayList<>();
        for (IPProblemLittleTypeInfo type : problemLittleTypes) {
            result.add(type.getZzdwtxl_txt());
        }
        return result;
    }
}
