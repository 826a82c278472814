package com.alrebex.sdk.camera.utils.recyclerviewutils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of models (applyModel): subclasses create their holders and
 * bind one model to a holder in bindItem. Row clicks go to the listener through BaseViewHolder.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> applyModel = new ArrayList<>();
    protected OnItemClickListener listener;
    private int itemType;

    public BaseRecyclerAdapter(Context context, List<T> models) {
        this(context, models, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> models, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        if (models != null) {
            applyModel.addAll(models);
        }
    }

    /** Replaces the models. */
    public void setData(List<T> models) {
        applyModel.clear();
        if (models != null) {
            applyModel.addAll(models);
        }
        notifyDataSetChanged();
    }

    /** Replaces the models, all shown with the given view type. */
    public void setItems(List<T> items, int type) {
        this.itemType = type;
        setData(items);
    }

    /** Same as setData, for adapters whose models are groups. */
    public void setGroups(List<T> groups) {
        setData(groups);
    }

    public List<T> getGroups() {
        return applyModel;
    }

    public T getItem(int position) {
        return applyModel.get(position);
    }

    @Override
    public int getItemCount() {
        return applyModel.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, applyModel.get(position), position);
    }

    protected View inflateView(int layoutRes, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, attachToRoot);
    }

    protected abstract void bindItem(VH holder, T model, int position);
}
