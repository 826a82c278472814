/*
 * Two-column filter popup: the left list shows groups and the right list shows the children of the
 * group selected on the left. show builds both lists, marks the first group selected, and wires
 * the cancel and confirm buttons. Clicking a group swaps the right list to that group's children.
 * Any touch on either list recomputes each group's checked flag from its children. Confirm
 * collects checked children from every group, plus each fully checked group, hands both lists to
 * the listener, then dismisses. leftItems and rightAdapter are shared by these handlers and are
 * filled only by show.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.hengdatreetecyclertiew.adpater.BaseRecyclerAdapter;
import com.alrebex.hengdatreetecyclertiew.adpater.TreeAdapter;
import com.alrebex.hengdatreetecyclertiew.adpater.TreeRecyclerViewType;
import com.alrebex.hengdatreetecyclertiew.base.BaseItem;
import com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder;
import com.alrebex.hengdatreetecyclertiew.factory.TreeBuilder;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.TabSelectBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.TabSelectContentBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.TabSelectContentItem;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.TabSelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * des:筛选布局.
 */

public class DoubleTabSelectPopupUtils extends PopupWindow implements View.OnTouchListener {
    /**
     * Used to inflate the layout and to build both lists' layout managers.
     */
    private Context context;
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;

    private TreeAdapter leftAdapter;
    private TreeAdapter rightAdapter;

    /**
     * Set only when the right list is first built; group clicks replace the adapter's items, not
     * this field.
     */
    private List<TreeItem> rightItems;
    /**
     * Stays null until show runs; the touch handler checks for null, while the click and confirm
     * handlers expect it to be set.
     */
    private List<TreeItem> leftItems;

    public DoubleTabSelectPopupUtils(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Focusable and outside-touchable let the back key or a tap outside dismiss the popup. The
     * non-null background drawable is what older platform versions need before outside touches
     * dismiss it.
     */
    public DoubleTabSelectPopupUtils(Context context, int width,
                                     int height) {
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        // The content view is inflated once here. Its lists and buttons stay empty and unwired
        // until show is called.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.item_double_select_recycle_view, null);
        setContentView(contentView);
        leftRecycler = getContentView().findViewById(R.id.recycleLeft);
        rightRecycler = getContentView().findViewById(R.id.recycleRight);

    }

    public void show(List<TabSelectBean> tabSelectBeans2, OnConfirmListener onConfirmListener) {
        // A null list returns before anything is built or wired. An empty list still wires the
        // buttons and shows an empty right column.
        if (tabSelectBeans2 == null) return;
        //初始化左侧
        initLeftRecycler(tabSelectBeans2);
        // The first group is marked selected so the highlight matches the right column, which
        // starts with that group's children.
        if (tabSelectBeans2.size() > 0) {
            tabSelectBeans2.get(0).setSelect(true);
        }
        //初始化右侧
        initRightRecycler(tabSelectBeans2.isEmpty() ? new ArrayList<TabSelectContentBean>()
                : tabSelectBeans2.get(0).getChilds());

        //初始化底部
        initBottom(onConfirmListener);
    }

    private void initLeftRecycler(List<TabSelectBean> tabSelectBeans2) {
        //填充左侧
        leftItems = TreeBuilder.createItems(tabSelectBeans2, TabSelectItem.class, null);
        // The adapter gets its own list copy, while leftItems stays the list the handlers walk.
        leftAdapter = new TreeAdapter();
        leftAdapter.setDatas(new ArrayList<>(leftItems));
        leftAdapter.setType(TreeRecyclerViewType.SHOW_ALL);
        leftRecycler = getContentView().findViewById(R.id.recycleLeft);
        leftRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 2-pixel gap below each row.
                outRect.bottom = 2;
            }
        });
        leftAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder, BaseItem item, int position) {

                // All groups are cleared first, then only the clicked group is set, so exactly one
                // group is selected at a time.
                for (TreeItem leftItem : leftItems) {
                    TabSelectBean tabSelectBean = (TabSelectBean) leftItem.getData();
                    tabSelectBean.setSelect(false);
                }
                TabSelectBean data = (TabSelectBean) item.getData();
                data.setSelect(true);
                // The right column is rebuilt from the clicked group's beans. Check flags live on
                // those beans, so a group's ticks reappear when it is selected again.
                rightAdapter.getItemManager().replaceAllItem(TreeBuilder.createItems(data.getChilds(), TabSelectContentItem.class, null));
                leftAdapter.notifyDataSetChanged();
            }
        });
        leftRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        leftRecycler.setAdapter(leftAdapter);
        leftRecycler.setOnTouchListener(this);
    }

    /**
     * Runs on every touch event on either list, before the list handles it. For each group, the
     * flag is true only when all its children are checked. Example: 2 of 3 checked gives false,
     * and 3 of 3 gives true. A group with no children gives 0 == 0 and counts as checked.
     * Returning false leaves the event unconsumed, so scrolling and item clicks still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (leftItems != null) {
            for (TreeItem leftItem : leftItems) {
                TabSelectBean tabSelectBean = (TabSelectBean) leftItem.getData();
                int checkCount = 0;
                for (TabSelectContentBean child : tabSelectBean.getChilds()) {
                    if (child.isCheck()) {
                        checkCount++;
                    }
                }
                tabSelectBean.setCheck(checkCount == tabSelectBean.getChilds().size());
            }
        }
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
        return false;
    }

    private void initRightRecycler(List<TabSelectContentBean> tabSelectBeans2) {
        // Children are wrapped as right-column items; the adapter receives its own list copy, as
        // on the left.
        rightItems = TreeBuilder.createItems(tabSelectBeans2, TabSelectContentItem.class, null);
        rightAdapter = new TreeAdapter();
        rightAdapter.setDatas(new ArrayList<>(rightItems));
        rightRecycler = getContentView().findViewById(R.id.recycleRight);
        rightRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 2;
            }
        });
        rightRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rightRecycler.setAdapter(rightAdapter);
        rightRecycler.setOnTouchListener(this);
    }

    private void initBottom(OnConfirmListener listener) {
        //取消按钮
        View negative = getContentView().findViewById(R.id.negativeButton);
        // Cancel only dismisses; checks already made stay on the beans and are seen if the same
        // beans are shown again.
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //确定按钮
        View positive = getContentView().findViewById(R.id.positiveButton);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects checked children from all groups, not only the visible one. Each group's
                // flag is recomputed here from its children before it is read.
                List<TabSelectBean> selectGroupItems = new ArrayList<>();
                List<TabSelectContentBean> selectChildItems = new ArrayList<>();
                //提取被选中的内容
                for (TreeItem leftItem : leftItems) {
                    TabSelectBean tabSelectBean = (TabSelectBean) leftItem.getData();
                    int checkCount = 0;
                    for (TabSelectContentBean childItem : tabSelectBean.getChilds()) {
                        if (childItem.isCheck()) {
                            selectChildItems.add(childItem);
                            checkCount++;
                        }
                    }
                    // Example: a group whose 3 children are all checked adds the group and 3
                    // children. A group with 2 of 3 checked adds only those 2 children. A group
                    // with no children is added as a checked group.
                    tabSelectBean.setCheck(checkCount == tabSelectBean.getChilds().size());
                    if (tabSelectBean.isCheck()) {
                        selectGroupItems.add(tabSelectBean);
                    }

                }
                //设置回调
                if (listener != null) {
                    // With a null listener the popup still dismisses, and the recomputed flags
                    // stay on the beans.
                    listener.onConfirm(selectGroupItems, selectChildItems);
                }
                dismiss();
            }
        });

    }

    /**
     * Displays only; show must have been called first for the lists and buttons to have content.
     */
    public void showAsDropDown2(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * Places the popup with zero x and y offsets from the given gravity.
     */
    public void showAtLocation2(View parent, int gravity) {
        showAtLocation(parent, gravity, 0, 0);
    }

    /**
     * Receives the fully checked groups first, then every checked child across all groups, both in
     * left-list order.
     */
    public interface OnConfirmListener {

        void onConfirm(List<TabSelectBean> selectGroupItem, List<TabSelectContentBean> selectChildItem);
    }
}
