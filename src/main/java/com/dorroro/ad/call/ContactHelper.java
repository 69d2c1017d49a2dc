/*
 * Static helpers that read the device's contacts and call log, and that launch system screens for
 * dialing, texting, adding a contact and showing recent calls. CallAssistActivity uses
 * queryLatestCallLog to refresh a call's type and duration, queryContactsByPhone to find a name
 * and photo id, and loadContactPhoto to draw that photo into the avatar cover. Both queries open
 * their own cursor and close it in a finally block. Both log and swallow exceptions, returning
 * null or a possibly partial list instead of throwing. The launch methods set
 * FLAG_ACTIVITY_NEW_TASK so that a non-activity context can start them, and pass the intent to
 * IntentUtils.
 */
package com.dorroro.ad.call;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.aloha.base.R;
import com.aloha.base.util.DeviceUtils;
import com.aloha.base.util.IntentUtils;
import com.dorroro.ad.call.model.CallLogInfo;
import com.dorroro.ad.call.model.ContactInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人助手，涉及读取联系人信息，获取联系人头像等相关工具方法
 */

public class ContactHelper {
    /**
     * Returns the contact's photo drawn onto the avatar cover, or null if the photo
     * cannot be decoded.
     */


    public static Bitmap loadContactPhoto(Context context, long contactId) {
        // The cover bitmap belongs to the drawable, so it is only read here; each successful
        // decode draws into a mutable ARGB_8888 copy of it instead.
        final Bitmap cover = ((BitmapDrawable)ContextCompat.getDrawable(context,R.drawable.avator_cover)).getBitmap();
        Bitmap result = cover;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactId);

        // The stream is null when the contact has no photo; decoding a null stream yields no
        // bitmap, so the method then returns null.
        InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inSampleSize = 1;
        // retry decoding with a larger sample size when decoding fails
        for (int i = 5; i > 0; i--) {
            try {
                // Result is cleared before each attempt, so if every attempt throws, the method
                // returns null rather than the bare cover.
                result = null;
                result = BitmapFactory.decodeStream(is, null, ops);
            } catch (Throwable ex1) {
                // Up to five attempts use inSampleSize 1 through 5; for example, a photo that
                // fails at full size is retried with inSampleSize 2, which is about half the width
                // and height.
                ops.inSampleSize++;
                // The failed attempt consumed the stream, so the retry reads the photo afresh.
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
                continue;
            }
            // A null decode, meaning no photo or unreadable data, skips the masking, so null is
            // returned.
            if(result != null) {
                Bitmap masked = cover.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(masked);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
                // SRC_ATOP keeps the cover's alpha: photo pixels land only where the cover is
                // opaque, so the cover's shape crops the photo.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

                // The whole photo is scaled into the cover's full bounds, so the output always has
                // the cover's size whatever the photo's aspect ratio.
                canvas.drawBitmap(result, new Rect(0, 0, result.getWidth(), result.getHeight()),
                        new Rect(0, 0, masked.getWidth(), masked.getHeight()), paint);
                result = masked;
            }
            // Both a successful and a null decode end the loop; only a thrown error continues it.
            break;
        }

        // This closes whichever stream is current, including one reopened after the last failed
        // attempt.
        if (is != null) {
            try {
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Finds the newest call-log entry whose number contains the given text, or the newest entry
     * overall when number is null or empty; it returns null when nothing matches or the query
     * fails.
     */
    public static CallLogInfo queryLatestCallLog(Context context, String number) {
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(number)) {
            // The surrounding % signs make this a substring match, so "1234" also matches
            // "+15551234".
            String pattern = "%" + number + "%";
            StringBuilder selectionBuilder = new StringBuilder();
            selectionBuilder.append(CallLog.Calls.NUMBER + " LIKE ?");

            // CACHED_MATCHED_NUMBER exists only from API 21, so older devices match on the stored
            // number alone and get one argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectionBuilder.append(" OR ");
                selectionBuilder.append(CallLog.Calls.CACHED_MATCHED_NUMBER + " LIKE ?");
                selectionArgs = new String[]{pattern, pattern};
            } else {
                selectionArgs = new String[]{pattern};
            }

            selection = selectionBuilder.toString();
        }


        Cursor cursor = null;
        CallLogInfo result = null;
        try {
            // DEFAULT_SORT_ORDER sorts by date descending, so the first row is the latest call.
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, selection, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);

            if (cursor != null && cursor.moveToFirst()) {
                result = readCallLog(cursor);
            }
        } catch (Exception e) {
            Log.e(ContactHelper.class.getSimpleName(), "queryCallLog: ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Copies the cursor's current row into a new CallLogInfo; if a missing column or null value
     * throws, the catch returns the object with only the fields read before the failure.
     */
    private static CallLogInfo readCallLog(Cursor call) {
        CallLogInfo info = new CallLogInfo();

        try {
            info.id = call.getLong(call.getColumnIndex(CallLog.Calls._ID));
            info.name = call.getString(call.getColumnIndex(CallLog.Calls.CACHED_NAME));
            info.type = call.getInt(call.getColumnIndex(CallLog.Calls.TYPE));
            info.number = call.getString(call.getColumnIndex(CallLog.Calls.NUMBER));
            // Duration stays as the provider's text, in seconds; callers parse it.
            info.duration = call.getString(call.getColumnIndex(CallLog.Calls.DURATION));
            info.timestamp = call.getLong(call.getColumnIndex(CallLog.Calls.DATE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Where a "simid" column is used, "2" becomes "1" and every other value becomes
                // "0"; other devices store the phone account id as is. A null simid throws on
                // equals, which stops the read before location and normalizedNumber are set.
                if (DeviceUtils.usesSimIdColumn()) {
                    info.simId = call.getString(call.getColumnIndex("simid"));
                    if (info.simId.equals("2")) {
                        info.simId = "1";
                    } else {
                        info.simId = "0";
                    }
                } else {
                    info.simId = call.getString(call.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID));
                }

                info.location = call.getString(call.getColumnIndex(CallLog.Calls.GEOCODED_LOCATION));
                // When no geocoded location exists, the cached number label is used instead.
                if (TextUtils.isEmpty(info.location)) {
                    info.location = call.getString(call.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL));
                }
                info.normalizedNumber = call.getString(call.getColumnIndex(CallLog.Calls.CACHED_NORMALIZED_NUMBER));
            } else {
                // Below API 21 these three fields are empty strings rather than null.
                info.simId = "";
                info.location = "";
                info.normalizedNumber = "";
            }
        } catch (Exception e) {
            Log.e("ContactHelper", "getContactInfo: ", e);
        }
        return info;
    }

    /**
     * Removes ordinary spaces, no-break spaces and hyphens; for example, "555 12-34" becomes
     * "5551234". Null is returned unchanged.
     */
    private static String normalizeNumber(String number) {
        if (number != null) {
            return number.replace(' ', '\u00a0').replace("\u00a0", "").replace(" ", "").replace("-", "");
        }
        return number;
    }

    /**
     * Starts the recent-calls screen through a custom action, with the TAB category and
     * EXTRA_SHOW_TAB set to 1.
     */
    public static void openRecentCalls(Context context) {
        Intent intent = new Intent("com.android.phone.action.RECENT_CALLS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory("android.intent.category.TAB");
        intent.putExtra("EXTRA_SHOW_TAB", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * Returns one ContactInfo per distinct name-and-number row whose number matches phone as a
     * substring. An empty phone gives an empty list, and a failure returns what was collected so
     * far.
     */
    public static List<ContactInfo> queryContactsByPhone(Context context, String phone) {
        Log.d("ContactHelper", "getContactByPhone: " + phone);
        List<ContactInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(phone)) {
            return result;
        }

        Cursor cursor = null;
        try {
            String[] numberProjection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            // The provider matches against the normalized number, the number with spaces removed,
            // or the number with hyphens removed; each replace strips only one kind of separator.
            String where = ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER + " like ? or "
                    + "replace(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",' ','') like ? or "
                    + "replace(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",'-','') like ? ";
            String pattern = "%" + phone + "%";
            String[] whereArgs = new String[]{pattern, pattern, pattern};

            // Sorting by SORT_KEY_PRIMARY puts rows with the same sort key next to each other,
            // which the duplicate check below relies on.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, numberProjection, where, whereArgs, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
            if (cursor != null && cursor.getCount() > 0) {
                Log.d("ContactHelper", "cursorCount: " + cursor.getCount());
                String lastDisplayName = null;
                String lastPhone = null;
                while (cursor.moveToNext()) {
                    long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    long contactPhotoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // Rows without a number are skipped.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = normalizeNumber(phoneNumber);

                        // A row is kept when its name is null, when its name contains phone
                        // ignoring case, or when its cleaned number contains phone. A number made
                        // only of separators, like "--", is empty after cleaning and is dropped.
                        if (((displayName == null || displayName.toLowerCase().contains(phone.toLowerCase()))
                                || phoneNumber.contains(phone)) && !TextUtils.isEmpty(phoneNumber)) {
                            // Only the previously kept row is compared, so a name-and-number pair
                            // that repeats right after itself is dropped, but it is added again if
                            // another pair came between.
                            if (!TextUtils.equals(lastDisplayName, displayName) || !TextUtils.equals(lastPhone, phoneNumber)) {
                                ContactInfo info = new ContactInfo();
                                info.contactId = contactId;
                                info.photoId = contactPhotoId;
                                info.displayName = displayName;
                                result.add(info);
                                lastDisplayName = displayName;
                                lastPhone = phoneNumber;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(ContactHelper.class.getSimpleName(), "", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Opens the insert-contact screen with the number filled in as a mobile number.
     */
    public static void addContact(Context context, String phone) {
        Intent insertIntent = new Intent(Intent.ACTION_INSERT);
        insertIntent.setType("vnd.android.cursor.dir/person");
        insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        insertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startActivity(context, insertIntent);
    }

    public static void dialNumber(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_CALL places the call at once rather than opening the dialer, and it needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * Synchronized on the class, so concurrent calls build and start their intents one at a time.
     */
    public static synchronized void sendSms(Context context, String phone) {
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", "");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4以上版本，采用系统自带方式发送
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);  //获取默认的短信应用包名
                // Without a default SMS app the intent stays unrestricted, and a failure in the
                // lookup is ignored, so any app that handles smsto can still receive it.
                if (!TextUtils.isEmpty(defaultSmsPackageName)) {
                    intent.setPackage(defaultSmsPackageName);
                }
            }
        } catch (Exception e) {
        }

        IntentUtils.startActivity(context, intent);

    }
}
