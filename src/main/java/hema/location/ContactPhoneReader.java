/*
 * Reads a phone number for a contact chosen through an intent. It queries the returned contact URI
 * and, if the contact has a phone number, queries the phone table by that contact id. The number
 * is stripped of dashes, spaces and a leading 86 or +86 prefix, or null is returned when none was
 * found.
 */
package hema.location;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class ContactPhoneReader {

    @Nullable
    public static String getPhoneNumberFromContact(Activity context, Intent data) {
        String phoneNo = null;
        Cursor cur = null;
        ContentResolver contentResolver = null;
        // Any failure in the queries is swallowed, and the number found so far is still cleaned
        // and returned.
        try {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                contentResolver = context.getContentResolver();
                cur = contentResolver.query(uri, null, null, null, null);
                if (cur != null && cur.moveToFirst()) {
                    String numberHasPn = cur.getString(cur.getColumnIndex(Phone.HAS_PHONE_NUMBER));
                    String idResults = cur.getString(cur.getColumnIndex(Phone._ID));
                    // Only a has-phone value of 1 leads to the phone query.
                    if (Boolean.parseBoolean(!numberHasPn.equalsIgnoreCase("1") ? "false" : "true")) {
                        Cursor phones = contentResolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
                                new String[]{idResults}, null);
                        if (phones != null) {
                            // When the contact has several numbers, the loop keeps the last row's
                            // number.
                            while (phones.moveToNext()) {
                                phoneNo = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                            }
                            phones.close();
                        }
                    }
                    cur.close();
                }
            }
        } catch (Throwable ignored) { }
        if (!TextUtils.isEmpty(phoneNo)) {
            phoneNo = phoneNo.replaceAll("-", "").replaceAll(" ", "");
            // Example: +86 12-34 becomes +861234 and then 1234. The plain 86 test runs first but
            // cannot match a string that starts with +.
            if (phoneNo.startsWith("86")) {
                phoneNo = phoneNo.substring(2);
            } else if (phoneNo.startsWith("+86")) {
                phoneNo = phoneNo.substring(3);
            }
        }
        return phoneNo;
    }
}
