/*
 * Turns the "files" array of a server JSON object into AttachmentInfo objects, gives each one
 * without an id a fresh id, and writes the list through the dao as insert-or-update. It extends
 * the raw BaseMgr, so the inherited methods work with plain Object. Lookups by id go through the
 * dao's key-value search on the "id" column instead of the base findById.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.AttachmentInfoDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentInfoMgr extends BaseMgr {

    public static AttachmentInfoMgr getInstance() {
        if (instance == null) {
            instance = new AttachmentInfoMgr();
        }
        return instance;
    }

    private static AttachmentInfoMgr instance;

    public AttachmentInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public AttachmentInfoMgr(Context context) {
        super(context);
        jsonKey = "files";
        dao = new AttachmentInfoDao(context);
    }

    public AttachmentInfo findAttachmentById(String id) {
        return (AttachmentInfo) dao.findByKeyValues("id", id);
    }

    /**
     * The context argument is not read; the dao built in the constructor does the work.
     */
    public void saveFromJson(Context context, JSONObject jsonObject) {
        dao.addOrUpdate(parseList(jsonObject));
    }

    @Override
    public List<AttachmentInfo> parseList(JSONObject jsonObject) {
        List<AttachmentInfo> attachments = new ArrayList<>();
        try {
            // A missing key gives an empty list. A key holding JSON null passes this test, because
            // this uses has() and not isNull() as the base class does; getJSONArray then throws,
            // and the catch returns the still-empty list.
            if (!jsonObject.has(jsonKey)) {
                return attachments;
            }
            JSONArray furnitureArray = jsonObject
                    .getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < furnitureArray.length(); i++) {
                JSONObject object = furnitureArray.getJSONObject(i);
                AttachmentInfo attachmentInfo= gson.fromJson(object.toString(),
                        AttachmentInfo.class);
                // A blank id gets a random UUID with its dashes removed and its letters
                // uppercased, which is 32 hex characters. For example
                // 1b4e28ba-2fa1-11d2-883f-0016d3cca427 becomes 1B4E28BA2FA111D2883F0016D3CCA427.
                if (TextUtils.isEmpty(attachmentInfo.getId())) {
                    attachmentInfo.setId(UUID.randomUUID().toString().replaceAll("-", "").toUpperCase());
                }
                attachments.add(attachmentInfo);
            }
        } catch (JSONException e) {
            // Failures are only printed. Objects parsed before the failing element are kept and
            // returned, and the rest are dropped.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return attachments;
    }

    /**
     * Routes the base id lookup to the "id" column search above.
     */
    @Override
    public Object findById(String id) {
        return findAttachmentById(id);
    }
}
