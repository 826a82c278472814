/*
 * Uploads and downloads objects in an OSS bucket through the OSS Android SDK, using the access id,
 * key and endpoint stored in SharedPrefsUtils. Every transfer method first calls initConfig to
 * fill the shared credential provider and client configuration. It then builds a new OSSClient
 * from the stored endpoint and stores it in the static oss field before issuing the request. The
 * synchronous methods throw SDK exceptions to the caller, while the asynchronous ones report
 * through TransferCallback.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.InputStream;

public class OSSAppUtil {
	
	private static final String TAG = "OSSAppUtil";
	
	/**
	 * Every transfer call replaces this, so it holds the client created by the most recent call.
	 */
	private static OSS oss;
	private static OSSCredentialProvider credentialProvider;
	private static ClientConfiguration clientConfiguration;
	
	/**
	 * Credentials and client configuration are built only once per process. Later changes to the
	 * stored access id or key are not picked up while these static fields are set. The endpoint
	 * header, by contrast, is reapplied on every call.
	 */
	private static void initConfig(Context context) {
		if (credentialProvider == null) {
			String accessKeyId = SharedPrefsUtils.getValue(
					context.getApplicationContext(), "accessId", "");
			String accessKeySecret = SharedPrefsUtils.getValue(
					context.getApplicationContext(), "accessKey", "");
			credentialProvider = new OSSPlainTextAKSKCredentialProvider(
					accessKeyId, accessKeySecret);
		}

		if (clientConfiguration == null) {
			clientConfiguration = new ClientConfiguration();
			// Timeouts are in milliseconds: 30 s to connect and 45 s for socket reads.
			clientConfiguration.setConnectionTimeout(30 * 1000); // 连接超时
			clientConfiguration.setSocketTimeout(45 * 1000); // socket超时
			clientConfiguration.setMaxConcurrentRequest(8); // 最大并发请求数
			clientConfiguration.setMaxErrorRetry(3); // 失败后最大重试次数
			OSSLog.enableLog();
		}
		// getEncodedAuthority keeps only the host and optional port of the stored endpoint URL,
		// and that value is written into the shared configuration on each call.
		clientConfiguration.setIpWithHeader(android.net.Uri.parse(SharedPrefsUtils.getValue(context.getApplicationContext(), "endpoint", "")).getEncodedAuthority());
	}
	
	/**
	 * Receives transfer results. onSuccess4 gets the literal "success" after an asynchronous
	 * upload and the local file path after an asynchronous download. onError is called on any
	 * failure.
	 */
	public static interface TransferCallback{
		public void onSuccess4(String savePath);
		public void onError();
	}
	/**
	 * 同步上传
	 * @param context
	 * @param bucket
	 * @param fileName
	 * @param uploadfilePath
	 * @throws ClientException
	 * @throws ServiceException
	 */
	 public static PutObjectRequest uploadObjectSync(Context context, String bucket,String fileName,String uploadfilePath) throws ClientException, ServiceException {
		 initConfig(context);
		 
		 // Unlike the other transfer methods, this one falls back to a built-in endpoint when none
		 // is stored; the others default to an empty string.
		 String endpoint = SharedPrefsUtils.getValue(
				context.getApplicationContext(), "endpoint", "http://oss-cn-hangzhou.aliyuncs.com/");
		 OSSAppUtil.oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, clientConfiguration);
         PutObjectRequest put = new PutObjectRequest(bucket, fileName, uploadfilePath);
         // putObject blocks until the upload finishes. It throws ClientException for local or
         // network failures and ServiceException for errors returned by the server. The request,
         // not the result, is returned to the caller.
         PutObjectResult putResult = oss.putObject(put);
         Log.d("PutObject", "UploadSuccess");
         Log.d("ETag", putResult.getETag());
         Log.d("RequestId", putResult.getRequestId());

         return put;
     }
	
	 /**
	  * 异步上传
	  * @param context
	  * @param bucket
	  * @param fileName
	  * @param uploadfilePath
	  * @param callback
	  */
	public static void uploadObjectAsync(Context context,String bucket, String fileName, String uploadfilePath,final TransferCallback callback){
		initConfig(context);
		 String endpoint = SharedPrefsUtils.getValue(
				context.getApplicationContext(), "endpoint", "");
		 OSSAppUtil.oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, clientConfiguration);
        PutObjectRequest put = new PutObjectRequest(bucket, fileName, uploadfilePath);

        // The progress callback only logs bytes sent against the total, e.g. "currentSize: 512
        // totalSize: 2048" when a quarter is done.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
       
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // Only the literal "success" is passed on; the ETag and request id are logged but
                // not handed to the caller.
                callback.onSuccess4("success");
                
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExceptionE, ServiceException serviceException) {
                // The caller is notified first, and the client and service exceptions are logged
                // afterwards. Either exception may be null.
                callback.onError();
                if (clientExceptionE != null) {
                    // 本地异常如网络异常等
                	clientExceptionE.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                   Log.e("ErrorCode", serviceException.getErrorCode());
                   Log.e("RequestId", serviceException.getRequestId());
                   Log.e("HostId", serviceException.getHostId());
                   Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
	
	/**
	 * 同步下载 
	 * @param context
	 * @param bucket
	 * @param fileName
	 * @param uploadfilePath
	 * @throws Exception
	 */
	public static GetObjectRequest downloadObjectSync(Context context,String bucket, String fileName, String uploadfilePath) throws Exception {
		initConfig(context);
		String endpoint = SharedPrefsUtils.getValue(
				context.getApplicationContext(), "endpoint", "");
		OSSAppUtil.oss = new OSSClient(context.getApplicationContext(),
				endpoint, credentialProvider, clientConfiguration);
		GetObjectRequest get = new GetObjectRequest(bucket, fileName);
		// getObject blocks for the response. Its content stream is then copied by
		// FileUtil.writeStreamToFile to uploadfilePath, which here is the local destination.
		GetObjectResult getResult = oss.getObject(get);

		Log.d("Content-Length", "" + getResult.getContentLength());

		FileUtil.writeStreamToFile(uploadfilePath, getResult.getObjectContent());
		Log.i("getObject", "UploadSuccess");
		Log.i("getObject", "filename=" + uploadfilePath);
		Log.i("getObject", "Content-Length=" + getResult.getContentLength());
		
		return get;
	}
	 
	/**
	 * 异步下载 
	 * @param context
	 * @param bucket
	 * @param fileName
	 * @param path
	 * @param callback
	 */
	public static void downloadObjectAsync(Context context,String bucket, String fileName, final String path,final TransferCallback callback) {
		initConfig(context);
		 String endpoint = SharedPrefsUtils.getValue(
				context.getApplicationContext(), "endpoint", "");
		 OSSAppUtil.oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, clientConfiguration);
	   
	     GetObjectRequest get = new GetObjectRequest(bucket, fileName);
	        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
	            @Override
	            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
	                // FileUtil.writeStreamToFile is called before onSuccess4, which receives the
	                // same path.
	                InputStream inputStream = result.getObjectContent();
	                FileUtil.writeStreamToFile(path, inputStream);
	                
	                callback.onSuccess4(path);
	            }

	            @Override
	            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
	                if (clientException != null) {
	                    // 本地异常如网络异常等
	                	clientException.printStackTrace();
	                }
	                if (serviceException != null) {
	                    // 服务异常
	                	Log.e("ErrorCode", serviceException.getErrorCode());
		                Log.e("RequestId", serviceException.getRequestId());
		                Log.e("HostId", serviceException.getHostId());
		                Log.e("RawMessage", serviceException.getRawMessage());
	                }
	                
	                // Unlike the upload failure path, the callback here runs after the exceptions
	                // are logged.
	                callback.onError();
	            }
	        });
	    
	}
	
	/**
	 * Delegates to createOSSException and returns whatever it returns.
	 */
	public static AppOSSException buildException(String bucketName, String objectKey, Exception ex) {
		return createOSSException(bucketName, objectKey, ex);
	}

	public static AppOSSException createOSSException(String bucketName, String objectKey,
			Exception ex){
		return null;
		
	}
	
	/**
	 * Carries the bucket name, object key and underlying exception of a transfer. Because this is
	 * an inner class, creating one needs an enclosing OSSAppUtil instance.
	 */
	public class AppOSSException extends Exception{

		private static final long serialVersionUID = -6854503092854738926L;
		
		/**
		 * The cause is kept here and not passed to super, so getCause returns null; read it
		 * through getException.
		 */
		private Exception exception;
		private String bucketName;
		private String objectKey;
		
		public AppOSSException(String bucketName, String objectKey, Exception exception) {
			super();
			this.exception = exception;
			this.bucketName = bucketName;
			this.objectKey = objectKey;
		}
		
		public String getBucketName() {
			return bucketName;
		}

		public void setBucketName(String bucketName) {
			this.bucketName = bucketName;
		}

		public String getObjectKey() {
			return objectKey;
		}

		public void setObjectKey(String objectKey) {
			this.objectKey = objectKey;
		}

		public Exception getException() {
			return exception;
		}
	}
}
