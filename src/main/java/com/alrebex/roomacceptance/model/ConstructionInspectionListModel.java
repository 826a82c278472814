/*
 * Holds an inspection reply made of a success flag, an error code and a message wrapped around a
 * DataBean payload. DataBean groups a location hierarchy (MansionBean), dictionary lists
 * (CheckTypeBean), code/name status pairs and a project list. The hierarchy beans are kept as flat
 * lists and joined by id fields. ZinstalBean marks zprojNo as its parent id, ZmansionBean marks
 * zinstalNo and ZunitBean marks zmansionNo, each through the tree-view annotations. Most members
 * are plain accessors. The only logic is the lazily created lists in MansionBean and the string
 * orderings used by compareTo.
 */
package com.alrebex.roomacceptance.model;

import android.support.annotation.NonNull;

import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeChecked;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 施工实测实量listmodel
 *
 */

public class ConstructionInspectionListModel {

    /**
     * success is a primitive that starts false, and errCode starts 0 until set, so an unfilled
     * reply reads as unsuccessful with code 0.
     */
    private boolean success;
    /**
     * Payload that stays null unless set, so check getData() for null before reading any of the
     * nested lists.
     */
    private DataBean data;
    private int errCode;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Payload container. Its getters return the stored references unchanged, so status,
     * projectList, mansion and checkType can each be null; unlike MansionBean, nothing here
     * creates empty lists.
     */
    public static class DataBean {

        private MansionBean mansion;
        private CheckTypeBean checkType;
        /**
         * status holds code/name pairs and projectList holds project entries. Both may be null,
         * and neither is sorted or de-duplicated here.
         */
        private List<StatusBean> status;
        private List<ProjectListBean> projectList;

        public MansionBean getMansion() {
            return mansion;
        }

        public void setMansion(MansionBean mansion) {
            this.mansion = mansion;
        }

        public CheckTypeBean getCheckType() {
            return checkType;
        }

        public void setCheckType(CheckTypeBean checkType) {
            this.checkType = checkType;
        }

        public List<StatusBean> getStatus() {
            return status;
        }

        public void setStatus(List<StatusBean> status) {
            this.status = status;
        }

        public List<ProjectListBean> getProjectList() {
            return projectList;
        }

        public void setProjectList(List<ProjectListBean> projectList) {
            this.projectList = projectList;
        }

        /**
         * One project entry with a number, a name and a role string, all kept exactly as set with
         * no conversion or check.
         */
        public static class ProjectListBean {
            private String zprojNo;
            private String zprojName;
            private String zrole;

            public String getZprojNo() {
                return zprojNo;
            }

            public void setZprojNo(String zprojNo) {
                this.zprojNo = zprojNo;
            }

            public String getZprojName() {
                return zprojName;
            }

            public void setZprojName(String zprojName) {
                this.zprojName = zprojName;
            }

            public String getZrole() {
                return zrole;
            }

            public void setZrole(String zrole) {
                this.zrole = zrole;
            }
        }

        /**
         * A code paired with its display name. Nothing checks that codes are unique, so duplicate
         * codes pass through as given.
         */
        public static class StatusBean {
            private String name;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Keeps four flat lists, one per hierarchy level. The levels are linked not by nesting but
         * by matching a child's parent-id field to a parent's id field.
         */
        public static class MansionBean {
            private List<ZinstalBean> zinstal;
            private List<ZmansionBean> zmansion;
            private List<ZunitBean> zunit;
            /**
             * zproj is the only list here without lazy creation, so getZproj() can return null
             * while the other three getters never do.
             */
            private List<ZprojBean> zproj;


            public List<ZprojBean> getZproj() {
                return zproj;
            }

            public void setZproj(List<ZprojBean> zproj) {
                this.zproj = zproj;
            }

            /**
             * Creates and stores an empty ArrayList when the field is null, so callers can loop or
             * add without a null check. The new list is kept in the field, so items added to the
             * returned list stay in the bean. Example: after setZinstal(null), the first
             * getZinstal() call makes a new empty list, and a second call returns that same list.
             */
            public List<ZinstalBean> getZinstal() {
                if (zinstal == null) {
                    zinstal = new ArrayList<>();
                }
                return zinstal;
            }

            public void setZinstal(List<ZinstalBean> zinstal) {
                this.zinstal = zinstal;
            }

            /**
             * Same lazy creation as getZinstal: a missing building list becomes a stored empty
             * ArrayList on first read, and later reads return it.
             */
            public List<ZmansionBean> getZmansion() {
                if (zmansion == null) {
                    zmansion = new ArrayList<>();
                }
                return zmansion;
            }

            public void setZmansion(List<ZmansionBean> zmansion) {
                this.zmansion = zmansion;
            }

            /**
             * Same lazy creation for units. Calling setZunit(null) never makes this getter return
             * null; it only means the next read makes a fresh empty list, dropping any units set
             * before.
             */
            public List<ZunitBean> getZunit() {
                if (zunit == null) {
                    zunit = new ArrayList<>();
                }
                return zunit;
            }

            public void setZunit(List<ZunitBean> zunit) {
                this.zunit = zunit;
            }

            public static class ZunitBean implements TreeItem, Serializable, Comparable<ZunitBean> {

                @TreeNodeId
                private String zunitNo;
                @TreeNodeLabel
                private String zunitName;
                private String installName;
                private String mansionName;
                private String zproductTypeSmall;
                private String installNo;

                public String getInstallNo() {
                    return installNo;
                }

                public void setInstallNo(String installNo) {
                    this.installNo = installNo;
                }

                @TreeNodeChecked
                private boolean isChecked;

                public boolean isChecked() {
                    return isChecked;
                }

                public void setChecked(boolean checked) {
                    this.isChecked = checked;
                }

                /**
                 * zprojNo is carried without a tree annotation, so the tree parent of a unit is
                 * the building, not the project.
                 */
                private String zprojNo;

                public String getZprojNo() {
                    return zprojNo;
                }

                public void setZprojNo(String zprojNo) {
                    this.zprojNo = zprojNo;
                }

                /**
                 * Parent link for the tree, holding the zmansionNo of the building the unit
                 * belongs under. ZmansionBean's id field has the same name and meaning.
                 */
                @TreeNodePid
                private String zmansionNo;

                public String getZmansionNo() {
                    return zmansionNo;
                }

                public void setZmansionNo(String zmansionNo) {
                    this.zmansionNo = zmansionNo;
                }

                public String getZunitNo() {
                    return zunitNo;
                }

                public void setZunitNo(String zunitNo) {
                    this.zunitNo = zunitNo;
                }

                public String getZunitName() {
                    return zunitName;
                }

                public void setZunitName(String zunitName) {
                    this.zunitName = zunitName;
                }


                public String getZproductTypeSmall() {
                    return zproductTypeSmall;
                }

                public void setZproductTypeSmall(String zproductTypeSmall) {
                    this.zproductTypeSmall = zproductTypeSmall;
                }

                public String getInstallName() {
                    return installName;
                }

                public void setInstallName(String installName) {
                    this.installName = installName;
                }

                public String getMansionName() {
                    return mansionName;
                }

                public void setMansionName(String mansionName) {
                    this.mansionName = mansionName;
                }

                @Override
                public String getTreeId() {
                    return zunitNo;
                }

                /**
                 * Orders units by zunitNo with String.compareTo, which compares character codes,
                 * not numbers. For example "10" sorts before "9" because '1' is lower than '9'. A
                 * null zunitNo on either side throws NullPointerException, so sorting needs every
                 * unit numbered.
                 */
                @Override
                public int compareTo(@NonNull ZunitBean o) {
                    return this.getZunitNo().compareTo(o.getZunitNo());
                }
            }

            public static class ZmansionBean implements TreeItem, Serializable, Comparable<ZmansionBean> {

                @TreeNodeId
                private String zmansionNo;

                @TreeNodeLabel
                private String zmansionName;

                /**
                 * Starts false, like the flags of the unit and install levels, and changes only
                 * through setChecked.
                 */
                @TreeNodeChecked
                private boolean isChecked;

                public boolean isChecked() {
                    return isChecked;
                }

                public void setChecked(boolean checked) {
                    this.isChecked = checked;
                }

                /**
                 * zprojNo has no tree annotation here. The tree parent is zinstalNo, so a building
                 * reaches its project only through its install entry.
                 */
                private String zprojNo;

                public String getZprojNo() {
                    return zprojNo;
                }

                public void setZprojNo(String zprojNo) {
                    this.zprojNo = zprojNo;
                }

                @TreeNodePid
                private String zinstalNo;

                public String getZinstalNo() {
                    return zinstalNo;
                }

                public void setZinstalNo(String zinstalNo) {
                    this.zinstalNo = zinstalNo;
                }

                public String getZmansionNo() {
                    return zmansionNo;
                }

                public void setZmansionNo(String zmansionNo) {
                    this.zmansionNo = zmansionNo;
                }

                public String getZmansionName() {
                    return zmansionName;
                }

                public void setZmansionName(String zmansionName) {
                    this.zmansionName = zmansionName;
                }

                @Override
                public String getTreeId() {
                    return zmansionNo;
                }

                /**
                 * Lexicographic order on zmansionNo. For example "B10" sorts before "B2" because
                 * '1' is lower than '2'. A null number on either side throws NullPointerException.
                 */
                @Override
                public int compareTo(@NonNull ZmansionBean o) {
                    return this.getZmansionNo().compareTo(o.getZmansionNo());
                }
            }

            public static class ZinstalBean implements TreeItem, Serializable, Comparable<ZinstalBean> {

                @TreeNodeId
                private String zinstalNo;

                @TreeNodeLabel
                private String zinstalName;

                /**
                 * Primitive flag that starts false, so a freshly built install entry is unchecked.
                 */
                @TreeNodeChecked
                private boolean isChecked;

                public boolean isChecked() {
                    return isChecked;
                }

                public void setChecked(boolean checked) {
                    this.isChecked = checked;
                }

                @TreeNodePid
                private String zprojNo;

                public String getZprojNo() {
                    return zprojNo;
                }

                public void setZprojNo(String zprojNo) {
                    this.zprojNo = zprojNo;
                }

                public String getZinstalNo() {
                    return zinstalNo;
                }

                public void setZinstalNo(String zinstalNo) {
                    this.zinstalNo = zinstalNo;
                }

                public String getZinstalName() {
                    return zinstalName;
                }

                public void setZinstalName(String zinstalName) {
                    this.zinstalName = zinstalName;
                }


                @Override
                public String getTreeId() {
                    return zinstalNo;
                }

                /**
                 * Orders by zinstalNo with the same character-code comparison as the other levels,
                 * so numeric-looking ids do not sort by value. A null on either side throws
                 * NullPointerException.
                 */
                @Override
                public int compareTo(@NonNull ZinstalBean o) {
                    return this.getZinstalNo().compareTo(o.getZinstalNo());
                }
            }

            /**
             * Holds its own lists of the three lower levels plus region code and name fields. It
             * is not Comparable, so a list of projects cannot be sorted with Collections.sort
             * alone. getTreeId() returns zprojNo, the value ZinstalBean uses as its parent id.
             */
            public static class ZprojBean implements TreeItem, Serializable {
                private String zprojNo;
                private String zprojName;
                private String zouRegional;
                private String zouRegionalNm;
                /**
                 * These getters return the stored reference or null, with no lazy creation, unlike
                 * MansionBean. When a ZprojBean is serialized, these lists are written too, so
                 * their implementations must be serializable.
                 */
                private List<ZinstalBean> zinstal;
                private List<ZmansionBean> zmansion;
                private List<ZunitBean> zunit;


                @Override
                public String getTreeId() {
                    return zprojNo;
                }

                public String getZprojNo() {
                    return zprojNo;
                }

                public void setZprojNo(String zprojNo) {
                    this.zprojNo = zprojNo;
                }

                public String getZprojName() {
                    return zprojName;
                }

                public void setZprojName(String zprojName) {
                    this.zprojName = zprojName;
                }

                public String getZouRegional() {
                    return zouRegional;
                }

                public void setZouRegional(String zouRegional) {
                    this.zouRegional = zouRegional;
                }

                public String getZouRegionalNm() {
                    return zouRegionalNm;
                }

                public void setZouRegionalNm(String zouRegionalNm) {
                    this.zouRegionalNm = zouRegionalNm;
                }

                public List<ZinstalBean> getZinstal() {
                    return zinstal;
                }

                public void setZinstal(List<ZinstalBean> zinstal) {
                    this.zinstal = zinstal;
                }

                public List<ZmansionBean> getZmansion() {
                    return zmansion;
                }

                public void setZmansion(List<ZmansionBean> zmansion) {
                    this.zmansion = zmansion;
                }

                public List<ZunitBean> getZunit() {
                    return zunit;
                }

                public void setZunit(List<ZunitBean> zunit) {
                    this.zunit = zunit;
                }
            }
        }

        /**
         * Groups six dictionary lists: three of the local bean types below and three of the
         * CIBaseQry types. Every getter returns the stored list or null, so check for null before
         * looping.
         */
        public static class CheckTypeBean {
            private List<EtBwBean> et_bw;
            private List<EtJcxBean> et_jcx;
            private List<EtWtlxBean> et_wtlx;
            private List<CIBaseQryZfbgcInfo> et_zfbgc;
            private List<CIBaseQryFxgcInfo> et_fxgc;
            private List<CIBaseQryBylbInfo> et_bylb;

            public List<CIBaseQryZfbgcInfo> getEt_zfbgc() {
                return et_zfbgc;
            }

            public void setEt_zfbgc(List<CIBaseQryZfbgcInfo> et_zfbgc) {
                this.et_zfbgc = et_zfbgc;
            }

            public List<CIBaseQryFxgcInfo> getEt_fxgc() {
                return et_fxgc;
            }

            public void setEt_fxgc(List<CIBaseQryFxgcInfo> et_fxgc) {
                this.et_fxgc = et_fxgc;
            }

            public List<CIBaseQryBylbInfo> getEt_bylb() {
                return et_bylb;
            }

            public void setEt_bylb(List<CIBaseQryBylbInfo> et_bylb) {
                this.et_bylb = et_bylb;
            }

            public List<EtBwBean> getEt_bw() {
                return et_bw;
            }

            public void setEt_bw(List<EtBwBean> et_bw) {
                this.et_bw = et_bw;
            }

            public List<EtJcxBean> getEt_jcx() {
                return et_jcx;
            }

            public void setEt_jcx(List<EtJcxBean> et_jcx) {
                this.et_jcx = et_jcx;
            }

            public List<EtWtlxBean> getEt_wtlx() {
                return et_wtlx;
            }

            public void setEt_wtlx(List<EtWtlxBean> et_wtlx) {
                this.et_wtlx = et_wtlx;
            }



            /**
             * One entry keyed by zbwid that also names zzfbid, zfxid and zjypbid. Each id has a
             * matching _t field stored beside it, and nothing checks that the pairs agree.
             */
            public static class EtBwBean {

                private String zbwid;
                private String zbwid_t;
                private String zzfbid;
                private String zzfbid_t;
                private String zfxid;
                private String zfxid_t;
                private String zjypbid;
                private String zjypbid_t;
                /**
                 * znum is an int, so an unset value reads as 0, not null.
                 */
                private int znum;
                /**
                 * zdelflg is a raw flag string, and no method in this bean interprets it.
                 */
                private String zdelflg;

                public String getZbwid() {
                    return zbwid;
                }

                public void setZbwid(String zbwid) {
                    this.zbwid = zbwid;
                }

                public String getZbwid_t() {
                    return zbwid_t;
                }

                public void setZbwid_t(String zbwid_t) {
                    this.zbwid_t = zbwid_t;
                }

                public int getZnum() {
                    return znum;
                }

                public void setZnum(int znum) {
                    this.znum = znum;
                }

                public String getZdelflg() {
                    return zdelflg;
                }

                public void setZdelflg(String zdelflg) {
                    this.zdelflg = zdelflg;
                }

                public String getZzfbid() {
                    return zzfbid;
                }

                public void setZzfbid(String zzfbid) {
                    this.zzfbid = zzfbid;
                }

                public String getZzfbid_t() {
                    return zzfbid_t;
                }

                public void setZzfbid_t(String zzfbid_t) {
                    this.zzfbid_t = zzfbid_t;
                }

                public String getZfxid() {
                    return zfxid;
                }

                public void setZfxid(String zfxid) {
                    this.zfxid = zfxid;
                }

                public String getZfxid_t() {
                    return zfxid_t;
                }

                public void setZfxid_t(String zfxid_t) {
                    this.zfxid_t = zfxid_t;
                }

                public String getZjypbid() {
                    return zjypbid;
                }

                public void setZjypbid(String zjypbid) {
                    this.zjypbid = zjypbid;
                }

                public String getZjypbid_t() {
                    return zjypbid_t;
                }

                public void setZjypbid_t(String zjypbid_t) {
                    this.zjypbid_t = zjypbid_t;
                }

            }

            /**
             * Keyed by zjcxid and repeating the zjypbid, zzfbid and zfxid id/_t pairs, znum and
             * zdelflg from EtBwBean. It also adds display, unit and attachment strings. Some
             * fields are declared between methods, which does not change behaviour.
             */
            public static class EtJcxBean {

                private String zjcxid;
                private String zjcxid_t;
                private String zjypbid;
                private String zjypbid_t;
                private int znum;
                private String zzfbid;
                private String zzfbid_t;
                private String zdisplay;//是否显示：X为不显示
                private String zdelflg;
                private String zfxid;
                private String zfxid_t;
                /**
                 * zsfclz is an uninterpreted string, stored and returned as set.
                 */
                private String zsfclz;

                public String getZjcxid() {
                    return zjcxid;
                }

                public void setZjcxid(String zjcxid) {
                    this.zjcxid = zjcxid;
                }

                public String getZjcxid_t() {
                    return zjcxid_t;
                }

                public void setZjcxid_t(String zjcxid_t) {
                    this.zjcxid_t = zjcxid_t;
                }

                /**
                 * zgdjcsl is kept as a String even though it holds a count, so numeric use needs
                 * parsing and a guard for null or non-numeric text.
                 */
                private String zcldw;
                private String zgdjcsl;//规定检测数量

                public String getZgdjcsl() {
                    return zgdjcsl;
                }

                public void setZgdjcsl(String zgdjcsl) {
                    this.zgdjcsl = zgdjcsl;
                }

                public String getZdisplay() {
                    return zdisplay;
                }

                public void setZdisplay(String zdisplay) {
                    this.zdisplay = zdisplay;
                }

                /**
                 * The attachment fields are independent strings. Nothing here checks that pl_url,
                 * lo_objid, pl_attachid and pl_attachnm describe the same attachment.
                 */
                private String pl_url;
                private String lo_objid;
                private String pl_attachid;
                private String pl_attachnm;

                public String getZsfclz() {
                    return zsfclz;
                }

                public void setZsfclz(String zsfclz) {
                    this.zsfclz = zsfclz;
                }

                public String getZcldw() {
                    return zcldw;
                }

                public void setZcldw(String zcldw) {
                    this.zcldw = zcldw;
                }

                /**
                 * Primitive int, so a count that was never set reads as 0.
                 */
                public int getZnum() {
                    return znum;
                }

                public void setZnum(int znum) {
                    this.znum = znum;
                }

                public String getZdelflg() {
                    return zdelflg;
                }

                public void setZdelflg(String zdelflg) {
                    this.zdelflg = zdelflg;
                }

                public String getZzfbid() {
                    return zzfbid;
                }

                public void setZzfbid(String zzfbid) {
                    this.zzfbid = zzfbid;
                }

                public String getZzfbid_t() {
                    return zzfbid_t;
                }

                public void setZzfbid_t(String zzfbid_t) {
                    this.zzfbid_t = zzfbid_t;
                }

                public String getZfxid() {
                    return zfxid;
                }

                public void setZfxid(String zfxid) {
                    this.zfxid = zfxid;
                }

                public String getZfxid_t() {
                    return zfxid_t;
                }

                public void setZfxid_t(String zfxid_t) {
                    this.zfxid_t = zfxid_t;
                }

                public String getZjypbid() {
                    return zjypbid;
                }

                public void setZjypbid(String zjypbid) {
                    this.zjypbid = zjypbid;
                }

                public String getZjypbid_t() {
                    return zjypbid_t;
                }

                public void setZjypbid_t(String zjypbid_t) {
                    this.zjypbid_t = zjypbid_t;
                }

                public String getPl_attachnm() {
                    return pl_attachnm;
                }

                public void setPl_attachnm(String pl_attachnm) {
                    this.pl_attachnm = pl_attachnm;
                }

                public String getPl_attachid() {
                    return pl_attachid;
                }

                public void setPl_attachid(String pl_attachid) {
                    this.pl_attachid = pl_attachid;
                }

                public String getPl_url() {
                    return pl_url;
                }

                public void setPl_url(String pl_url) {
                    this.pl_url = pl_url;
                }

                public String getLo_objid() {
                    return lo_objid;
                }

                public void setLo_objid(String lo_objid) {
                    this.lo_objid = lo_objid;
                }
            }

            /**
             * Keyed by zwtlxid. It repeats the zjypbid, zzfbid, zfxid and zjcxid id/_t pairs, adds
             * a zmajor pair, and shares the znum and zdelflg fields of the other two beans.
             */
            public static class EtWtlxBean {

                private String zjypbid;
                private String zjypbid_t;
                /**
                 * Primitive int that defaults to 0, as in EtBwBean and EtJcxBean.
                 */
                private int znum;
                private String zdelflg;
                private String zzfbid;
                private String zzfbid_t;
                private String zfxid;
                private String zfxid_t;
                private String zjcxid;
                private String zjcxid_t;
                private String zmajor;
                private String zmajor_t;
                private String zwtlxid;
                private String zwtlxid_t;

                public String getZwtlxid() {
                    return zwtlxid;
                }

                public void setZwtlxid(String zwtlxid) {
                    this.zwtlxid = zwtlxid;
                }

                public String getZwtlxid_t() {
                    return zwtlxid_t;
                }

                public void setZwtlxid_t(String zwtlxid_t) {
                    this.zwtlxid_t = zwtlxid_t;
                }

                public String getZmajor() {
                    return zmajor;
                }

                public void setZmajor(String zmajor) {
                    this.zmajor = zmajor;
                }

                public String getZmajor_t() {
                    return zmajor_t;
                }

                public void setZmajor_t(String zmajor_t) {
                    this.zmajor_t = zmajor_t;
                }

                public int getZnum() {
                    return znum;
                }

                public void setZnum(int znum) {
                    this.znum = znum;
                }

                public String getZdelflg() {
                    return zdelflg;
                }

                public void setZdelflg(String zdelflg) {
                    this.zdelflg = zdelflg;
                }

                public String getZzfbid() {
                    return zzfbid;
                }

                public void setZzfbid(String zzfbid) {
                    this.zzfbid = zzfbid;
                }

                public String getZzfbid_t() {
                    return zzfbid_t;
                }

                public void setZzfbid_t(String zzfbid_t) {
                    this.zzfbid_t = zzfbid_t;
                }

                public String getZfxid() {
                    return zfxid;
                }

                public void setZfxid(String zfxid) {
                    this.zfxid = zfxid;
                }

                public String getZfxid_t() {
                    return zfxid_t;
                }

                public void setZfxid_t(String zfxid_t) {
                    this.zfxid_t = zfxid_t;
                }

                public String getZjypbid() {
                    return zjypbid;
                }

                public void setZjypbid(String zjypbid) {
                    this.zjypbid = zjypbid;
                }

                public String getZjypbid_t() {
                    return zjypbid_t;
                }

                public void setZjypbid_t(String zjypbid_t) {
                    this.zjypbid_t = zjypbid_t;
                }

                /**
                 * zjcxid has the same name as EtJcxBean's own id, so entries of the two lists can
                 * be matched on it. Nothing here makes sure a match exists.
                 */
                public String getZjcxid() {
                    return zjcxid;
                }

                public void setZjcxid(String zjcxid) {
                    this.zjcxid = zjcxid;
                }

                public String getZjcxid_t() {
                    return zjcxid_t;
                }

                public void setZjcxid_t(String zjcxid_t) {
                    this.zjcxid_t = zjcxid_t;
                }

            }
        }
    }
}
