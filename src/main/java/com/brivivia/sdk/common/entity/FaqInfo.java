/*
 * One question and its answer in the FAQ list.
 */
package com.brivivia.sdk.common.entity;

/**
 * 常见问题列表的一项
 */
public class FaqInfo {
    public String question, answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
