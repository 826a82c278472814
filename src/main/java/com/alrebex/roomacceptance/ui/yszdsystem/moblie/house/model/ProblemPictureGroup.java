package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import com.alrebex.roomacceptance.model.QmCheckPhoto;

import java.util.List;

/**
 * One stage of a problem's photos (before, after, review) with its caption lines: text1 and text2
 * the date and person, text3 the photo label, text4 and text5 the due date and how early or late
 * it was done. pictures may be null.
 */
public class ProblemPictureGroup {
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private List<QmCheckPhoto> pictures;

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public List<QmCheckPhoto> getPictures() {
        return pictures;
    }

    public void setPictures(List<QmCheckPhoto> pictures) {
        this.pictures = pictures;
    }
}
