/*
 * Builds its own ListView and loads the coupons in the background for the current user and the
 * given amount. It then shows them as single-choice rows under the 不使用 row, with the current
 * coupon checked. Tapping any row sets the result and closes the screen at once.
 */
package com.brivivia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivivia.framework.base.BaseActivity;
import com.brivivia.sdk.common.entity.CouponInfo;
import com.brivivia.sdk.common.helper.AsyncLoader;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;
import com.brivivia.sdk.common.user.UserManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择代金券：列出账号在这笔金额（"money"，分）下可用的代金券，勾选当前的（"couponid"）。
 * 选中后以"couponinfo"返回，"不使用"返回null
 */
public class CouponChooseActivity extends BaseActivity {
    /**
     * 可用代金券：{"userid","token","money"}，返回CouponInfo的列表
     */
    public static final int CMD_COUPONS = 304;

    public ListView listView;
    /**
     * Kept in the same order as the rows but shifted by one, because row 0 is the 不使用 row; for
     * example row 3 maps to coupons.get(2).
     */
    public final List<CouponInfo> coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第一项为"不使用"
                setResult(RESULT_OK, new Intent().putExtra("couponinfo", position == 0 ? null : coupons.get(position - 1)));
                finish();
            }
        });
        setContentView(listView);
        // A missing money extra is sent as 0.
        final int money = getIntent().getIntExtra("money", 0);
        AsyncLoader.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; a null result is treated as an empty list in
                // onCouponsLoaded.
                final List<CouponInfo> list = new NetTask.TaskBuilder()
                        .setRequest(RequestBuilder.create().setType(CMD_COUPONS).putParam("userid", UserManager.getCurrentUserId())
                                .putParam("token", UserManager.getToken()).putParam("money", money).build())
                        .putType(CMD_COUPONS, new TypeToken<List<CouponInfo>>() {}.getType())
                        .build().execute().getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCouponsLoaded(list);
                    }
                });
            }
        });
    }

    /**
     * Builds one label per coupon from its value followed by its unit, and checks the row whose id
     * equals the couponid extra. With no match or no couponid, row 0 stays checked, and if ids
     * repeat the last match wins.
     */
    public void onCouponsLoaded(List<CouponInfo> list) {
        if (list != null) {
            coupons.addAll(list);
        }
        List<String> items = new ArrayList<>();
        items.add("不使用");
        int checked = 0;
        for (CouponInfo coupon : coupons) {
            items.add(coupon.getValue() + coupon.getUnit());
            if (coupon.getCouponId().equals(getIntent().getStringExtra("couponid"))) {
                checked = items.size() - 1;
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        listView.setItemChecked(checked, true);
    }
}
