/*
 * Frees storage by deleting old local image files. On start, a task on the heavy pool computes a
 * cutoff date, queries the database for the image paths of selected check records and problems
 * dated on or before it, and deletes each file together with its ".param" companion. Only files
 * are removed; the database rows that point to them are left as they are. The cutoff is formatted
 * once and passed to each cleanup query.
 */
package com.alrebex.roomacceptance.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.SideSupervisionPhotoInfoMgr;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.util.DateUtils2;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 *     desc   : 清理图片缓存
 * </pre>
 */

public class ClearImageCacheService extends Service {

    private static final String TAG = "ClearImageCacheService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Queries and file deletion go to the heavy pool, since onStartCommand runs on the main
        // thread.
        ThreadPools.getHeavyPool().execute(clearTask);

        return super.onStartCommand(intent, flags, startId);

    }

    private Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar compareDate = Calendar.getInstance();

                // 计算清理缓存的操作日期
                compareDate = computeCutoffDate(compareDate);

                // 格式化日期
                String strDate = DateUtils2.formatDate(compareDate.getTime());

                SQLiteDatabase db = DatabaseHelper.getHelper(ClearImageCacheService.this).getDb(true);

                // 清理检查照片
                clearCheckPhotos(strDate, db);

                // 清理问题照片
                clearProblemPhotos(strDate, db);

                // stopSelf is reached only when both cleanups finish without an exception.
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 清理检查图片
    private void clearCheckPhotos(String strDate, SQLiteDatabase db) {
        // The photoDate conditions come after both nested queries close, so they filter the photo
        // rows. The nested queries limit those rows to details whose header has ext1 = "1".
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT imgpath FROM hd_rc_QM_CHECKPHOTO WHERE rel_detailid IN (")
                .append(" SELECT javaid FROM hd_rc_QM_CHECKDETAIL WHERE rel_zjavaid IN (")
                .append(String.format(" SELECT zjavaid FROM hd_rc_QM_CHECKHEADER WHERE ext1='%s' ))", "1"))
                .append(String.format(" AND photoDate IS NOT NULL AND photoDate!='' AND photoDate<='%s' ", strDate));

        String date_where_sql = sb.toString();
        Cursor cursor = db.rawQuery(date_where_sql, null);
        String imgpath;
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                imgpath = cursor.getString(cursor.getColumnIndex("imgpath"));
                File imageFile = new File(imgpath);
                // A missing file or a directory is skipped, and its .param file is then left in
                // place too.
                if (imageFile.exists() && imageFile.isFile()) {
                    //删除大图
                    Log.i(TAG, "删除图片：" + imgpath);
                    imageFile.delete();
                    //删除param
                    String paramPath = imgpath.replace(".jpg", ".param");
                    // The companion path swaps ".jpg" for ".param", so "/x/p1.jpg" becomes
                    // "/x/p1.param". A path without ".jpg" stays the same, and this second delete
                    // finds nothing to remove.
                    new File(paramPath).delete();
                }
            }
        }
        // The cursor is closed after the loop, including when the query returned no rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    // 清理问题图片
    private void clearProblemPhotos(String strDate, SQLiteDatabase db) {
        // Selects photos linked to problems with status '4' registered on or before the cutoff.
        // Here rel_detailid is matched against problem ids rather than check detail ids.
        String sql = String.format("SELECT cp.imgpath FROM hd_rc_QM_CHECKPHOTO cp WHERE rel_detailid IN (SELECT id FROM hd_rc_QM_HOUSE_CHECK_PROBLEM p WHERE p.status = '4' AND p.registerTime<='%s');",
                strDate);
        Cursor cursor = db.rawQuery(sql, null);
        String imgpath;
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                imgpath = cursor.getString(cursor.getColumnIndex("imgpath"));
                File imageFile = new File(imgpath);
                if (imageFile.exists() && imageFile.isFile()) {
                    //删除大图
                    Log.i(TAG, "删除图片：" + imgpath);
                    imageFile.delete();
                    //删除param
                    String paramPath = imgpath.replace(".jpg", ".param");
                    new File(paramPath).delete();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    // 清理附件文件
    private void clearAccessoryFiles(String strDate, SQLiteDatabase db) {

        // Accessory files are found through check point lists with status 'X' and a non-empty
        // update date on or before the cutoff; each is removed with its .param companion, as in
        // the photo cleanups.
        String sql = String.format("select localPath from hd_rc__ZL_QUALITY_CHECK_ACCESSORY where problemcode in(select problemcode from hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST where status='X'  and updatedate is not null and updatedate <>'' and updatedate <= '%s')",
                strDate);

        Cursor cursor = db.rawQuery(sql, null);
        String path;
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndex("localPath"));
                File imageFile = new File(path);
                if (imageFile.exists() && imageFile.isFile()) {
                    //删除大图
                    imageFile.delete();
                    //删除param
                    String paramPath = path.replace(".jpg", ".param");
                    new File(paramPath).delete();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    // 清理旁站监督图片
    private void clearSideSupervisionPhotos(String strDate) {
        SideSupervisionPhotoInfoMgr photoInfoMgr = new SideSupervisionPhotoInfoMgr(this);

        // Paths come from the manager's getUploadedBefore for the cutoff. Empty paths are skipped
        // before any File is built.
        List<SideSupervisionPhotoInfo> lstPhotos = photoInfoMgr.getUploadedBefore(strDate);
        String path;
        for (int i = 0; i < lstPhotos.size(); i++) {
            path = lstPhotos.get(i).getLocalPath();
            if (!TextUtils.isEmpty(path)) {
                File imageFile = new File(path);
                if (imageFile.exists() && imageFile.isFile()) {
                    //删除大图
                    imageFile.delete();
                    //删除param
                    String paramPath = path.replace(".jpg", ".param");
                    new File(paramPath).delete();
                }
            }
        }
    }

    /**
     * Moves the given calendar back five days and, if that lands on a weekend, further back to the
     * Friday; the same instance is changed and returned. Run on a Thursday, five days back is a
     * Saturday, so one more day gives Friday, six days back. Run on a Friday, it lands on Sunday
     * and moves back two more days.
     */
    private Calendar computeCutoffDate(Calendar calendar) {
        calendar.add(Calendar.DATE,-5);

        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        if(weekday == Calendar.SATURDAY) {
            calendar.add(Calendar.DATE,-1);
        } else if(weekday == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE,-2);
        }
        return calendar;
    }
}
