/*
 * Plain, unpersisted holder pairing a ProjectClassifyInfo with three long counters (totalCounts,
 * todayCounts, loacalCounts) and a list of CheckProjectStatistics. Nothing here computes or checks
 * the numbers, so whether totalCounts agrees with the list entries depends on the code that fills
 * them.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

/**
 * 描述：中间箱的项目分类（工程验收、质量管理）的统计
 */
public class QmProjectClassifyStatistics {
    private ProjectClassifyInfo projectClassifyInfo;
    /**
     * The long counters start at 0 until set, so an unset value reads as zero rather than as
     * absent.
     */
    private long totalCounts;
    private long todayCounts;
    private long loacalCounts;
    private List<CheckProjectStatistics> checkProjectInfos;

    public ProjectClassifyInfo getProjectClassifyInfo() {
        return projectClassifyInfo;
    }

    public void setProjectClassifyInfo(ProjectClassifyInfo projectClassifyInfo) {
        this.projectClassifyInfo = projectClassifyInfo;
    }

    public long getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(long totalCounts) {
        this.totalCounts = totalCounts;
    }

    public long getTodayCounts() {
        return todayCounts;
    }

    public void setTodayCounts(long todayCounts) {
        this.todayCounts = todayCounts;
    }

    public long getLoacalCounts() {
        return loacalCounts;
    }

    public void setLoacalCounts(long loacalCounts) {
        this.loacalCounts = loacalCounts;
    }

    public List<CheckProjectStatistics> getCheckProjectInfos() {
        return checkProjectInfos;
    }

    public void setCheckProjectInfos(List<CheckProjectStatistics> checkProjectInfos) {
        this.checkProjectInfos = checkProjectInfos;
    }
}
