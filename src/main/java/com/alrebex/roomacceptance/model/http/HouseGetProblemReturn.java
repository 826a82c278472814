/*
 * Reply model for a house problem query: a success flag plus a nested data block. The data block
 * holds a list of QmHouseCheckProblem records and a separate total count. Every field is read
 * through a getter only, and unset fields stay null or zero.
 */
package com.alrebex.roomacceptance.model.http;

import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import java.io.Serializable;
import java.util.List;

public class HouseGetProblemReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private ResponseData data;

    public boolean isSuccess() {
        return success;
    }

    public ResponseData getData() {
        return data;
    }

    public static class ResponseData implements Serializable {

        private List<QmHouseCheckProblem> items;

        /**
         * Kept apart from items, so it can differ from items.size(); nothing here ties the two
         * together.
         */
        private int total;

        public List<QmHouseCheckProblem> getItems() {
            return items;
        }

        public int getTotal() {
            return total;
        }

    }

}
