/*
 * Builds the weekly report upload object for a project from locally stored records and returns the
 * filled UploadReportWeekAccesstoryData without sending anything. The static builder gathers the
 * project's problems, sgdw entries, photos and new-open data. It adds processes and construction
 * records only when unit codes are given. getPhotoList prunes photo records whose files are gone.
 * The singleton keeps the last Context passed to getInstance for use by the instance overload.
 */
package com.alrebex.roomacceptance.commitservice;

import android.content.Context;

import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectDisplayMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.IpImageMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.SgdwMgr;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPOneProjectEdit;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明: 所有内容上传
 */
public class UploadReportWeekAccesstoryService {
    /**
     * Static, and replaced on every getInstance call, so the instance overload uses whichever
     * context was passed last.
     */
    private static Context mContext;

    private static UploadReportWeekAccesstoryService service;

    private UploadReportWeekAccesstoryService() {
        super();
    }

    public static UploadReportWeekAccesstoryService getInstance(Context context) {
        mContext = context;
        if (service == null) {
            service = new UploadReportWeekAccesstoryService();
        }
        return service;
    }

    /**
     * 上传每周报告信息和照片数据
     */
    public UploadReportWeekAccesstoryData uploadReportAndAccesstory(String projectCode, String userCode, List<String> unitcode, List<String> weeklyCodes, String itype, String weatherconditions) {
        // Delegates to the static builder with the stored context, then sets itype, which the
        // static builder leaves unset.
        UploadReportWeekAccesstoryData data = uploadReportAndAccesstory(mContext, projectCode, userCode, unitcode, weeklyCodes, weatherconditions);
        data.setItype(itype);
        return data;
    }

    /**
     * 上传每周报告信息和照片数据
     */
    public static UploadReportWeekAccesstoryData uploadReportAndAccesstory(Context context, String projectCode, String userCode, List<String> unitcode, List<String> weeklyCodes, String weatherconditions) {
        UploadReportWeekAccesstoryData reoUploadReportWeekData = new UploadReportWeekAccesstoryData();
        reoUploadReportWeekData.setUserCode(userCode);
        reoUploadReportWeekData.setProjectCode(projectCode);
        // 保存每个的信息
        List<IPOneProjectEdit> oneProjectEditList =  new ArrayList<IPOneProjectEdit>();
        IPOneProjectEdit oneProjectEdit =  new IPOneProjectEdit();
        oneProjectEdit.setProjectcode(projectCode);
        // A null or empty weather value is stored as an empty string.
        oneProjectEdit.setWeatherconditions(StringUtils.isEmpty(weatherconditions) ? "" : weatherconditions);
        oneProjectEditList.add(oneProjectEdit);
        reoUploadReportWeekData.setOneProjectEdit(oneProjectEditList);

        List<IPProjectProblem> iProjectProblemList =  new ArrayList<IPProjectProblem>();
        IPProjectProblemMgr iProjectProblemMgr = new IPProjectProblemMgr(context);
        iProjectProblemList.addAll(iProjectProblemMgr.findByProjectCode(projectCode));
        reoUploadReportWeekData.setOneProjectEventEditList(iProjectProblemList);

        // When unitcode is null, the process and construction lists are never set and stay null on
        // the returned object.
        if(unitcode != null){
            List<IPConstructProcess> constructProcessList =  new ArrayList<IPConstructProcess>();
            IPConstructProcessMgr iConstructProcessMgr = new IPConstructProcessMgr(context);
            constructProcessList.addAll(iConstructProcessMgr.getProcessesByUnits(projectCode , unitcode));
            reoUploadReportWeekData.setOneProjectUnitEditList(constructProcessList);

            List<MReportConstruction> constructionList =  new ArrayList<MReportConstruction>();
            MReportConstructionMgr mReportConstructionMgr = new MReportConstructionMgr(context);
            constructionList.addAll(mReportConstructionMgr.getByUserAndUnitCodes(projectCode , unitcode));
            reoUploadReportWeekData.setOneProjectConstructionList(constructionList);
        }
        List<Sgdw> sgdwList =  new ArrayList<Sgdw>();
        SgdwMgr sgdwMgr = new SgdwMgr(context);
        sgdwList.addAll(sgdwMgr.getByProject(projectCode));
        reoUploadReportWeekData.setSgdwList(sgdwList);
        // getPhotoList deletes records whose files are missing before they reach the upload, so
        // only photos with a non-empty local file are included.
        reoUploadReportWeekData.setmWeeklyAccessoryList(getPhotoList(context, projectCode, weeklyCodes));

        // 上传新开工数据
        reoUploadReportWeekData.setXkp(IPNewOpenProjectMgr.getInstance().findProject(projectCode));
        reoUploadReportWeekData.setDisplayList(IPNewOpenProjectDisplayMgr.getInstance().queryAllDisplay(projectCode));
        reoUploadReportWeekData.setXkpImageList(IpImageMgr.getInstance().findByProject(projectCode));

        return reoUploadReportWeekData;
    }

    /**
     * 获取图片集合，如果图片不存在，从集合中删除并在数据库中删除数据，如果集合有数据并存在，正常返回
     */
    public static List<MWeeklyAccessory> getPhotoList(Context context, String projectCode, List<String> weeklyCodes) {
        List<MWeeklyAccessory> list = new ArrayList<>();
        MWeeklyAccessoryMgr accessoryMgr = new MWeeklyAccessoryMgr(context);
        List<MWeeklyAccessory> photoList = accessoryMgr.getByBeanCodeList(projectCode, weeklyCodes);

        List<MWeeklyAccessory> delList = new ArrayList<>();
        // A record is kept only if its local file exists and has non-zero length. getLocalPath
        // must be non-null, because new File throws on a null path.
        for (MWeeklyAccessory photo : photoList){
            String path = photo.getLocalPath();
            File file = new File(path);
            if(file.exists() && file.length() > 0){
                list.add(photo);
            }else{
                delList.add(photo);
            }
        }

        // 删除不存在的图片
        if(delList.size() > 0){
            // Removal goes through the manager in one call, so calling getPhotoList changes stored
            // data, not just the returned list.
            accessoryMgr.deleteListWithFiles(delList);
        }

        return list;
    }
}
