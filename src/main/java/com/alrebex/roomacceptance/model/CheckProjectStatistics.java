/*
 * Pairs one check item with three long counts. Nothing here computes them, so callers fill them
 * through the setters, and each count stays 0 until it is set.
 */
package com.alrebex.roomacceptance.model;

public class CheckProjectStatistics {
    /**
     * Null until setCheckProject is called.
     */
    private CheckProjectInfo checkProject;
    private long totalCounts;
    private long todayCounts;
    private long loacalCounts;

    public CheckProjectInfo getCheckProject() {
        return checkProject;
    }

    public void setCheckProject(CheckProjectInfo checkProject) {
        this.checkProject = checkProject;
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
}
