/*
 * Hosts two list fragments in one layout, the game activity list and the server list, and adds
 * both in a single transaction.
 */
package com.brivivia.sdk.ui.activity;

import android.os.Bundle;

import com.brivivia.framework.base.BaseActivity;
import com.brivivia.sdk.common.utils.R;
import com.brivivia.sdk.ui.fragment.GameActivityListFragment;
import com.brivivia.sdk.ui.fragment.ServerListFragment;

/**
 * 游戏活动列表在上，开服列表在下
 */
public class ChooseSubAccountActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.cg_activity_choose_sub_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores both fragments itself, so adding them again
        // would create duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.game_activity_list, GameActivityListFragment.newInstance())
                    .add(R.id.server_list, ServerListFragment.newInstance())
                    .commit();
        }
    }
}
