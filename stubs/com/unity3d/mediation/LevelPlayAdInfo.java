package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's ad info (a service, not rebuilt): the ad unit and the network that
 * filled it. The stand-in runs no auction, A/B test or segments, so those answers are null.
 */
public class LevelPlayAdInfo {
    private final String adUnitName;
    private final String adNetwork;

    public LevelPlayAdInfo(String adUnitName, String adNetwork) {
        this.adUnitName = adUnitName;
        this.adNetwork = adNetwork;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public String getAuctionId() {
        return null;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAb() {
        return null;
    }

    public String getInstanceId() {
        return null;
    }

    public String getCreativeId() {
        return null;
    }

    public String getSegmentName() {
        return null;
    }

    @Override
    public String toString() {
        return "{adUnitName=" + adUnitName + ", adNetwork=" + adNetwork + "}";
    }
}
