package com.brivivia.sdk.common.entity;

/**
 * 常见问题列表的一项
 */
public class FaqInfo {
}
