package com.velreren.yangmei.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velreren.yangmei.Constant.QConstant;

/**
 * The app's own database: chat nick/head cache, search history and unlocked match passwords.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        super(context, QConstant.DATABASE_NAME, null, QConstant.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // hx and keyword are unique so that DBManager's "replace into" updates the row.
        db.execSQL("create table if not exists hx_name(hx text primary key, nick text, head text)");
        db.execSQL("create table if not exists search_history(keyword text unique)");
        db.execSQL("create table if not exists match_password(match_id text primary key, match_pwd text, is_true text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only cached data lives here: start again with fresh tables.
        db.execSQL("drop table if exists hx_name");
        db.execSQL("drop table if exists search_history");
        db.execSQL("drop table if exists match_password");
        onCreate(db);
    }
}
