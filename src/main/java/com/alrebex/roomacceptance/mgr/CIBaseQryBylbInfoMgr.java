/*
 * Runs three raw-SQL lookups that narrow step by step: findZfbgcList lists ZFBGC rows joined to
 * non-deleted BYLB rows, findFxgcList lists FXGC rows under one zzfbid, and findBylbList lists
 * BYLB rows under one zfxid. With flag "1" every non-deleted BYLB row counts. Any other flag keeps
 * only BYLB rows whose own zjyppz is '03', or whose joined checklist row has zjyppz '03' and
 * matches the four given values. Each row mapper copies values by column position, so the tables'
 * column order must match the indexes used.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CIBaseQryBylbInfoMgr extends BaseMgr<CIBaseQryBylbInfo> {
    private static CIBaseQryBylbInfoMgr instance;
    
    public CIBaseQryBylbInfoMgr() {
        this(BaseApplication.getInstance());
    }
    
	public CIBaseQryBylbInfoMgr(Context context) {
		super(context, null);
		jsonKey = "mCIBaseQryBylbInfo";
	}
	
	public static CIBaseQryBylbInfoMgr getInstance() {
        if (instance == null) {
            instance = new CIBaseQryBylbInfoMgr();
        }
        return instance;
    }

	@Override
	public void updateFromJson(JSONObject jsonObject) {
		super.updateFromJson(jsonObject);
	}

	public List<CIBaseQryBylbInfo> findListByKeyValues3(String... pairs) {
		return dao.findListByKeyValues(pairs);
	}

	public CIBaseQryBylbInfo findByKeyValues4(String... pairs) {
		return dao.findByKeyValues(pairs);
	}

	public int countAll() {
        return dao.findAll().size();
    }

    public boolean hasNoRecords() {
        if (ListUtils.isListEmpty(dao.findAll())) {
            return true;
        }
        return false;
    }

	/**
	 * 获取验收项(flag为1，就是获取所有验收项，否则根据检查单数据表条件获取验收项)
	 */
	public List<CIBaseQryZfbgcInfo> findZfbgcList(String flag,String projno,
								  String unitno,String floorno,String roomno){
    	final List<CIBaseQryZfbgcInfo> zfbgcInfoList = new ArrayList<>();
    	StringBuilder sql = new StringBuilder(" select DISTINCT zfb.* FROM hd_rc_BASEQRY_ZFBGC zfb  ");
		String[] args;

    	if(TextUtils.isEmpty(unitno)){
    		unitno = "";
		}
		if(TextUtils.isEmpty(floorno)){
    		floorno = "";
		}
		if(TextUtils.isEmpty(roomno)){
    		roomno = "";
		}
		if(flag.equals("1")) {
			sql.append("  INNER join    ");
			sql.append(" (select eb.* FROM hd_rc_BASEQRY_BYLB eb");
			// In this branch the checklist join adds no condition; any repeated rows it creates
			// are removed by DISTINCT.
			sql.append("  left join hd_rc_CHECKLIST_MAIN_INFO c on eb.zjypbid = c.zjypbid where "+
					" eb.zdelflg = ''" +
					")   b on zfb.zzfbid = b.zzfbid  ");
			args = new String[0];
		} else {
			sql.append("  INNER join    ");
			sql.append(" (select eb.* FROM hd_rc_BASEQRY_BYLB eb");
			sql.append("  left join hd_rc_CHECKLIST_MAIN_INFO c on eb.zjypbid = c.zjypbid where "+
					" eb.zdelflg = '' and (eb.zjyppz = '03' OR (c.zjyppz = '03' AND c.zinstal_no = ?" +
					" AND c.zproj_no = ? AND c.zmansion_no = ? " +
					"AND c.zunit_no = ?)) "+
					")   b on zfb.zzfbid = b.zzfbid  ");
			// The arguments are bound in placeholder order: zinstal_no gets unitno, zproj_no gets
			// projno, zmansion_no gets floorno and zunit_no gets roomno. A null projno is bound as
			// the text null.
			args = new String[]{unitno, String.valueOf(projno), floorno, roomno};
		}
		sql.append("   order by zfb.znum asc,zfb.zzfbid asc ");

		try {
			// The mapper ignores column names and reads zfb.* values at positions 0 to 7, so it
			// only works while the ZFBGC table keeps that column order.
			GenericRawResults<CIBaseQryZfbgcInfo> zfbgcRawData =dao.getDao().queryRaw(sql.toString(), new RawRowMapper<CIBaseQryZfbgcInfo>() {
				@Override
				public CIBaseQryZfbgcInfo mapRow(String[] stringsColumn, String[] stringsValue) throws SQLException {
					CIBaseQryZfbgcInfo zfbgcInfo = new CIBaseQryZfbgcInfo();
					zfbgcInfo.setCat_id(stringsValue[0]);
					zfbgcInfo.setCat_txt(stringsValue[1]);
					zfbgcInfo.setLast_sync_time(stringsValue[2]);
					zfbgcInfo.setZdelflg(stringsValue[3]);
					zfbgcInfo.setZfbid_t(stringsValue[4]);
					zfbgcInfo.setZnum(StringUtils.toInt(stringsValue[5]));
					zfbgcInfo.setZzfbid(stringsValue[6]);
					zfbgcInfo.setZzfbid_t(stringsValue[7]);
					return zfbgcInfo;
				}
			}, args);
			for(CIBaseQryZfbgcInfo zfbgcInfo: zfbgcRawData){
				zfbgcInfoList.add(zfbgcInfo);
			}
		} catch (SQLException e) {
			// On failure the list collected so far is returned, empty if the query itself failed.
			e.printStackTrace();
		}
		return zfbgcInfoList;
	}

	/**
	 * Works like findZfbgcList, but the joined BYLB rows must also have the given zzfbid, which is
	 * always bound as the last argument.
	 */
	public List<CIBaseQryFxgcInfo> findFxgcList(String flag, String zzfbid,
												String projno, String unitno,String floorno,String roomno){
		final List<CIBaseQryFxgcInfo> fxgcInfoList = new ArrayList<>();
		StringBuilder sql = new StringBuilder(" select DISTINCT zfx.* FROM hd_rc_BASEQRY_FXGC zfx  ");
		String[] args;

		if(TextUtils.isEmpty(unitno)){
			unitno = "";
		}
		if(TextUtils.isEmpty(floorno)){
			floorno = "";
		}
		if(TextUtils.isEmpty(roomno)){
			roomno = "";
		}

		if(flag.equals("1")){
			sql.append("  INNER join    ");
			sql.append(" (select eb.* FROM hd_rc_BASEQRY_BYLB eb");
			sql.append("  left join hd_rc_CHECKLIST_MAIN_INFO c on eb.zjypbid = c.zjypbid where "+
					" eb.zdelflg = '')"+
					"   b on zfx.zfxid = b.zfxid   ");
			sql.append(" where b.zzfbid = ?");
			args = new String[]{String.valueOf(zzfbid)};
		} else {
			sql.append("  INNER join    ");
			sql.append(" (select eb.* FROM hd_rc_BASEQRY_BYLB eb");
			sql.append("  left join hd_rc_CHECKLIST_MAIN_INFO c on eb.zjypbid = c.zjypbid where "+
					" eb.zdelflg = '' and (eb.zjyppz = '03' OR (c.zjyppz = '03' AND c.zinstal_no = ?" +
					" AND c.zproj_no = ? AND c.zmansion_no = ? " +
					"AND c.zunit_no = ?)) "+
					")   b on zfx.zfxid = b.zfxid   ");
			sql.append(" where b.zzfbid = ?");
			args = new String[]{unitno, String.valueOf(projno), floorno, roomno, String.valueOf(zzfbid)};
		}

		sql.append("   order by zfx.znum asc,zfx.zfxid asc");
		try {
			GenericRawResults<CIBaseQryFxgcInfo> fxgcRawData =dao.getDao().queryRaw(sql.toString(), new RawRowMapper<CIBaseQryFxgcInfo>() {
				@Override
				public CIBaseQryFxgcInfo mapRow(String[] stringsColumn, String[] stringsValue) throws SQLException {
					CIBaseQryFxgcInfo fxgcInfo = new CIBaseQryFxgcInfo();
					// Copying starts at index 1, so the first column of zfx.* is not copied into
					// the result.
					fxgcInfo.setZdelflg(stringsValue[1]);
					fxgcInfo.setZfxid(stringsValue[2]);
					fxgcInfo.setZfxid_t(stringsValue[3]);
					// znum is converted with StringUtils.toInt, as in findZfbgcList.
					fxgcInfo.setZnum(StringUtils.toInt(stringsValue[4]));
					fxgcInfo.setZzfbid(stringsValue[5]);
					fxgcInfo.setZzfbid_t(stringsValue[6]);
					return fxgcInfo;
				}
			}, args);

			for(CIBaseQryFxgcInfo fxgcInfo:fxgcRawData){
				fxgcInfoList.add(fxgcInfo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fxgcInfoList;
	}

	/**
	 * Queries BYLB directly; here zfxid is bound first, before the four checklist values. With
	 * flag "2" the arguments are [zfxid, unitno, projno, floorno, roomno].
	 */
	public List<CIBaseQryBylbInfo> findBylbList(String flag, String zfxid,
												String projno, String unitno, String floorno, String roomno){
		final List<CIBaseQryBylbInfo> byInfoList = new ArrayList<>();
		StringBuilder sql = new StringBuilder(" select DISTINCT b.* FROM hd_rc_BASEQRY_BYLB b");
		String[] args;
		if(TextUtils.isEmpty(unitno)){
			unitno = "";
		}
		if(TextUtils.isEmpty(floorno)){
			floorno = "";
		}
		if(TextUtils.isEmpty(roomno)){
			roomno = "";
		}
		if(flag.equals("1")) {
			sql.append("  left join hd_rc_CHECKLIST_MAIN_INFO c on b.zjypbid = c.zjypbid where "+
					" b.zdelflg = '' and b.zfxid =  ?");
			args = new String[]{String.valueOf(zfxid)};
		} else {
			sql.append("  left join hd_rc_CHECKLIST_MAIN_INFO c on b.zjypbid = c.zjypbid where "+
					" b.zdelflg = '' and b.zfxid =  ? and (b.zjyppz = '03' OR (c.zjyppz = '03' AND " +
					"c.zinstal_no = ?" +
					" AND c.zproj_no = ? AND c.zmansion_no = ? " +
					"AND c.zunit_no = ?)) ");
			args = new String[]{String.valueOf(zfxid), unitno, String.valueOf(projno), floorno, roomno};
		}
		// Sorting by znum and then zjypbid keeps the order stable when znum values repeat.
		sql.append("   order by b.znum asc,b.zjypbid asc");

		try {
			GenericRawResults<CIBaseQryBylbInfo> byRawData =dao.getDao().queryRaw(sql.toString(), new RawRowMapper<CIBaseQryBylbInfo>() {
				@Override
				public CIBaseQryBylbInfo mapRow(String[] stringsColumn, String[] stringsValue) throws SQLException {
					CIBaseQryBylbInfo byInfo = new CIBaseQryBylbInfo();
					// Copying starts at index 1, so the first column of b.* is not copied. Values
					// at positions 1 to 13 fill the setters in this fixed order.
					byInfo.setCat_id(stringsValue[1]);
					byInfo.setZdb(stringsValue[2]);
					byInfo.setZdelflg(stringsValue[3]);
					byInfo.setZfxid(stringsValue[4]);
					byInfo.setZfxid_t(stringsValue[5]);
					byInfo.setZjypbid(stringsValue[6]);
					byInfo.setZjypbid_t(stringsValue[7]);
					byInfo.setZjyppz(stringsValue[8]);
					byInfo.setZjyppz_t(stringsValue[9]);
					byInfo.setZnum(StringUtils.toInt(stringsValue[10]));
					byInfo.setZwm(stringsValue[11]);
					byInfo.setZzfbid(stringsValue[12]);
					byInfo.setZzfbid_t(stringsValue[13]);
					return byInfo;
				}
			}, args);
			for(CIBaseQryBylbInfo byInfo:byRawData){
				byInfoList.add(byInfo);
			}
		} catch (SQLException e) {
			// Logs the message under the sql tag and returns whatever was collected before the
			// failure.
			Log.d("sql", "findByTypeAndZfbIdAndZfxIdBylx: "+e.getMessage());
			e.printStackTrace();
		}

		return byInfoList;
	}

}
