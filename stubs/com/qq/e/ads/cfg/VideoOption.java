// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.cfg;

/**
 * Video playing options. The stand-in's placeholder video always plays the same way, so the
 * options are accepted and not kept.
 */
public class VideoOption {

    /** Builds a VideoOption. */
    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        /**
         * Returns an option holding none of the values set above, unlike the vendor's builder,
         * which keeps them.
         */
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
