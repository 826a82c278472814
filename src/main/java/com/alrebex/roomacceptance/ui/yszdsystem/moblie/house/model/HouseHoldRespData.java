package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import java.util.List;

/**
 * One page of household acceptance records as the list calls return it in "data".
 */
public class HouseHoldRespData {
    private List<HouseHoldAcceptance> items;

    public List<HouseHoldAcceptance> getItems() {
        return items;
    }

    public void setItems(List<HouseHoldAcceptance> items) {
        this.items = items;
    }
}
