/*
 * Wraps any object with an int type tag and two boolean flags, expand and check, which are both
 * false on creation; newInstance is a static shorthand for the constructor.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

public class ItemObject {
    /**
     * The -1 and null initializers are always replaced, because the only constructor assigns both
     * public fields.
     */
    public int itemType = -1;

    public Object object = null;

    private boolean isExpand;

    private boolean isCheck;

    public ItemObject(int itemType, Object object) {
        this.itemType = itemType;
        this.object = object;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public static ItemObject newInstance(int itemType, Object object) {
        return new ItemObject(itemType, object);
    }

}
