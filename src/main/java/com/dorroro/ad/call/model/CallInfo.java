/*
 * Serializable description of one call, read by CallAssistActivity from the intent extra
 * "extra.call.info". The activity reads phone and startTime and rewrites duration, in
 * milliseconds, and callType, where 1 is missed, 2 incoming, 3 outgoing and 4 not connected.
 * toString prints all nine fields.
 */
package com.dorroro.ad.call.model;

import java.io.Serializable;

public class CallInfo implements Serializable {
    public String phone;
    public String contactName;
    public int callType;
    public long contactId;
    public long avatorId;
    public long calllogId;
    public long ringDuration;
    public long duration;
    public long startTime;

    @Override
    public String toString() {
        return "CallInfoBean{" +
                "mCallType=" + callType +
                ", mContactId=" + contactId +
                ", mCalllogId=" + calllogId +
                ", mPhone='" + phone + '\'' +
                ", mContactName='" + contactName + '\'' +
                ", mAvatorId=" + avatorId +
                ", mRingDuration=" + ringDuration +
                ", mDuration=" + duration +
                ", mStartTime=" + startTime +
                '}';
    }
}
