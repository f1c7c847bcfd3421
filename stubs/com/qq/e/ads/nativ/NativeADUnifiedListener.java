// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * What a native unified load reports.
 */
public interface NativeADUnifiedListener {

    void onADLoaded(List<NativeUnifiedADData> adList);

    void onNoAD(AdError adError);
}
