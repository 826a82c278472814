/*
 * Lists documents or videos for a function, lets the user search them by name and opens one in a
 * web view. The intent's operation code, function code and file type set the title and header and
 * form the server query. loadWords fills allWords and filteredWords either from the server,
 * caching the result under "word", or from that cache when offline. filterWords rebuilds
 * filteredWords from allWords on each edit or search key, and item clicks read from that same
 * list. openWord and buildViewIntent work with a local copy in the word directory, which openWord
 * downloads on request.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.WordBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.test.WebViewActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ObjectCache;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WordListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton;
    private ListView wordListView;
    private WordAdapter wordAdapter;
    private EditText searchEdit;
    private RelativeLayout emptyLayout;
    /**
     * This is the list handed to wordAdapter. It is cleared and refilled in place, so adapter rows
     * and click positions both index it.
     */
    private List<WordBean> filteredWords = new ArrayList<>();
    /**
     * Every word fetched or read from the cache; the unfiltered source that filterWords copies
     * from.
     */
    private List<WordBean> allWords = new ArrayList<>();
    /**
     * Created with the activity on the main thread; used to defer filtering until the current text
     * change has finished.
     */
    private Handler handler = new Handler();
    /**
     * Intent extras: opertCode selects the title, and all three are sent as the server query.
     */
    private String opertCode = "";
    private String functionCode = "";
    private String fileType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list);

        opertCode = getIntent().getStringExtra("opertcode");
        functionCode = getIntent().getStringExtra("functioncode");
        fileType = getIntent().getStringExtra("filetype");

        initViews();
        bindListeners();
        loadWords();
    }

    /**
     * Reaches the search view's private mSearchPlate field by reflection to change its background.
     * If the field is absent or inaccessible, the exception is logged and the view is left as it
     * was.
     */
    private void setSearchPlateBackground(SearchView searchView, int resId) {
        Class<?> searchClass = searchView.getClass();
        try {
            Field searchPlateField = searchClass.getDeclaredField("mSearchPlate");
            searchPlateField.setAccessible(true);
            View mSearchPlate = (View) searchPlateField.get(searchView);
            mSearchPlate.setBackgroundResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        wordListView.setOnItemClickListener(this);

        // Pressing the keyboard search key filters on the lowercased text and shows a toast when
        // nothing matches; returning false lets the default editor action handling continue.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterWords(searchEdit.getText().toString().toLowerCase());
                    if (filteredWords.size() == 0) {
                        ToastUtils.showToast(WordListActivity.this,
                                "没有搜索到相应的文档", Toast.LENGTH_SHORT);
                    }
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Filtering is posted rather than run inline, so it runs after the text change
                // callbacks return, once per edit.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        filterWords(s.toString().toLowerCase());
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * An empty query restores every word. Otherwise matching is a case-insensitive substring test
     * on the file name; for example, "man" matches "UserManual.doc". The adapter is notified in
     * both cases.
     */
    private void filterWords(String query) {
        filteredWords.clear();
        if (query.equals("")) {
            filteredWords.addAll(allWords);
        } else {
            for (WordBean punchItem : allWords) {
                // 查询词已转为小写，文件名同样转小写后比较
                if (punchItem.getFilename().toLowerCase().contains(query)) {
                    filteredWords.add(punchItem);
                }
            }
            if (filteredWords.size() == 0) {
            }
        }
        wordAdapter.notifyDataSetChanged();
    }

    /**
     * When online, the list comes from fetchWords. When offline, it comes from the object cached
     * under "word", which fetchWords writes on each successful load; with no cache, the empty
     * layout replaces the list.
     */
    private void loadWords() {
        ensureDirectory(AppConstants.StoragePaths.WORD_DIR);
        wordAdapter = new WordAdapter(filteredWords);
        wordListView.setAdapter(wordAdapter);
        // "doc" and "mp4" change the header; any other file type leaves the layout's default text.
        if ("doc".equals(fileType)) {
            TextView tv = (TextView) findViewById(R.id.tvFileType);
            tv.setText("文档列表");
        }else if ("mp4".equals(fileType)){
            TextView tv = (TextView) findViewById(R.id.tvFileType);
            tv.setText("视频列表");
        }
        if (isNetConnect()) {
            fetchWords(functionCode, fileType, opertCode);
        } else {
            MyDialog mMyDialog = MyDialog.showLoading(this, "加载数据中", true, null);
            // Here the loading dialog opens and closes around a synchronous cache read.
            List<WordBean> tempList = (List<WordBean>) ObjectCache.getInstance().readObject2(this, "word");
            if (tempList != null) {
                filteredWords.addAll(tempList);
                allWords.addAll(tempList);
                wordAdapter.notifyDataSetChanged();
            } else {
                wordListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            mMyDialog.dismissLoading();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void ensureDirectory(String directory) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 创建目录
                File destDir = new File(directory);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
            } else {
                // SD卡不可用
                ToastUtils.showLong(this, "请确认已经插入SD卡");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        wordListView = (ListView) findViewById(R.id.lv_word);
        searchEdit = (EditText) findViewById(R.id.et_search);
        emptyLayout = (RelativeLayout) findViewById(R.id.rlyt_empty);
        // opertCode "1" gives the operation guide title, "2" gives the operation manual title, and
        // any other value, including null, gives the version history title.
        if ("1".equals(opertCode)) {
            TextView tv = (TextView) findViewById(R.id.tv_title);
            tv.setText("操作指引");
        } else if ("2".equals(opertCode)) {
            TextView tv = (TextView) findViewById(R.id.tv_title);
            tv.setText("操作手册");
        } else {
            TextView tv = (TextView) findViewById(R.id.tv_title);
            tv.setText("版本历史");
        }
    }


    /**
     * On success, the reply must have a "success" string equal to "true" and a "data" array of
     * WordBean. The parsed list is cached, then appended to both lists. A false flag or an empty
     * list shows the empty layout; parse errors and network errors only close the loading dialog.
     */
    private void fetchWords(String functionCode, String filetype, String opertCode) {
        final MyDialog mMyDialog = MyDialog.showLoading(this, "加载数据中", true, null);
        AcceptanceApi.postFileType(opertCode, UserSession.getUserId(this), functionCode, filetype,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object extra) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            String isSuccess = jo.getString("success");
                            if (isSuccess.equals("true")) {
                                String wordList = jo.getString("data");
                                List<WordBean> words = new Gson().fromJson(wordList
                                        , new TypeToken<List<WordBean>>() {
                                        }.getType());
                                ObjectCache.getInstance().saveObject(WordListActivity.this, "word", words);
                                // The lists are appended to, not cleared, which relies on this
                                // running once, from loadWords.
                                filteredWords.addAll(words);
                                allWords.addAll(words);
                                wordAdapter.notifyDataSetChanged();
                                mMyDialog.dismissLoading();
                                if (filteredWords.size() == 0) {
                                    wordListView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mMyDialog.dismissLoading();
                                wordListView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mMyDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(String error, int errorCode, String errorState) {
                        mMyDialog.dismissLoading();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes filteredWords, the same rows the adapter shows, so a click during a
        // search opens the filtered item. The page opens in WebViewActivity at the server base URL
        // joined with the item's HTML path.
        WordBean bean = filteredWords.get(position);
        String url = AppConstants.ServerConfig.PROJECT_API_BASE + bean.getHtmlurl();
        startActivity(new Intent().setClass(this, WebViewActivity.class).putExtra("url", url)
                .putExtra("filename", bean.getFilename()));
    }

    class WordAdapter extends CachedHolderAdapter<WordBean> {
        public WordAdapter(List<WordBean> items) {
            super(items);
        }

        @Override
        public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(WordListActivity.this).inflate(R.layout.item_submit, parent, false);
            return new SubmitItemHolder(v);
        }

        @Override
        public void bindViewHolder(SparseHolder holder, int position) {
            final SubmitItemHolder h = (SubmitItemHolder) holder;
            final WordBean bean = items.get(position);
            // The shared item layout's checkbox is hidden, so only the file name shows.
            h.checkBox.setVisibility(View.GONE);
            h.nameText.setText(bean.getFilename() + "");
        }

        public class SubmitItemHolder extends SparseHolder {
            private CheckBox checkBox;
            private ImageView icon;
            private TextView nameText;

            public SubmitItemHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView.findViewById(R.id.not_submit_check);
                nameText = (TextView) itemView.findViewById(R.id.not_submit_name);
            }
        }
    }

    /**
     * Builds a view intent for a local file path with the Word MIME type and the new-task flag;
     * returns null if building it throws.
     */
    public Intent buildViewIntent(String param) {
        Intent viewIntent = null;
        try {
            viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setDataAndType(Uri.fromFile(new File(param)), "application/msword");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewIntent;
    }

    /**
     * If the file is already in the word directory, WebViewActivity is started without any url
     * extra. Otherwise a confirmation dialog offers to download it from the server base URL joined
     * with the file URL, saving it in that directory under the same name.
     */
    private void openWord(final WordBean bean) {
        String localFilePath = AppConstants.StoragePaths.WORD_DIR + "/" + bean.getFilename();
        final File localFile = new File(localFilePath);
        if (localFile.exists()) {
            try {
                startActivity(new Intent().setClass(this, WebViewActivity.class));
            } catch (Exception e) {
                ToastUtils.showToast(WordListActivity.this, "找不到打开的word文档的应用", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        } else {
            final String url = AppConstants.ServerConfig.PROJECT_API_BASE + bean.getFileurl();
            CustomDialogHelper.showRichMessageDialog(this, "温馨提示",
                    "你目前还没有下载该文档，是否需要下载？", "确认", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                HttpUtils.getAsync(WordListActivity.this, url, new FileCallback(AppConstants.StoragePaths.WORD_DIR, bean.getFilename()) {
                                    @Override
                                    public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                                    }

                                    @Override
                                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                                        super.onError(isFromCache, call, response, e);
                                        ToastUtils.showToast(WordListActivity.this,
                                                "下载出错", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                        // The "0.00%" pattern scales the fraction by 100, so a
                                        // progress of 0.5 shows "50.00%"; a toast is shown for
                                        // every progress callback.
                                        DecimalFormat df = new DecimalFormat("0.00%");
                                        String p = df.format(progress);
                                        ToastUtils.showToast(WordListActivity.this,
                                                "下载进度：" + p, Toast.LENGTH_SHORT);
                                    }
                                });
                            } catch (Exception e) {
                                ToastUtils.showToast(WordListActivity.this,
                                        "下载失败", Toast.LENGTH_SHORT);
                                e.printStackTrace();
                            }
                        }
                    }, null
            );
        }
    }
}
