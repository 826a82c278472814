/*
 * Holds one stored record per bean code and person, noting when a bean was last added, removed or
 * updated and which status constant it is in. The three-argument constructor derives the composite
 * key and the project code from its inputs. The setters only replace single fields, so changing
 * beanCode or changed_by afterwards leaves beanAndUser and projectCode as they were.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用来记录人工套图状态的model表,(我们不记录"是否人工套图",只记录是否有套图)
 */
@DatabaseTable(tableName = "hd_rc_IP_BEAN_EDIT_RECORD")
public class IPBeanEditRecordInfo implements Serializable
{


	/** 状态: 未生成 */
	public static final String BEAN_STATUS_NONE = "5";

	/** 状态: 有套图未完整(给一个为null值的bean,但设置标准状态是2) */
	public static final String BEAN_STATUS_READY = "1";

	/** 状态: 有套图未完整(就是空套)  */
	public static final String BEAN_STATUS_TO_PERFECT = "2";

	/** 状态: 有套图且完整 */
	public static final String BEAN_STATUS_ALREADY = "3";

	/** 状态: 有图无bean */
	public static final String BEAN_STATUS_WITHOUT = "4";

	
	/** PK, 作为Id, "beanCode + changeBy" */
	@DatabaseField (id = true)
	private String beanAndUser;

	/** 套编号 */
	@DatabaseField
	private String beanCode;

	/** 人员code*/
	@DatabaseField
	private String changed_by;

	/** 最后的编辑时间, 添加或者删除,更新bean时间, 以时间戳存入 */
	@DatabaseField
	private long editTime;

    /** 项目编号, 冗余字段, 方便查询某人的某个项目的所有套子在主界面统计 */
    @DatabaseField
    private String projectCode;

    /** 用于记录检查项状态 */
    @DatabaseField
    private String status;


	/**
	 * No-argument constructor that ORMLite needs to build objects when it reads rows; it leaves
	 * every field null or 0.
	 */
	public IPBeanEditRecordInfo()
	{
	}

	public IPBeanEditRecordInfo( String beanCode, String changedBy, long editTime )
	{
		// The key is plain concatenation with no separator, so a null argument becomes the text
		// "null" inside it.
		this.beanAndUser = beanCode + changedBy;
		this.beanCode = beanCode;
		this.changed_by = changedBy;
		this.editTime = editTime;
		// A null or empty beanCode leaves projectCode null.
		if (!TextUtils.isEmpty(beanCode))
		{
			// The project code is everything before the last '-', e.g. "P1-B2-7" gives "P1-B2"; a
			// non-empty code with no '-' makes lastIndexOf return -1 and substring throw
			// StringIndexOutOfBoundsException.
			this.projectCode = beanCode.substring(0, beanCode.lastIndexOf("-"));
		}
	}
	
	
	
	public String getBeanCode()
	{
		return beanCode;
	}

	public void setBeanCode( String beanCode )
	{
		this.beanCode = beanCode;
	}

	public String getChanged_by()
	{
		return changed_by;
	}

	public void setChanged_by( String changed_by )
	{
		this.changed_by = changed_by;
	}

	public long getEditTime()
	{
		return editTime;
	}

	public void setEditTime( long editTime )
	{
		this.editTime = editTime;
	}

	public String getProjectCode()
	{
		return projectCode;
	}

	public void setProjectCode( String projectCode )
	{
		this.projectCode = projectCode;
	}

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
