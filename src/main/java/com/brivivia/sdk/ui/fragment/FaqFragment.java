/*
 * Shows a list of FAQ entries by plugging a generic BaseListPresenter and a FaqListAdapter into
 * BaseListFragment, which asks this class for its presenter, layout and adapter. The presenter is
 * handed the optype value from FaqListTask as a parameter before it is returned.
 */
package com.brivivia.sdk.ui.fragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivivia.framework.base.BaseRecyclerAdapter;
import com.brivivia.sdk.common.base.list.BaseListFragment;
import com.brivivia.sdk.common.base.list.hepler.BaseListPresenter;
import com.brivivia.sdk.common.entity.FaqInfo;
import com.brivivia.sdk.common.utils.ProcessWhitelist;
import com.brivivia.sdk.data.remote.task.FaqListTask;
import com.brivivia.sdk.ui.adapter.FaqListAdapter;

/**
 * FAQ 碎片
 */

public class FaqFragment extends BaseListFragment<BaseListPresenter<FaqInfo>, FaqInfo> {

    public static Fragment newInstance() {
        return new FaqFragment();
    }

    @Override
    public BaseListPresenter<FaqInfo> initPresenter() {
        // The 806 and true arguments go to BaseListPresenter unchanged; their meaning is defined
        // there.
        BaseListPresenter<FaqInfo> presenter = new BaseListPresenter<>(this, FaqInfo.class,
                806, true);
        // The optype parameter is set before the presenter is returned, so it is already present
        // when the base fragment first uses the presenter.
        presenter.putParam("optype", FaqListTask.OPTYPE);
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return ProcessWhitelist.LayoutRes.fragment_faq_list;
    }

    @Nullable
    @Override
    public BaseRecyclerAdapter<FaqInfo, ?> createAdapter() {
        return new FaqListAdapter();
    }

    @Override
    public void onItemClicked(int position, FaqInfo itemData) {

    }
}
