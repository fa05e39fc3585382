package com.brivivia.sdk.ui.activity;

/**
 * 常见问题，与SdkServiceFaqActivity相同
 */
public class ServiceqFaqActivity extends SdkServiceFaqActivity {
}
