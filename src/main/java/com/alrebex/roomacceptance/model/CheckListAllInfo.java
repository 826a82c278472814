/*
 * Groups three lists of check-list entities in one object. Each getter replaces a null list with a
 * new empty ArrayList and returns the stored list, so callers can add to it directly and never get
 * null back. Setters store the given reference, null included, and the next getter call turns a
 * null back into a fresh empty list.
 */
package com.alrebex.roomacceptance.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 质检模块实体类合集
 */

public class CheckListAllInfo {

//    质检任务
    private List<CheckListInfo> checkListInfos;
//    质检具体任务内容
    private List<CheckListJcxDetailInfo> checkListJcxDetailInfos;
//    质检问题类型实体类
    private List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos;

    public List<CheckListInfo> getCheckListInfos() {
        // Once created, the same list is returned on every later call, so
        // getCheckListInfos().add(x) persists in this object; after setCheckListInfos(null), the
        // next call returns a new list of size 0.
        if (checkListInfos == null) {
            checkListInfos = new ArrayList<CheckListInfo>();
        }
        return checkListInfos;
    }

    public void setCheckListInfos(List<CheckListInfo> checkListInfos) {
        this.checkListInfos = checkListInfos;
    }

    public List<CheckListJcxDetailInfo> getCheckListJcxDetailInfos() {
        if (checkListJcxDetailInfos == null) {
            checkListJcxDetailInfos = new ArrayList<CheckListJcxDetailInfo>();
        }
        return checkListJcxDetailInfos;
    }

    public void setCheckListJcxDetailInfos(List<CheckListJcxDetailInfo> checkListJcxDetailInfos) {
        this.checkListJcxDetailInfos = checkListJcxDetailInfos;
    }

    public List<CheckListQuestionTypeInfo> getCheckListQuestionTypeInfos() {
        if (checkListQuestionTypeInfos == null) {
            checkListQuestionTypeInfos = new ArrayList<CheckListQuestionTypeInfo>();
        }
        return checkListQuestionTypeInfos;
    }

    public void setCheckListQuestionTypeInfos(List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos) {
        this.checkListQuestionTypeInfos = checkListQuestionTypeInfos;
    }

}
