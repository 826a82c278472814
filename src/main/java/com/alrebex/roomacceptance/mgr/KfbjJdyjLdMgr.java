/*
 * Reads EtKfbjJdyjLd rows through the inherited dao by equality on a single column, either the
 * project number (zprojNo) or zxh.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.EtKfbjJdyjLd;

import java.util.List;

public class KfbjJdyjLdMgr extends BaseMgr<EtKfbjJdyjLd> {
    public KfbjJdyjLdMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "kfbjJdyjLdList";
    }

    public List<EtKfbjJdyjLd> findByProjNo(String projno) {
        return dao.findListByKeyValues("zprojNo", projno);
    }

    public List<EtKfbjJdyjLd> findByZxh(String zxh) {
        return dao.findListByKeyValues("zxh", zxh);
    }
}
