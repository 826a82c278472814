/*
 * Plain holder pairing an id with display text; the building and unit lists and the building
 * dialog show only the text.
 */
package com.alrebex.roomacceptance.wiget.selectview;

public class SelectItem2 {
    private String id;//编号
    private String text;//文本

    public SelectItem2(){}

    public SelectItem2(String id,String text){
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
