/*
 * A tree node that groups inspection photos under a text label, with child groups nesting the same
 * structure to any depth. Both lists are stored as given and may be null, because no getter
 * supplies a default.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import com.alrebex.roomacceptance.model.QmCheckPhoto;

import java.util.List;

public class RoomPicGroup {
    private String text;
    private List<QmCheckPhoto> pictures;
    private List<RoomPicGroup> child;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public List<QmCheckPhoto> getPictures() {
        return pictures;
    }

    public void setPictures(List<QmCheckPhoto> pictures) {
        this.pictures = pictures;
    }

    public List<RoomPicGroup> getChild() {
        return child;
    }

    public void setChild(List<RoomPicGroup> child) {
        this.child = child;
    }
}
