/*
 * Response shape with one nested Mansion object that groups three lists of ZInstal, ZMansion and
 * ZUnit entries. No getter guards against null, so a list that was never set comes back as null.
 * The outer mansion field is likewise null until set.
 */
package com.alrebex.roomacceptance.ui.workcheck.model;

import com.alrebex.roomacceptance.model.ZInstal;
import com.alrebex.roomacceptance.model.ZMansion;
import com.alrebex.roomacceptance.model.ZUnit;

import java.util.List;

public class ResponseBuildingUnits {

    private Mansion mansion;

    public Mansion getMansion() {
        return mansion;
    }

    public void setMansion(Mansion mansion) {
        this.mansion = mansion;
    }

    /**
     * Static, so it can be created without an enclosing ResponseBuildingUnits instance; it holds
     * only the three lists and their accessors.
     */
    public static class Mansion {
        private List<ZInstal> zinstal;
        private List<ZMansion> zmansion;
        private List<ZUnit> zunit;

        public List<ZInstal> getZinstal() {
            return zinstal;
        }

        public void setZinstal(List<ZInstal> zinstal) {
            this.zinstal = zinstal;
        }

        public List<ZMansion> getZmansion() {
            return zmansion;
        }

        public void setZmansion(List<ZMansion> zmansion) {
            this.zmansion = zmansion;
        }

        public List<ZUnit> getZunit() {
            return zunit;
        }

        public void setZunit(List<ZUnit> zunit) {
            this.zunit = zunit;
        }

    }
}
