/*
 * Shows the server list, with ServerListPresenter providing the data and ServerListAdapter drawing
 * the rows. Extra data from each result is pushed into the adapter before the base class applies
 * the new items. onViewCreated seeds the adapter with app info built from SdkCore. Both refresh
 * and load-more results can then update the server time and replace that app info with one parsed
 * from the response.
 */
package com.brivivia.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivivia.framework.base.BaseRecyclerAdapter;
import com.brivivia.sdk.common.base.BaseRecyclerFragment;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.entity.AppInfo;
import com.brivivia.sdk.common.entity.ListResult;
import com.brivivia.sdk.common.entity.ServerInfo;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.ProcessWhitelist;
import com.brivivia.sdk.presenter.ServerListPresenter;
import com.brivivia.sdk.ui.activity.ChooseSubAccountActivity;
import com.brivivia.sdk.ui.adapter.ServerListAdapter;

/**
 * 游戏开服列表
 */

public class ServerListFragment extends BaseRecyclerFragment<ServerListPresenter, ServerInfo>
        implements ServerListPresenter.Callback {
    public static Fragment newInstance() {
        return new ServerListFragment();
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new ServerListAdapter();
    }

    @Override
    public void onRefreshData(ListResult<ServerInfo> result, boolean success) {
        // The server time is passed on only when it is positive, and the app info only when its
        // raw data is non-empty, so a missing field leaves the adapter's earlier value in place.
        // Both are set before the base handling of the result.
        if (result != null && adapter != null && adapter instanceof ServerListAdapter) {
            if (result.getServerTime() > 0) {
                ((ServerListAdapter) adapter).setServerTime(result.getServerTime());
            }
            if (!TextUtils.isEmpty(result.getAppInfoData())) {
                AppInfo item = AppInfo.parse(result.getAppInfoData());
                ((ServerListAdapter)adapter).setAppInfo(item);
            }
        }

        // The base class applies the result only after the adapter has been updated above.
        super.onRefreshData(result, success);
    }
    @Override
    public int getLayoutResId() {
        return ProcessWhitelist.LayoutRes.fragment_common_list;
    }

    @Override
    public ServerListPresenter initPresenter() {
        return new ServerListPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // As in the other list screens, hosting by ChooseSubAccountActivity adds 80dp of bottom
        // padding and zeroes the other three sides.
        if (getActivity() instanceof ChooseSubAccountActivity) {
            recyclerView.setPadding(0, 0, 0, DeviceInfo.dpToPx(80.0F));
        }
        // Default app info, built from the SDK's app id and the app's display name, which stays in
        // use until a response carries its own.
        AppInfo info = new AppInfo();
        info.setAppId(String.valueOf(SdkCore.getAppId()));
        info.setAppName(DeviceInfo.getAppName(SdkCore.getAppContext()));
        ((ServerListAdapter)adapter).setAppInfo(info);
    }

    @Override
    public void onLoadData(ListResult<ServerInfo> result, boolean success) {
        // Load-more results get the same server time and app info handling as refreshes, again
        // applied before the base class runs.
        if (result != null && adapter != null && adapter instanceof ServerListAdapter) {
            if (result.getServerTime() > 0) {
                ((ServerListAdapter) adapter).setServerTime(result.getServerTime());
            }
            if (!TextUtils.isEmpty(result.getAppInfoData())) {
                AppInfo item = AppInfo.parse(result.getAppInfoData());
                ((ServerListAdapter)adapter).setAppInfo(item);
            }
        }
        super.onLoadData(result, success);
    }
}
