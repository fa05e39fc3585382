package com.brivivia.sdk.common.base.list;

import com.brivivia.sdk.common.base.BaseRecyclerFragment;
import com.brivivia.sdk.common.base.list.hepler.BaseListPresenter;

/**
 * 由BaseListPresenter加载的列表碎片，把自己交给presenter作为它的Callback
 */
public abstract class BaseListFragment<P extends BaseListPresenter<T>, T> extends BaseRecyclerFragment<P, T>
        implements BaseListPresenter.Callback<T> {
}
