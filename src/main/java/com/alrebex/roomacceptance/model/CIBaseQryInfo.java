/*
 * Bundles three lists of base data rows (sub-projects, CIBaseQryBylbInfo rows and
 * CIBaseQryZfbgcInfo rows) into one Serializable object; it has no table mapping, so ORMLite never
 * stores it.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 基础数据的model
 */

public class CIBaseQryInfo implements Serializable  {

    /**
     * Each list stays null until its setter is called.
     */
    private List<CIBaseQryFxgcInfo> beansFxgcInfo;
    private List<CIBaseQryBylbInfo> beansBylbInfo;
    private List<CIBaseQryZfbgcInfo> beansZfcgcInfo;


    public List<CIBaseQryFxgcInfo> getBeansFxgcInfo() {
        return beansFxgcInfo;
    }

    public void setBeansFxgcInfo(List<CIBaseQryFxgcInfo> beansFxgcInfo) {
        this.beansFxgcInfo = beansFxgcInfo;
    }

    public List<CIBaseQryBylbInfo> getBeansBylbInfo() {
        return beansBylbInfo;
    }

    public void setBeansBylbInfo(List<CIBaseQryBylbInfo> beansBylbInfo) {
        this.beansBylbInfo = beansBylbInfo;
    }

    public List<CIBaseQryZfbgcInfo> getBeansZfcgcInfo() {
        return beansZfcgcInfo;
    }

    public void setBeansZfcgcInfo(List<CIBaseQryZfbgcInfo> beansZfcgcInfo) {
        this.beansZfcgcInfo = beansZfcgcInfo;
    }
}
