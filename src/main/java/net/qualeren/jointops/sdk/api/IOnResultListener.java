/*
 * Callback through which each Aipaipay call hands its result Bundle back to the host.
 */
package net.qualeren.jointops.sdk.api;

import android.os.Bundle;

/**
 * Answers an Aipaipay call; params hold result_type, result_code and result_data.
 */
public interface IOnResultListener {

    public void onResult(Bundle params);
}
