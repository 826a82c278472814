/*
 * Keeps three string lists of filter choices. Each setter copies the incoming List into a new
 * ArrayList, or stores null when given null, so later edits to the source list do not reach it;
 * the getters return the stored list itself.
 */
package com.alrebex.roomacceptance.ui.workcheck.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The engineering categories and the statuses (names and ids, index-aligned) offered as filters,
 * taken from the basic info call.
 */
public class MaterialCategoryModel {

    private ArrayList<String> category;
    private ArrayList<String> statusNames;
    private ArrayList<String> statusIDs;

    public ArrayList<String> getCategory() {
        return category;
    }

    public void setCategory(List<String> category) {
        this.category = category == null ? null : new ArrayList<>(category);
    }

    public ArrayList<String> getStatusNames() {
        return statusNames;
    }

    /**
     * Nothing checks that statusNames and statusIDs have equal sizes; whoever sets them must keep
     * index i of one matching index i of the other.
     */
    public void setStatusNames(List<String> statusNames) {
        this.statusNames = statusNames == null ? null : new ArrayList<>(statusNames);
    }

    public ArrayList<String> getStatusIDs() {
        return statusIDs;
    }

    public void setStatusIDs(List<String> statusIDs) {
        this.statusIDs = statusIDs == null ? null : new ArrayList<>(statusIDs);
    }
}
