/*
 * Holds only the optype constant for the FAQ list request.
 */
package com.brivivia.sdk.data.remote.task;

/**
 * 常见问题列表：列表命令806的optype
 */
public class FaqListTask {
    public static final int OPTYPE = 1;
}
