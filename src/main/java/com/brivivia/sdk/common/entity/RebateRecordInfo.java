package com.brivivia.sdk.common.entity;

import java.io.Serializable;

/**
 * 已提交的返利申请，作为页面参数传递
 */
public class RebateRecordInfo implements Serializable {
}
