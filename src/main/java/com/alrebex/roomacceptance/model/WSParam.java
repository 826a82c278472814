/*
 * A one-field parameter holding the device number that the caller sets.
 */
package com.alrebex.roomacceptance.model;

public class WSParam {

    private String pdaNumber;

    public String getPdaNumber() {
        return pdaNumber;
    }

    public void setPdaNumber(String pdaNumber) {
        this.pdaNumber = pdaNumber;
    }

}
