/*
 * Lists game activities in the shared common-list layout, with GameActivityListPresenter supplying
 * the data and GameActivityListAdapter drawing the rows. Tapping a row that carries jump info
 * hands that info to ActivityJumper.
 */
package com.brivivia.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivivia.framework.base.BaseRecyclerAdapter;
import com.brivivia.sdk.common.base.BaseRecyclerFragment;
import com.brivivia.sdk.common.entity.GameActivityInfo;
import com.brivivia.sdk.common.helper.ActivityJumper;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.ProcessWhitelist;
import com.brivivia.sdk.presenter.GameActivityListPresenter;
import com.brivivia.sdk.ui.activity.ChooseSubAccountActivity;
import com.brivivia.sdk.ui.adapter.GameActivityListAdapter;

/**
 * 游戏活动列表碎片
 */
public class GameActivityListFragment extends BaseRecyclerFragment<GameActivityListPresenter, GameActivityInfo>
        implements GameActivityListPresenter.Callback {
    public static Fragment newInstance() {
        return new GameActivityListFragment();
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new GameActivityListAdapter();
    }

    @Override
    public int getLayoutResId() {
        return ProcessWhitelist.LayoutRes.fragment_common_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the host is ChooseSubAccountActivity, the list gets 80dp of bottom padding, and
        // setPadding also resets left, top and right to zero. recyclerView is only usable after
        // the base onViewCreated, so this must follow the super call.
        if (getActivity() instanceof ChooseSubAccountActivity) {
            recyclerView.setPadding(0, 0, 0, DeviceInfo.dpToPx(80.0F));
        }
    }

    @Override
    public GameActivityListPresenter initPresenter() {
        return new GameActivityListPresenter(this);
    }

    @Override
    public void onItemClicked(int position, GameActivityInfo itemData) {
        // Rows without jump info do nothing when tapped, so handleJump never receives null from
        // here.
        if (itemData.getJumpInfo() != null) {
           ActivityJumper.handleJump(itemData.getJumpInfo());
        }
    }
}
