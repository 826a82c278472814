// Stand-in for OkHttpUtils (com.lzy.net:okhttputils), which no registry serves; the requests go through okhttp3.
package com.lzy.okhttputils.request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST request. The body is, in this order of precedence: a multipart form when files were
 * added (parameters as fields), the string given to {@link #upString}, or a url-encoded form of
 * the parameters.
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private MediaType mediaType;
    private String content;
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, String> fileNames = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    /** Media type of the string body, and of uploaded files. */
    public PostRequest mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /** Posts the string as the body (text/plain unless a media type was given). */
    public PostRequest upString(String string) {
        this.content = string;
        return this;
    }

    /** Adds a file to upload in the form field key, under the given file name. */
    public PostRequest params(String key, File file, String fileName) {
        files.put(key, file);
        fileNames.put(key, fileName);
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (!files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                MediaType type = mediaType != null ? mediaType : guessMediaType(file.getName());
                builder.addFormDataPart(entry.getKey(), fileNames.get(entry.getKey()), RequestBody.create(type, file));
            }
            return builder.build();
        }
        if (content != null) {
            return RequestBody.create(mediaType != null ? mediaType : MEDIA_TYPE_PLAIN, content);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        return requestBuilder().url(url).post(requestBody).build();
    }

    private static MediaType guessMediaType(String name) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(name);
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }
}
