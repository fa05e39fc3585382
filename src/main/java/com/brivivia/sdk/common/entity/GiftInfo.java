package com.brivivia.sdk.common.entity;

import java.io.Serializable;

/**
 * 礼包，作为页面参数传递
 */
public class GiftInfo implements Serializable {
}
