/*
 * Checks that getLtedStatus reads the status provider's rows, and tests the register and
 * unregister rules of the status listeners.
 */
package com.qualcomm.qdiscoverysdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.qualcomm.qdiscoveryservice.StatusProvider;

import org.junit.Test;

/** getLtedStatus and the status listeners, against the status provider's stand-in. */
public class StatusTest extends DiscoveryTestBase {

    /**
     * Fills every column the status reads, then settles so that any listener notified by the
     * insert has run.
     */
    private void insertRow(String status, String proxyStatus, int frames) {
        ContentValues row = new ContentValues();
        row.put("status", status);
        row.put("proxystatus", proxyStatus);
        row.put("discoveryframes", frames);
        row.put("drids", 2);
        row.put("discoveryperiod", 320);
        row.put("maxtxpower", 23);
        context.getContentResolver().insert(StatusProvider.STATUS_URI, row);
        settle();
    }

    @Test
    public void getLtedStatusReadsTheLastRow() {
        assertNull(sdk.getLtedStatus(context));

        // Two rows are inserted and the values come from the second: 64 frames, and status UP in
        // capitals still counts as up.
        insertRow("down", "down", 32);
        insertRow("UP", "up", 64);
        LtedStatus status = sdk.getLtedStatus(context);

        assertTrue(status.isUp);
        assertTrue(status.isLtedDaemonUp);
        assertEquals(64, status.numDiscoverySubframes);
        assertEquals(2, status.numDridPerSubframe);
        assertEquals(320, status.directDiscoveryPeriod);
        assertEquals(23, status.txPowerLimit);
        assertNull(sdk.getLtedStatus(null));
    }

    @Test
    public void aListenerHearsTheProxyStateOfTheUriNotified() {
        assertTrue(sdk.registerLtedStatusListener(context, events));
        insertRow("up", "down", 64);
        events.expect("status proxy false");

        // The row still says the proxy is down, yet a change notified on the proxyup path is heard
        // as proxy true. So the proxy state comes from the URI notified, while the frame count
        // still comes from the row.
        context.getContentResolver().notifyChange(Uri.withAppendedPath(StatusProvider.STATUS_URI, "proxyup"), null);
        settle();
        events.expect("status proxy true");
        assertEquals(64, events.status.numDiscoverySubframes);
    }

    @Test
    public void listenersRegisterOnceAndHearNothingAfterUnregister() {
        // A null listener or a null context is refused, unregistering an unknown listener fails,
        // and a second registration of the same listener is refused; after unregister, an insert
        // produces no event.
        assertFalse(sdk.registerLtedStatusListener(context, null));
        assertFalse(sdk.registerLtedStatusListener(null, events));
        assertFalse(sdk.unregisterLtedStatusListener(context, events));
        assertTrue(sdk.registerLtedStatusListener(context, events));
        assertFalse(sdk.registerLtedStatusListener(context, events));

        assertTrue(sdk.unregisterLtedStatusListener(context, events));
        assertFalse(sdk.unregisterLtedStatusListener(context, events));
        insertRow("up", "up", 64);
        events.expect();
    }
}
