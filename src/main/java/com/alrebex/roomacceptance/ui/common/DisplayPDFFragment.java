/*
 * Loads a PDF into a PDFView and hides a progress bar when the load ends. When the arguments carry
 * no ARG_PARAMS string, the document is fetched with a plain HTTP GET of ARG_URL. Otherwise the
 * params go to AcceptanceApi.postOpenProjectForm and the response body is read. Each path wraps
 * its work in an AsyncCallback whose Boolean result goes to a completion handler, which shows a
 * failure toast on false.
 */
package com.alrebex.roomacceptance.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DisplayPDFFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys: ARG_PARAMS selects the form-post path, and ARG_URL gives the address for the
     * direct download.
     */
    public static final String ARG_PARAMS = "bundle_key_params";
    public static final String ARG_URL = "bundle_key_url";
    private PDFView pdfView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent container the fragment returns no view, so pdfView and progressBar are
        // never set.
        if(container == null){
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_ip_new_open_pdf_view, container, false);
        pdfView = (PDFView) rootView.findViewById(R.id.pdfView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown before either load starts; both completion handlers hide it.
        progressBar.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        final String params = bundle.getString(ARG_PARAMS);
        // Null and empty params both take the URL path.
        if (TextUtils.isEmpty(params)) {
            // Constructing the AsyncCallback is the whole call; no reference to it is kept.
            new AsyncCallback<Boolean>(new CompletionCallback<Boolean>() {
                @Override
                public void onComplete(Boolean result) {
                    progressBar.setVisibility(View.GONE);
                    // Every exception in compute is turned into false, so a network or read
                    // failure shows this toast.
                    if (!result){
                        ToastUtils.showShort(mActivity, "网络加载失败！");
                    }
                }
            }) {
                @Override
                public Boolean compute() {
                    String targetUrl = getArguments().getString(ARG_URL);
                    Logger.info("浏览PDF，URL："+targetUrl);

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(targetUrl);
                    try {
                        HttpResponse r = httpclient.execute(httpget);
                        HttpEntity s = r.getEntity();
                        long contentLength = s.getContentLength();
                        Logger.info("加载pdf-:" + contentLength);
                        InputStream inputStream = s.getContent();
                        // The stream is handed to PDFView unread. The view opens at page 0 with
                        // vertical scrolling and swipe enabled, no annotations, no password, no
                        // scroll handle and antialiasing on.
                        if (inputStream != null) {
                            pdfView.fromStream(inputStream)
                                    .defaultPage(0)
                                    .swipeHorizontal(false)
                                    .enableSwipe(true)
                                    .enableAnnotationRendering(false)
                                    .password((String) null)
                                    .scrollHandle((com.github.barteksc.pdfviewer.scroll.ScrollHandle) null)
                                    .enableAntialiasing(true)
                                    .load();
                        }
                        // Returns true once the request and entity calls succeed, even when the
                        // entity gives no stream.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            };
        }else {
            new AsyncCallback<Boolean>(new CompletionCallback<Boolean>() {
                @Override
                public void onComplete(Boolean result) {
                    progressBar.setVisibility(View.GONE);
                    if (!result){
                        ToastUtils.showShort(mActivity, "网络加载失败！");
                    }
                }
            }) {
                @Override
                public Boolean compute() {

                    try {
                        // The body stream of the form-post response is used directly. When
                        // byteStream gives null, false is returned and the toast is shown.
                        InputStream inputStream = AcceptanceApi.postOpenProjectForm(params).body().byteStream();
                        Logger.info("----------------加载pdf-----params:"+params);
                        if (inputStream != null) {
                            pdfView.fromStream(inputStream)
                                    .defaultPage(0)
                                    .swipeHorizontal(false)
                                    .enableSwipe(true)
                                    .enableAnnotationRendering(false)
                                    .password((String) null)
                                    .scrollHandle((com.github.barteksc.pdfviewer.scroll.ScrollHandle) null)
                                    .enableAntialiasing(true)
                                    .load();
                            return true;
                        }else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            };

        }
    }

    @Override
    public void onClick(View view) {

    }
}
