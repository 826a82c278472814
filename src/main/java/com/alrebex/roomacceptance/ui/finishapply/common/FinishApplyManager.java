/*
 * Saves and loads acceptance records through CheckAndAcceptMgr, identified by business id, type
 * (100 first check, 101 recheck) and submitting user. insertOrReplace stamps these fields on the
 * bean and replaces any stored copy. loadTargetCheckAndAcceptBean rebuilds the same key to find
 * the row and turns its stored JSON back into photo, video and question lists. delete removes rows
 * by that key.
 */
package com.alrebex.roomacceptance.ui.finishapply.common;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.CheckAndAcceptMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CheckAndAcceptBean;
import com.alrebex.roomacceptance.model.FinishApplyQuestion;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次性p验收管理类
 */
public enum FinishApplyManager {
    INSTANCE;

    /**
     * Any stored bean matching it is deleted first and the prepared one then saved, so repeated
     * saves replace rather than add; the save's result is returned.
     */
    public boolean insertOrReplace(CheckAndAcceptBean checkAndAcceptBean, String id, boolean isFirstCheck) {

        CheckAndAcceptMgr acceptMgr = new CheckAndAcceptMgr(BaseApplication.getInstance());
        checkAndAcceptBean.setSubmitUser(UserSession.getUserId());
        checkAndAcceptBean.setBussinessId(id);
        // 100：初检，101：复检
        checkAndAcceptBean.setType(isFirstCheck ? 100 : 101);
        checkAndAcceptBean.makeDbBean();

        acceptMgr.deleteBean(checkAndAcceptBean);

        return acceptMgr.save(checkAndAcceptBean);
    }

    /**
     * 从数据库加载已保存的acceptBean
     *
     * @return 加载失败时返回null
     */
    public CheckAndAcceptBean loadTargetCheckAndAcceptBean(String id, int type) {
        CheckAndAcceptMgr mgr = new CheckAndAcceptMgr(BaseApplication.getInstance());
        CheckAndAcceptBean dbBean = new CheckAndAcceptBean();

        dbBean.setBussinessId(id);
        dbBean.setType(type);
        dbBean.setSubmitUser(UserSession.getUserId());
        // Only the key fields are set; makeRealId derives the realId the query matches on.
        dbBean.makeRealId();

        try {
            QueryBuilder queryBuilder = mgr.dao.queryBuilder();
            queryBuilder.where().eq("realId", dbBean.getRealId());
            // queryForFirst gives null when nothing matches. The dereference below then throws,
            // and the catch turns that into a null return, as it does for unparsable JSON columns.
            CheckAndAcceptBean targetCheckAndAcceptBean = (CheckAndAcceptBean) queryBuilder.queryForFirst();

            Type targetType = new TypeToken<List<CommonFilesBean>>() {
            }.getType();
            ArrayList<CommonFilesBean> beansPhoto = (ArrayList<CommonFilesBean>) JsonUtil.fromJsonReader(targetCheckAndAcceptBean.getPhotoBeansJson(), targetType);
            ArrayList<CommonFilesBean> beansVideo = (ArrayList<CommonFilesBean>) JsonUtil.fromJsonReader(targetCheckAndAcceptBean.getVideoBeansJson(), targetType);

            Type targetType2 = new TypeToken<List<FinishApplyQuestion>>() {
            }.getType();
            ArrayList<FinishApplyQuestion> beanQuestions = (ArrayList<FinishApplyQuestion>) JsonUtil.fromJsonReader(targetCheckAndAcceptBean.getFinishApplyQuestionsJson(), targetType2);
            targetCheckAndAcceptBean.setPhotoBeans(beansPhoto);
            targetCheckAndAcceptBean.setVideoBeans(beansVideo);
            targetCheckAndAcceptBean.setFinishApplyQuestions(beanQuestions);
            return targetCheckAndAcceptBean;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * 从数据库加载已保存的acceptBean
     */
    public CheckAndAcceptBean loadTargetCheckAndAcceptBean(CcpApplyCompleteModel model, int type) {
        // Shortcut keyed by the model's id.
        return loadTargetCheckAndAcceptBean(model.getId(), type);
    }


    /**
     * 删除单次验收的照片等文件
     *
     * @param isFirstCheck 是否为初检，否则同时删除复检记录
     * @return 删除的记录数
     */
    public int delete(CheckAndAcceptBean checkAndAcceptBean, CcpApplyCompleteModel ccpBean, boolean isFirstCheck) {
        // The passed bean is reused to hold the key: its business id, type and user are
        // overwritten, so afterwards it carries type 100, or 101 if the recheck row was also
        // targeted.
        CheckAndAcceptMgr acceptMgr = new CheckAndAcceptMgr(BaseApplication.getInstance());
        checkAndAcceptBean.setBussinessId(ccpBean.getId());
        checkAndAcceptBean.setType(100);
        checkAndAcceptBean.setSubmitUser(UserSession.getUserId());
        checkAndAcceptBean.makeRealId();
        int firstResult = acceptMgr.deleteBean(checkAndAcceptBean);


        int resultSum = firstResult;

        // Deleting a recheck also clears the first-check row, e.g. with both rows stored the
        // result is 2; a first check removes only the type 100 row.
        if (!isFirstCheck) {
            checkAndAcceptBean.setBussinessId(ccpBean.getId());
            checkAndAcceptBean.setType(101);
            checkAndAcceptBean.setSubmitUser(UserSession.getUserId());
            checkAndAcceptBean.makeRealId();
            resultSum += acceptMgr.deleteBean(checkAndAcceptBean);
        }

        Logger.debugWithTag("lq", "delete CheckAndAcceptBean isFirstCheck=" + isFirstCheck + ",bussinessId==" + checkAndAcceptBean.getBussinessId());
        Logger.debugWithTag("lq", "delete CheckAndAcceptBean isFirstCheck= result==" + resultSum);
        return resultSum;
    }
}
