/*
 * Minimal contact match from queryContactsByPhone: contact id, photo id and display name.
 */
package com.dorroro.ad.call.model;

public class ContactInfo {
    public long contactId;
    public long photoId;
    public String displayName;
}
