/*
 * Turns a JSON array of image records into QmImage objects with Gson and stores each one. A stored
 * row with the same id and zbslc is updated instead of adding a new one. saveImage fills in the
 * image type and a local file path before that lookup.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmImageDao;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.QmImage;
import com.alrebex.roomacceptance.util.StorageUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QmImageMgr extends BaseMgr<QmImage> {

    public QmImageMgr(Context context) {
        super(context);
        dao = new QmImageDao(context);
    }

    /**
     * parseImages never returns null, so a missing key just gives an empty loop; an exception
     * while saving stops the loop and returns the parsed list as it stands.
     */
    public List<QmImage> loadImages(JSONObject o, String jsonItemKey) {
        List<QmImage> list = null;
        try {
            list = parseImages(o, jsonItemKey);
            for (QmImage m : list) {
                //附件关系存储到数据库
                saveImage(m, jsonItemKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<QmImage> saveImages(List<QmImage> modelList, String jsonItemKey) {
        for (QmImage m : modelList) {
            //附件关系存储到数据库
            saveImage(m, jsonItemKey);
        }
        return modelList;
    }

    public void saveImage(QmImage m, String jsonItemKey) {
        // A null zbslc becomes "" so the id+zbslc lookup matches rows saved the same way.
        if (m.getZbslc() == null) {
            m.setZbslc("");
        }
        m.setIamgeType(jsonItemKey);
        String path = "";
        // A local path is built only when objectName is set; otherwise path stays "" and m keeps
        // its own localPath.
        if (!StringUtils.isBlank(m.getObjectName())) {
            if (StorageUtils.isExternalStorageMounted()) {
                path = C.StoragePaths.IMG_DIR + m.getObjectName();
            } else {
                path = UiUtils.getAppContext().getCacheDir() + m.getObjectName();
            }
            m.setLocalPath(path);
        }
        QmImage QmImage = dao.findByKeyValues("id", m.getId(), "zbslc",m.getZbslc());

        // For an existing row only bucket, type, objectName and localPath are copied from m, and
        // its other stored fields stay.
        if (QmImage != null) {
            QmImage.setBucket(m.getBucket());
            QmImage.setIamgeType(m.getIamgeType());
            QmImage.setObjectName(m.getObjectName());
            QmImage.setLocalPath(m.getLocalPath());
            save(QmImage);
        } else {
            if (TextUtils.isEmpty(m.getLocalPath())) {
                m.setLocalPath(path);
            }
            save(m);
        }
    }

    public List<QmImage> parseImages(JSONObject o, String jsonItemKey) {
        JSONArray jsonArray = null;
        List<QmImage> modelList = new ArrayList<QmImage>();
        try {
            // A missing key or a bad entry throws JSONException and ends parsing, but items read
            // before it are still returned; Errors are caught too, runtime exceptions are not.
            jsonArray = o.getJSONArray(jsonItemKey);
            Gson gson = new Gson();
            QmImage item;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String json = jo.toString();
                item = gson.fromJson(json, QmImage.class);
                modelList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return modelList;
    }

    public QmImage findById(String id) {
        return dao.findByKeyValues("id", id);
    }

    public List<QmImage> findListByKey(String key, Object value) {
        return dao.findListByKeyValues(key, value);
    }
}
