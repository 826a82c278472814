package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import java.util.List;

/**
 * A group (a floor) in the two-list tab selection, holding its rooms as childs. check is the
 * tick shown on the group, select marks the group whose rooms are on show. Groups sort by name,
 * numerically when both names are whole numbers.
 */
public class TabSelectBean implements Comparable<TabSelectBean> {
    private String name;
    private boolean check;
    private boolean select;
    private List<TabSelectContentBean> childs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<TabSelectContentBean> getChilds() {
        return childs;
    }

    public void setChilds(List<TabSelectContentBean> childs) {
        this.childs = childs;
    }

    @Override
    public int compareTo(TabSelectBean o) {
        String other = o.getName() == null ? "" : o.getName();
        String own = name == null ? "" : name;
        if (own.matches("-?\\d+") && other.matches("-?\\d+")) {
            return Long.compare(Long.parseLong(own), Long.parseLong(other));
        }
        return own.compareTo(other);
    }
}
