/*
 * Stores ysl records through one shared instance created lazily, and gives a static lookup by
 * zcondSpKey within a list already loaded.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYsl;

import java.util.List;

public class IpYslMgr extends BaseMgr<IPNewOpenProjectYsl> {

    private static IpYslMgr instance = null;

    public static IpYslMgr getInstance(){
        if (instance == null)
            instance = new IpYslMgr();
        return instance;
    }


    public IpYslMgr(){
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "xxjdProjectYslList";
    }

    /**
     * Scans the list in order and returns the first element whose zcondSpKey equals the given key,
     * or null when none does. It calls equals on each element's key, so a null key in the list or
     * a null list throws NullPointerException.
     */
    public static IPNewOpenProjectYsl findBySpKey(List<IPNewOpenProjectYsl> yslList, String zcondSpKey) {
        for (IPNewOpenProjectYsl y: yslList) {
            if (y.getZcondSpKey().equals(zcondSpKey))
                return y;
        }

        return null;
    }
}
