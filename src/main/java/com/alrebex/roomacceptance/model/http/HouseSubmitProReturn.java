/*
 * Reply model for a problem submit. It holds a success flag, a message and a data block with three
 * lists. The addReturn entries give an appId next to an id, a status and a parentId. The
 * afterVersion entries pair an id with its int version. The updateData list carries full
 * QmHouseCheckProblem records. No member assigns any field, so an unset list reads as null and
 * callers should check it before iterating.
 */
package com.alrebex.roomacceptance.model.http;

import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import java.io.Serializable;
import java.util.List;

public class HouseSubmitProReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private DataBean data;

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean implements Serializable {

        private List<AddReturnBean> addReturn;

        private List<AfterVersionBean> afterVersion;

        private List<QmHouseCheckProblem> updateData;

        public List<AddReturnBean> getAddReturn() {
            return addReturn;
        }

        public List<AfterVersionBean> getAfterVersion() {
            return afterVersion;
        }

        public List<QmHouseCheckProblem> getUpdateData() {
            return updateData;
        }

        /**
         * Every value is a plain string, status included, so a caller compares status by text
         * rather than by number.
         */
        public static class AddReturnBean implements Serializable {

            private String appId;

            private String id;

            private String status;

            private String parentId;

            public String getAppId() {
                return appId;
            }

            public String getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public String getParentId() {
                return parentId;
            }

        }

        /**
         * The version is an int here, while HouseGetVersionReturn.IdAndVersion uses a boolean.
         */
        public static class AfterVersionBean implements Serializable {

            private String id;

            private int version;

            public String getId() {
                return id;
            }

            public int getVersion() {
                return version;
            }

        }

    }

}
