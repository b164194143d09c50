package com.ironsource.adqualitysdk.sdk;

/**
 * Stand-in for ironSource Ad Quality's configuration (a service, not rebuilt): whether it runs
 * in test mode.
 */
public class ISAdQualityConfig {
    final boolean testMode;

    private ISAdQualityConfig(boolean testMode) {
        this.testMode = testMode;
    }

    public static class Builder {
        private boolean testMode;

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(testMode);
        }
    }
}
