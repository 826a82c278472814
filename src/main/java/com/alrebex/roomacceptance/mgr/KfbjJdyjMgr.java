/*
 * Manages EtKfbjJdyj rows and overrides findAll so that the rows come back sorted.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.EtKfbjJdyj;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KfbjJdyjMgr extends BaseMgr<EtKfbjJdyj> {
    public KfbjJdyjMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "kfbjJdyjList";
    }

    @Override
    public List<EtKfbjJdyj> findAll() {
        List<EtKfbjJdyj> data = new ArrayList<>();
        try {
            data = dao.queryBuilder()
                    .orderBy("zyjtsd", true)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }
}
