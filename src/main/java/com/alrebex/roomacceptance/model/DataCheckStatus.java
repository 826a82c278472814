/*
 * Holds only the nested DataBean, whose single name value is read through getName and stays null
 * until filled by reflection.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class DataCheckStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class DataBean implements Serializable {

        private String name;

        public String getName() {
            return name;
        }

    }

}
