/*
 * Describes a set of attributes. DataBean carries a matAttrEncrypt string and a list of ListBean
 * entries. Each ListBean is one attribute with a name, type, app and option values, units and a
 * unit id, attachments (attaList and attaIds) and a free-form params map. Screens read these
 * values and write them back through the setters.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DataCheckAttr implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * matAttrEncrypt is returned exactly as stored; this class neither decodes nor checks it.
         */
        private String matAttrEncrypt;

        private List<ListBean> list;

        public String getMatAttrEncrypt() {
            return matAttrEncrypt;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            /**
             * appValue and optValue are independent strings with getters and setters; this class
             * does not tie one to the other.
             */
            private String appValue;

            private String id;

            /**
             * attaList holds attachment beans and attaIds holds ids as plain strings. Neither has
             * a setter, and nothing here keeps the two lists in step.
             */
            private List<DataCheckCommonFilesBean> attaList;

            private List<String> attaIds;

            private String type;

            private String matAttrName;

            // A bean made by the screens (new ListBean()) has its params filled at once.
            private Map params = new java.util.HashMap();

            private String optValue;

            /**
             * units and unitsId are set separately, so a caller changing one must also set the
             * other to keep the name and id matching.
             */
            private String units;

            private String unitsId;

            public String getAppValue() {
                return appValue;
            }

            public String getId() {
                return id;
            }

            public List<DataCheckCommonFilesBean> getAttaList() {
                return attaList;
            }

            public List<String> getAttaIds() {
                return attaIds;
            }

            public String getType() {
                return type;
            }

            public String getMatAttrName() {
                return matAttrName;
            }

            public void setAppValue(String appValue) {
                this.appValue = appValue;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Returns the field itself rather than a copy, so entries put into the returned map
             * stay on this bean.
             */
            public Map getParams() {
                return params;
            }

            public String getOptValue() {
                return optValue;
            }

            public void setMatAttrName(String matAttrName) {
                this.matAttrName = matAttrName;
            }

            public void setOptValue(String optValue) {
                this.optValue = optValue;
            }

            public void setUnits(String units) {
                this.units = units;
            }

            public void setUnitsId(String unitsId) {
                this.unitsId = unitsId;
            }

            public String getUnits() {
                return units;
            }

            public String getUnitsId() {
                return unitsId;
            }

        }

    }

}
