/*
 * Serves three SQLite tables through the ContentProvider calls. Each call maps its URI to a table
 * name, checks that name against the three known ones, and passes the rest straight to
 * SQLiteDatabase. The Store helper opens livechat.db and creates the tables the first time. Each
 * table has an autoincrement _id and one UNIQUE key column: MSGID, CHATID or ARTICLE_ID. onCreate
 * must run before any query or write, since it sets the helper they all use.
 */
package com.zoho.livechat.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.provider.MessageContract.ArticleUri;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;

/**
 * The SDK's ContentProvider: chats, messages and articles in one SQLite file. A URI names a
 * table by its path, content://AUTHORITY/&lt;table&gt;; selections apply as given. Android creates it
 * when the app starts, and it starts the SDK.
 */
public class LiveChatProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Set before LiveChatSdk.init runs, so the helper already exists if init reaches the
        // store.
        helper = new Store(getContext());
        LiveChatSdk.init(getContext());
        return true;
    }

    private static String table(Uri uri) {
        // Only the last path segment is checked, and only against the three table constants; any
        // other name throws before it can be put into SQL.
        String table = uri.getLastPathSegment();
        if (MessageUri.TABLE.equals(table) || ChatUri.TABLE.equals(table) || ArticleUri.TABLE.equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no GROUP BY or HAVING; a null projection returns every column.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, such as a second row with an existing MSGID
        // breaking the UNIQUE constraint, and the caller then gets null; a new row id of 7 gives
        // the given URI with /7 appended.
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the count of rows changed; ArticleDataHandler takes 0 to mean no such row and
        // inserts instead.
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every table reports a directory type: for a table named t this is
        // vnd.android.cursor.dir/vnd.<AUTHORITY>.t.
        return "vnd.android.cursor.dir/vnd." + MessageContract.AUTHORITY + "." + table(uri);
    }

    private static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            // Android calls onCreate only when livechat.db does not exist and onUpgrade only when
            // this version number rises.
            super(context, "livechat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ChatMessage reads each of these columns with getColumnIndexOrThrow, so a column
            // missing here makes reading a message throw.
            db.execSQL("CREATE TABLE " + MessageUri.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "MSGID TEXT UNIQUE, CHID TEXT, SENDER TEXT, DNAME TEXT, TYPE INTEGER, MESSAGE TEXT, "
                    + "TIME INTEGER, STATUS INTEGER, MSGMETA TEXT, ATTACHMENT TEXT, ATTACHMENT_DATA TEXT)");
            // ChatSession copies a whole row into ContentValues and drops only _id, so each other
            // column here becomes a key it keeps.
            db.execSQL("CREATE TABLE " + ChatUri.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "CHATID TEXT UNIQUE, CONVID TEXT, DISPLAYID TEXT, VISITORID TEXT, SESSIONID TEXT, "
                    + "QUESTION TEXT, DEPTID TEXT, DEPTNAME TEXT, ATTENDER TEXT, ATTENDER_EMAIL TEXT, "
                    + "STATUS INTEGER, CHAT_STATE INTEGER, LASTMSG TEXT, LASTMSGTIME INTEGER, LASTTIME INTEGER, "
                    + "UPDATEDTIME INTEGER, MSGCOUNT INTEGER, UNREAD INTEGER, MSGTEXT TEXT, DRAFT TEXT, "
                    + "TIMER INTEGER, BOTCHAT INTEGER, AVATAR TEXT, QUEUE_VISIBLE INTEGER, QUEUE_TIME INTEGER, "
                    + "QUEUE_START INTEGER, FORM_REQUIRED INTEGER, FORM_SENDER_NAME TEXT, FORM_SENDER_KEY TEXT)");
            // ArticleDataHandler stores each article's full JSON in DATA, keyed by the UNIQUE
            // ARTICLE_ID.
            db.execSQL("CREATE TABLE " + ArticleUri.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ARTICLE_ID TEXT UNIQUE, CATEGORY_ID TEXT, DATA TEXT, RATED_TYPE INTEGER, "
                    + "LIKES INTEGER, DISLIKES INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
