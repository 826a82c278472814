/*
 * Reads and deletes CiQuestionTypeModel rows of the hd_rc_ci_question_type table through the
 * CiQuestionTypeDao set up in the constructor. Single lookups and listByField go through the dao's
 * query builder. The other list queries build raw SQL that joins hd_rc_etjcx for sort order and
 * hd_rc_ci_question for filtering, then map each result row by column position into a new model.
 * The list and delete methods catch SQLException themselves and return an empty list or false, so
 * a caller cannot tell a failed query from an empty result.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;
import android.util.Log;

import com.alrebex.common.database.dao.constructioninspection.CiQuestionTypeDao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.CiQuestionTypeModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CiQuestionTypeMgr extends BaseMgr {

    /**
     * The id passed in is matched against the ztask_guid column through findByTaskGuid, not
     * against a primary key.
     */
    @Override
    public Object findById(String id) {
        return findByTaskGuid(id);
    }

    public CiQuestionTypeMgr(Context context) {
        super(context);
        // The dao has to be assigned here because every method of this class reads it.
        dao = new CiQuestionTypeDao(context);
    }

    /**
     * Returns the model whose ztask_guid equals taskGuid, cast from the result of the dao's
     * key-value lookup.
     */
    public CiQuestionTypeModel findByTaskGuid(String taskGuid){
        return (CiQuestionTypeModel) dao.findByKeyValues("ztask_guid",taskGuid);
    }
    /**
     * Applies an equality filter on any column name f with value v and puts the newest created_ts
     * first. On SQLException the error is printed and an empty list is returned.
     */
    public List<CiQuestionTypeModel> listByField(String f, String v) {
        List<CiQuestionTypeModel> list = new ArrayList<>();
        try {
            list.addAll(dao.queryBuilder().orderBy("created_ts", false).where().eq(f, v).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the distinct question types of one network that have a question in one of the given
     * majors. Types whose zdiv is 'X' join every question row, so they are returned as soon as any
     * question in the table has a listed major.
     */
    public List<CiQuestionTypeModel> listByMajors(String network_id,List<String> majors){
        List<CiQuestionTypeModel> list = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // DISTINCT is needed because a type joins once per matching question, and a zdiv 'X' type
        // joins with every question row.
        StringBuilder sql=new StringBuilder(" select DISTINCT tp.* FROM hd_rc_ci_question_type tp");
        sql.append("  LEFT  join  hd_rc_etjcx jcx on tp.zjcxid=jcx.zjcxid");
        sql.append("  INNER join  hd_rc_ci_question qt on tp.ztask_guid = qt.ztask_guid  or tp.zdiv='X' where qt.zmajor in(");
        // The leading empty literal keeps the IN list valid when majors is empty, which gives in(
        // ''). For majors [A, B] the clause becomes in( '',?,?) with args [A, B, network_id], so
        // placeholders and args stay in step.
        sql.append(" ''");
        for(int i=0;i<majors.size();i++){
            sql.append(",?");
            args.add(String.valueOf(majors.get(i)));
        }

        sql.append(") and tp.network_id = ?  ");
        // network_id is added after the majors because its placeholder comes after the IN list,
        // and the args must follow the order of the ? marks in the SQL. String.valueOf turns a
        // null argument into the text null.
        args.add(String.valueOf(network_id));

        // Rows are sorted by the joined check item's zdisplay descending, then znum ascending,
        // then zjcxid. The left join keeps types whose zjcxid has no hd_rc_etjcx row, and those
        // rows carry null sort keys.
        sql.append("  order by jcx.zdisplay desc,jcx.znum asc,tp.zjcxid asc");

        try {
            // queryRaw binds the array entries as strings in the order of the ? placeholders.
            GenericRawResults<CiQuestionTypeModel> rawResults = dao.getDao().queryRaw(sql.toString(),
                    new RawRowMapper<CiQuestionTypeModel>() {

                        @Override
                        public CiQuestionTypeModel mapRow(String[] columnNames,
                                                          String[] resultColumns) throws SQLException {
                            // Columns are read by position 0 to 18, so this mapping depends on the
                            // column order of hd_rc_ci_question_type. Adding or reordering columns
                            // in that table shifts every field below.
                            CiQuestionTypeModel cm = new CiQuestionTypeModel();

                            cm.setChanged_by(resultColumns[0]);
                            cm.setChanged_on(resultColumns[1]);
                            cm.setChanged_ts(resultColumns[2]);
                            cm.setCreated_by(resultColumns[3]);
                            cm.setCreated_on(resultColumns[4]);
                            cm.setCreated_ts(resultColumns[5]);
                            cm.setLo_objid(resultColumns[6]);
                            cm.setNetwork_id(resultColumns[7]);
                            cm.setPl_attachnm(resultColumns[8]);
                            cm.setPl_url(resultColumns[9]);
                            cm.setZbhgsl(resultColumns[10]);
                            cm.setZdiv(resultColumns[11]);
                            cm.setZgdjcsl(resultColumns[12]);
                            cm.setZhgl(resultColumns[13]);
                            cm.setZhgsl(resultColumns[14]);
                            cm.setZjcsl(resultColumns[15]);
                            cm.setZjcxid(resultColumns[16]);
                            cm.setZjcxid_t(resultColumns[17]);
                            cm.setZtask_guid(resultColumns[18]);

                            return cm;
                        }
                    }, args.toArray(new String[0]));
            // The iterator is drained to its end, so the whole result is in memory before the
            // method returns.
            Iterator<CiQuestionTypeModel> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                CiQuestionTypeModel t = iterator.next();
                list.add(t);
            }
        } catch (SQLException e) {
            // On failure the SQL error is logged under the tag sql, and whatever was collected so
            // far, normally nothing, is returned.
            Log.d("sql","CiQuestionTypeModel: "+e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the same row shape as listByMajors but without DISTINCT. EXISTS keeps a type only if
     * one of its questions has the given zwtlxzt, so question rows do not multiply the result, and
     * zdiv gets no special treatment here.
     */
    public List<CiQuestionTypeModel> listByNetworkAndProblemStatus(String network_id, String zwtlxzt){
        List<CiQuestionTypeModel> list = new ArrayList<>();
        // select * also returns the hd_rc_etjcx columns after the type columns. The mapper below
        // reads only the first 19, which are the type's columns as long as ct stays first in the
        // FROM clause.
        StringBuilder sql = new StringBuilder(" select  *  from hd_rc_ci_question_type ct ");
        sql.append("  LEFT  join hd_rc_etjcx jcx on ct.zjcxid=jcx.zjcxid");
        sql.append(" where ct.network_id=? ");
        sql.append("AND exists (select * from hd_rc_ci_question co where ct. ztask_guid=co.ztask_guid AND  co.zwtlxzt=? )");
        sql.append("  order by jcx.zdisplay desc,jcx.znum asc,ct.zjcxid asc");

        try {
            GenericRawResults<CiQuestionTypeModel> rawResults = dao.getDao().queryRaw(sql.toString(),
                    new RawRowMapper<CiQuestionTypeModel>() {

                        @Override
                        public CiQuestionTypeModel mapRow(String[] columnNames,
                                                          String[] resultColumns) throws SQLException {
                            CiQuestionTypeModel cm = new CiQuestionTypeModel();

                            cm.setChanged_by(resultColumns[0]);
                            cm.setChanged_on(resultColumns[1]);
                            cm.setChanged_ts(resultColumns[2]);
                            cm.setCreated_by(resultColumns[3]);
                            cm.setCreated_on(resultColumns[4]);
                            cm.setCreated_ts(resultColumns[5]);
                            cm.setLo_objid(resultColumns[6]);
                            cm.setNetwork_id(resultColumns[7]);
                            cm.setPl_attachnm(resultColumns[8]);
                            cm.setPl_url(resultColumns[9]);
                            cm.setZbhgsl(resultColumns[10]);
                            cm.setZdiv(resultColumns[11]);
                            cm.setZgdjcsl(resultColumns[12]);
                            cm.setZhgl(resultColumns[13]);
                            cm.setZhgsl(resultColumns[14]);
                            cm.setZjcsl(resultColumns[15]);
                            cm.setZjcxid(resultColumns[16]);
                            cm.setZjcxid_t(resultColumns[17]);
                            cm.setZtask_guid(resultColumns[18]);

                            return cm;
                        }
                    }, String.valueOf(network_id), String.valueOf(zwtlxzt));
            Iterator<CiQuestionTypeModel> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                CiQuestionTypeModel t = iterator.next();
                list.add(t);
            }
        } catch (SQLException e) {
            Log.d("sql","CiQuestionTypeModel: "+e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Works like listByMajors but filters on one zwtlxzt instead of a set of majors. A type
     * qualifies if it has a question with that status, or if its zdiv is 'X' and any question with
     * that status exists.
     */
    public List<CiQuestionTypeModel> listDistinctByNetworkAndProblemStatus(String network_id, String zwtlxzt){
        List<CiQuestionTypeModel> list = new ArrayList<>();
        StringBuilder sql=new StringBuilder(" select DISTINCT tp.* FROM hd_rc_ci_question_type tp");
        sql.append("  LEFT  join  hd_rc_etjcx jcx on tp.zjcxid=jcx.zjcxid");
        sql.append("  INNER join  hd_rc_ci_question qt on tp.ztask_guid = qt.ztask_guid or tp.zdiv='X' where ");

        sql.append("  tp.network_id = ?    and  qt.zwtlxzt=? ");

        sql.append("  order by jcx.zdisplay desc,jcx.znum asc,tp.zjcxid asc");

        try {
            GenericRawResults<CiQuestionTypeModel> rawResults = dao.getDao().queryRaw(sql.toString(),
                    new RawRowMapper<CiQuestionTypeModel>() {

                        @Override
                        public CiQuestionTypeModel mapRow(String[] columnNames,
                                                          String[] resultColumns) throws SQLException {
                            CiQuestionTypeModel cm = new CiQuestionTypeModel();

                            cm.setChanged_by(resultColumns[0]);
                            cm.setChanged_on(resultColumns[1]);
                            cm.setChanged_ts(resultColumns[2]);
                            cm.setCreated_by(resultColumns[3]);
                            cm.setCreated_on(resultColumns[4]);
                            cm.setCreated_ts(resultColumns[5]);
                            cm.setLo_objid(resultColumns[6]);
                            cm.setNetwork_id(resultColumns[7]);
                            cm.setPl_attachnm(resultColumns[8]);
                            cm.setPl_url(resultColumns[9]);
                            cm.setZbhgsl(resultColumns[10]);
                            cm.setZdiv(resultColumns[11]);
                            cm.setZgdjcsl(resultColumns[12]);
                            cm.setZhgl(resultColumns[13]);
                            cm.setZhgsl(resultColumns[14]);
                            cm.setZjcsl(resultColumns[15]);
                            cm.setZjcxid(resultColumns[16]);
                            cm.setZjcxid_t(resultColumns[17]);
                            cm.setZtask_guid(resultColumns[18]);

                            return cm;
                        }
                    }, String.valueOf(network_id), String.valueOf(zwtlxzt));
            Iterator<CiQuestionTypeModel> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                CiQuestionTypeModel t = iterator.next();
                list.add(t);
            }
        } catch (SQLException e) {
            Log.d("sql","CiQuestionTypeModel: "+e.getMessage());
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns the types of one network that have at least one question. zdiv 'X' types qualify as
     * soon as the question table has any row, because the join condition is their only link to it.
     */
    public List<CiQuestionTypeModel> listByNetwork(String network_id){
        List<CiQuestionTypeModel> list = new ArrayList<>();
        StringBuilder sql=new StringBuilder(" select DISTINCT tp.* FROM hd_rc_ci_question_type tp");
        sql.append("  LEFT  join  hd_rc_etjcx jcx on tp.zjcxid=jcx.zjcxid");
        sql.append("  INNER join  hd_rc_ci_question qt on tp.ztask_guid = qt.ztask_guid or tp.zdiv='X'  where ");

        sql.append("  tp.network_id = ?  ");

        sql.append("  order by jcx.zdisplay desc,jcx.znum asc,tp.zjcxid asc");

        try {
            GenericRawResults<CiQuestionTypeModel> rawResults = dao.getDao().queryRaw(sql.toString(),
                    new RawRowMapper<CiQuestionTypeModel>() {

                        @Override
                        public CiQuestionTypeModel mapRow(String[] columnNames,
                                                          String[] resultColumns) throws SQLException {
                            CiQuestionTypeModel cm = new CiQuestionTypeModel();

                            cm.setChanged_by(resultColumns[0]);
                            cm.setChanged_on(resultColumns[1]);
                            cm.setChanged_ts(resultColumns[2]);
                            cm.setCreated_by(resultColumns[3]);
                            cm.setCreated_on(resultColumns[4]);
                            cm.setCreated_ts(resultColumns[5]);
                            cm.setLo_objid(resultColumns[6]);
                            cm.setNetwork_id(resultColumns[7]);
                            cm.setPl_attachnm(resultColumns[8]);
                            cm.setPl_url(resultColumns[9]);
                            cm.setZbhgsl(resultColumns[10]);
                            cm.setZdiv(resultColumns[11]);
                            cm.setZgdjcsl(resultColumns[12]);
                            cm.setZhgl(resultColumns[13]);
                            cm.setZhgsl(resultColumns[14]);
                            cm.setZjcsl(resultColumns[15]);
                            cm.setZjcxid(resultColumns[16]);
                            cm.setZjcxid_t(resultColumns[17]);
                            cm.setZtask_guid(resultColumns[18]);

                            return cm;
                        }
                    }, String.valueOf(network_id));
            Iterator<CiQuestionTypeModel> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                CiQuestionTypeModel t = iterator.next();
                list.add(t);
            }
        } catch (SQLException e) {
            Log.d("sql","CiQuestionTypeModel: "+e.getMessage());
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Matching rows are looked up first, so no match returns false without issuing a delete.
     * Otherwise it returns true when the delete removed at least one row, and false on
     * SQLException.
     */
    public boolean deleteByField(String field, String value) {
        List<CiQuestionTypeModel> list = new ArrayList<>();
        int r=0;
        try {
            list.addAll(dao.queryBuilder().where().eq(field, value).query());
            if(list.size()==0)
                return false;
            DeleteBuilder<CiQuestionTypeModel,String> deleteBuilder=dao.deleteBuilder();
            deleteBuilder.where().eq(field, value);
            r=deleteBuilder.delete();
            return r>0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }




}
