package com.alrebex.roomacceptance.ui.workcheck.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a work-check list reply: the "data" of ResponseInfo holds the page's rows under
 * "items".
 */
public class WorkCheckResponse<T> implements Serializable {

    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
