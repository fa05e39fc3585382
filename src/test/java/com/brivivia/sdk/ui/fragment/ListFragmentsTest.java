package com.brivivia.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivivia.sdk.SdkTestBase;
import com.brivivia.sdk.api.SdkParams;
import com.brivivia.sdk.common.base.BaseRecyclerFragment;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.utils.R;
import com.brivivia.sdk.ui.activity.ChooseSubAccountActivity;
import com.brivivia.sdk.ui.activity.GameWebSideActivity;
import com.brivivia.sdk.ui.activity.SdkGameHdActivity;
import com.brivivia.sdk.ui.activity.SdkOpenServerActivity;
import com.brivivia.sdk.ui.activity.SdkServiceFaqActivity;
import com.brivivia.sdk.ui.activity.ServiceqFaqActivity;
import com.brivivia.sdk.ui.widget.loadstateview.DefaultLoadStateView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The list pages against the backend stand-in's list commands (pages of 10 from lists of 12).
 */
public class ListFragmentsTest extends SdkTestBase {

    @Test
    public void faqShowsItsFirstPageAndLoadsTheNextAtTheEnd() throws Exception {
        BaseRecyclerFragment<?, ?> list = open(ServiceqFaqActivity.class);
        // The first answer holds 10 rows, so position 11 only exists after nextPage has loaded the
        // second page.
        assertEquals(10, list.adapter.getItemCount());
        assertEquals("问题1", text(list, 0, R.id.tv_question));
        assertEquals("答案1", text(list, 0, R.id.tv_answer));
        nextPage(list);
        assertEquals("问题12", text(list, 11, R.id.tv_question));
    }

    @Test
    public void gameActivityTapRunsItsJumpAndTheNextPageLoads() throws Exception {
        BaseRecyclerFragment<?, ?> list = open(SdkGameHdActivity.class);
        assertEquals("活动1", ((TextView) row(list, 0)).getText().toString());
        row(list, 1).performClick();
        // Tapping the second row starts no activity. Reading the shadow's queue takes each started
        // intent, so the check below sees only the first row's start.
        assertNull(shadowOf(app).getNextStartedActivity());
        row(list, 0).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(GameWebSideActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/hd/1.html", web.getStringExtra("web_url"));
        nextPage(list);
        assertEquals("活动12", ((TextView) row(list, 11)).getText().toString());
    }

    @Test
    public void serverListShowsTheServerTimeAndAppInfoOfItsPages() throws Exception {
        BaseRecyclerFragment<?, ?> list = open(SdkOpenServerActivity.class);
        assertEquals("示例游戏", text(list, 0, R.id.tv_app_name));
        assertEquals("1服", text(list, 0, R.id.tv_server_name));
        assertEquals("已开服", text(list, 0, R.id.tv_status));
        nextPage(list);
        assertEquals("12服", text(list, 11, R.id.tv_server_name));
        assertEquals("即将开服", text(list, 11, R.id.tv_status));
    }

    @Test
    public void anEmptyListShowsTheEmptyState() throws Exception {
        // the stand-in has no game activities or servers for app 1002
        SdkCore.init(app, new SdkParams(1002, "key1002"));
        FragmentActivity page = Robolectric.setupActivity(ChooseSubAccountActivity.class);
        // This page holds two list fragments. Each must show the empty-state text and hide its
        // recycler view.
        for (int i = 0; i < 2; i++) {
            BaseRecyclerFragment<?, ?> list = (BaseRecyclerFragment<?, ?>) page.getSupportFragmentManager().getFragments().get(i);
            waitFor(() -> "暂无数据".equals(stateText(list)));
            assertEquals(View.GONE, list.recyclerView.getVisibility());
        }
    }

    @Test
    public void aFailingRequestShowsTheErrorStateAndRetryReloads() throws Exception {
        backend.lists.failing = true;
        initSdk();
        FragmentActivity page = Robolectric.setupActivity(SdkServiceFaqActivity.class);
        BaseRecyclerFragment<?, ?> list = (BaseRecyclerFragment<?, ?>) page.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> "加载失败，点击重试".equals(stateText(list)));
        backend.lists.failing = false;
        ((DefaultLoadStateView) list.loadStateHelper.loadStateView).stateView.performClick();
        waitFor(() -> list.adapter.getItemCount() == 10);
        // Once rows arrive, the state view is removed and the recycler view is shown again.
        assertNull(((DefaultLoadStateView) list.loadStateHelper.loadStateView).stateView);
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
    }

    /**
     * Starts the SDK, opens the page and waits for the first page of its list.
     */
    private BaseRecyclerFragment<?, ?> open(Class<? extends FragmentActivity> pageClass) throws Exception {
        initSdk();
        FragmentActivity page = Robolectric.setupActivity(pageClass);
        BaseRecyclerFragment<?, ?> list = (BaseRecyclerFragment<?, ?>) page.getSupportFragmentManager().getFragments().get(0);
        // This waits for any rows rather than exactly 10, so the same helper serves every page
        // type.
        waitFor(() -> list.adapter.getItemCount() > 0);
        return list;
    }

    /**
     * Scrolls to the end of the list and waits for the second page.
     */
    private static void nextPage(BaseRecyclerFragment<?, ?> list) throws Exception {
        // The returned view is unused; binding the last position is what makes the fragment
        // request the next page.
        row(list, list.adapter.getItemCount() - 1);
        // 12 rows means both pages, 10 and 2, are in the adapter, and the presenter's page counter
        // has advanced to 2.
        waitFor(() -> list.adapter.getItemCount() == 12);
        assertEquals(2, list.presenter.page);
    }

    private static View row(BaseRecyclerFragment<?, ?> list, int position) {
        list.recyclerView.scrollToPosition(position);
        // Running the queued main-looper work lays out the scrolled position. Without it,
        // findViewHolderForAdapterPosition could return null and the next call would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(BaseRecyclerFragment<?, ?> list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String stateText(BaseRecyclerFragment<?, ?> list) {
        View state = ((DefaultLoadStateView) list.loadStateHelper.loadStateView).stateView;
        // Returning null when the state view is absent keeps the waitFor conditions false, using
        // equals on the expected text, instead of throwing.
        return state == null ? null : ((TextView) state.findViewById(R.id.state_text)).getText().toString();
    }
}
