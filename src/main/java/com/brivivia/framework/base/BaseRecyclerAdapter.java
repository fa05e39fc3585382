/*
 * Base list adapter that keeps its own copy of the items and wires a click on each row to
 * OnItemClickListener. Subclasses build and fill holders; this class's payload form of
 * onBindViewHolder sets the click handler and then calls super, which passes on to the
 * two-argument bind.
 */
package com.brivivia.framework.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有列表数据，点击一项时回调OnItemClickListener
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<T> mDatas = new ArrayList<>();
    protected OnItemClickListener<T> mOnItemClickListener;

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 替换全部数据
     */
    public void setData(List<T> datas) {
        // The list passed in is copied, not kept; a null list throws NullPointerException from
        // addAll.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 追加到末尾
     */
    public void addData(List<T> datas) {
        int start = mDatas.size();
        mDatas.addAll(datas);
        // Example: with 3 items and 2 added, it reports 2 rows inserted from position 3.
        notifyItemRangeInserted(start, datas.size());
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position, @NonNull List<Object> payloads) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after inserts or moves
                // that happened since binding.
                int pos = holder.getBindingAdapterPosition();
                // NO_POSITION means the row is being removed, and the click is dropped.
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(pos, mDatas.get(pos));
                }
            }
        });
        super.onBindViewHolder(holder, position, payloads);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }
}
