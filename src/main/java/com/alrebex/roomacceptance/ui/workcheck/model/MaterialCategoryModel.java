package com.alrebex.roomacceptance.ui.workcheck.model;

import java.util.List;

/**
 * The engineering categories and the statuses (names and ids, index-aligned) offered as filters,
 * taken from the basic info call.
 */
public class MaterialCategoryModel {

    private List<String> category;
    private List<String> statusNames;
    private List<String> statusIDs;

    public List<String> getCategory() {
        return category;
    }

    public void setCategory(List<String> category) {
        this.category = category;
    }

    public List<String> getStatusNames() {
        return statusNames;
    }

    public void setStatusNames(List<String> statusNames) {
        this.statusNames = statusNames;
    }

    public List<String> getStatusIDs() {
        return statusIDs;
    }

    public void setStatusIDs(List<String> statusIDs) {
        this.statusIDs = statusIDs;
    }
}
