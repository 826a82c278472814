/*
 * Holds a list of person or option entries and a success flag. Each DataBean entry can be built
 * three ways: empty, with just a display name, or with an id that also fills its login. The
 * selection state lives on the entry itself, and getJSONObject turns an entry back into the
 * two-key form a request sends.
 */
package com.alrebex.roomacceptance.model;

import org.json.JSONException;
import org.json.JSONObject;
import java.io.Serializable;
import java.util.List;

public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing in this class writes the list, so it is null unless filled from outside; callers
     * should check it before iterating.
     */
    private List<DataBean> data;

    private boolean success;

    public List<DataBean> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean implements Serializable {

        private String nameText;

        private String name;

        private String zuser;

        /**
         * The only flag here with a setter; it marks an entry as chosen in a list and starts
         * false.
         */
        private boolean selected;

        private boolean passQualityCheckData;

        private String proManagerName;

        private String projectId;

        private String id;

        private String proManagerId;

        private String zprojName;

        private String zprojNo;

        public String getNameText() {
            return nameText;
        }

        public String getName() {
            return name;
        }

        public String getZuser() {
            return zuser;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isPassQualityCheckData() {
            return passQualityCheckData;
        }

        public String getProManagerName() {
            return proManagerName;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getId() {
            return id;
        }

        public String getProManagerId() {
            return proManagerId;
        }

        public void setZuser(String zuser) {
            this.zuser = zuser;
        }

        public void setNameText(String nameText) {
            this.nameText = nameText;
        }

        public void setZprojName(String zprojName) {
            this.zprojName = zprojName;
        }

        public void setZprojNo(String zprojNo) {
            this.zprojNo = zprojNo;
        }

        /**
         * This member as the request sends it in an engineer list: login name (zuser) and display name
         * (nameText).
         */
        public JSONObject getJSONObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                // org.json removes the key when the value is null, so an entry built with the
                // one-argument constructor yields an object holding only nameText.
                jsonObject.put("zuser", zuser);
                jsonObject.put("nameText", nameText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        public DataBean() {
        }

        /**
         * An option shown by name only, e.g. a transfer type.
         */
        public DataBean(String nameText) {
            this.nameText = nameText;
        }

        /**
         * An approver: the handler id, which the approval forms send as its login (zuser), and name.
         */
        public DataBean(String id, String nameText) {
            this.id = id;
            this.zuser = id;
            this.nameText = nameText;
        }

    }

}
