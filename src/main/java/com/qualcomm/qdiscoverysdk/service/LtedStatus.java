/*
 * Immutable snapshot of direct-discovery status, built by LtedContentObserver.queryStatus from the
 * last status row; its second flag carries the proxy state, taken from the notified URI or from
 * the proxystatus column.
 */
package com.qualcomm.qdiscoverysdk.service;

/**
 * Represents the current LTE-D Status
 * 
 */
public class LtedStatus {
    public final boolean isUp;
    public final boolean isLtedDaemonUp;
    public final int numDiscoverySubframes;
    public final int numDridPerSubframe;
    public final int directDiscoveryPeriod;
    public final int txPowerLimit;

    LtedStatus(boolean isUp, boolean isLtedDaemonUp, int numDiscoverySubframes, int numDridPerSubframe, int directDiscoveryPeriod, int txPowerLimit) {
        this.isUp = isUp;
        this.isLtedDaemonUp = isLtedDaemonUp;
        this.numDiscoverySubframes = numDiscoverySubframes;
        this.numDridPerSubframe = numDridPerSubframe;
        this.directDiscoveryPeriod = directDiscoveryPeriod;
        this.txPowerLimit = txPowerLimit;
    }

    /**
     * When isUp is false only that flag is printed, so a down status logs none of the other
     * fields.
     */
    public final String toString() {
        return isUp
                ? ("LtedStatus [isUp=" + isUp + ", isDaemonUp=" + isLtedDaemonUp + ", numDiscoverySubframes=" + numDiscoverySubframes + ", numDridPerSubframe="
                        + numDridPerSubframe + ", directDiscoveryPeriod=" + directDiscoveryPeriod + ", txPowerLimit=" + txPowerLimit + "]")
                : ("LtedStatus [isUp=" + isUp + "]");
    }
}
