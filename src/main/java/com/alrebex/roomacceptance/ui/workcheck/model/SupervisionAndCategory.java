/*
 * Carries supervision entries together with category entries, which are held both as a flat list
 * and as a map from String keys to category lists. The flat list and the map are set on their own,
 * and nothing here keeps them in step. Every getter returns null until its setter is called.
 */
package com.alrebex.roomacceptance.ui.workcheck.model;

import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;

import java.util.HashMap;
import java.util.List;

public class SupervisionAndCategory {

    private List<SupervisionInfo> supervision;

    private List<CategoryInfo> category;

    /**
     * Declared as HashMap rather than Map, so setMapCategory only accepts a HashMap or a subclass
     * of it.
     */
    private HashMap<String, List<CategoryInfo>> mapCategory;

    public HashMap<String, List<CategoryInfo>> getMapCategory() {
        return mapCategory;
    }

    public void setMapCategory(HashMap<String, List<CategoryInfo>> mapCategory) {
        this.mapCategory = mapCategory;
    }

    public List<SupervisionInfo> getSupervision() {
        return supervision;
    }

    public void setSupervision(List<SupervisionInfo> supervision) {
        this.supervision = supervision;
    }

    public List<CategoryInfo> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryInfo> category) {
        this.category = category;
    }

}
