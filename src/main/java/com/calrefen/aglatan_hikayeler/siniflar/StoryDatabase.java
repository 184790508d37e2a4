/*
 * SQLiteOpenHelper builds the database from a bundled SQL script once. open() then holds one
 * writable handle that every query and update goes through, so it must be called first, and the
 * caller closes it. Lookups take ids as strings and return single values through firstValue, or
 * cursors the caller must close. Key/value settings live in the ayarlar table, while the view
 * counter, the reminder interval and the alarm use shared preferences and AlarmManager.
 */
package com.calrefen.aglatan_hikayeler.siniflar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The stories, their categories and flags, and the app's settings, in one SQLite database that is
 * filled from assets/hikayeler.sql on first open.
 */
public class StoryDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hikayeler.db";
    private static final String SCHEMA_ASSET = "hikayeler.sql";
    /**
     * An interstitial is asked for on every AD_EVERY-th story view.
     */
    static final int AD_EVERY = 5;

    private final Context context;
    private SQLiteDatabase db;

    public StoryDatabase(Context context) {
        // onCreate runs only when the database file does not exist yet; an existing file is opened
        // as it is.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try (InputStream in = context.getAssets().open(SCHEMA_ASSET)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // script as one token.
            String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Statements are cut where a semicolon is followed by whitespace ending in a newline,
            // so each must end its line; a blank last piece is skipped below.
            for (String statement : script.split(";\\s*\n")) {
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // onCreate cannot throw IOException, so it is rethrown unchecked; the helper's
            // transaction is then not committed and the next open runs onCreate again.
            throw new IllegalStateException("Missing asset " + SCHEMA_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void open() {
        // Every other method uses this field, so calling them before open() fails on a null
        // handle.
        db = getWritableDatabase();
    }

    private String firstValue(String sql, String... args) {
        // The cursor is closed on return; the result is null both for no row and for a NULL first
        // column, such as MIN over no rows.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public Cursor getCategories() {
        // Callers own the returned cursor and must close it.
        return db.rawQuery("SELECT _id, kat_adi FROM kategoriler ORDER BY _id", null);
    }

    public String getCategoryName(String categoryId) {
        String name = firstValue("SELECT kat_adi FROM kategoriler WHERE _id = ?", categoryId);
        // An unknown id gives an empty string rather than null.
        return name == null ? "" : name;
    }

    public String getCategoryOf(String storyId) {
        return firstValue("SELECT kategori FROM yazilar WHERE _id = ?", storyId);
    }

    /**
     * Read stories are left out while the setting "okunanlari_goster" is "0".
     */
    public Cursor getStoriesByCategory(String categoryId) {
        // getPreference is true only for a stored "0", so an absent setting shows every story.
        String hideRead = getPreference("okunanlari_goster") ? " AND okundu = 0" : "";
        return db.rawQuery("SELECT _id, baslik, okundu FROM yazilar WHERE kategori = ?" + hideRead
                + " ORDER BY _id", new String[]{categoryId});
    }

    public Cursor searchStories(String text) {
        // The text is bound, not spliced into SQL, but its % and _ still act as LIKE wildcards;
        // empty text matches every story.
        String pattern = "%" + text + "%";
        return db.rawQuery("SELECT _id, baslik, okundu FROM yazilar WHERE baslik LIKE ? OR metin LIKE ?"
                + " ORDER BY _id", new String[]{pattern, pattern});
    }

    public Cursor getFavorites() {
        return db.rawQuery("SELECT _id, baslik FROM yazilar WHERE favori = 1 ORDER BY _id", null);
    }

    public String getTitle(String storyId) {
        return firstValue("SELECT baslik FROM yazilar WHERE _id = ?", storyId);
    }

    public String getContent(String storyId) {
        return firstValue("SELECT metin FROM yazilar WHERE _id = ?", storyId);
    }

    /**
     * 0 for plain text, 1 for HTML.
     */
    public int getStoryType(String storyId) {
        // A missing story makes firstValue return null, and parseInt(null) throws
        // NumberFormatException.
        return Integer.parseInt(firstValue("SELECT tip FROM yazilar WHERE _id = ?", storyId));
    }

    /**
     * The category's next story after storyId, wrapping to its first; storyId itself when the
     * category has no story.
     */
    public String getNextId(String storyId, String categoryId) {
        // Example: in a category with ids 1, 2, 3 and storyId 3, no larger id exists, so MIN
        // yields NULL and the second query wraps to 1.
        String next = firstValue("SELECT MIN(_id) FROM yazilar WHERE kategori = ? AND _id > ?", categoryId, storyId);
        if (next == null) {
            next = firstValue("SELECT MIN(_id) FROM yazilar WHERE kategori = ?", categoryId);
        }
        return next == null ? storyId : next;
    }

    /**
     * The category's story before storyId, wrapping to its last.
     */
    public String getPreviousId(String storyId, String categoryId) {
        // This mirrors getNextId: from storyId 1 among ids 1, 2, 3 the first MAX is NULL and the
        // result wraps to 3.
        String previous = firstValue("SELECT MAX(_id) FROM yazilar WHERE kategori = ? AND _id < ?", categoryId, storyId);
        if (previous == null) {
            previous = firstValue("SELECT MAX(_id) FROM yazilar WHERE kategori = ?", categoryId);
        }
        return previous == null ? storyId : previous;
    }

    public String randomStoryId() {
        // ORDER BY RANDOM() shuffles the whole table; the result is null when the table is empty.
        return firstValue("SELECT _id FROM yazilar ORDER BY RANDOM() LIMIT 1");
    }

    public Cursor queryFavorite(String storyId) {
        // moveToFirst() on the result is true only when the flag is 1; the caller closes the
        // cursor.
        return db.rawQuery("SELECT _id FROM yazilar WHERE _id = ? AND favori = 1", new String[]{storyId});
    }

    public Cursor queryRead(String storyId) {
        return db.rawQuery("SELECT _id FROM yazilar WHERE _id = ? AND okundu = 1", new String[]{storyId});
    }

    private void setFlag(String column, String storyId, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // An id with no row updates nothing and raises no error.
        db.update("yazilar", values, "_id = ?", new String[]{storyId});
    }

    public void setFavorite(String storyId, int value) {
        setFlag("favori", storyId, value);
    }

    public void setRead(String storyId, int value) {
        setFlag("okundu", storyId, value);
    }

    public String getSetting(String key) {
        return firstValue("SELECT deger FROM ayarlar WHERE anahtar = ?", key);
    }

    public void setPreference(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("anahtar", key);
        values.put("deger", value);
        // On a unique or primary-key conflict, REPLACE deletes the old row and inserts this one,
        // so the call inserts or updates.
        db.insertWithOnConflict("ayarlar", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * True when the stored value is "0", the way both screens' boxes read their setting.
     */
    public boolean getPreference(String key) {
        return "0".equals(getSetting(key));
    }

    public String getTableName(String name) {
        return name;
    }

    public void execute(String sql) {
        db.execSQL(sql);
    }

    /**
     * Stores the story and its own category, so the start screen's continue button reopens that
     * story whichever list or mode (currentCategory) it was reached from.
     */
    public void saveReadingState(String currentCategory, String storyId, String categoryId) {
        setPreference("son_kal_kategori", categoryId);
        setPreference("son_kal_id", storyId);
    }

    public void countView(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The count grows in memory at once; apply() writes it to disk later.
        preferences.edit().putInt("goruntulenme", preferences.getInt("goruntulenme", 0) + 1).apply();
    }

    public Boolean shouldShowAd(Context context) {
        int views = PreferenceManager.getDefaultSharedPreferences(context).getInt("goruntulenme", 0);
        // Example: counts 5 and 10 give true, while 0 and 4 give false.
        return views > 0 && views % AD_EVERY == 0;
    }

    public void openUrl(Context context, String url) {
        // ActivityNotFoundException escapes here when no app handles the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static PendingIntent reminderIntent(Context context) {
        // The request code and component are the same every time, so cancelAlarm builds a
        // PendingIntent equal to the scheduled one.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Repeats every "alarmsure" milliseconds (stored by ayarlar.saveAlarmInterval), starting one
     * interval from now.
     */
    public void setRepeatingAlarm(Context context) {
        // Falls back to one day when no interval was stored.
        long interval = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("alarmsure", AlarmManager.INTERVAL_DAY);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Scheduling again with an equal PendingIntent replaces the earlier alarm; with an hour
        // interval, the alarm first fires an hour from now and then every hour.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval,
                interval, reminderIntent(context));
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(reminderIntent(context));
    }
}
