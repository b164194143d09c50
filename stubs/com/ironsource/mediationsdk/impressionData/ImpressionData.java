package com.ironsource.mediationsdk.impressionData;

/**
 * Stand-in for ironSource's impression data (a service, not rebuilt): the ad format, the network
 * and instance that filled the ad, and its revenue.
 */
public class ImpressionData {
    private final String adUnit;
    private final String adNetwork;
    private final String instanceName;
    private final double revenue;

    public ImpressionData(String adUnit, String adNetwork, String instanceName, double revenue) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.instanceName = instanceName;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public Double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "{adUnit=" + adUnit + ", adNetwork=" + adNetwork + ", instanceName=" + instanceName
                + ", revenue=" + revenue + "}";
    }
}
