/*
 * Holds one DAO per entity table for a single session. The constructor takes the shared configs
 * from the master, copies each one, gives the copy its own identity cache, builds the DAO on it,
 * and registers that DAO under its entity class so the session's generic insert and load calls can
 * find it.
 */
package com.alrebex.sdk.camera.database.dao;

import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class CameraDaoSession extends AbstractDaoSession {

    private final DaoConfig galleryConfig;
    private final DaoConfig ossPhotoConfig;

    private final GalleryDao galleryDao;
    private final OssPhotoDao ossPhotoDao;

    public CameraDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // clone keeps this session's identity cache apart from other sessions, and
        // initIdentityScope has to run before the DAO is built on the config.
        galleryConfig = daoConfigMap.get(GalleryDao.class).clone();
        galleryConfig.initIdentityScope(type);

        ossPhotoConfig = daoConfigMap.get(OssPhotoDao.class).clone();
        ossPhotoConfig.initIdentityScope(type);

        galleryDao = new GalleryDao(galleryConfig, this);
        ossPhotoDao = new OssPhotoDao(ossPhotoConfig, this);

        registerDao(Gallery.class, galleryDao);
        registerDao(OssPhoto.class, ossPhotoDao);
    }
    
    public void clearIdentityScopes() {
        galleryConfig.clearIdentityScope();
        ossPhotoConfig.clearIdentityScope();
    }

    public GalleryDao getGalleryDao() {
        return galleryDao;
    }

    public OssPhotoDao getOssPhotoDao() {
        return ossPhotoDao;
    }

}
