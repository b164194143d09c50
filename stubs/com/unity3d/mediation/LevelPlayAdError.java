package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's ad error (a service, not rebuilt): the ad unit and what went wrong.
 */
public class LevelPlayAdError {
    private final String adUnitId;
    private final String message;

    public LevelPlayAdError(String adUnitId, String message) {
        this.adUnitId = adUnitId;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{adUnitId=" + adUnitId + ", message=" + message + "}";
    }
}
