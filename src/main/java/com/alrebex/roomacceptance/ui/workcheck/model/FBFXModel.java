/*
 * Pairs a tree of category items with a list of multi-select status items so both can be handed
 * over as one value. The getters and setters only store and return the references.
 */
package com.alrebex.roomacceptance.ui.workcheck.model;

import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog.MultiSelectItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;

import java.util.ArrayList;
import java.util.List;

public class FBFXModel {
    /**
     * Typed as ArrayList rather than List, so callers must pass an ArrayList.
     */
    private ArrayList<TreeItem> category;
    private List<MultiSelectItem> status;

    public ArrayList<TreeItem> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<TreeItem> category) {
        this.category = category;
    }

    public List<MultiSelectItem> getStatus() {
        return status;
    }

    public void setStatus(List<MultiSelectItem> status) {
        this.status = status;
    }
}
