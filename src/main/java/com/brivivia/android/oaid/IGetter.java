/*
 * Callback for one OAID query: either a value or an error.
 */
package com.brivivia.android.oaid;

/**
 * OAID查询结果
 */
public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
