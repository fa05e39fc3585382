/*
 * Binds FaqInfo entries from the inherited mDatas list to item_faq rows, putting each entry's
 * question and answer into two text views. onCreateViewHolder inflates a row, and ViewHolder looks
 * up its views once. As a result, onBindViewHolder only sets text when a row is reused.
 */
package com.brivivia.sdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivivia.framework.base.BaseRecyclerAdapter;
import com.brivivia.sdk.common.entity.FaqInfo;
import com.brivivia.sdk.common.utils.R;

/**
 * 常见问题：问题与答案
 */
public class FaqListAdapter extends BaseRecyclerAdapter<FaqInfo, FaqListAdapter.ViewHolder> {

    /**
     * Inflates against parent with attachToRoot false, so the row gets the RecyclerView's layout
     * params while RecyclerView does the attaching itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FaqInfo info = mDatas.get(position);
        holder.question.setText(info.getQuestion());
        holder.answer.setText(info.getAnswer());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView question, answer;

        /**
         * Finds both text views once per row; if item_faq lacks tv_question or tv_answer, these
         * stay null and binding throws.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.tv_question);
            answer = itemView.findViewById(R.id.tv_answer);
        }
    }
}
