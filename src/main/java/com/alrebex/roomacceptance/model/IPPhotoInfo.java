/*
 * Holds one photo's URL, description, building code and extension keys as a Serializable bean with
 * no ORMLite annotations, so it has no table of its own. IPProjectEditData carries a list of these
 * as monthImageList.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class IPPhotoInfo implements Serializable {

    /**
     * All fields are plain strings with no defaults, so any of them may be null; the snake_case
     * names carry through unchanged into the getters and setters.
     */
    private String url;
    private String zimg_desc;
    private String ext4;
    private String ext2;
    private String zmansion_no; //楼栋编码
    private String ext_obj_key; // 扩展应用程序对象键值


    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZimg_desc() {
        return zimg_desc;
    }

    public void setZimg_desc(String zimg_desc) {
        this.zimg_desc = zimg_desc;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt_obj_key() {
        return ext_obj_key;
    }

    public void setExt_obj_key(String ext_obj_key) {
        this.ext_obj_key = ext_obj_key;
    }
}
