// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.comm.util;

import standin.AdAnswers;

/**
 * Why a load or a video failed: a code and a message.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The error a unit answers with when it is set to no-fill or an error. */
    public static AdError forUnit(String unitId) {
        return new AdError(AdAnswers.errorCode(unitId), AdAnswers.errorMessage(unitId));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
