/*
 * Holds one immutable check record made of eight text fields, a flag and a list of photo paths,
 * and is Serializable. The constructor normalizes its inputs once. After that, equals and hashCode
 * compare and hash all ten fields in the same order, so two records built from the same values act
 * as one key in hash-based collections.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialCheckInfo implements Serializable{
    private String type; //物资品类
    private String bean; // 子项
    private String construct; // 施工单位
    private String checkTime; // 检查时间
    private String num; //数量
    private String unit; //单位
    private String intoDate; //进场日期
    private boolean isMustard;
    private String checkSituation; //检查情况
    private List<String> photoPath; //相册路径

    /**
     * Each string is replaced by "" whenever StringUtils.isEmpty reports it empty, and a null
     * photo list becomes a new empty ArrayList. A non-null list is kept by reference, so later
     * changes the caller makes to it also change this record and its hash.
     */
    public MaterialCheckInfo(String type, String bean, String construct, String checkTime, String num, String unit, String intoDate, boolean isMustard, String checkSituation, List<String> photoPath) {
        this.type = StringUtils.isEmpty(type) ? "" : type;
        this.bean = StringUtils.isEmpty(bean) ? "" : bean;
        this.construct = StringUtils.isEmpty(construct) ? "" : construct;
        this.checkTime = StringUtils.isEmpty(checkTime) ? "" : checkTime;
        this.num = StringUtils.isEmpty(num) ? "" : num;
        this.unit = StringUtils.isEmpty(unit) ? "" : unit;
        this.intoDate = StringUtils.isEmpty(intoDate) ? "" : intoDate;
        this.isMustard = isMustard;
        this.checkSituation = StringUtils.isEmpty(checkSituation) ? "" : checkSituation;
        this.photoPath = photoPath == null ? new ArrayList<>() : photoPath;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal.
        if(obj == null){
            return false;
        }

        MaterialCheckInfo info = (MaterialCheckInfo) obj;
        if(!type.equals(info.getType())){
            return false;
        }

        if(!bean.equals(info.getBean())){
            return false;
        }

        if(!construct.equals(info.getConstruct())){
            return false;
        }

        if(!checkTime.equals(info.getCheckTime())){
            return false;
        }

        if(!num.equals(info.getNum())){
            return false;
        }

        if(!unit.equals(info.getUnit())){
            return false;
        }

        if(!intoDate.equals(info.getIntoDate())){
            return false;
        }

        if(isMustard != info.isMustard()){
            return false;
        }

        if(!checkSituation.equals(info.getCheckSituation())){
            return false;
        }

        // Comparing sizes first lets the loop index the other list for every i without going past
        // its end. Paths must then match in the same order, so [a, b] and [b, a] are unequal.
        if(photoPath.size() != info.getPhotoPath().size()){
            return false;
        }

        for (int i=0;i<photoPath.size();i++){
            if(!photoPath.get(i).equals(info.getPhotoPath().get(i))){
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same ten fields as equals, using the usual multiplier 31. The photo list
        // contributes its List hash, which also depends on element order, so records that are
        // equal under equals get the same hash.
        int result = type.hashCode();
        result = 31 * result + bean.hashCode();
        result = 31 * result + construct.hashCode();
        result = 31 * result + checkTime.hashCode();
        result = 31 * result + num.hashCode();
        result = 31 * result + unit.hashCode();
        result = 31 * result + intoDate.hashCode();
        // The flag adds 1 for true and 0 for false before the next multiplication.
        result = 31 * result + (isMustard ? 1 : 0);
        result = 31 * result + checkSituation.hashCode();
        result = 31 * result + photoPath.hashCode();
        return result;
    }

    public String getType() {
        return type;
    }

    public String getBean() {
        return bean;
    }

    public String getConstruct() {
        return construct;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getNum() {
        return num;
    }

    public String getUnit() {
        return unit;
    }

    public String getIntoDate() {
        return intoDate;
    }

    public boolean isMustard() {
        return isMustard;
    }

    public String getCheckSituation() {
        return checkSituation;
    }

    public List<String> getPhotoPath() {
        return photoPath;
    }
}
