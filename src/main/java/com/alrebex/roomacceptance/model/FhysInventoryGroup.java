/*
 * Groups one HouseHoldAcceptance with a list of UnitsBean so both can be passed around, or
 * serialized, as a single object.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import java.io.Serializable;
import java.util.List;

public class FhysInventoryGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private HouseHoldAcceptance houseHoldAcceptance;

    private List<UnitsBean> units;

    public void setHouseHoldAcceptance(HouseHoldAcceptance houseHoldAcceptance) {
        this.houseHoldAcceptance = houseHoldAcceptance;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getUnits.
     */
    public void setUnits(List<UnitsBean> units) {
        this.units = units;
    }

    public List<UnitsBean> getUnits() {
        return units;
    }

    public HouseHoldAcceptance getHouseHoldAcceptance() {
        return houseHoldAcceptance;
    }

}
