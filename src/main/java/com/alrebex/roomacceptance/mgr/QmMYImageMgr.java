/*
 * Parses image records from a JSON array into QmMYImage objects and stores them, keyed by zlcNo
 * for "lcimgList" and by zhxNo for "hximgList". parseImages sets each item's type, filler values
 * for the other kind's fields and a local path named by the MD5 of its lcOv or hxOv. saveImage
 * then updates a matching stored row or saves a new one. findMapByZlcNo reads stored rows back
 * into a map by zlcNo.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmMYImageDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.util.Md5Util;
import com.alrebex.roomacceptance.util.StorageUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.google.gson.Gson;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QmMYImageMgr extends BaseMgr<QmMYImage> {

    public QmMYImageMgr(Context context) {
        super(context);
        dao = new QmMYImageDao(context);
    }

    /**
     * The single string is the only value passed to ORMLite's in(), so this matches rows whose
     * zlcNo equals lcOVs. Later rows with the same zlcNo replace earlier ones in the map, and a
     * SQLException gives an empty map.
     */
    public HashMap<String, QmMYImage> findMapByZlcNo(String lcOVs) {
        try {
            QueryBuilder<QmMYImage, Integer> builder = dao.queryBuilder();
            Where<QmMYImage, Integer> where = builder.where();
            List<QmMYImage> list = where.in("zlcNo", lcOVs).query();
            HashMap<String, QmMYImage> map = new HashMap<>(list.size());
            for (QmMYImage image : list
                    ) {
                map.put(image.getZlcNo(), image);
            }
            return map;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new HashMap<String, QmMYImage>();

    }

    public List<QmMYImage> loadImages(JSONObject o, String jsonItemKey) {
        List<QmMYImage> list = null;
        try {
            list = parseImages(o, jsonItemKey);
            for (QmMYImage m : list) {
                //附件关系存储到数据库
                saveImage(m, jsonItemKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<QmMYImage> saveImages(List<QmMYImage> modelList, String jsonItemKey) {
        for (QmMYImage m : modelList) {
            //附件关系存储到数据库
            saveImage(m, jsonItemKey);
        }
        return modelList;
    }

    public void saveImage(QmMYImage m, String jsonItemKey) {
        QmMYImage qmImage = null;
        // Only these two keys look for an existing row; with any other key qmImage stays null and
        // m is always saved as new.
        if ("lcimgList".equals(jsonItemKey)){
            qmImage = dao.findByKeyValues("zlcNo", m.getZlcNo());

        }else if ("hximgList".equals(jsonItemKey)){
            qmImage = dao.findByKeyValues("zhxNo", m.getZhxNo());

        }

        // On a match only type and localPath are copied, and the stored row keeps the rest.
        if (qmImage != null) {
            qmImage.setIamgeType(m.getIamgeType());
            qmImage.setLocalPath(m.getLocalPath());
            save(qmImage);
        } else {
            save(m);
        }
    }

    public List<QmMYImage> parseImages(JSONObject o, String jsonItemKey) {
        JSONArray jsonArray = null;
        List<QmMYImage> modelList = new ArrayList<QmMYImage>();
        try {
            jsonArray = o.getJSONArray(jsonItemKey);
            Gson gson = new Gson();
            QmMYImage item;

            String imgName;
            String imgPath;
            // The directory is chosen once for the whole array: IMG_DIR when external storage is
            // mounted, otherwise the cache directory's path.
            if (StorageUtils.isExternalStorageMounted()) {
                imgPath = C.StoragePaths.IMG_DIR;
            } else {
                imgPath = UiUtils.getAppContext().getCacheDir().getPath();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String json = jo.toString();
                item = gson.fromJson(json, QmMYImage.class);

                if ("lcimgList".equals(jsonItemKey)) {
                    item.setIamgeType("lcimage");
                    // The literal strings "hxOv" and "zhxNo" fill the other kind's fields, so
                    // every lc item carries the same values there.
                    item.setHxOv("hxOv");
                    item.setZhxNo("zhxNo");
                    // The file name is the MD5 of lcOv, so items with the same lcOv share one
                    // local path.
                    imgName = Md5Util.md5(item.getLcOv());
                    item.setLocalPath(imgPath + File.separator + imgName);
                } else if ("hximgList".equals(jsonItemKey)) {
                    item.setIamgeType("hximage");
                    item.setLcOv("lcOv");
                    item.setZlcNo("zlcNo");
                    imgName = Md5Util.md5(item.getHxOv());
                    item.setLocalPath(imgPath + File.separator + imgName);
                }

                // Items under any other key are added with no type or path set.
                modelList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return modelList;
    }

    public QmMYImage findById(String id) {
        return dao.findByKeyValues("id", id);
    }

    public List<QmMYImage> findListByKey(String key, Object value) {
        return dao.findListByKeyValues(key, value);
    }
}
