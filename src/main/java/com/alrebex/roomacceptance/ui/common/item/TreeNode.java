/*
 * Plain tree node holding a title, level, id, display colors, checked, expanded, selected and
 * enabled flags, a state number and an optional data payload. Nodes compare only by level, so
 * sorting a list of them orders it from lower to higher level.
 */
package com.alrebex.roomacceptance.ui.common.item;

import android.graphics.Color;
import android.support.annotation.NonNull;

public class TreeNode implements Comparable {
    private int level, state,id;
    private String title;
    /**
     * Defaults are gray and black colors, white text, blue highlight and enabled true; the other
     * flags start false, state starts at 0 and data at null.
     */
    private int[] colors = {Color.GRAY, Color.BLACK};
    private int textColor = Color.WHITE;
    private boolean checked, expanded, selected;
    private boolean enabled = true;
    private int highlightColor = Color.BLUE;
    private Object data;

    @Override
    public int compareTo(@NonNull Object o) {
        // Casts without a check, so comparing with anything other than a TreeNode throws
        // ClassCastException.
        return compareByLevel((TreeNode) o);
    }

    public TreeNode(String title, int level, int id) {
        this.title = title;
        this.level = level;
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        // Stores the array given, so later changes to that array show here.
        this.colors = colors;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    // Returns 0 for nodes of equal level
    public int compareByLevel(TreeNode that) {
        // Integer.compare avoids subtraction overflow; level 1 against level 3 gives a negative
        // result, so the level 1 node sorts first.
        return Integer.compare(this.getLevel(), that.getLevel());
    }

}
