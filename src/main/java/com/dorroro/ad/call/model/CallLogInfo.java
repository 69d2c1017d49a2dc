/*
 * Plain holder for one call-log row, with public fields and a toString that prints each instance
 * field. ContactHelper.readCallLog fills id, name, type, number, duration, timestamp, simId,
 * location and normalizedNumber from the provider. The remaining fields keep their Java defaults
 * unless other code sets them.
 */
package com.dorroro.ad.call.model;

import android.net.Uri;

public class CallLogInfo {
    public static CallLogInfo instance = new CallLogInfo();
    public long id;
    public Uri lookupUri;
    public String lookupKey;
    public String name;
    public String nameAlternative;
    public int type;
    public String label;
    public String number;
    public String formattedNumber;
    public String normalizedNumber;
    public long photoId;
    public Uri photoUri;
    public boolean isBadData;
    public String objectId;
    public long userType;

    public long timestamp;
    /**
     * Geocoded location, or the cached number label when the location is empty; empty below API
     * 21.
     */
    public String location;
    /**
     * Call length in seconds, as the provider's text; CallAssistActivity parses it and multiplies
     * it by 1000.
     */
    public String duration;
    public int sourceType = 0;
    /**
     * Either "0" or "1" mapped from a simid column, the phone account id, or empty below API 21.
     */
    public String simId;



    @Override
    public String toString() {
        return "CallLogInfo{" +
                "id=" + id +
                ", lookupUri=" + lookupUri +
                ", lookupKey='" + lookupKey + '\'' +
                ", name='" + name + '\'' +
                ", nameAlternative='" + nameAlternative + '\'' +
                ", type=" + type +
                ", label='" + label + '\'' +
                ", number='" + number + '\'' +
                ", formattedNumber='" + formattedNumber + '\'' +
                ", normalizedNumber='" + normalizedNumber + '\'' +
                ", photoId=" + photoId +
                ", photoUri=" + photoUri +
                ", isBadData=" + isBadData +
                ", objectId='" + objectId + '\'' +
                ", userType=" + userType +
                ", timestamp=" + timestamp +
                ", location='" + location + '\'' +
                ", duration='" + duration + '\'' +
                ", sourceType=" + sourceType +
                ", simId='" + simId + '\'' +
                '}';
    }
}
