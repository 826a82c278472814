/*
 * Pairs a category name with its problems so the tree list can show one group row per category,
 * and carries that row's view type.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import com.alrebex.hengdatreetecyclertiew.base.ItemViewType;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;

import java.util.List;

/**
 * 查看问题 分类
 */
public class SeeProblemClassifyBean implements ItemViewType {
    private String classifyName;    // 分类名称
    /**
     * Stored by reference; SeeProblemClassifyParent reads its size for the header and its elements
     * for the child rows, so it must not be null.
     */
    private List<QmHouseCheckProblem> problemList;  // 问题列表

    @Override
    public void setViewItemType(int viewItemType) {
        this.viewItemType = viewItemType;
    }

    /**
     * Set and returned through the ItemViewType methods; it starts at 0.
     */
    protected int viewItemType;

    @Override
    public int getViewItemType() {
        return viewItemType;
    }

    public SeeProblemClassifyBean(String classifyName, List<QmHouseCheckProblem> problemList) {
        this.classifyName = classifyName;
        this.problemList = problemList;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public List<QmHouseCheckProblem> getProblemList() {
        return problemList;
    }

    public void setProblemList(List<QmHouseCheckProblem> problemList) {
        this.problemList = problemList;
    }
}
