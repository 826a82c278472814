/*
 * Holds a reply made of a success flag and a list of CiProFloorModel entries, both filled by
 * deserialization and read through getters.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import com.alrebex.roomacceptance.model.CiProFloorModel;
import java.io.Serializable;
import java.util.List;

public class GetFloorDataResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so false when absent.
     */
    private boolean success;

    private List<CiProFloorModel> data;

    public boolean isSuccess() {
        return success;
    }

    public List<CiProFloorModel> getData() {
        return data;
    }

}
