package com.alrebex.roomacceptance.ui.workcheck.model;

import com.alrebex.roomacceptance.model.ResponseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The problem marks configured for one module (the issue config list call): one page whose items
 * each carry an id and the description shown in the mark filters.
 */
public class ResponseIssueData extends ResponseInfo<ResponseIssueData.Issue> implements Serializable {

    public static class Issue implements Serializable {

        private int total;
        private List<ItemsBean> items;

        public int getTotal() {
            return total;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {

            private String id;
            private String description;

            public String getId() {
                return id;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
