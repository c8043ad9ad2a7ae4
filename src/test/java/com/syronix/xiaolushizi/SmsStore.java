package com.syronix.xiaolushizi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Android's SMS store (the telephony provider, authority "sms") for the tests and the start command: received
 * messages are rows with address, body, date and date_sent, the inbox (content://sms/inbox) holds them all, and a
 * stored message's change is notified under content://sms/ with the row's URI, as the provider does.
 */
public class SmsStore extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the store for the authority "sms". */
    public static void install() {
        Robolectric.setupContentProvider(SmsStore.class, "sms");
    }

    /** Stores a message the phone received now, as the telephony provider does on its arrival. */
    public static Uri receive(Context context, String sender, String body) {
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put("address", sender);
        row.put("body", body);
        row.put("date", now);
        row.put("date_sent", now);
        return context.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, date_sent INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("sms", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = Uri.parse("content://sms/" + db.insert("sms", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
