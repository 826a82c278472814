/*
 * Loads images into ImageView widgets through Glide; most public methods funnel into
 * loadImageWithResources or loadImageWithPlaceholders and differ only in which drawables show
 * while loading and on failure. Other variants switch off caching, force a pixel size, crop to a
 * circle, or show a resource directly after cancelling any pending Glide load on that view.
 * downloadFile works apart from Glide: it lazily builds one shared OkHttpClient and writes a
 * response body to disk asynchronously, logging failures instead of reporting them to the caller.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载（Glide）：本地路径、网络地址、文件或资源加载到 ImageView。
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Created on the first downloadFile call and reused for every later download; nothing ever
     * resets it.
     */
    private static OkHttpClient client;

    public static void loadImage(Context context, String path, ImageView imageView) {
        // The same drawable serves as both the loading image and the error image.
        loadImageWithResources(context, path, R.drawable.placeholderfigure_small,
                R.drawable.placeholderfigure_small, imageView);
    }

    /** 加载中显示 common_picture_loading，失败显示 placeholderfigure_small。 */
    public static void loadImageWithPlaceholders(Context context, String path, ImageView imageView) {
        loadImageWithResources(context, path, R.drawable.common_picture_loading,
                R.drawable.placeholderfigure_small, imageView);
    }

    public static void loadImageWithLoadingPlaceholder(Context context, String path, ImageView imageView) {
        // Gives exactly the result of loadImageWithPlaceholders and adds nothing of its own.
        loadImageWithPlaceholders(context, path, imageView);
    }

    /** TIFF 等附件图片，按普通图片加载。 */
    public static void loadTiffImage(Context context, String path, ImageView imageView) {
        loadImageWithPlaceholders(context, path, imageView);
    }

    public static void loadImageWithResources(Context context, String path, int placeholder, int error,
                                              ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, and path goes to Glide
        // as-is, so both local paths and URLs go through Glide's own model loading.
        Glide.with(context).load(path).placeholder(placeholder).error(error).into(imageView);
    }

    /** 不用内存与磁盘缓存（同一路径的图片会变化时）。 */
    public static void loadImageNoCache(Context context, String path, int placeholder, int error,
                                        ImageView imageView) {
        // With both caches skipped, every call loads again, so a file replaced under the same path
        // shows its new content, at the cost of repeated decoding and network use.
        Glide.with(context).load(path).placeholder(placeholder).error(error)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /** 按给定的宽高（像素）加载。 */
    public static void loadDefineSizeImage(Context context, String path, ImageView imageView, int width, int height) {
        // override requests a width by height pixel result instead of waiting for the view's
        // measured size, e.g. 200 and 200 ask for a 200x200 image whatever the layout is.
        Glide.with(context).load(path).placeholder(R.drawable.placeholderfigure_small)
                .error(R.drawable.placeholderfigure_small).override(width, height).into(imageView);
    }

    /** 资源（图片或颜色）直接显示；先取消这个控件上还在进行的加载。 */
    public static void loadImageResource(Context context, int resId, ImageView imageView) {
        // Clearing first stops a still-running Glide request from later replacing the resource set
        // on the next line, which matters when a view is reused for another item.
        Glide.clear(imageView);
        imageView.setImageResource(resId);
    }

    public static void loadImageFile(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).placeholder(R.drawable.placeholderfigure_small)
                .error(R.drawable.placeholderfigure_small).into(imageView);
    }

    /** 裁成圆形显示。 */
    public static void loadCircleImage(final Context context, String path, final ImageView imageView) {
        // asBitmap is needed because the custom target below receives a Bitmap, and centerCrop
        // fills the target's bounds before the circular drawable is built from that bitmap.
        Glide.with(context).load(path).asBitmap().centerCrop().placeholder(R.drawable.placeholderfigure_small)
                .error(R.drawable.placeholderfigure_small).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Overriding setResource replaces the target's default plain-bitmap display with a
                // RoundedBitmapDrawable, which setCircular(true) draws as a circle.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                        context.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /** 材料验收附件：按它的 OSS 地址加载。 */
    public static void loadAttachmentImage(Context context, MateralDetailModel.AttachmentInfo attachment,
                                           ImageView imageView) {
        // attachment must not be null; a null OSS URL is handed to Glide like any other path.
        loadImageWithPlaceholders(context, attachment.getOssUrl(), imageView);
    }

    /** 在后台把 url 下载到 localPath（覆盖），建好上级目录。 */
    public static void downloadFile(final String localPath, String url) {
        // Locking on the class keeps two first calls on different threads from each creating their
        // own client.
        synchronized (ImageLoader.class) {
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        // enqueue runs the request on OkHttp's threads and returns at once, so callers get no
        // result and cannot tell when the file has been written.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors are only logged, and the local file is left as it was.
                Logger.errorWithTag(TAG, "downloadFile " + call.request().url() + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only a successful response that has a body is written; any other status is
                    // logged with its code.
                    if (response.isSuccessful() && response.body() != null) {
                        // The body stream is still open here, so it must be fully read before the
                        // finally block closes the response.
                        FileUtils.writeStreamToFile(localPath, response.body().byteStream());
                    } else {
                        Logger.errorWithTag(TAG, "downloadFile " + call.request().url() + ": " + response.code());
                    }
                } finally {
                    // Closing in finally releases the response on every path, including when
                    // writing throws.
                    response.close();
                }
            }
        });
    }
}
