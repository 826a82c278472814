/*
 * Sets up CameraSettings with a fixed user config and opens a greenDAO album database under the
 * app's files directory before each test. Galleries come from GalleryHelper.createGallery, and
 * photos from GalleryHelper.buildPhoto over real files written to disk. GalleryManager and
 * OssPhotoManager then store and query them. The first test checks per-gallery order, the values
 * copied into each photo, counts, upload and search queries, and gallery naming. The second checks
 * that deleted and status-1 rows leave the lists, and that deleteByKey removes a row.
 */
package com.alrebex.sdk.camera.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrebex.sdk.camera.database.dao2.GalleryManager;
import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.ProjectInfo;
import com.alrebex.sdk.camera.session.CameraConfig;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.GalleryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album database (greenDAO, GALLERY and OSS_PHOTO tables): galleries and photos built the way
 * the camera screens build them are stored, and the album's queries list them back.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The config's user id and name are what the photos later carry as createUser and
        // createUserName.
        CameraSettings.init(context);
        CameraSettings.setConfig(new CameraConfig("user-1", "Zhang San", "token-1", "2", "http://127.0.0.1:8090"));
        File dbDir = new File(context.getFilesDir(), "camera-db");
        // Run before each test, so every test works on a database opened from the same directory
        // and name.
        AlbumDbManager.init(context, new DbConfig(dbDir.getAbsolutePath(), "album", false));
    }

    /**
     * Writes size zero bytes to album/<name>, creating the directory first, and returns the
     * absolute path given to buildPhoto; the stored file size is later expected to equal this byte
     * count.
     */
    private String writePhotoFile(String name, int size) throws IOException {
        File file = new File(context.getFilesDir(), "album/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void storedPhotosAreListedByGalleryAndSearch() throws IOException {
        GalleryManager galleries = new GalleryManager();
        OssPhotoManager photos = new OssPhotoManager();

        Gallery site = GalleryHelper.createGallery("Site A", new ProjectInfo("P-100", "Tower One"), false);
        Gallery other = GalleryHelper.createGallery("Office", new ProjectInfo("P-200", "Tower Two"), false);
        galleries.insertAll(Arrays.asList(site, other));

        OssPhoto first = GalleryHelper.buildPhoto(writePhotoFile("a.jpg", 10), site, "gallery/a.jpg", "2026-12-01 08:00:00");
        OssPhoto second = GalleryHelper.buildPhoto(writePhotoFile("b.jpg", 20), site, "gallery/b.jpg", "2026-12-02 09:30:00");
        OssPhoto elsewhere = GalleryHelper.buildPhoto(writePhotoFile("c.jpg", 30), other, "gallery/c.jpg", "2026-12-03 10:00:00");
        photos.insertAll(Arrays.asList(first, second, elsewhere));

        // A fresh session reads the rows back from the database, not from the identity scope.
        AlbumDbManager.getDaoSession().clearIdentityScopes();

        List<OssPhoto> inSite = new OssPhotoManager().listPhotosByGallery(site.getId());
        // Both site photos come back, and the other gallery's photo does not.
        assertEquals(2, inSite.size());
        // newest update first
        assertEquals(second.getId(), inSite.get(0).getId());
        // second was built with the later update time, so it leads and first comes last.
        assertEquals(first.getId(), inSite.get(1).getId());
        OssPhoto read = inSite.get(1);
        assertEquals("gallery/a.jpg", read.getObjKey());
        assertEquals("jpg", read.getFileType());
        // The size equals the 10 bytes written for a.jpg, and the type matches its extension.
        assertEquals(10.0, read.getFileSize(), 0.0);
        assertEquals("user-1", read.getCreateUser());
        assertEquals("Zhang San", read.getCreateUserName());
        assertEquals(0, read.getDataStatus());
        assertFalse(read.getDeleted());
        // ext1 carries the project code from the gallery's ProjectInfo.
        assertEquals("P-100", read.getExt1());

        // Counting over both gallery ids gives 2 + 1 = 3.
        assertEquals(3, photos.countPhotos(Arrays.asList(site.getId(), other.getId())));
        // The latest photo of the site is the same one that leads its listing.
        assertEquals(second.getId(), photos.getLatestPhoto(site.getId()).getId());

        // not yet uploaded: the upload queue and the "to upload" list hold them, filtered by project
        assertEquals(3, photos.listPhotosToUpload().size());
        // Project code P-100 picks the two site photos; keyword "Office" with no project picks the
        // other gallery's single photo.
        assertEquals(2, photos.findPhotos("P-100", null).size());
        assertEquals(1, photos.findPhotos(null, "Office").size());

        // the galleries of the user, by project and keyword
        List<Gallery> visible = galleries.listVisibleGalleries();
        assertEquals(2, visible.size());
        List<Gallery> found = galleries.searchGalleries("P-100", "Site");
        assertEquals(1, found.size());
        assertEquals("Tower One", found.get(0).getProjectName());
        // "Site A" is already taken in P-100, so the generated name gets the suffix "-1".
        assertEquals("Site A-1", galleries.generateUniqueName("P-100", "Site A"));
        // No gallery has been made current, so none is returned.
        assertNull(galleries.getCurrentGallery());

        galleries.setGalleryPicture(site.getId(), "gallery/b.jpg");
        // Reading the gallery back by key shows the cover key was written to the database.
        assertEquals("gallery/b.jpg", galleries.findByKey(site.getId()).getPicture());
    }

    @Test
    public void deletedAndUploadedPhotosLeaveTheLists() throws IOException {
        GalleryManager galleries = new GalleryManager();
        OssPhotoManager photos = new OssPhotoManager();
        Gallery site = GalleryHelper.createGallery("Site B", new ProjectInfo("P-300", "Tower Three"), false);
        galleries.insert(site);

        OssPhoto kept = GalleryHelper.buildPhoto(writePhotoFile("d.jpg", 5), site, "gallery/d.jpg", "2026-12-04 08:00:00");
        OssPhoto removed = GalleryHelper.buildPhoto(writePhotoFile("e.jpg", 5), site, "gallery/e.jpg", "2026-12-04 09:00:00");
        // Marked deleted before the insert, so the row is stored as deleted from the start.
        removed.setDeleted(true);
        OssPhoto uploaded = GalleryHelper.buildPhoto(writePhotoFile("f.jpg", 5), site, "gallery/f.jpg", "2026-12-04 10:00:00");
        // Status 1 marks this row apart from the default 0 that the first test reads back.
        uploaded.setDataStatus(1);
        photos.insertAll(new ArrayList<>(Arrays.asList(kept, removed, uploaded)));

        List<OssPhoto> listed = photos.listPhotosByGallery(site.getId());
        // The deleted row is left out, while kept and uploaded remain.
        assertEquals(2, listed.size());
        List<OssPhoto> toUpload = photos.findPhotos("P-300", null);
        // Only kept is neither deleted nor status 1, so it alone is found for P-300.
        assertEquals(1, toUpload.size());
        assertEquals(kept.getId(), toUpload.get(0).getId());

        photos.deleteByKey(kept.getId());
        // deleteByKey removes the row itself, and the others stay.
        assertNull(photos.findByKey(kept.getId()));
        assertNotNull(photos.findByKey(uploaded.getId()));
        // Of the two rows left, exactly one is expected to count as failed for P-300.
        assertTrue(photos.findFailedPhotos("P-300", null).size() == 1);
    }
}
