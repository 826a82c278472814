/*
 * Picks the first usable location for an attachment and hands it to Glide to show in an ImageView
 * behind a loading placeholder. The order is an existing local file, then the save path, then the
 * OSS URL, and last the OSS base URL plus the key. A private helper instead fetches a URL into
 * Glide's cache and waits for the file path.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.OssEndpoints;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.StringUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * <p>描述：附件处理公共类。<br>
 * <p>
 */
public class AttachmentUtil2 {


    /**
     * 解析可用地址，返回可用的本地或远程路径。优先级逻辑如下：<br>
     * <p>首先是存在的本地文件路径(localPath)；<br>
     * <p>其次是保存路径(savePath)，文件存在或是网络地址时使用；<br>
     * <p>再次是OSS地址(ossUrl)；<br>
     * <p>最后看是否有OSS Key，如果有，拼接成OSS地址。
     *
     * @param a 附件实体类对象
     * @return String 可用路径，没有时为null
     */
    public static String resolvePath(AttachmentInfo a) {
        // Each branch is tried only when all earlier ones failed, so an existing local file wins
        // even when URLs are also set.
        if (FileUtil.isFileExists(a.getLocalPath())) {
            return a.getLocalPath();
        } else if (FileUtil.isFileExists(a.getSavePath()) || StringUtils.isUrl(a.getSavePath())) {
            return a.getSavePath();
        } else if (StringUtils.isUrl(a.getOssUrl())) {
            return a.getOssUrl();
        } else if (!TextUtils.isEmpty(a.getOssKey())) {
            // Reached only when no path or URL resolved; a bare key becomes a full address by
            // prefixing the endpoint's base URL.
            return OssEndpoints.getBaseUrl() + a.getOssKey();
        }
        return null;
    }


    /**
     * 加载图片。
     *
     * @param context   上下文
     * @param resAtta   图片的源附件实体对象
     * @param imageView 图片控件
     */
    public static void loadImage(@NonNull Context context, AttachmentInfo resAtta, ImageView imageView) {
        // The path is null when resolvePath finds nothing usable.
        String imagePath = resolvePath(resAtta);
        Glide.with(context).load(imagePath)
                .placeholder(R.drawable.common_picture_loading)
                .into(imageView);
    }

    /**
     * 从网络下载图片到本地。
     */
    private static String downloadToCache(Context context, String url) {
        String imagepath = null;
        FutureTarget<File> future = Glide.with(context)
                .load(url)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            // get() blocks the calling thread until the download ends; on interruption or failure
            // the trace is printed and null is returned.
            File cacheFile = future.get();
            imagepath = cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return imagepath;
    }

}
