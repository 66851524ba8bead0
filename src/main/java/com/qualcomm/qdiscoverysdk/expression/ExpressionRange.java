package com.qualcomm.qdiscoverysdk.expression;

import android.util.Log;

/**
 * This is an enum to define and delineate the various ranges an expression can be.
 * 
 */
public enum ExpressionRange {

    /**
     * Each constant starts with a fixed Tx power and Rx sensitivity; UserDefined starts with the
     * same values as Medium.
     */
    Short((byte) 0, (byte) 0),
    Medium((byte) 12, (byte) -115),
    Long((byte) 23, (byte) -128),

    /**
     * This allows user to specify Tx. Power and Rx. Sensitivity.
     */
    UserDefined((byte) 12, (byte) -115);

    private static String className = ExpressionRange.class.getName();

    /**
     * This is max. Tx. power in dBm:
     * <ul>
     * <li>It represents the max. transmit power that can be requested.
     * <li>The platform can use values smaller than this but not greater.
     */
    public static final byte MAX_TX_POWER = 23;

    /**
     * This is min. Tx. Power in dBm.
     * <ul>
     * <li>It represents the min. transmit power that can be requested.
     * <li>The platform can use values greater than this but not smaller.
     */
    public static final byte MIN_TX_POWER = -20;

    /**
     * Sensitivity runs from -128 (MAX) to 0 (MIN), so the "max" bound is the more negative number.
     */
    public static final byte MAX_RX_SENSITIVITY = -128;

    public static final byte MIN_RX_SENSITIVITY = 0;

    /**
     * These fields are mutable on enum constants, which are single instances per process, so a
     * setter call changes UserDefined for every user in the process.
     */
    private byte txPower;

    private byte rxSensitivity;

    ExpressionRange(byte aTxPower, byte aRxSensitivity) {
        txPower = aTxPower;
        rxSensitivity = aRxSensitivity;
    }

    /**
     * Use this to set Tx. power for {@link ExpressionRange#UserDefined} only.
     * 
     * @param aTxPower Tx. power for this expression.
     */
    public final void setTxPower(byte aTxPower) {
        // Only allowed for UserDefined
        if (this == UserDefined) {
            // Allowed range is -20 to 23 dBm inclusive; 24 throws.
            if (aTxPower < MIN_TX_POWER || aTxPower > MAX_TX_POWER) {
                throw new IllegalArgumentException(
                        "Tx. Power level is outside allowed range");
            }
            txPower = aTxPower;
        } else {
            // Other constants only log a warning and keep their value; no exception is thrown.
            Log.w(className, "Setting tx. power level is allowed only for "
                    + UserDefined.name() + " type");
        }
    }

    /**
     * Use this to set Rx. sensitivity for {@link ExpressionRange#UserDefined} only.
     * 
     * @param aRxSensitivity Rx. Sensitivity for this expression.
     */
    public final void setRxSensitivity(byte aRxSensitivity) {
        // Only allowed for UserDefined
        if (this == UserDefined) {
            // Valid values are -128 to 0; a byte cannot be below -128, so only positive values
            // such as 1 throw.
            if (aRxSensitivity < MAX_RX_SENSITIVITY
                    || aRxSensitivity > MIN_RX_SENSITIVITY) {
                throw new IllegalArgumentException(
                        "Rx. Sensitivity is outside allowed range");
            }
            rxSensitivity = aRxSensitivity;
        } else {
            Log.w(className, "Setting rx. sensitivity is allowed only for "
                    + UserDefined.name() + " type");
        }
    }

    public final byte getTxPower() {
        return txPower;
    }

    public final byte getRxSensitivity() {
        return rxSensitivity;
    }
}
