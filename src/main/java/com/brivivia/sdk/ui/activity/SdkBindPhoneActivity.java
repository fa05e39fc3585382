/*
 * Empty activity; everything it does is inherited from BaseActivity.
 */
package com.brivivia.sdk.ui.activity;

import com.brivivia.framework.base.BaseActivity;

public class SdkBindPhoneActivity extends BaseActivity {
}
