// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

/**
 * An ad request ("slot"), built by {@link b_2}: the unit id, how many ads, and the express view
 * size in dp.
 */
public class a_2 {

    final String unitId;
    final int count;
    final float width;
    final float height;

    private a_2(b_2 builder) {
        unitId = builder.unitId;
        count = builder.count;
        width = builder.width;
        height = builder.height;
    }

    /** Builder of {@link a_2}; settings the stand-in has no use for are accepted and ignored. */
    public static class b_2 {

        private String unitId;
        private int count = 1;
        private float width;
        private float height;

        /** Unit id. */
        public b_2 b(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public b_2 b(boolean value) {
            return this;
        }

        /** How many ads one request asks for (1 unless set). */
        public b_2 a(int count) {
            this.count = count;
            return this;
        }

        /** Express view size in dp. */
        public b_2 a(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Image size in px; the placeholder has no image. */
        public b_2 a(int width, int height) {
            return this;
        }

        public b_2 h(String value) {
            return this;
        }

        public b_2 e(int value) {
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
