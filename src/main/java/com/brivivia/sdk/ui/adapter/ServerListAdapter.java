/*
 * Lists ServerInfo entries for one app. Each row shows the app's name, the server name, the open
 * time as a date and minute, and whether the server has opened. The opened check compares against
 * a serverTime supplied by the caller, not the device clock. Both setAppInfo and setServerTime
 * should be called before rows are bound.
 */
package com.brivivia.sdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivivia.framework.base.BaseRecyclerAdapter;
import com.brivivia.sdk.common.entity.AppInfo;
import com.brivivia.sdk.common.entity.ServerInfo;
import com.brivivia.sdk.common.utils.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 开服列表：每行为应用名、服名、开服时间，以及按服务器时间判断的已开服或即将开服
 */
public class ServerListAdapter extends BaseRecyclerAdapter<ServerInfo, ServerListAdapter.ViewHolder> {
    /**
     * 服务器时间（秒），不取本机时间
     */
    public long serverTime;
    /**
     * Shared by every row; onBindViewHolder reads its name without a null check, so it must be set
     * before the first bind.
     */
    public AppInfo appInfo;

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServerInfo info = mDatas.get(position);
        holder.appName.setText(appInfo.getAppName());
        holder.serverName.setText(info.getServerName());
        // Open time is in seconds and is multiplied by 1000 because Date takes milliseconds; the
        // pattern is formatted in the device's default time zone.
        holder.openTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(info.getOpenTime() * 1000)));
        // A time equal to serverTime counts as opened: with serverTime 1600, open time 1600 shows
        // opened and 1601 shows upcoming. While serverTime is still 0, every positive open time
        // shows upcoming.
        holder.status.setText(info.getOpenTime() <= serverTime ? R.string.server_opened : R.string.server_upcoming);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView appName, serverName, openTime, status;

        public ViewHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.tv_app_name);
            serverName = itemView.findViewById(R.id.tv_server_name);
            openTime = itemView.findViewById(R.id.tv_open_time);
            status = itemView.findViewById(R.id.tv_status);
        }
    }
}
