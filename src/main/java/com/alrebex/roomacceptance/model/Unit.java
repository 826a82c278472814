/*
 * Pairs a project with a list of unit strings; the constructor starts the list empty rather than
 * null.
 */
package com.alrebex.roomacceptance.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼栋实体类
 */
public class Unit {
    /**
     * 楼栋集合
     */
    public List<String> units;
    /**
     * 所属项目
     */
    public String project;

    public Unit() {
        units = new ArrayList<>();
    }

}
