/*
 * Shows photos grouped by date, each group as a date heading over a grid backed by its own
 * OssPhotoListAdapter. The group list applyModel, inherited from BaseRecyclerAdapter, is the
 * single source for selection, lookup and merging. The selection setters walk every group's
 * photos, set each photo's selected flag and call notifyDataSetChanged, so bindItem rebuilds each
 * grid's adapter with the current checkable and selectMode flags. addPhotos buckets new photos by
 * the first ten characters of their update date, merges them into matching groups or appends new
 * ones, and re-sorts the groups in descending date order. The selection and lookup methods skip
 * groups whose photo list is null.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.OssPhotoGroup;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.utils.ShapeDrawableFactory;
import com.alrebex.sdk.camera.utils.recyclerviewutils.BaseRecyclerAdapter;
import com.alrebex.sdk.camera.utils.recyclerviewutils.BaseViewHolder;
import com.alrebex.sdk.camera.utils.recyclerviewutils.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 按日期分组的图片列表适配器
 */
public class PhotoGroupAdapter extends BaseRecyclerAdapter<OssPhotoGroup, PhotoGroupAdapter.GroupViewHolder> {

    /**
     * Passed to every group's grid adapter on bind; setSelectMode refreshes all groups so the new
     * mode takes effect.
     */
    private boolean selectMode = false;
    /**
     * Starts at -1 and is only stored and returned by this class.
     */
    private int selectedIndex = -1;

    /**
     * Forwarded to each grid adapter as its loadRemote flag, not as a selection setting.
     */
    private boolean checkable = false;
    private PhotoClickListener clickListener;
    private OssPhotoListAdapter.PhotoActionListener groupPhotoListener;


    public PhotoGroupAdapter(Context context, List<OssPhotoGroup> dataList, PhotoClickListener clickListener, OssPhotoListAdapter.PhotoActionListener groupPhotoListener) {
        super(context, dataList);
        this.clickListener = clickListener;
        this.groupPhotoListener = groupPhotoListener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<OssPhotoGroup> items, int type) {
        super.setItems(items, type);
    }

    /**
     * Returns a new list in group order, so adding to or removing from it leaves the groups
     * unchanged; the photo objects themselves are shared.
     */
    public List<OssPhoto> getAllPhotos() {
        List<OssPhoto> allPhotos = new ArrayList<>();
        for (OssPhotoGroup group : applyModel) {
            List<OssPhoto> photos = group.getPhotos();
            if (photos != null) {
                allPhotos.addAll(photos);
            }
        }
        return allPhotos;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }
    public void selectAll(boolean selected) {
        // With no groups, nothing is changed and no refresh is sent.
        if (applyModel.size() > 0) {
            for (OssPhotoGroup group : applyModel) {
                List<OssPhoto> photos = group.getPhotos();
                if (photos != null) {
                    for (OssPhoto photo : photos) {
                        photo.setSelected(selected);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Only photos whose creator equals the current user from CameraSettings take the given value.
     * Every other photo is cleared, so afterwards only the current user's photos can be selected.
     * equals is called on each photo's creator, so it must not be null.
     */
    public void selectOwnPhotos(boolean selected) {
        if (applyModel.size() > 0) {
            for (OssPhotoGroup group : applyModel) {
                List<OssPhoto> photos = group.getPhotos();
                if (photos != null) {
                    for (OssPhoto photo : photos) {
                        if (photo.getCreateUser().equals(CameraSettings.getConfig().getCurrentUser())) {
                            photo.setSelected(selected);
                        } else {
                            photo.setSelected(false);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Returns false when there are no groups. A group with a null photo list does not count
     * against the result, so if every group is null the result is true. The break leaves only the
     * inner loop, but once the flag is false it never becomes true again.
     */
    public boolean isAllSelected() {
        if (applyModel.size() > 0) {
            boolean allSelected = true;
            for (OssPhotoGroup group : applyModel) {
                List<OssPhoto> photos = group.getPhotos();
                if (photos != null) {
                    for (OssPhoto photo : photos) {
                        if (!photo.isSelected()) {
                            allSelected = false;
                            break;
                        }
                    }
                }
            }
            return allSelected;
        } else {
            return false;
        }
    }

    @Override
    protected void bindItem(GroupViewHolder holder, OssPhotoGroup item, int position) {
        holder.dateText.setText(item.getDate());
        List<OssPhoto> photos = item.getPhotos();
        // A fresh grid adapter is made on every bind. That is how changes to checkable and
        // selectMode reach groups already on screen after notifyDataSetChanged.
        OssPhotoListAdapter adapter = new OssPhotoListAdapter(context, photos, groupPhotoListener);
        adapter.setLoadRemote(checkable);
        adapter.setSelectMode(selectMode);
        adapter.setClickListener(clickListener);
        holder.pictureGrid.setAdapter(adapter);
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }
    @NonNull
    public GroupViewHolder createGroupHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.hdcamera_item_picture_group, parent, false);
        // Groups get no item click listener; photo taps go through clickListener on each grid
        // adapter instead.
        return new GroupViewHolder(view, null);
    }

    protected void setupRecyclerView(RecyclerView recyclerView) {
        // Four columns, with white square dividers drawn both between columns and between rows.
        // Each side is 10 units, scaled by AutoUtils to the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
        //增加分割线
        int size = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(10); //分割线设10
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
        GradientDrawable colorDrawable = ShapeDrawableFactory.createSizedColorDrawable(size, size, Color.WHITE);
        divider.setDrawable(colorDrawable);
        recyclerView.addItemDecoration(divider);
        DividerItemDecoration divider2 = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        divider2.setDrawable(colorDrawable);
        recyclerView.addItemDecoration(divider2);
    }

    public List<OssPhoto> getSelectedPhotos() {
        List<OssPhoto> photos = new ArrayList<>();
        for (OssPhotoGroup group : applyModel) {
            List<OssPhoto> groupPhotos = group.getPhotos();
            if (groupPhotos != null) {
                for (OssPhoto gp : groupPhotos) {
                    if (gp.isSelected()) {
                        photos.add(gp);
                    }
                }
            }
        }
        return photos;
    }

    public void removePhotos(List<OssPhoto> photos) {
        // Matches photos by OssPhoto.equals through removeAll; a group emptied this way stays in
        // the list with no photos.
        if (photos != null && photos.size() > 0) {
            for (OssPhotoGroup group : applyModel) {
                List<OssPhoto> groupPhotos = group.getPhotos();
                if (groupPhotos != null) {
                    groupPhotos.removeAll(photos);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void addPhotos(List<OssPhoto> photos) {
        if (photos == null || photos.size() == 0) {
            return;
        }
        // Buckets the incoming photos by day. An update date longer than ten characters keeps only
        // its first ten, so a 19-character value and a 10-character value sharing that prefix fall
        // into one bucket. Each photo's update date must be non-null.
        ArrayMap<String, List<OssPhoto>> map = new ArrayMap<>();
        for (OssPhoto photo : photos) {
            String date;
            if (photo.getUpdateDate().length() > 10) {
                date = photo.getUpdateDate().substring(0, 10);
            } else {
                date = photo.getUpdateDate();
            }
            if (map.containsKey(date)) {
                map.get(date).add(photo);
            } else {
                List<OssPhoto> list = new ArrayList<>();
                list.add(photo);
                map.put(date, list);
            }
        }
        // groupDates mirrors applyModel by index, so indexOf below gives the position of the
        // matching group. New dates are appended to both lists to keep the indices aligned.
        List<String> groupDates = new ArrayList<>();
        for (OssPhotoGroup group : applyModel) {
            groupDates.add(group.getDate());
        }
        for (Map.Entry<String, List<OssPhoto>> entry : map.entrySet()) {
            String date = entry.getKey();
            List<OssPhoto> list = entry.getValue();
            int indexOf = groupDates.indexOf(date);
            if (indexOf >= 0) {
                OssPhotoGroup group = applyModel.get(indexOf);
                if (group.getPhotos() == null) {
                    // A matching group with no photo list is swapped for a new one holding an
                    // empty list, so addAll below has a list to fill.
                    group = new OssPhotoGroup(group.getDate(), new ArrayList<OssPhoto>());
                    applyModel.set(indexOf, group);
                }
                group.getPhotos().addAll(list);//add
                // Only groups that gained photos here are re-sorted, newest create date first; a
                // newly created group keeps the incoming order.
                Collections.sort(group.getPhotos(), new Comparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        return comparePhotosByCreateDesc((OssPhoto) o1, (OssPhoto) o2);
                    }

                    //降序排序，最新在最前
                    public int comparePhotosByCreateDesc(OssPhoto p1, OssPhoto p2) {
                        return p2.getCreateDate().compareTo(p1.getCreateDate());
                    }
                });//重新日期排序
            } else {
                groupDates.add(date);
                applyModel.add(new OssPhotoGroup(date, list));
            }
        }
        // Groups are reordered by comparing their date strings in reverse, so the group whose date
        // string sorts highest comes first.
        Collections.sort(applyModel, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareGroupsByDateDesc((OssPhotoGroup) o1, (OssPhotoGroup) o2);
            }

            //降序排序
            public int compareGroupsByDateDesc(OssPhotoGroup p1, OssPhotoGroup p2) {
                return p2.getDate().compareTo(p1.getDate());
            }
        });
        notifyDataSetChanged();
    }

    public interface PhotoClickListener {
        void onPhotoClick(int groupPosition, int position, OssPhoto photo);
    }

    /**
     * Holds the date heading and the grid for one group; the grid's adapter is replaced on each
     * bind.
     */
    public static class GroupViewHolder extends BaseViewHolder {
        TextView dateText;
        GridView pictureGrid;

        public GroupViewHolder(View view, OnItemClickListener onItemClickListener) {
            super(view, onItemClickListener);
            dateText = view.findViewById(R.id.hdcamera_tv_date);
            pictureGrid = view.findViewById(R.id.hdcamera_rv_picture_group);
        }
    }

}
