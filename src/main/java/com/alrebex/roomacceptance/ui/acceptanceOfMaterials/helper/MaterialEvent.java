/*
 * Abstract event base that adds paging state, a query string and separate request and result codes
 * to BaseEvent, with shared int codes: negative values name failure outcomes, values from 1000 up
 * name actions.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper;

import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

/**
 * 带分页信息、查询条件和请求/结果码的事件基类
 */
public abstract class MaterialEvent<T> extends BaseEvent<T> {
    /**
     * Subclasses declare their own codes, so a new code here must not reuse a value such as
     * ContractEvent's 100 to 103 or -10010.
     */
    public static final int CODE_ERROR_A = -999;
    public static final int CODE_TIMEOUT = -998;
    public static final int CODE_CANCELLED = -997;
    public static final int CODE_NO_DATA = -996;
    public static final int CODE_INVALID_PARAM = -995;
    public static final int CODE_UNAUTHORIZED = -994;

    public static final int CODE_LOAD_MORE = 1000;
    public static final int CODE_REFRESH = 1001;
    public static final int CODE_SELECT_ITEM = 100004;
    public static final int CODE_DELETE_ITEM = 1005;
    public static final int CODE_SAVE = 1006;
    public static final int CODE_SUBMIT = 1007;
    public static final int CODE_CHECK = 1008;
    public static final int CODE_RESET = 1009;

    public static final int CODE_CLOSE = 1010;

    /**
     * PageInfo and query stay null and both codes stay 0 until set; 0 equals no declared code, so
     * an unset code matches none of them.
     */
    private PageInfo page;
    private String query;

    private int requestCode;

    public PageInfo getPageInfo() {
        return page;
    }

    public void setPageInfo(PageInfo page) {
        this.page = page;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
