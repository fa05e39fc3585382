package com.brivivia.sdk.common.entity;

/**
 * 服务端下发的配置，由ConfigCache保存
 */
public class GivingScoreInfo {
}
