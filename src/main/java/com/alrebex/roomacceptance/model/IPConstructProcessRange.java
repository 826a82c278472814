/*
 * Stores a pair of process-range strings, zdqjdl and zsggx, as an ORMLite row with plain getters
 * and setters.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_CONSTRUCT_PROCESS_RANGE")
public class IPConstructProcessRange implements Serializable {

    /**
     * Filled by the database on insert; it has no getter or setter.
     */
    @DatabaseField(generatedId = true)
    private long id;

    //工序范围
    @DatabaseField
    private String zdqjdl;
    @DatabaseField
    private String zsggx;
    public String getZsggx() {
        return zsggx;
    }

    public void setZsggx(String zsggx) {
        this.zsggx = zsggx;
    }


    public String getZdqjdl() {
        return zdqjdl;
    }

    public void setZdqjdl(String zdqjdl) {
        this.zdqjdl = zdqjdl;
    }
}
