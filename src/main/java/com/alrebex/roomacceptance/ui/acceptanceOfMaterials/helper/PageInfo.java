/*
 * Mutable paging state whose page count comes from calculatePageTotal, not from its setter;
 * toString prints all four fields.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper;

/**
 * 分页信息
 */

public class PageInfo {

    private int pageTotal;
    private int pageSize;
    private int total;
    private int currentPageNumber;

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    /**
     * Ceiling division of total by pageSize: total 25 and pageSize 10 give 2 with remainder 5, so
     * 3 pages, while total 20 gives exactly 2. A size or total of zero or below sets -1 instead.
     * Nothing else updates pageTotal, so call this again after either value changes.
     */
    public void calculatePageTotal(){
        if (pageSize <= 0 || total <= 0 ) {
            pageTotal = -1;
        }else{
            if (total % pageSize == 0) {
                pageTotal = total/pageSize;
            }else{
                pageTotal = total/pageSize + 1;
            }
        }
    }
    @Override
    public String toString() {
        return "Page{" +
                "pageSize=" + pageSize +
                ", total=" + total +
                ", pageTotal=" + pageTotal +
                ", currentPageNumber=" + currentPageNumber +
                '}';
    }
}
