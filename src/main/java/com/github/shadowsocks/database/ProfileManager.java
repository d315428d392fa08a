/*
 * Stores Profile objects in one SQLite table whose columns come from Profile's public fields
 * through reflection. onCreate builds the table from those fields. values() turns a Profile into
 * ContentValues, and read() turns a cursor row back into one. The create, read, update and delete
 * methods all key on the id column, so adding a public int or String field to Profile adds a
 * column on new installs.
 */
package com.github.shadowsocks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The profile table: one row a Profile, one column a field. */
public class ProfileManager {
    private static final String TABLE = "profile";
    private final SQLiteOpenHelper helper;

    public ProfileManager(Context context) {
        // Database file profile.db, schema version 1.
        helper = new SQLiteOpenHelper(context, "profile.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the autoincrement key, and columns() leaves it out so it is never written
                // from the object.
                StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : columns()) {
                    // int fields become INTEGER and all others TEXT; for example, localPort
                    // becomes "localPort INTEGER" and host becomes "host TEXT".
                    sql.append(", ").append(f.getName()).append(f.getType() == int.class ? " INTEGER" : " TEXT");
                }
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Every public field except id, looked up by name, so the column order does not matter.
     */
    private static List<Field> columns() {
        List<Field> list = new ArrayList<>();
        for (Field f : Profile.class.getFields()) {
            if (!f.getName().equals("id")) list.add(f);
        }
        return list;
    }

    private static ContentValues values(Profile profile) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns()) {
                Object value = f.get(profile);
                // A boxed int goes in as Integer. Anything else is cast to String, so each non-id
                // field must be int or String or this throws ClassCastException.
                if (value instanceof Integer) values.put(f.getName(), (Integer) value);
                else values.put(f.getName(), (String) value);
            }
        } catch (IllegalAccessException e) {
            // Public fields should never be inaccessible, so this only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Profile read(Cursor cursor) {
        Profile profile = new Profile();
        try {
            // The id is read separately because columns() skips it.
            profile.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            for (Field f : columns()) {
                int i = cursor.getColumnIndexOrThrow(f.getName());
                // Reads each column with the getter that matches the field's type, the same
                // int/text split used to create it.
                f.set(profile, f.getType() == int.class ? (Object) cursor.getInt(i) : cursor.getString(i));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return profile;
    }

    /** Inserts the profile and returns it with its new id. */
    public Profile createProfileDr(Profile profile) {
        // insert returns the new row id, or -1 on failure, which then becomes the profile's id.
        profile.id = (int) helper.getWritableDatabase().insert(TABLE, null, values(profile));
        return profile;
    }

    /** Returns null when there is no such profile. */
    public Profile getProfile(int id) {
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            // The id is the primary key, so at most one row can match.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public List<Profile> getAllProfiles() {
        List<Profile> list = new ArrayList<>();
        // Rows come back in ascending id order, which is insertion order given the autoincrement
        // key.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) list.add(read(c));
        }
        return list;
    }

    public void updateProfile(Profile profile) {
        // Every column except id is overwritten from the object, and a missing id changes no rows.
        helper.getWritableDatabase().update(TABLE, values(profile), "id = ?", new String[]{String.valueOf(profile.id)});
    }

    public void delProfile(int id) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
