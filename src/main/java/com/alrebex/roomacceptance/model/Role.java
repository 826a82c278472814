package com.alrebex.roomacceptance.model;

import org.json.JSONObject;
import java.io.Serializable;
import java.util.List;

public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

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

        private boolean selected;

        private boolean passQualityCheckData;

        private String engineer1Name;

        private String engineer2Name;

        private String engineerManagerName;

        private String engineerId1;

        private String engineerId2;

        private String engineerManagerId;

        private String proManagerName;

        private String projectId;

        private String id;

        private String proManagerId;

        private JSONObject JSONObject;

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

        public String getEngineer1Name() {
            return engineer1Name;
        }

        public String getEngineer2Name() {
            return engineer2Name;
        }

        public String getEngineerManagerName() {
            return engineerManagerName;
        }

        public String getEngineerId1() {
            return engineerId1;
        }

        public String getEngineerId2() {
            return engineerId2;
        }

        public String getEngineerManagerId() {
            return engineerManagerId;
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

        public JSONObject getJSONObject() {
            return JSONObject;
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

    }

}
