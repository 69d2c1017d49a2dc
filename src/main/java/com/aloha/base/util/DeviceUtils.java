package com.aloha.base.util;

import android.database.Cursor;
import android.provider.CallLog;

public class DeviceUtils {
    private static Boolean simIdColumn;

    /**
     * Whether the call log has a simid column. Checked once.
     */
    public static synchronized boolean usesSimIdColumn() {
        if (simIdColumn == null) {
            simIdColumn = false;
            try (Cursor cursor = BaseInit.getContext().getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
                simIdColumn = cursor != null && cursor.getColumnIndex("simid") >= 0;
            } catch (Exception e) {
                // no readable call log: no simid column
            }
        }
        return simIdColumn;
    }
}
