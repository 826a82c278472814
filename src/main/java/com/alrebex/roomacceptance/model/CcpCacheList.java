package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class CcpCacheList implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The ids the server lists (the cached records that no longer stand). */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<String> list;

        public List<String> getList() {
            return list;
        }
    }

}
