// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.nativ;

/**
 * The wanted size of a native express ad (-1 fills the width, -2 wraps the height). The stand-in's
 * placeholder always fills its view, so the size is not kept.
 */
public class ADSize {

    public ADSize(int width, int height) {
    }
}
