/*
 * Keeps the local store of inspection lots, their check items and question types in step with
 * server JSON, and lists images that still have to be fetched. parseCheckLists stores the lots,
 * purges lots in status "100" along with their photos, items and question types, then removes this
 * project's stored "500" lots. parseDetailJson does the same for items and question types, and
 * createMissingDetails adds items from the base check-item templates where a lot lacks them.
 * updateQualifiedStats and updateCanSubmit derive the counts, the pass rate and the submit flag.
 * The path helpers map object names onto basePath for the two image collectors. The shared state
 * is the singleton managers' stores and the static basePath.
 */
package com.alrebex.roomacceptance.fragment.constructionInspection;

import android.text.TextUtils;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CIBaseQryJcxInfoMgr;
import com.alrebex.roomacceptance.mgr.CiProblemPhotoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxDetailInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxQuestionInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckListInfoMgr;
import com.alrebex.roomacceptance.model.CIBaseQryJcxInfo;
import com.alrebex.roomacceptance.model.CIProblemPhoto;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.model.OSSImage;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检验批清单数据更新相关逻辑
 */

public class CheckListSyncUtil {
    /**
     * Root of every local image path. buildLocalPath, stripBasePath and isInsideBase read it at
     * call time, so reassigning it changes where images are looked for.
     */
    public static String basePath = C.StoragePaths.ROOT_DIR + File.separator;

    /**
     * 根据问题数量和检查数量更新是否可以提交
     */
    public static boolean updateCanSubmit(CheckListInfo list) {
        // Any problem photo on the lot makes it submittable at once, before any check item is
        // looked at. The flag is both stored on list and returned.
        if (list.getMqiProblemPhotos().size() > 0) {
            list.setCanSubmit(true);
            return true;
        }
        // Otherwise the first item that is modified, or that holds a question type that is not "2"
        // or already has a photo, makes the lot submittable. Example: a lot whose only item is
        // unmodified and holds two "2" types without photos skips both and ends false.
        for (CheckListJcxDetailInfo detail : list.getCheckListJcxDetailInfos()) {
            if (detail.isModified()) { //该条已填写
                list.setCanSubmit(true);
                return true;
            }
            for (CheckListQuestionTypeInfo qt : detail.getWtlx()) {
                //必须的问题类型且未拍照，不算作可提交
                if (TextUtils.equals("2", qt.getAddType()) && qt.getCiProblemPhotos().size() <= 0) {
                    continue;
                }
                list.setCanSubmit(true);
                return true;
            }
        }
        // Reached when there are no photos and no item qualifies, including when the item list is
        // empty.
        list.setCanSubmit(false);
        return false;
    }

    /**
     * 解析检验批子表数据
     */
    public static final List<CheckListJcxDetailInfo> parseDetailJson(String jsonMessage) {
        // Any JSON or store exception is printed and yields null. A response with success false
        // also falls through to null.
        try {
            JSONObject jsonObject = new JSONObject(jsonMessage);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray list = jsonObject.getJSONArray("data");
                List<CheckListJcxDetailInfo> details = new ArrayList<>();
                List<CheckListQuestionTypeInfo> questions = new ArrayList<>();
                // Network ids of the lots in this response. Only stored items of these lots are
                // considered for the "C" purge below.
                Set<String> network_ids = new HashSet<>();
                Gson gson = new Gson();
                JSONObject obj = null;
                CheckListJcxDetailInfo detail = null;
                CheckListQuestionTypeInfo question = null;
                for (int i = 0; i < list.length(); i++) {
                    obj = list.getJSONObject(i);
                    detail = gson.fromJson(obj.toString(), CheckListJcxDetailInfo.class);
                    details.add(detail);
                    network_ids.add(detail.getNetwork_id());

                    JSONArray array = obj.getJSONArray("questionTypeList");
                    for (int j = 0; j < array.length(); j++) {
                        question = gson.fromJson(array.getJSONObject(j).toString(), CheckListQuestionTypeInfo.class);
                        // Each question type is tagged with its parent item's zjcxid and
                        // ztask_guid. ztask_guid is the key later used to count and delete an
                        // item's question types.
                        question.setZjcxid(detail.getZjcxid());
                        question.setZtask_guid(detail.getZtask_guid());
                        // With addType "2", updateCanSubmit ignores this type until it has a
                        // photo.
                        question.setAddType("2");//历史问题都置为必须
                        questions.add(question);
                    }
                }

                //本地更新问题类型
                CheckLisJcxQuestionInfoMgr jcxQuestionInfoMgr = CheckLisJcxQuestionInfoMgr.getInstance();
                List<CheckListQuestionTypeInfo> localQuestions = jcxQuestionInfoMgr.findAll();
                //把数据库原数据的id赋值给新查询的数据
                for (CheckListQuestionTypeInfo info : questions) {
                    for (CheckListQuestionTypeInfo localInfo : localQuestions) {
                        if (info.getZwtlx_guid().equals(localInfo.getZwtlx_guid())) {
                            info.setId(localInfo.getId());
                            break;
                        }
                    }
                }
                if (questions.size() > 0) {
                    //更新数据
                    jcxQuestionInfoMgr.insertBatch(questions);
                }

                // 删除本地同一检验批下含"C"且非自定义的检查项
                List<CheckListJcxDetailInfo> localDetails = CheckLisJcxDetailInfoMgr.getInstance().findAll();
                List<CheckListJcxDetailInfo> needDeleteDetails = new ArrayList<>();
                // Within the lots of this response, stored items whose zjcxid contains "C" but not
                // "zdy" are deleted outright. For example, "C01" goes, while "C01zdy" and "A01"
                // stay.
                for (CheckListJcxDetailInfo info : localDetails) {
                    if (!network_ids.contains(info.getNetwork_id())) {
                        continue;
                    }
                    if (!info.getZjcxid().contains("C") || info.getZjcxid().contains("zdy")) {
                        continue;
                    }
                    needDeleteDetails.add(info);
                }
                if (needDeleteDetails.size() > 0) {
                    // The deleted rows are also dropped from localDetails, so the id matching
                    // below cannot copy an id from a deleted row.
                    localDetails.removeAll(needDeleteDetails);
                    CheckLisJcxDetailInfoMgr.getInstance().deleteAll(needDeleteDetails);
                }

                //最新的所有问题类型
                localQuestions = jcxQuestionInfoMgr.findAll();
                List<CheckListQuestionTypeInfo> questionTypes = null;
                needDeleteDetails = new ArrayList<>();
                for (CheckListJcxDetailInfo info : details) {
                    for (CheckListJcxDetailInfo localInfo : localDetails) {
                        // A stored item with the same ztask_guid gives the parsed item its row id
                        // and its zjcsl. The locally kept inspection count overrides the one from
                        // the server.
                        if (localInfo.getZtask_guid().equals(info.getZtask_guid())) {
                            info.setId(localInfo.getId());
                            info.setZjcsl(localInfo.getZjcsl());//取本地数据库存的检查数量
                        }
                        // A stored non-"C" item of the same lot and zjcxid but with another
                        // ztask_guid is treated as superseded. It is queued for deletion together
                        // with its question types.
                        if (localInfo.getNetwork_id().equals(info.getNetwork_id())
                                && localInfo.getZjcxid().equals(info.getZjcxid())) {
                            if (!localInfo.getZjcxid().contains("C")) {
                                if (!localInfo.getZtask_guid().equals(info.getZtask_guid())) {
                                    needDeleteDetails.add(localInfo);
                                }
                            }
                        }
                    }
                    // The number of stored question types under this item's ztask_guid becomes its
                    // unqualified count. The stats are set in memory only, because all items are
                    // written in one batch below.
                    int num = 0;
                    for (CheckListQuestionTypeInfo questionTypeInfo : localQuestions) {
                        if (questionTypeInfo.getZtask_guid().equals(info.getZtask_guid())) {
                            num += 1;
                        }
                    }
                    updateQualifiedStats(num, info, false);
                }
                // Question types of the deleted items are found by ztask_guid and deleted too, so
                // none are left without their item.
                if (needDeleteDetails.size() > 0) {
                    CheckLisJcxDetailInfoMgr.getInstance().deleteAll(needDeleteDetails);
                    questionTypes = new ArrayList<>();
                    for (CheckListJcxDetailInfo localInfo : needDeleteDetails) {
                        questionTypes.addAll(jcxQuestionInfoMgr.findListByKeyValues("ztask_guid", localInfo.getZtask_guid()));
                    }
                    //删除问题
                    jcxQuestionInfoMgr.deleteAll(questionTypes);
                }
                if (details.size() > 0) {
                    CheckLisJcxDetailInfoMgr.getInstance().insertBatch(details);
                }
                // Returns the parsed items with ids, counts and rate filled in. An empty data
                // array gives an empty list, not null.
                return details;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 为没有数据的检验批创建子表数据
     */
    public static List<CheckListJcxDetailInfo> createMissingDetails(List<CheckListInfo> localCheckLists) {
        // Collects only the newly created items, which are stored in one batch at the end and
        // returned.
        List<CheckListJcxDetailInfo> dtail = new ArrayList<>();
        List<CIBaseQryJcxInfo> ciBaseQryJcxInfos = CIBaseQryJcxInfoMgr.getInstance().findAll();
        List<CheckListJcxDetailInfo> checkListJcxDetailInfos = CheckLisJcxDetailInfoMgr.getInstance().findAll();
        for (CheckListInfo checkList : localCheckLists) {
            List<CheckListJcxDetailInfo> infos = checkList.getCheckListJcxDetailInfos();//子表
            // The lot's own list is cleared and refilled from the stored items with the same
            // network_id. It therefore mirrors the store as read at the start and does not receive
            // the items created here.
            infos.clear();
            for (CheckListJcxDetailInfo info : checkListJcxDetailInfos) {
                if (info.getNetwork_id().equals(checkList.getNetwork_id())) {
                    infos.add(info);
                }
            }
            for (CIBaseQryJcxInfo info : ciBaseQryJcxInfos) {
                // Templates flagged "X" are skipped, so deleted check items are not recreated for
                // any lot.
                if (info.getZdelflg().equals("X")) {//若检查项已被标记删除，该检验批不再显示已标记删除的检查项
                    continue;
                }
                // A template applies to a lot only when zfxid, zjypbid and zzfbid all match. It is
                // then added only if none of the lot's items already has its zjcxid.
                if (checkList.getZfxid().equals(info.getZfxid())) {
                    if (checkList.getZjypbid().equals(info.getZjypbid())) {
                        if (checkList.getZzfbid().equals(info.getZzfbid())) {
                            boolean isHave = false;
                            for (CheckListJcxDetailInfo detaiInfo : infos) {
                                if (detaiInfo.getZjcxid().equals(info.getZjcxid())) {
                                    isHave = true;
                                    break;
                                }
                            }

                            if (!isHave) {
                                CheckListJcxDetailInfo detail = new CheckListJcxDetailInfo();
                                detail.setLo_objid(info.getLo_objid());
                                detail.setPl_attachnm(info.getPl_attachnm());
                                detail.setPl_url(info.getPl_url());

                                // An empty zgdjcsl from the template is stored as "0".
                                detail.setZgdjcsl(TextUtils.isEmpty(info.getZgdjcsl()) ? "0" : info.getZgdjcsl());
                                detail.setZdisplay(info.getZdisplay());//是否显示检查项
                                detail.setSelect(info.isSelect());
                                detail.setZjcxid(info.getZjcxid());
                                detail.setZjcxid_t(info.getZjcxid_t());//检查项文本
                                detail.setZsfclz(info.getZsfclz());
                                detail.setZcldw(info.getZcldw());//计量单位
                                detail.setZnum(info.getZnum());
                                detail.setZdiv("");//检验结果
                                detail.setNetwork_id(checkList.getNetwork_id());
                                // Each new item gets a fresh upper-case random UUID, passed
                                // through StringUtils.formatGuid, as its ztask_guid, the key that
                                // links question types to it.
                                detail.setZtask_guid(StringUtils.formatGuid(UUID.randomUUID().toString().toUpperCase()));

                                dtail.add(detail);
                            }
                        }
                    }
                }
            }
        }
        if (dtail.size() > 0) {
            CheckLisJcxDetailInfoMgr.getInstance().insertBatch(dtail);
        }
        return dtail;
    }

    /**
     * 更新不合格和合格率
     */
    public static void updateQualifiedStats(int questionTypeNum, CheckListJcxDetailInfo detail, boolean updateDB) {
        // Negative counts are clamped to zero.
        if (questionTypeNum < 0) {
            questionTypeNum = 0;
        }
        detail.setZbhgsl(questionTypeNum);
        // zjcsl is raised to at least the unqualified count, so the qualified count never goes
        // negative. For example, zjcsl 0 with 3 question types becomes zjcsl 3, qualified 0, rate
        // "0".
        if (detail.getZjcsl() < questionTypeNum) {
            detail.setZjcsl(questionTypeNum);
        }
        int allZjcsl = detail.getZjcsl();
        int hgsl = allZjcsl - detail.getZbhgsl();
        detail.setZhgsl(hgsl);
        // The rate is the rounded percentage of qualified over inspected. With zjcsl 7 and 2
        // unqualified, 5*100/7 = 71.43 gives "71". zjcsl 0 gives "0" instead of dividing by zero.
        int fl = allZjcsl != 0 ? Math.round((float) (hgsl * 100) / allZjcsl) : 0; //四舍五入
        detail.setZhgl(String.valueOf(fl));

        //C则默认为"X"
        if (detail.getZjcxid().contains("C")) {
            detail.setZdiv("X");
        }
        // parseDetailJson passes false and stores its items in one batch itself. true writes this
        // single item at once.
        if (updateDB) {
            CheckLisJcxDetailInfoMgr.getInstance().insertBatch(Collections.singletonList(detail));
        }
    }

    /**
     * 删除所有表数据
     */
    public static void clearAllData() {
        // Clears the lot, item and question-type tables in that order. Rows held by
        // CiProblemPhotoMgr are not touched here.
        CheckListInfoMgr.getInstance().clearAll();
        CheckLisJcxDetailInfoMgr.getInstance().clearAll();
        CheckLisJcxQuestionInfoMgr.getInstance().clearAll();

    }

    /**
     * 解析主表数据，并删除已取消和已完成的检验批
     */
    public static List<CheckListInfo> parseCheckLists(String jsonMessage, String projectCode) {
        // Start time for the parse-duration log line below.
        long time = System.currentTimeMillis();
        try {
            JSONObject jsonObject = new JSONObject(jsonMessage);
            // With success false, returns null before anything is stored or deleted.
            if (!jsonObject.getBoolean("success")) {
                return null;
            }
            JSONObject dataObj = jsonObject.getJSONObject("data");
            JSONArray array = dataObj.getJSONArray("basiclist");
            List<CheckListInfo> data = new ArrayList<>();
            CheckListInfo info = null;
            Gson gson = new Gson();
            List<CheckListInfo> deleteList = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                info = gson.fromJson(array.getJSONObject(i).toString(), CheckListInfo.class);
                //状态为100的检验批不显示，从本地删除
                if (!"100".equals(info.getZjypzt())) {
                    data.add(info);
                } else {
                    deleteList.add(info);
                }
            }
            CheckListInfoMgr mgr = CheckListInfoMgr.getInstance();
            if (deleteList.size() > 0) {
                // networks holds the network_ids of the purged lots, the key used to find their
                // photos and items.
                List<String> networks = new ArrayList<>();
                for (CheckListInfo info2 : deleteList) {
                    networks.add(info2.getNetwork_id());
                }
                mgr.deleteByNetworkIds(deleteList);
                //根据id查询照片
                List<CIProblemPhoto> ciproPhotos = CiProblemPhotoMgr.getInstance().findByBusinessIds(networks);
                if (ciproPhotos.size() > 0) {
                    //删除数据库照片数据
                    CiProblemPhotoMgr.getInstance().deleteAll(ciproPhotos);
                }
                //子表更新
                List<CheckListJcxDetailInfo> infos = CheckLisJcxDetailInfoMgr.getInstance().findByNetworkIds(networks);
                if (infos.size() > 0) {
                    CheckLisJcxDetailInfoMgr.getInstance().deleteAll(infos);
                    List<CheckListQuestionTypeInfo> question = new ArrayList<>();
                    CheckLisJcxQuestionInfoMgr jcxQuestionInfoMgr = CheckLisJcxQuestionInfoMgr.getInstance();
                    for (CheckListJcxDetailInfo info2 : infos) {
                        question.addAll(jcxQuestionInfoMgr.findListByKeyValues("ztask_guid", info2.getZtask_guid()));
                    }
                    //删除问题
                    jcxQuestionInfoMgr.deleteAll(question);
                }
            }
            // The insert happens before the "500" query, so lots of this project that arrive now
            // in that status are removed from the store as well. The returned list still contains
            // them.
            mgr.insertBatch(data);
            // Passed as name/value pairs: project number projectCode and status "500". The log
            // below counts these as finished lots.
            String[] where = new String[]{"zproj_no", projectCode, "zjypzt", "500"};
            List<CheckListInfo> finishList = mgr.findListByKeyValues(where);
            if (finishList != null && finishList.size() > 0) {
                mgr.deleteAll(finishList);
                Logger.debugWithTag("检验批主数据接口", "checkMainDataQuery.do---->projectCode:" + projectCode + " 已完成的检验批数量：" + finishList.size());
            }

            Logger.infoLongWithTag("施工报验", "检验批列表数据解析耗时：" + (System.currentTimeMillis() - time) + "毫秒");
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 本地图片路径
     */
    public static String buildLocalPath(String objectName) {
        // Removes any basePath or ROOT_DIR text, makes sure a separator leads, then prefixes
        // basePath. A name given either relative or as a full local path therefore lands under
        // basePath: "img/a.jpg" becomes basePath followed by a separator and "img/a.jpg".
        objectName = objectName.replaceAll(basePath, "");
        objectName = objectName.replaceAll(C.StoragePaths.ROOT_DIR, "");
        if (!objectName.startsWith(File.separator) && !basePath.endsWith("//")) {
            objectName = File.separator + objectName;
        }
        return basePath + objectName;
    }

    /**
     * 判断文件是否位于本地根路径下
     */
    private static boolean isInsideBase(File file) {
        try {
            // Both paths are made canonical, which resolves ".." segments and links, before the
            // prefix test.
            String base = new File(basePath).getCanonicalPath();
            String path = file.getCanonicalPath();
            // Testing against base plus a separator stops a sibling directory from matching:
            // "base/x" counts as inside, "basex/y" does not.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            // If a canonical path cannot be built, the file counts as outside and is not queued.
            return false;
        }
    }

    /**
     * 去掉本地根路径，得到不以分隔符开头的对象名
     */
    public static String stripBasePath(String objectName) {
        // For example, basePath + "img/a.jpg" becomes "img/a.jpg". At most one leading separator
        // is removed.
        objectName = objectName.replaceAll(basePath, "");
        objectName = objectName.replaceAll(C.StoragePaths.ROOT_DIR, "");
        if (objectName.startsWith(File.separator)) {
            objectName = objectName.substring(1, objectName.length());
        }
        return objectName;
    }

    /**
     * 获取待验收问题类型中本地不存在的图片
     */
    public static List<OSSImage> collectPendingImages() {
        List<OSSImage> allImages = new ArrayList<>();
        // Scans every stored question type, across all lots.
        List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos = CheckLisJcxQuestionInfoMgr.getInstance().findAll();
        for (CheckListQuestionTypeInfo questionTypeInfo : checkListQuestionTypeInfos) {
            String _zwtlxzt_t = questionTypeInfo.getZwtlxzt_t();
            if (TextUtils.isEmpty(_zwtlxzt_t)){
                continue;
            }

            // Only types whose zwtlxzt_t is "待验收" are considered. A null or empty status was
            // already skipped above.
            if (!_zwtlxzt_t.equals("待验收")) {
                continue;
            }

            String b1 = questionTypeInfo.getZbucket1();
            String n1 = questionTypeInfo.getZobject_name1();
            // A slot counts only when its bucket and object name are both non-empty. It is queued
            // only if the local file is absent and its path resolves inside basePath. Slots 2 to 6
            // repeat the same test.
            if (!TextUtils.isEmpty(n1) && !TextUtils.isEmpty(b1)) {
                String fullPath1 = buildLocalPath(n1);
                File file1 = new File(fullPath1);
                if (!file1.exists() && isInsideBase(file1)) {
                    allImages.add(new OSSImage(b1, n1, fullPath1));
                }
            }

            String b2 = questionTypeInfo.getZbucket2();
            String n2 = questionTypeInfo.getZobject_name2();
            if (!TextUtils.isEmpty(n2) && !TextUtils.isEmpty(b2)) {
                String fullPath2 = buildLocalPath(n2);
                File file2 = new File(fullPath2);
                if (!file2.exists() && isInsideBase(file2)) {
                    allImages.add(new OSSImage(b2, n2, fullPath2));
                }
            }

            String b3 = questionTypeInfo.getZbucket3();
            String n3 = questionTypeInfo.getZobject_name3();
            if (!TextUtils.isEmpty(n3) && !TextUtils.isEmpty(b3)) {
                String fullPath3 = buildLocalPath(n3);
                File file3 = new File(fullPath3);
                if (!file3.exists() && isInsideBase(file3)) {
                    allImages.add(new OSSImage(b3, n3, fullPath3));
                }
            }

            String b4 = questionTypeInfo.getZbucket4();
            String n4 = questionTypeInfo.getZobject_name4();
            if (!TextUtils.isEmpty(n4) && !TextUtils.isEmpty(b4)) {
                String fullPath4 = buildLocalPath(n4);
                File file4 = new File(fullPath4);
                if (!file4.exists() && isInsideBase(file4)) {
                    allImages.add(new OSSImage(b4, n4, fullPath4));
                }
            }

            String b5 = questionTypeInfo.getZbucket5();
            String n5 = questionTypeInfo.getZobject_name5();
            if (!TextUtils.isEmpty(n5) && !TextUtils.isEmpty(b5)) {
                String fullPath5 = buildLocalPath(n5);
                File file5 = new File(fullPath5);
                if (!file5.exists() && isInsideBase(file5)) {
                    allImages.add(new OSSImage(b5, n5, fullPath5));
                }
            }

            String b6 = questionTypeInfo.getZbucket6();
            String n6 = questionTypeInfo.getZobject_name6();
            if (!TextUtils.isEmpty(n6) && !TextUtils.isEmpty(b6)) {
                String fullPath6 = buildLocalPath(n6);
                File file6 = new File(fullPath6);
                if (!file6.exists() && isInsideBase(file6)) {
                    allImages.add(new OSSImage(b6, n6, fullPath6));
                }
            }
        }
        // One OSSImage per missing slot, holding bucket, object name and local path. The list is
        // empty when nothing is missing.
        return allImages;
    }


    /**
     * 获取所有检验批和问题类型中本地缺失的图片
     */
    public static List<OSSImage> collectMissingImages(List<CheckListInfo> checkLists, List<CheckListQuestionTypeInfo> questionList) {
        // Filled first from each lot's slots 7 to 9, then from each question type's slots 1 to 6.
        List<OSSImage> allImages = new ArrayList<>();
        //检验批图片数量
        int checkImgNum = 0;
        // Iterates a copy of checkLists taken up front rather than the caller's list.
        List<CheckListInfo> arrayList = new ArrayList<>(checkLists.size());
        arrayList.addAll(checkLists);
        //遍历检验批图片
        for (CheckListInfo checkList : arrayList) {
            String b7 = checkList.getZbucket7();
            String n7 = checkList.getZobject_name7();
            if (!TextUtils.isEmpty(n7) && !TextUtils.isEmpty(b7)) {
                // Counts every referenced image, whether or not its file exists. For example, two
                // lots with slots 7 and 8 filled log 4 lot images even when all files are present
                // and none are queued.
                checkImgNum += 1;
                String fullPath7 = buildLocalPath(n7);
                File file7 = new File(fullPath7);
                if (!file7.exists() && isInsideBase(file7)) {
                    allImages.add(new OSSImage(b7, n7, fullPath7));
                }
            }

            String b8 = checkList.getZbucket8();
            String n8 = checkList.getZobject_name8();
            if (!TextUtils.isEmpty(n8) && !TextUtils.isEmpty(b8)) {
                checkImgNum += 1;
                String fullPath8 = buildLocalPath(n8);
                File file8 = new File(fullPath8);
                if (!file8.exists() && isInsideBase(file8)) {
                    allImages.add(new OSSImage(b8, n8, fullPath8));
                }
            }

            String b9 = checkList.getZbucket9();
            String n9 = checkList.getZobject_name9();
            if (!TextUtils.isEmpty(n9) && !TextUtils.isEmpty(b9)) {
                checkImgNum += 1;
                String fullPath9 = buildLocalPath(n9);
                File file9 = new File(fullPath9);
                if (!file9.exists() && isInsideBase(file9)) {
                    allImages.add(new OSSImage(b9, n9, fullPath9));
                }
            }
        }

        //子表图片数量
        int questionNum = 0;
        //遍历问题类型图片
        for (CheckListQuestionTypeInfo question : questionList) {
            // Same slot test as for the lots; questionNum likewise counts referenced images, not
            // missing ones.
            String b1 = question.getZbucket1();
            String n1 = question.getZobject_name1();
            if (!TextUtils.isEmpty(n1) && !TextUtils.isEmpty(b1)) {
                questionNum += 1;
                String fullPath1 = buildLocalPath(n1);
                File file1 = new File(fullPath1);
                if (!file1.exists() && isInsideBase(file1)) {
                    allImages.add(new OSSImage(b1, n1, fullPath1));
                }
            }

            String b2 = question.getZbucket2();
            String n2 = question.getZobject_name2();
            if (!TextUtils.isEmpty(n2) && !TextUtils.isEmpty(b2)) {
                questionNum += 1;
                String fullPath2 = buildLocalPath(n2);
                File file2 = new File(fullPath2);
                if (!file2.exists() && isInsideBase(file2)) {
                    allImages.add(new OSSImage(b2, n2, fullPath2));
                }
            }

            String b3 = question.getZbucket3();
            String n3 = question.getZobject_name3();
            if (!TextUtils.isEmpty(n3) && !TextUtils.isEmpty(b3)) {
                questionNum += 1;
                String fullPath3 = buildLocalPath(n3);
                File file3 = new File(fullPath3);
                if (!file3.exists() && isInsideBase(file3)) {
                    allImages.add(new OSSImage(b3, n3, fullPath3));
                }
            }

            String b4 = question.getZbucket4();
            String n4 = question.getZobject_name4();
            if (!TextUtils.isEmpty(n4) && !TextUtils.isEmpty(b4)) {
                questionNum += 1;
                String fullPath4 = buildLocalPath(n4);
                File file4 = new File(fullPath4);
                if (!file4.exists() && isInsideBase(file4)) {
                    allImages.add(new OSSImage(b4, n4, fullPath4));
                }
            }

            String b5 = question.getZbucket5();
            String n5 = question.getZobject_name5();
            if (!TextUtils.isEmpty(n5) && !TextUtils.isEmpty(b5)) {
                questionNum += 1;
                String fullPath5 = buildLocalPath(n5);
                File file5 = new File(fullPath5);
                if (!file5.exists() && isInsideBase(file5)) {
                    allImages.add(new OSSImage(b5, n5, fullPath5));
                }
            }

            String b6 = question.getZbucket6();
            String n6 = question.getZobject_name6();
            if (!TextUtils.isEmpty(n6) && !TextUtils.isEmpty(b6)) {
                questionNum += 1;
                String fullPath6 = buildLocalPath(n6);
                File file6 = new File(fullPath6);
                if (!file6.exists() && isInsideBase(file6)) {
                    allImages.add(new OSSImage(b6, n6, fullPath6));
                }
            }
        }
        // The logged totals are referenced images, which may exceed allImages.size().
        Logger.infoLongWithTag("未下载图片", "检验批图片：" + checkImgNum +",问题图片：" + questionNum + ", 总数：" + (checkImgNum + questionNum));
        return allImages;
    }
}
