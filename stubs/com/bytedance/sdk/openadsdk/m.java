// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

/**
 * The csj vendor SDK's init config, built by {@link b_2}. The stand-in serves every app alike, so
 * it keeps none of the settings.
 */
public final class m {

    private m() {
    }

    /** Builder of {@link m}; every setter is accepted and returns the builder. */
    public static class b_2 {

        /** App id. */
        public b_2 a(String appId) {
            return this;
        }

        public b_2 g(boolean value) {
            return this;
        }

        /** App name. */
        public b_2 b(String appName) {
            return this;
        }

        public b_2 a(int value) {
            return this;
        }

        public b_2 a(boolean value) {
            return this;
        }

        public b_2 b(boolean value) {
            return this;
        }

        /** Debug. */
        public b_2 d(boolean debug) {
            return this;
        }

        public b_2 a(int[] values) {
            return this;
        }

        /** Multi-process. */
        public b_2 f(boolean multiProcess) {
            return this;
        }

        public m a() {
            return new m();
        }
    }
}
