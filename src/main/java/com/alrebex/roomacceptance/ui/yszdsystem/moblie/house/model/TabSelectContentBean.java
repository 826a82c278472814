package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

/**
 * A leaf (a room) in the two-list tab selection: the shown name, the value it stands for in obj
 * (the room's zfjNo) and its tick. Two beans are equal when they stand for the same obj.
 */
public class TabSelectContentBean {
    private String name;
    private Object obj;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TabSelectContentBean)) return false;
        Object other = ((TabSelectContentBean) o).obj;
        return obj == null ? other == null : obj.equals(other);
    }

    @Override
    public int hashCode() {
        return obj == null ? 0 : obj.hashCode();
    }
}
