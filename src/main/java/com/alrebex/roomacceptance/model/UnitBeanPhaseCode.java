/*
 * Holds a code and a display name for each of three levels: unit, bean and phase. It travels
 * either by Java serialization or by Android Parcel. isValid checks only the bean and phase codes,
 * and compareTo orders objects by bean code alone.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.util.StringUtils;

import java.io.Serializable;

/**
 * 楼栋、分期、组团实体类
 */
public class UnitBeanPhaseCode implements Parcelable, Serializable, Comparable<UnitBeanPhaseCode> {
    private String unitCode;//楼栋
    private String beanCode;//组团 具体位置
    private String phaseCode;//分期
    private String unitDesc; //楼栋名称
    private String beanDesc; //组团名称
    private String phaseDesc;//分期名称

    public UnitBeanPhaseCode() {
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getBeanCode() {
        return beanCode;
    }

    public void setBeanCode(String beanCode) {
        this.beanCode = beanCode;
    }

    public String getPhaseCode() {
        return phaseCode;
    }

    public void setPhaseCode(String phaseCode) {
        this.phaseCode = phaseCode;
    }

    /**
     * 楼栋分期是否有效
     */
    public boolean isValid() {
        // unitCode and the three descriptions play no part here. beanCode "A" with phaseCode "" is
        // invalid whatever unitCode holds, while beanCode "A" with phaseCode "1" is valid even
        // with no unitCode.
        return !StringUtils.isEmpty(beanCode) && !StringUtils.isEmpty(phaseCode);
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public String getBeanDesc() {
        return beanDesc;
    }

    public void setBeanDesc(String beanDesc) {
        this.beanDesc = beanDesc;
    }

    /**
     * Only beanCode is compared, so two entries with the same bean code but different phases
     * compare as 0. A null beanCode on either side throws NullPointerException from
     * String.compareTo.
     */
    @Override
    public int compareTo(UnitBeanPhaseCode o) {
        return this.beanCode.compareTo(o.getBeanCode());
    }

    public String getPhaseDesc() {
        return phaseDesc;
    }

    public void setPhaseDesc(String phaseDesc) {
        this.phaseDesc = phaseDesc;
    }

    /***********************************************
     * 以下是Parcelable接口必须实现的方法
     ***********************************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unitCode);
        dest.writeString(this.unitDesc);
        dest.writeString(this.beanCode);
        dest.writeString(this.beanDesc);
        dest.writeString(this.phaseCode);
        dest.writeString(this.phaseDesc);
    }

    protected UnitBeanPhaseCode(Parcel in) {
        this.unitCode = in.readString();
        this.unitDesc = in.readString();
        this.beanCode = in.readString();
        this.beanDesc = in.readString();
        this.phaseCode = in.readString();
        this.phaseDesc = in.readString();
    }

    /**
     * Android rebuilds instances through this static field, which must keep the name CREATOR.
     */
    public static final Parcelable.Creator<UnitBeanPhaseCode> CREATOR = new Parcelable.Creator<UnitBeanPhaseCode>() {
        @Override
        public UnitBeanPhaseCode createFromParcel(Parcel source) {
            return new UnitBeanPhaseCode(source);
        }

        @Override
        public UnitBeanPhaseCode[] newArray(int size) {
            return new UnitBeanPhaseCode[size];
        }
    };
}
