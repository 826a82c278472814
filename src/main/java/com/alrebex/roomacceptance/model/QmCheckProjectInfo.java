/*
 * Holds one check-point record stored in the ORMLite table hd_rc_QM_CHECKPROJECTINFO, keyed by a
 * database-generated info_id. It carries descriptive text columns, inspection progress kept as
 * strings with column defaults, and five spare ext columns. isNeedCheck reads ext1 as a yes/no
 * flag, copyTo builds a field-by-field duplicate, and compareTo orders records by CheckProjectid
 * so lists of them can be sorted. The linked qmProjectclassifyInfo is held only in memory and is
 * not persisted with the row.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QM_CHECKPROJECTINFO")
public class QmCheckProjectInfo implements Serializable, Comparable<QmCheckProjectInfo> {
    public String getZsgdwlb() {
        return zsgdwlb;
    }

    //施工单位类别
    public void setZsgdwlb(String zsgdwlb) {
        this.zsgdwlb = zsgdwlb;
    }

    /**
     * Returns true only when ext1 is exactly "Y" (case-sensitive); null, "y" or any other text
     * gives false, so ext1 serves as the needs-check flag.
     */
    public boolean isNeedCheck() {
        // The null test comes first so equals is never called on a null ext1.
        if(this.getExt1() != null && this.getExt1().equals("Y")){
            return true;
        }else{
            return false;
        }
    }
    public String getCheckedNumber() {
        return checkedNumber;
    }

    public void setCheckedNumber(String checkedNumber) {
        this.checkedNumber = checkedNumber;
    }

    public String getRectifyWhetherComplete() {
        return rectifyWhetherComplete;
    }

    public void setRectifyWhetherComplete(String rectifyWhetherComplete) {
        this.rectifyWhetherComplete = rectifyWhetherComplete;
    }


    public String getPassRate() {
        return passRate;
    }

    public void setPassRate(String passRate) {
        this.passRate = passRate;
    }

    /**
     * A fixed serialVersionUID keeps Java serialization of this class from depending on a computed
     * hash of its members.
     */
    private static final long serialVersionUID = 2176609252579926599L;
    public int getInfo_id() {
        return info_id;
    }
    public void setInfo_id(int info_id) {
        this.info_id = info_id;
    }
    /**
     * With generatedId the database assigns info_id when the row is created, so a freshly
     * constructed object holds 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int info_id;
    public QmProjectclassifyInfo getQmProjectclassifyInfo() {
        return qmProjectclassifyInfo;
    }
    public void setQmProjectclassifyInfo(QmProjectclassifyInfo qmProjectclassifyInfo) {
        this.qmProjectclassifyInfo = qmProjectclassifyInfo;
    }
    /**
     * The column default is "0", but the Java field starts null until it is set or loaded. The
     * count is stored as text, so any arithmetic on it needs parsing first.
     */
    @DatabaseField(defaultValue = "0")
    private String checkedNumber; //检查点被检查的次数
    /**
     * Stored as text whose column default is "0/0"; any conversion into numbers happens outside
     * this class.
     */
    @DatabaseField(defaultValue = "0/0")
    private String passRate; //检查点的合格率
    /**
     * With the "0" default, a newly inserted row counts as not yet rectified.
     */
    @DatabaseField(defaultValue = "0")
    private String rectifyWhetherComplete; //检查点的问题整改是否完成；0：未整改完，1：整改完或者无问题
	private QmProjectclassifyInfo qmProjectclassifyInfo;
	/**
	 * CheckProjectid is the key compareTo sorts by, and it is a plain column separate from the
	 * generated info_id.
	 */
	@DatabaseField
	private int CheckProjectid;
	@DatabaseField
	private String CheckProjectcode;
	@DatabaseField
	private String CheckProjectdesc;
	@DatabaseField
	private String Subjectclassifycode;
	@DatabaseField
	private String Projectclassifycode;
	@DatabaseField
	private String check_standard;
	@DatabaseField
	private String check_method;
	@DatabaseField
	private String grade_method;

    //左上角分类
    @DatabaseField
    private String zfl;
	public int getCheckProjectid() {
		return CheckProjectid;
	}
	public void setCheckProjectid(int checkProjectid) {
		CheckProjectid = checkProjectid;
	}
	public String getZfl() {
		return zfl;
	}
	public void setZfl(String zfl) {
		this.zfl = zfl;
	}



	public String getCheckProjectcode() {
		return CheckProjectcode;
	}
	public void setCheckProjectcode(String checkProjectcode) {
		CheckProjectcode = checkProjectcode;
	}
	public String getCheckProjectdesc() {
		return CheckProjectdesc;
	}

	public void setCheckProjectdesc(String checkProjectdesc) {
		CheckProjectdesc = checkProjectdesc;
	}
	public String getProjectclassifycode() {
		return Projectclassifycode;
	}
	public void setProjectclassifycode(String projectclassifycode) {
		Projectclassifycode = projectclassifycode;
	}
	public String getSubjectclassifycode() {
		return Subjectclassifycode;
	}
	public void setSubjectclassifycode(String subjectclassifycode) {
		Subjectclassifycode = subjectclassifycode;
	}
	public String getCheck_standard() {
		return check_standard;
	}
	public void setCheck_standard(String check_standard) {
		this.check_standard = check_standard;
	}
	public String getCheck_method() {
		return check_method;
	}
	public void setCheck_method(String check_method) {
		this.check_method = check_method;
	}
	public String getGrade_method() {
		return grade_method;
	}
	public void setGrade_method(String grade_method) {
		this.grade_method = grade_method;
	}
	public String getStandard_values() {
		return standard_values;
	}
	public void setStandard_values(String standard_values) {
		this.standard_values = standard_values;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSynctime() {
		return synctime;
	}
	public void setSynctime(String synctime) {
		this.synctime = synctime;
	}
	@DatabaseField
	private String standard_values;
	@DatabaseField
	private String tag;
	@DatabaseField
	private String status;
	@DatabaseField
	private String synctime;
	@DatabaseField
	private String CheckProjectqc;
    @DatabaseField
    private String zsgdwlb;
	@DatabaseField
	private String zsfkf;
	@DatabaseField
	private String zkfz;
	@DatabaseField
	private String zsfyzkfx;
	@DatabaseField
	private String zbz;
	@DatabaseField
	private String zpznr;
	@DatabaseField
	private String zjcpl;
	/**
	 * ext1 is the only ext column this class interprets (see isNeedCheck); ext2 to ext5 are only
	 * carried through copyTo and toString.
	 */
	@DatabaseField
	private String ext1;
	@DatabaseField
	private String ext2;
	@DatabaseField
	private String ext3;
	@DatabaseField
	private String ext4;
	@DatabaseField
	private String ext5;




	public String getCheckProjectqc() {
		return CheckProjectqc;
	}
	public void setCheckProjectqc(String checkProjectqc) {
		CheckProjectqc = checkProjectqc;
	}
	public String getZsfkf() {
		return zsfkf;
	}
	public void setZsfkf(String zsfkf) {
		this.zsfkf = zsfkf;
	}
	public String getZkfz() {
		return zkfz;
	}
	public void setZkfz(String zkfz) {
		this.zkfz = zkfz;
	}
	public String getZsfyzkfx() {
		return zsfyzkfx;
	}
	public void setZsfyzkfx(String zsfyzkfx) {
		this.zsfyzkfx = zsfyzkfx;
	}
	public String getZbz() {
		return zbz;
	}
	public void setZbz(String zbz) {
		this.zbz = zbz;
	}
	public String getZpznr() {
		return zpznr;
	}
	public void setZpznr(String zpznr) {
		this.zpznr = zpznr;
	}
	public String getZjcpl() {
		return zjcpl;
	}
	public void setZjcpl(String zjcpl) {
		this.zjcpl = zjcpl;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}

	/**
	 * Duplicates this record by passing each getter's result to the matching setter, so String
	 * references are shared rather than rebuilt. info_id is copied too, so the duplicate carries
	 * the same database identity. zsgdwlb and qmProjectclassifyInfo are not among the copied
	 * fields and stay null on the result.
	 */
	public QmCheckProjectInfo copyTo() {
		QmCheckProjectInfo info = new QmCheckProjectInfo() ;

		
		info.setInfo_id(getInfo_id());
		info.setCheckProjectid(getCheckProjectid());
		info.setZfl(getZfl());
		info.setCheckProjectcode(getCheckProjectcode());
		info.setCheckProjectdesc(getCheckProjectdesc());
		info.setCheckProjectqc(getCheckProjectqc());
		info.setSubjectclassifycode(getSubjectclassifycode());
		info.setProjectclassifycode(getProjectclassifycode());
		info.setCheck_standard(getCheck_standard());
		info.setCheck_method(getCheck_method());
		info.setGrade_method(getGrade_method());
		info.setStandard_values(getStandard_values());

		info.setZsfkf(getZsfkf());
		info.setZkfz(getZkfz());
		info.setZsfyzkfx(getZsfyzkfx());
		info.setZbz(getZbz());
		info.setZpznr(getZpznr());
		info.setZjcpl(getZjcpl());

		info.setTag(getTag());
		info.setStatus(getStatus());
        // The progress fields are copied as they are, including null if they were never set or
        // loaded.
        info.setCheckedNumber(this.getCheckedNumber());
        info.setRectifyWhetherComplete(this.getRectifyWhetherComplete());
        info.setPassRate(this.getPassRate());
		info.setSynctime(getSynctime());

		info.setExt1(getExt1());
		info.setExt2(getExt2());
		info.setExt3(getExt3());
		info.setExt4(getExt4());
		info.setExt5(getExt5());
		return info;
	}
    /**
     * Sorts ascending by CheckProjectid using comparisons rather than subtraction, so extreme ids
     * cannot overflow. For example, ids 3 and 7 give -1, and 7 and 3 give 1. Two distinct records
     * with the same id return 0, so a sorted set would keep only one of them. A null argument
     * throws NullPointerException at the getter call.
     */
    @Override
    public int compareTo(QmCheckProjectInfo another) {
         if(this.CheckProjectid>another.getCheckProjectid()){
        	return 1;
        }else if (this.CheckProjectid<another.getCheckProjectid()) {
			return -1;
		}else {
			return 0;
		}
    }
	/**
	 * Concatenates almost every field for logging, leaving out zsgdwlb. The nested
	 * qmProjectclassifyInfo is appended through its own toString, or as "null" when unset.
	 */
	@Override
	public String toString() {
		return "QmCheckProjectInfo [info_id=" + info_id + ", CheckProjectid=" + CheckProjectid + ", zfl=" +  zfl + ", CheckProjectcode=" +
		        CheckProjectcode + ", CheckProjectdesc=" + CheckProjectdesc 			 +
				", CheckProjectqc=" + CheckProjectqc + ", Subjectclassifycode="
				+ Subjectclassifycode + ", Projectclassifycode=" + Projectclassifycode + ", check_standard="
				+ check_standard + ", check_method=" + check_method + ", grade_method=" + grade_method + ", standard_values="
				+ standard_values + ", zsfkf=" + zsfkf + ", zkfz=" + zkfz + ", zsfyzkfx=" + zsfyzkfx + ", zbz="
				+ zbz + ", zpznr=" + zpznr + ", zjcpl=" + zjcpl + ", tag=" + tag + ", status=" + status  + ", checkedNumber=" + checkedNumber +
                ", rectifyWhetherComplete=" + rectifyWhetherComplete+ ", passRate=" + passRate+
				", synctime=" + synctime + ", ext1=" + ext1 + ", ext2=" + ext2 + ", ext3=" + ext3 + ", ext4=" + ext4 + ", ext5=" + ext5
				+ ", qmProjectclassifyInfo=" + qmProjectclassifyInfo + "]";
	}

	/**
	 * Static accessor exposing the serialization constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
