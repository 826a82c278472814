/*
 * Holds the problem items entered during side supervision and, at construction, builds one
 * SidePhotoAdapter per item in item order, exposed through a getter and setter. It also keeps a
 * label, a selected position and an ItemActionListener for photo click, delete and add events.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：旁站监理：添加问题item适配器
 */

public class SideProblemAdapter extends CachedHolderAdapter<ProblemItem> {
    /**
     * Index i matches items index i only for the items present at construction; setPhotoAdapters
     * can replace the whole list.
     */
    private List<SidePhotoAdapter> photoAdapters;
    private String label;
    /**
     * Stays -1 when the constructor without a position is used.
     */
    private int selectedPosition = -1;
    private final ItemActionListener listener;

    public SideProblemAdapter(Context context, int selectedPosition, List<ProblemItem> problemItems, String label, ItemActionListener listener) {
        super(context, problemItems);
        this.label = label;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        initPhotoAdapters();
    }

    public SideProblemAdapter(Context context, List<ProblemItem> problemItems, String label, ItemActionListener listener) {
        super(context, problemItems);
        this.label = label;
        this.listener = listener;
        initPhotoAdapters();
    }

    /**
     * Adds to any existing list rather than replacing it, one adapter per current item.
     */
    private void initPhotoAdapters() {
        if (photoAdapters == null) {
            photoAdapters = new ArrayList<>();
        }
        // 添加
        for (int i = 0; i < items.size(); i++) {
            SidePhotoAdapter photoAdapter = new SidePhotoAdapter(context, items.get(i).getProblemphotos());
            photoAdapters.add(photoAdapter);
        }
    }

    public List<SidePhotoAdapter> getPhotoAdapters() {
        return photoAdapters;
    }

    public void setPhotoAdapters(List<SidePhotoAdapter> photoAdapters) {
        // Replaces the list outright; nothing here checks that its size matches items.
        this.photoAdapters = photoAdapters;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_side_supervisor_problem, parent, false);

        return null;
    }

    @Override
    public void bindViewHolder(SparseHolder viewHolder, final int itemPosition) {
        final ProblemItem problemItem = items.get(itemPosition);
        int photosSize = photoAdapters.size();
    }

    /**
     * 条目点击回调
     */
    public interface ItemActionListener {
        void onPhotoClick(int itemPosition, int position);

        void onPhotoDelete(int itemPosition, int realPosition);

        void onPhotoAdd(int itemPosition, int position);
    }
}
