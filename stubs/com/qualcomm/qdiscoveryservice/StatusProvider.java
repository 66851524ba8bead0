/*
 * Stand-in for the discovery service app's status provider, which reports the LTE Direct radio's
 * state and cannot be had here. It keeps the rows inserted into .../status and tells observers of
 * each one; it is not the provider itself.
 */
package com.qualcomm.qdiscoveryservice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class StatusProvider extends ContentProvider {

    public static final String AUTHORITY = "com.qualcomm.qdiscoveryservice.provider";
    public static final Uri STATUS_URI = Uri.parse("content://" + AUTHORITY + "/status");

    private static final String[] COLUMNS = {
            "status", "proxystatus", "discoveryframes", "drids", "discoveryperiod", "maxtxpower"};

    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every row, in the order inserted. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (ContentValues row : rows) {
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                values[i] = row.get(COLUMNS[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Keeps the row and notifies .../status/proxyup or .../status/proxydown, as its proxystatus says. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int id;
        synchronized (this) {
            rows.add(new ContentValues(values));
            id = rows.size();
        }
        boolean proxyUp = "up".equalsIgnoreCase(values.getAsString("proxystatus"));
        getContext().getContentResolver().notifyChange(
                Uri.withAppendedPath(STATUS_URI, proxyUp ? "proxyup" : "proxydown"), null);
        return ContentUris.withAppendedId(STATUS_URI, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
