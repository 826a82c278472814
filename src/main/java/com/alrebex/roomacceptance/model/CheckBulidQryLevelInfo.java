/*
 * Describes one level node that Gson fills from the server's snake_case keys and that a tree view
 * can display. The TreeNodeId, TreeNodePid and TreeNodeLabel annotations mark zinstal_no as the
 * node id, zproj_no as the parent id and zinstal_name as the label, and getTreeId returns the same
 * zinstal_no. Implementing Serializable lets whole instances be written with Java serialization,
 * for example to pass them between screens.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckBulidQryLevelInfo implements TreeItem ,Serializable{
    /**
     * Carries no tree annotation; it is filled from the name_text key and held as plain data.
     */
    @SerializedName("name_text")
    private String name_text;
    @TreeNodeLabel
    @SerializedName("zinstal_name")
    private String zinstal_name;
    @TreeNodeId
    @SerializedName("zinstal_no")
    private String zinstal_no;
    @SerializedName("zmansion_name")
    private String zmansion_name;
    @SerializedName("zmansion_no")
    private String zmansion_no;
    @SerializedName("zproj_name")
    private String zproj_name;
    /**
     * Marked as the parent id, so this level is tied to a project number rather than to the
     * mansion fields above.
     */
    @TreeNodePid
    @SerializedName("zproj_no")
    private String zproj_no;
    @SerializedName("zuser")
    private String zuser;
    /**
     * Filled from the zdelflg key as a string; nothing in this class reads it.
     */
    @SerializedName("zdelflg")
    private String zdelflg;

    public String getName_text() {
        return name_text;
    }

    public void setName_text(String name_text) {
        this.name_text = name_text;
    }

    public String getZinstal_name() {
        return zinstal_name;
    }

    public void setZinstal_name(String zinstal_name) {
        this.zinstal_name = zinstal_name;
    }

    public String getZinstal_no() {
        return zinstal_no;
    }

    public void setZinstal_no(String zinstal_no) {
        this.zinstal_no = zinstal_no;
    }

    public String getZmansion_name() {
        return zmansion_name;
    }

    public void setZmansion_name(String zmansion_name) {
        this.zmansion_name = zmansion_name;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
    }

    public String getZproj_name() {
        return zproj_name;
    }

    public void setZproj_name(String zproj_name) {
        this.zproj_name = zproj_name;
    }

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
    }

    public String getZuser() {
        return zuser;
    }

    public void setZuser(String zuser) {
        this.zuser = zuser;
    }

    public String getZdelflg() {
        return zdelflg;
    }

    public void setZdelflg(String zdelflg) {
        this.zdelflg = zdelflg;
    }

    /**
     * Returns zinstal_no, the same field marked with TreeNodeId, so the id from the annotation and
     * the id from this method stay the same; changing one without the other would make them
     * differ.
     */
    @Override
    public String getTreeId() {
        return zinstal_no;
    }
}
