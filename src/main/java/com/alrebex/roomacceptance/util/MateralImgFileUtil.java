/*
 * Saves material acceptance images and attachments to a cache directory and reports each result
 * through a FileSaveCallback. downloadPicture starts an asynchronous HTTP request whose body is
 * streamed to disk inside parseNetworkResponse, so onFileSaved or onFailure fires there and
 * onResponse stays empty. downloadAttachment instead hands a bucket and key to OSSAppUtil and maps
 * its success or error to the same callback. The single instance keeps the first Context it is
 * given and the last callback passed to downloadPicture, which the public writeResponse overload
 * reuses.
 */
package com.alrebex.roomacceptance.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 材料验收详情的图片文件工具类
 * 
 */
public class MateralImgFileUtil {
	private static final String logTag = "MateralImgFileUtil";
	public static final String cachePath = AppConstants.MATERIAL_PDF_CACHE_DIR;
	public static final String basePath = AppConstants.MATERIAL_IMG_CACHE_DIR;

	private Context context;
	/**
	 * Overwritten by each downloadPicture call and used by every later call to the three-argument
	 * writeResponse.
	 */
	private FileSaveCallback callback;

	public interface FileSaveCallback {
		void onFileSaved(File file);

		void onFailure(String fileName, String reason);
	}

	private static MateralImgFileUtil instance = null;

	/**
	 * Double-checked creation. The Context from the first call is kept for the life of the
	 * instance, and contexts passed later are ignored.
	 */
	public static MateralImgFileUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (MateralImgFileUtil.class) {
				if (instance == null) {
					instance = new MateralImgFileUtil(context);
				}
			}
		}
		return instance;
	}

	private MateralImgFileUtil(Context context) {
		this.context = context;
	}

	public void release() {

	}

	public String buildPath(String id, String format) {
		// Example: id "12" and format "pdf" give cachePath + "/12.pdf", the same name that
		// writeResponse and findLocalFile use.
		return cachePath + "/" + id + "." + format;
	}

	/**
	 * 从网络下载图片并保存到本地，结果通过回调返回
	 */
	@SuppressLint("NewApi")
	public void downloadPicture(final String id, final String fileType,
			final String urlStr, final FileSaveCallback callback) {
		this.callback = callback;
		if(context == null){
			Log.i(logTag, "savePicture: context为空图片下载失败1：id=" + id);
			return;
		}
		// A destroyed Activity cannot host the request, so the failure is reported with "0" as the
		// file name instead of the id.
		if (context instanceof Activity && ((Activity) context).isDestroyed()) {
			ToastUtils.showShort(context, "" + id + "下载图片失败");
			callback.onFailure("0", "下载失败");
			return;
		}
		HttpUtils.getAsync(context, urlStr, new com.lzy.okhttputils.callback.AbsCallback<File>() {
			@Override
			public File parseNetworkResponse(Response response) {
				// The body is written here, during parsing, so the callback receives the file
				// before onResponse runs.
				File file = writeResponse(id, fileType, response, callback);
				return file;
			}

			@Override
			public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {

			}

		});
	}

	public File writeResponse(String id, String fileType, Response response) {
		return writeResponse(id, fileType, response, callback);
	}

	private File writeResponse(String id, String fileType, Response response,
			FileSaveCallback callback) {
		File saveFile = null;
		try {
			String state = Environment.getExternalStorageState();
			// Writes only when external storage is mounted. Otherwise the callback gets onFailure
			// with the id.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(cachePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				saveFile = new File(cachePath + "/" + id + "." + fileType);
				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}
				// The stream is opened without append, so an existing file with the same id and
				// type is overwritten from the start.
				FileOutputStream output = new FileOutputStream(saveFile);
				InputStream is = response.body().byteStream();
				// Copies in 200-byte chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[200];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				output.flush();
				is.close();
				output.close();
				if (callback != null) {
					callback.onFileSaved(saveFile);
				}
			} else {
				Log.i(logTag, "savePicture: context为空图片下载失败2：id=" + id);
				if (callback != null) {
					callback.onFailure(id, "SD卡不存在或者不可读写");
				}
			}
		} catch (Exception e) {
			// Any I/O or response error ends here. The callback gets the exception message, and
			// the File object is still returned if it was already created.
			Log.i(logTag, "savePicture: context为空图片下载失败3：" + e.getMessage()
					+ "id=" + id);
			if (callback != null) {
				callback.onFailure(id, e.getMessage());
			}
		}
		return saveFile;
	}

	/**
	 * 下载附件到指定目录
	 */
	public void downloadAttachment(final String fileType,
			final Context context, final MateralDetailModel.AttachmentInfo att,
			final FileSaveCallback callback) {
		// The destination is fileType, then the attachment id and extension, e.g. "pdf/9.pdf".
		// Here fileType names a directory, not an extension.
		String destPath = fileType + "/" + att.getId() + "." + att.getFileType();
		OSSAppUtil.downloadObjectAsync(context, att.getBucketName(),
				att.getOssKey(), destPath, new OSSAppUtil.TransferCallback() {

					@Override
					public void onSuccess4(String path) {
						if (callback == null) {
							return;
						}
						callback.onFileSaved(new File(path));
					}

					@Override
					public void onError() {
						if (callback == null) {
							return;
						}
						// Failure reports the attachment's file name rather than its id, with the
						// attachment's toString appended to the reason.
						callback.onFailure(att.getFileName(), "下载失败：" + att.toString());
					}

				});
	}

	/**
	 * 查询指定文件
	 */
	public String findLocalFile(MateralDetailModel.AttachmentInfo info) {
		String filePath = cachePath + "/" + info.getId() + "." + info.getFileType();
		File file = new File(filePath);
		// An empty file counts as missing, so a zero-length file is never returned as found.
		if(file.exists() && file.length() > 0){
			return filePath;
		} else {
			return null;
		}
	}

	public static void copyFile(String oldPath, String newPath) {
		{
			File oldFile = new File(oldPath);
			File file = new File(newPath);
			// FileInputStream 用于读取文件
			FileInputStream inputSteam;
			// FileOutputStream用于写入文件
			FileOutputStream fileOutputStream;
			// 如果原文件不存在
			if (oldFile.exists() == false) {
				// When the source is missing, nothing is copied and no error is reported.
				return;
			}

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 获得原文件流
			try {
				inputSteam = new FileInputStream(oldFile);
				// The target is opened without append, so an existing one is overwritten.
				// Exceptions are only printed, and copyFile returns normally either way.
				fileOutputStream = new FileOutputStream(file);
				byte[] data = new byte[200];
				int len = 0;
				while ((len = inputSteam.read(data)) != -1) {
					fileOutputStream.write(data, 0, len);
				}
				// 关闭流
				inputSteam.close();
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
