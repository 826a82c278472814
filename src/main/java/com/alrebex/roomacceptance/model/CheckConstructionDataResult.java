/*
 * Adds a list of CheckConstructionData records to whatever fields BaseReturn carries; the list
 * stays null until setData is called.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.model.http.BaseReturn;

import java.util.List;

public class CheckConstructionDataResult extends BaseReturn{
    private List<CheckConstructionData> data;

    public List<CheckConstructionData> getData() {
        return data;
    }

    public void setData(List<CheckConstructionData> data) {
        this.data = data;
    }
}
