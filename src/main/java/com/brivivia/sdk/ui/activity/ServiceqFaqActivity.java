package com.brivivia.sdk.ui.activity;

import android.os.Bundle;

import com.brivivia.framework.base.BaseActivity;
import com.brivivia.sdk.ui.fragment.FaqFragment;

public class ServiceqFaqActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, FaqFragment.newInstance()).commit();
        }
    }
}
