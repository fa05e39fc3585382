package com.brivivia.sdk.ui.activity;

/**
 * 游戏内的内置网页，与GameWebActivity相同
 */
public class GameWebSideActivity extends GameWebActivity {
}
