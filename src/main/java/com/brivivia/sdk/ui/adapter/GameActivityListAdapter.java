/*
 * Shows one GameActivityInfo title per row. The inflated item_game_activity root itself serves as
 * the text view, so no view lookups are kept.
 */
package com.brivivia.sdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivivia.framework.base.BaseRecyclerAdapter;
import com.brivivia.sdk.common.entity.GameActivityInfo;
import com.brivivia.sdk.common.utils.R;

/**
 * 游戏活动：每行为活动标题
 */
public class GameActivityListAdapter extends BaseRecyclerAdapter<GameActivityInfo, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_activity, parent, false)) {
        };
    }

    /**
     * Casts the row root to TextView, which holds only while item_game_activity's root element is
     * a TextView.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mDatas.get(position).getTitle());
    }
}
