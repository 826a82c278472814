/*
 * Stores the inspection questions for each network and task, and reconciles them with an incoming
 * list in syncQuestions. Questions are keyed by zwtlx_guid, and whenever a local question is
 * removed or replaced, its added images are removed through imageMgr under that same guid. A sync
 * first deletes local questions missing from the incoming list, then inserts new ones and replaces
 * any whose status differs or whose changed_ts is newer or missing. The list methods catch
 * SQLException, print it and return what they have so far.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.CiQuestionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.CiQuestionModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CiQuestionMgr extends BaseMgr<CiQuestionModel> {

    /**
     * The images are deleted by passing the question's zwtlx_guid as the image id.
     */
    private final CIProblemImageMgr imageMgr;

    public CiQuestionMgr(Context context) {
        super(context);
        dao = new CiQuestionDao(context);
        imageMgr= new CIProblemImageMgr(context);
    }

    public CiQuestionModel getByWtlxGuid(String wtlxGuid) {
        // Sync relies on this lookup finding a question by guid alone, whatever its network or
        // task.
        return dao.findByKeyValues("zwtlx_guid", wtlxGuid);
    }

    public List<CiQuestionModel> listByField(String fieldName, String fieldValue) {
        List<CiQuestionModel> list = new ArrayList<>();
        try {
            QueryBuilder<CiQuestionModel, String> queryBuilder = dao.queryBuilder();
            // Newest created_ts first.
            queryBuilder.orderBy("created_ts",false);
            Where<CiQuestionModel, String> where = queryBuilder.where().eq(fieldName, fieldValue);
            list.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<CiQuestionModel> listByNetworkTaskAndMajors(String network_id, String ztask_guid, List<String> majors) {
        List<CiQuestionModel> list = new ArrayList<>();
        try {
            QueryBuilder<CiQuestionModel, String> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("created_ts",false);
            Where<CiQuestionModel, String> where = queryBuilder.where();
            where.eq("ztask_guid", ztask_guid).and().eq("network_id",network_id).and().in("zmajor",majors);
            list.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<CiQuestionModel> listByNetworkAndTask(String network_id, String ztask_guid) {
        List<CiQuestionModel> list = new ArrayList<>();
        try {
            QueryBuilder<CiQuestionModel, String> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("created_ts",false);
            Where<CiQuestionModel, String> where = queryBuilder.where();
            where.eq("ztask_guid", ztask_guid).and().eq("network_id",network_id);
            list.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<CiQuestionModel> listByTaskStatusAndMajors(String task_id, String status, List<String> majors) {
        List<CiQuestionModel> list = new ArrayList<>();
        try {
            QueryBuilder<CiQuestionModel, String> queryBuilder = dao.queryBuilder();
            // No ordering is set here, so row order is up to the database.
            Where<CiQuestionModel, String> where = queryBuilder.where();
            where.eq("ztask_guid", task_id).and().eq("zwtlxzt", status).and().in("zmajor",majors);
            list.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    public List<CiQuestionModel> listByTaskAndStatus(String task_id, String status) {
        List<CiQuestionModel> list = new ArrayList<>();
        try {
            QueryBuilder<CiQuestionModel, String> queryBuilder = dao.queryBuilder();
            Where<CiQuestionModel, String> where = queryBuilder.where();
            where.eq("ztask_guid", task_id).and().eq("zwtlxzt", status);
            list.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<CiQuestionModel> listByStatus(String status) {
        List<CiQuestionModel> list = new ArrayList<>();
        try {
            QueryBuilder<CiQuestionModel, String> queryBuilder = dao.queryBuilder();
            Where<CiQuestionModel, String> where = queryBuilder.where();
            where.eq("zwtlxzt", status);
            list.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean deleteByField(String fieldName, String fieldValue){
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where<CiQuestionModel, String> where = deleteBuilder.where().eq(fieldName, fieldValue);

            // True only when at least one row matched the column value.
            int result = deleteBuilder.delete();
            return result > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从本地数据库中删除不需要的网络问题列表
     */
    public boolean deleteUnlistedQuestions(String network_id, String ztask_guid, List<String> wtlx_guids) {
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            // The same conditions are built twice: once for the delete, and once for a query that
            // finds the doomed rows first.
            Where<CiQuestionModel, String> where = deleteBuilder.where().notIn("zwtlx_guid", wtlx_guids).and().eq("network_id",network_id).and().eq("ztask_guid",ztask_guid);
            Where<CiQuestionModel, String> where0 = dao.queryBuilder().where().notIn("zwtlx_guid", wtlx_guids).and().eq("network_id",network_id).and().eq("ztask_guid",ztask_guid);

            List<CiQuestionModel> quList = new ArrayList<>();
            // The query must run before the delete; afterwards the rows are gone and their guids
            // can no longer be used to remove images. Example: local guids g1, g2, g3 with
            // incoming [g1] gives g2 and g3 here.
            quList.addAll(where0.query());

            if(quList.size()!=0){
                for(CiQuestionModel ciQuestionModel : quList){
                    imageMgr.deleteAddedById(ciQuestionModel.getZwtlx_guid());
                }
            }
            // Returns true only when at least one unlisted question was removed.
            int result = deleteBuilder.delete();

            return result > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 同步网络问题列表
     */
    public void syncQuestions(String network_id, String ztask_guid, List<CiQuestionModel> questions) {
        //无网络问题，需删除本地相关问题
        if (questions == null || questions.size() == 0) {
            // With no incoming questions, every local question of this network and task is deleted
            // together with its added images.
            for (CiQuestionModel ciQuestionModel : listByNetworkAndTask(network_id, ztask_guid)) {
                // Each question's added images go first, then the question itself is passed to
                // delete7.
                imageMgr.deleteAddedById(ciQuestionModel.getZwtlx_guid());
                delete7(ciQuestionModel);
            }
        } else {

            //先删除不需要的网络问题
            List<String> newGuids = new ArrayList<>();
            for (CiQuestionModel question : questions) {
                newGuids.add(question.getZwtlx_guid());
            }
            if(newGuids.size() != 0){
                // Unlisted questions are removed before the loop, so the loop deals only with kept
                // or new questions.
                deleteUnlistedQuestions(network_id, ztask_guid, newGuids);
            }

            for (CiQuestionModel question : questions) {
                CiQuestionModel localQuestion = getByWtlxGuid(question.getZwtlx_guid());

                //如果本地没有，直接存入
                if (localQuestion == null) {
                    // A guid not found locally is saved as is.
                    save(question);
                } else {
                    //如果新老问题状态不同，需要先删除本地问题及图片
                    if (!question.getZwtlxzt().equals(localQuestion.getZwtlxzt())) {
                        // A status change always replaces the local question, whatever the
                        // timestamps say; question.getZwtlxzt() must be non-null for the equals
                        // call.
                        delete7(localQuestion);

                        //删除相关新添加图片
                        imageMgr.deleteAddedById(localQuestion.getZwtlx_guid());
                        save(question);
                    } else {
                        //如果老问题有变化
                        String newTs = question.getChanged_ts();
                        String localTs = localQuestion.getChanged_ts();
                        if (newTs != null && localTs != null) {
                            // Timestamps are parsed as decimal longs, and a non-numeric value
                            // throws NumberFormatException out of this method. Example: incoming
                            // "200" against local "150" replaces the local question, while equal
                            // values leave it untouched.
                            if (Long.parseLong(newTs) > Long.parseLong(localTs)) {
                                delete7(localQuestion);

                                //删除相关新添加图片
                                imageMgr.deleteAddedById(localQuestion.getZwtlx_guid());
                                save(question);
                            }
                        } else {
                            //有一个为空，就直接删除重存
                            delete7(localQuestion);

                            //删除相关新添加图片
                            imageMgr.deleteAddedById(localQuestion.getZwtlx_guid());
                            // If either timestamp is null, the local question is always replaced.
                            save(question);
                        }
                    }
                }
            }
        }
    }
}
