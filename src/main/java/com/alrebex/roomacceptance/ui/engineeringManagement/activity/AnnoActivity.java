/*
 * Shows the notice list in a RecyclerView inside a SwipeToLoadLayout and fetches it with an
 * asynchronous POST. onCreate builds the views, an empty list, the adapter and the listeners in
 * that order, then starts in normal, non-search mode. A pull-down refresh, or Enter pressed with
 * non-empty text, calls loadNotices. Its callback parses the JSON with Gson, hands the items to
 * the adapter and stops the indicator. A pull-up only stops the indicators after two seconds. The
 * header switches between a search-button state and an input state with a delete icon.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.NoticeAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.Notice;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.HeaderActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.InputMethodUtil;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告界面
 */

public class AnnoActivity extends HeaderActivity implements OnLoadMoreListener, OnRefreshListener
{

    /**
     * 打印标记的 TAG
     */
    private static final String TAG = "AnnoActivity";

    /**
     * 默认搜索框模式
     */
    private View searchView;
    private View cancelSearchView;
    private View searchStatusNormal;
    private View searchStatusOpen;
    private View deleteView;
    private EditText searchInput;
    private NoticeAdapter adapter;
    private Gson gson;
    /**
     * Starts as the empty list given to the adapter; each successful load replaces this reference
     * with the parsed list rather than filling the old one.
     */
    private List<Notice.DataBean.ItemsBean> items;
    private RecyclerView recyclerView;
    /**
     * Created along with the activity on the main thread, so stopRefreshRunnable runs there and
     * may touch the views.
     */
    private Handler handler = new Handler();
    private SwipeToLoadLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceStates)
    {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_anno);
        gson = new Gson();

        // Order matters: initRecycler needs the views and the list, bindListeners needs the
        // adapter, and setSearchMode(false) needs the search views.
        initViews();
        initData();
        initRecycler();
        bindListeners();
        setSearchMode(false);
    }

    /**
     * 初始化view
     */
    private void initViews()
    {
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        //顶部
        searchView = findView(R.id.search_tv);
        cancelSearchView = findView(R.id.cancle_search_tv);
        searchStatusNormal = findView(R.id.search_status_normal);
        searchStatusOpen = findView(R.id.search_status_open);
        searchInput = (EditText) findView(R.id.et_search_input);
        deleteView = findView(R.id.iv_delete);

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        items = new ArrayList<>();
    }

    /**
     * 初始化RecycleView布局
     */
    private void initRecycler()
    {
        // The adapter starts with the same list object as items; later data reaches it through
        // updateListData.
        adapter = new NoticeAdapter(items, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper
                .VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Shows the refresh indicator from the start; loadNotices stops it on success, on error or
        // when offline.
        swipeLayout.setRefreshing(true);

    }

    private void bindListeners()
    {
        // Item taps are accepted but do nothing.
        adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener()
        {
            @Override
            public void clickItem(int position)
            {
            }
        });


        //顶部
        searchStatusNormal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setSearchMode(true);
            }
        });
        cancelSearchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setSearchMode(false);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Toggles the delete icon by text length; clearing the text through the delete
                // icon or setSearchMode(false) also passes through here and hides it.
                if (s == null)
                {
                    return;
                }
                if (s.length() > 0)
                {
                    deleteView.setVisibility(View.VISIBLE);
                } else
                {
                    deleteView.setVisibility(View.GONE);
                }
            }

        });
        deleteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                searchInput.setText("");
            }
        });

        //输入框enter事件
        searchInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent)
            {
                // Returning false leaves the key to the EditText's own handling as well; search
                // reads the trimmed text and stops with a message when it is empty.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    //会隐藏输入法
                    InputMethodUtil.hideKeyboard(searchInput, AnnoActivity.this);
                    search();
                }
                return false;
            }
        });
    }

    /**
     * 校验搜索框输入后加载公告
     */
    private void search()
    {
        // Trimmed, so input of only spaces counts as empty; the text is checked here, but
        // loadNotices builds its parameters from ParamsManager alone.
        String input = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(input))
        {
            showMessage("输入框为空，请输入");
            return;
        }

        loadNotices();
    }

    /**
     * 设置搜索模式
     *
     * @param isSearchMode true:搜索模式 false:普通模式
     */
    private void setSearchMode(boolean isSearchMode)
    {
        // Opening shows the input row, raises the keyboard and focuses the field; closing reverses
        // this and clears the text, which also hides the delete icon.
        if (isSearchMode)
        {
            searchStatusNormal.setVisibility(View.GONE);
            searchStatusOpen.setVisibility(View.VISIBLE);
            //自动输入法
            InputMethodUtil.showKeyboard(searchInput, this);
            searchInput.requestFocus();
        } else
        {
            searchStatusNormal.setVisibility(View.VISIBLE);
            searchStatusOpen.setVisibility(View.GONE);
            //隐藏输入法
            InputMethodUtil.hideKeyboard(searchInput, this);
            //清空输入框
            searchInput.setText("");
        }
    }

    /**
     * 加载公告信息
     */
    private void loadNotices()
    {
        // When offline, this clears the indicator and returns without sending a request.
        if (!isNetConnect())
        {
            setRefreshing(false);
            return;
        }
        swipeLayout.setRefreshing(true);

        // Parameters come from ParamsManager.buildMastonNosParams for this context, so a refresh
        // and a search send the same request.
        HttpUtils.postAsync(this, C.getNoticeListUrl(), ParamsManager.buildMastonNosParams(this), new StringCallBack.ResponseListener()
        {
            @Override
            public void onSuccess(String result, Object paramsObject)
            {
                // The parsed items replace the whole list shown, so each load discards the earlier
                // rows instead of appending to them.
                Notice notice = gson.fromJson(result, Notice.class);
                AnnoActivity.this.items = notice.getData().getItems();
                adapter.updateListData(AnnoActivity.this.items);
                setRefreshing(false);
            }


            @Override
            public void onError(String result, int errorNo, String strMsg)
            {
                // Only the indicator is reset; the list keeps its previous rows.
                setRefreshing(false);
            }
        });

    }

    /**
     * 上拉加载的监听
     */
    @Override
    public void onLoadMore()
    {
        //延迟后结束加载状态
        handler.postDelayed(stopRefreshRunnable, 2000);
    }

    /**
     * 下拉刷新的监听
     */
    @Override
    public void onRefresh()
    {
        // A pull-down always reloads the full list; there is no paging state to reset.
        loadNotices();
    }

    /**
     * 结束刷新和加载更多
     */
    private Runnable stopRefreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Stops both indicators, so a refresh started within the same two seconds is also
            // ended.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    };

    /**
     * 设置刷新状态
     */
    private void setRefreshing(boolean value)
    {
        // Thin wrapper over swipeLayout.setRefreshing, used by loadNotices and its callbacks.
        if (value)
        {
            swipeLayout.setRefreshing(true);
        } else
        {
            swipeLayout.setRefreshing(false);
        }
    }

    private void setLoadingMore(boolean value)
    {
        if (value)
        {
            swipeLayout.setLoadingMore(true);
        } else
        {
            swipeLayout.setLoadingMore(false);
        }
    }
}
