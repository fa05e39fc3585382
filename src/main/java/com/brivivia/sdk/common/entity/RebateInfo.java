package com.brivivia.sdk.common.entity;

import java.io.Serializable;

/**
 * 可申请返利的充值，作为页面参数传递
 */
public class RebateInfo implements Serializable {
}
