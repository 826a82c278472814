/*
 * Static entry point that stores Alibaba OSS settings in the default SharedPreferences and runs
 * single uploads and downloads with them. saveConfig writes the settings, and every transfer
 * method builds a new client through createClient, which reads them back through loadConfig, so
 * saveConfig must run before any transfer. The async methods first fill an empty bucket from the
 * stored bucket. They report an incomplete object through the callback's onFailure, and otherwise
 * pass the object and client to OssFileUploader or OssFileDownloader. Reading the stored config
 * also overwrites OssConfig's static state.
 */
package com.garnodex.android.oss;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.garnodex.android.oss.a.OssObject;
import com.garnodex.android.oss.b.ProgressCallback;
import com.garnodex.android.oss.b.ResultCallback;
import com.garnodex.android.oss.c.OssConfig;
import com.garnodex.android.oss.tool.OssFileDownloader;
import com.garnodex.android.oss.tool.OssFileUploader;

import java.io.IOException;

/**
 * This class is  management entry
 */

public class OssManager {
    private static final String TAG = "a";

    /**
     * A null config becomes OssConfig.init with four empty strings, which also resets the shared
     * credentials, endpoint and bucket. Nothing is written unless OssConfig.isEnabled(). All eight
     * values come from OssConfig's static fields, since its getters read those too. Numbers are
     * saved as decimal strings, so the default connection timeout is stored as "15000".
     */
    public static void saveConfig(Context context, OssConfig ossConfig) {
        if (ossConfig == null) {
            ossConfig = OssConfig.init("", "", "", "");
        }
        if (OssConfig.isEnabled()) {
            putPreference(context, OssConfig.KEY_ACCESS_ID, ossConfig.getAccessId());
            putPreference(context, OssConfig.KEY_ACCESS_KEY, ossConfig.getAccessKey());
            putPreference(context, OssConfig.KEY_ENDPOINT, ossConfig.getEndpoint());
            putPreference(context, OssConfig.KEY_BUCKET, ossConfig.getBucket());
            putPreference(context, OssConfig.KEY_CONNECTION_TIMEOUT, OssConfig.connectionTimeout + "");
            putPreference(context, OssConfig.KEY_SOCKET_TIMEOUT, OssConfig.socketTimeout + "");
            putPreference(context, OssConfig.KEY_MAX_CONCURRENT_REQUEST, OssConfig.maxConcurrentRequest + "");
            putPreference(context, OssConfig.KEY_MAX_ERROR_RETRY, OssConfig.maxErrorRetry + "");
        }
    }

    /**
     * Builds a new client on every call from the stored settings. An empty access id, key or
     * endpoint throws UnsupportedOperationException, and the bucket is not checked here. Timeouts,
     * concurrency and the retry count come from OssConfig's static fields, which loadConfig has
     * just set.
     */
    private static OSS createClient(Context context) {
        OssConfig ossConfig = loadConfig(context);
        if (TextUtils.isEmpty(ossConfig.getAccessId()) || TextUtils.isEmpty(ossConfig.getAccessKey()) || TextUtils.isEmpty(ossConfig.getEndpoint())) {

            if (TextUtils.isEmpty(ossConfig.getAccessId()) || TextUtils.isEmpty(ossConfig.getAccessKey()) || TextUtils.isEmpty(ossConfig.getEndpoint())) {
                throw new UnsupportedOperationException("error: accessId  or accessKey  or ENDPOINT is empty! "
                        + "   Please init(String accessId, String accessKey,String endpoint) in  Application onCreate()!!!"
                        + "or init in get ossConfig request back!");
            }
        }
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ossConfig.getAccessId(), ossConfig.getAccessKey());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(OssConfig.connectionTimeout);
        conf.setSocketTimeout(OssConfig.socketTimeout);
        conf.setMaxConcurrentRequest(OssConfig.maxConcurrentRequest);
        conf.setMaxErrorRetry(OssConfig.maxErrorRetry);
        // An endpoint given by IP address is addressed path style and needs its Host header.
        conf.setIpWithHeader(android.net.Uri.parse(ossConfig.getEndpoint()).getEncodedAuthority());
        // Turns on SDK logging each time a client is built.
        OSSLog.enableLog();
        OSS oss = new OSSClient(context, ossConfig.getEndpoint(), credentialProvider, conf);
        return oss;
    }

    /**
     * The four numbers go through Integer.parseInt, and each falls back to an empty string when
     * its key is absent. Parsing therefore throws NumberFormatException until saveConfig has
     * stored them. The result passes through the nine-argument init with enabled set to true,
     * which replaces all of OssConfig's static state.
     */
    private static OssConfig loadConfig(Context context) {
        String accessId = getPreference(context, OssConfig.KEY_ACCESS_ID, "");
        String accessKey = getPreference(context, OssConfig.KEY_ACCESS_KEY, "");
        String endpoint = getPreference(context, OssConfig.KEY_ENDPOINT, "");
        String bucket = getPreference(context, OssConfig.KEY_BUCKET, "");
        int connectionTimeout = Integer.parseInt(getPreference(context, OssConfig.KEY_CONNECTION_TIMEOUT, ""));
        int socketTimeout = Integer.parseInt(getPreference(context, OssConfig.KEY_SOCKET_TIMEOUT, ""));
        int maxConcurrentRequest = Integer.parseInt(getPreference(context, OssConfig.KEY_MAX_CONCURRENT_REQUEST, ""));
        int maxErrorRetry = Integer.parseInt(getPreference(context, OssConfig.KEY_MAX_ERROR_RETRY, ""));
        return OssConfig.init(accessId, accessKey, endpoint, bucket, connectionTimeout,
                socketTimeout, maxConcurrentRequest, maxErrorRetry, true);
    }

    /**
     * Runs the downloader's synchronous download and returns its request. Exceptions from the
     * client and the SDK propagate to the caller. The bucket is used as given, with no fallback to
     * the stored bucket.
     */
    public static GetObjectRequest buildGetRequest(Context context, OssObject ossObject) throws ClientException, ServiceException, IOException {
        return new OssFileDownloader(createClient(context), ossObject).download();
    }

    /**
     * Bucket, key and local path must all be set. Otherwise the callback gets a
     * NullPointerException and nothing else runs. callBack itself must not be null.
     */
    public static void downloadWithCallback(Context context, OssObject ossObject, ResultCallback<? super OssObject> callBack) {
        // Unlike downloadAsync, this method does not fill an empty bucket from preferences, so
        // such an object fails this check.
        if (ossObject == null || TextUtils.isEmpty(ossObject.getBucketName()) || TextUtils.isEmpty(ossObject.getObjectKey()) || TextUtils.isEmpty(ossObject.getLocalPath())) {
            callBack.onFailure(ossObject, new NullPointerException("OssObject 参数设不完整！"));
            return;
        }
        createClient(context);
        new OssFileDownloader(createClient(context), ossObject).download(callBack);
    }

    /**
     * Fills an empty bucket from the stored bucket before building. A null object skips the
     * fallback and is passed on as is.
     */
    public static PutObjectRequest buildPutRequest(Context context, OssObject ossObject) throws ClientException, ServiceException {
        createClient(context);
        if (ossObject != null && TextUtils.isEmpty(ossObject.getBucketName())) {
            ossObject.setOssBucketName(getPreference(context, OssConfig.KEY_BUCKET, ""));
        }
        return new OssFileUploader(createClient(context), ossObject).build();
    }

    /**
     * A validation failure goes to callBack.onFailure rather than being thrown, so callBack must
     * be non-null. The bucket fallback runs first, so an object with only a key and a local path
     * passes when a bucket is stored.
     */
    public static void uploadAsync(Context context, OssObject ossObject, ProgressCallback<? super OssObject> callBack) {
        if (ossObject != null && TextUtils.isEmpty(ossObject.getBucketName())) {
            ossObject.setOssBucketName(getPreference(context, OssConfig.KEY_BUCKET, ""));
        }
        if (ossObject == null || TextUtils.isEmpty(ossObject.getBucketName()) || TextUtils.isEmpty(ossObject.getObjectKey()) || TextUtils.isEmpty(ossObject.getLocalPath())) {
            callBack.onFailure(ossObject, new NullPointerException("OssObject 参数设不完整！"));
            return;
        }
        createClient(context);
        new OssFileUploader(createClient(context), ossObject).upload(callBack);
    }

    /**
     * Applies the same fallback and check as uploadAsync. Errors from createClient, such as
     * missing credentials, are thrown to the caller and not sent to the callback.
     */
    public static void downloadAsync(Context context, OssObject ossObject, ProgressCallback<? super OssObject> callBack) {
        if (ossObject != null && TextUtils.isEmpty(ossObject.getBucketName())) {
            ossObject.setOssBucketName(getPreference(context, OssConfig.KEY_BUCKET, ""));
        }
        if (ossObject == null || TextUtils.isEmpty(ossObject.getBucketName()) || TextUtils.isEmpty(ossObject.getObjectKey()) || TextUtils.isEmpty(ossObject.getLocalPath())) {
            callBack.onFailure(ossObject, new NullPointerException("OssObject 参数设不完整！"));
            return;
        }
        createClient(context);
        new OssFileDownloader(createClient(context), ossObject).download(callBack);
    }

    /**
     * Same bucket defaulting and validation as uploadAsync, then hands off to the downloader.
     */
    public static void downloadWithRetry(Context context, OssObject ossObject, ProgressCallback<? super OssObject> callBack) {
        if (ossObject != null && TextUtils.isEmpty(ossObject.getBucketName())) {
            ossObject.setOssBucketName(getPreference(context, OssConfig.KEY_BUCKET, ""));
        }
        if (ossObject == null || TextUtils.isEmpty(ossObject.getBucketName()) || TextUtils.isEmpty(ossObject.getObjectKey()) || TextUtils.isEmpty(ossObject.getLocalPath())) {
            callBack.onFailure(ossObject, new NullPointerException("OssObject 参数设不完整！"));
            return;
        }
        createClient(context);
        // The body matches downloadAsync, and the retry setting in play is the maxErrorRetry value
        // on the client configuration.
        new OssFileDownloader(createClient(context), ossObject).download(callBack);
    }

    /**
     * commit() writes synchronously on the calling thread, and its boolean result is ignored.
     */
    private static void putPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns defaultVal when the key has never been stored.
     */
    private static String getPreference(Context context, String key, String defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultVal);
    }


}
