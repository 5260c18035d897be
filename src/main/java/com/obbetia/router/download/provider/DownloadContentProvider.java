/*
 * Serves the download database through content URIs. URI_MATCHER turns each path under
 * DownloadConst.AUTHORITY into an int code, and query, insertInTransaction, updateInTransaction
 * and deleteInTransaction switch on that code to pick a table, a join or the view. Each of them
 * reads the dbHelper field, which getDatabaseHelper creates lazily, so that call must come first.
 * DatabaseHelper builds seven tables and the suggestions view in one SQLite file and rebuilds all
 * of them on upgrade. Writes call postNotifyUri only when a row was inserted, updated or deleted,
 * and query cursors watch the request URI.
 */
package com.obbetia.router.download.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.router.download.provider.DownloadConst.Bookmarks;
import com.obbetia.router.download.provider.DownloadConst.BookmarksFolder;
import com.obbetia.router.download.provider.DownloadConst.Download;
import com.obbetia.router.download.provider.DownloadConst.DownloadHistory;
import com.obbetia.router.download.provider.DownloadConst.History;
import com.obbetia.router.download.provider.DownloadConst.Images;
import com.obbetia.router.download.provider.DownloadConst.Searches;

public class DownloadContentProvider extends SQLiteContentProvider {

    /**
     * Match codes; each must be unique across the matcher because every switch tells tables apart
     * only by this number, and each item code sits one above its collection code, e.g. HISTORY
     * 2000 and HISTORY_ID 2001.
     */
    static final int SUGGESTIONS = 20;

    static final int DOWNLOAD_HISTORY = 100;

    static final int DOWNLOAD_HISTORY_ID = 101;
    
    static final int BOOKMARKS = 1000;

    static final int BOOKMARKS_ID = 1001;

    static final int HISTORY = 2000;

    static final int HISTORY_ID = 2001;

    static final int IMAGES = 5000;

    static final int BOOKMARKS_FOLDER = 6000;

    static final int BOOKMARKS_FOLDER_ID = 6001;

    static final int SEARCHES = 7000;

    static final int SEARCHES_ID = 7001;

    static final int DOWNLOAD = 3000;

    static final int DOWNLOAD_ID = 3001;

    /**
     * Query parameter copied as given into the GROUP BY clause of query.
     */
    public static final String PARAM_GROUP_BY = "groupBy";

    private static final String TABLE_BOOKMARKS = "bookmark";

    private static final String TABLE_HISTORY = "history";

    private static final String TABLE_DOWNLOAD = "download";

    static final String TABLE_IMAGES = "images";

    static final String TABLE_BOOKMARKS_FOLDER = "bookmark_folder";

    static final String TABLE_SEARCHES = "searches";
    
    private static final String TABLE_DOWNLOAD_HISTORY = "download_history";

    /**
     * LEFT OUTER JOIN keeps history rows that have no favicon, with null images columns. Both
     * tables have a url column, so selections against this join must qualify it as history.url.
     */
    static final String TABLE_HISTORY_JOIN_IMAGES = TABLE_HISTORY
            + " LEFT OUTER JOIN " + TABLE_IMAGES
            + " ON " + TABLE_HISTORY + "." + History.URL + " = "
            + TABLE_IMAGES + "." + Images.URL;

    /**
     * Same join for bookmarks, so bookmark queries also need bookmark.url when filtering on url.
     */
    static final String TABLE_BOOKMARKS_JOIN_IMAGES = TABLE_BOOKMARKS
            + " LEFT OUTER JOIN " + TABLE_IMAGES
            + " ON " + TABLE_BOOKMARKS + "." + Bookmarks.URL + " = "
            + TABLE_IMAGES + "." + Images.URL;

    // data base strings
    private static final String DATABASE_NAME = "download.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops every table along with its
     * data.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Applied by query to history only when the caller passes no sort order.
     */
    static final String DEFAULT_SORT_HISTORY = History.DATE_LAST_VISITED + " DESC";

    static final UriMatcher URI_MATCHER;

    static final String VIEW_SUGGESTIONS = "v_suggestions";

    /**
     * UNION merges bookmark and history rows and drops rows identical in all three columns; _id
     * alone does not identify a row, since both tables number their ids from 1.
     */
    private static final String SQL_CREATE_VIEW_SUGGESTIONS = "CREATE VIEW IF NOT EXISTS " + VIEW_SUGGESTIONS
            + "  AS  " +
            " SELECT " + "_id" + ", " + Bookmarks.URL + ", " + Bookmarks.TITLE 
            + "   FROM " + TABLE_BOOKMARKS
            + "   UNION  " +
            " SELECT " + History._ID + ", " + History.URL + ", " + History.TITLE 
            + "   FROM " + TABLE_HISTORY + " ";

    /**
     * One helper per provider instance, set by getDatabaseHelper and read without locking by the
     * other methods.
     */
    private DatabaseHelper dbHelper;
    
    static {
        // NO_MATCH makes match return -1 for unknown paths, which reaches the default branch of
        // each switch.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "bookmarks", BOOKMARKS);
        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "bookmarks/#", BOOKMARKS_ID);
        // history
        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "history", HISTORY);
        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "history/#", HISTORY_ID);

        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "download", DOWNLOAD);
        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "download/#", DOWNLOAD_ID);

        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "images", IMAGES);

        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "bookmarks_folder",
                BOOKMARKS_FOLDER);
        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "bookmarks_folder/#",
                BOOKMARKS_FOLDER_ID);

        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "searches", SEARCHES);
        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "searches/#", SEARCHES_ID);

        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "suggestions", SUGGESTIONS);
        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "download_history", DOWNLOAD_HISTORY);
        // Item URIs for download history use the path download_history_id/#, unlike the item paths
        // of the other tables.
        URI_MATCHER.addURI(DownloadConst.AUTHORITY, "download_history_id/#", DOWNLOAD_HISTORY_ID);
    }

    /**
     * Returns a MIME prefix only for bookmark and history URIs; every other code, including no
     * match, yields null.
     */
    @Override
    public String getType(Uri uri) {
        int match = URI_MATCHER.match(uri);
        String ret = null;
        switch (match) {
            case BOOKMARKS:
                ret = "vnd.android.cursor.dir/";
                break;
            case BOOKMARKS_ID:
                ret = "vnd.android.cursor.item";
                break;
            case HISTORY:
                ret = "vnd.android.cursor.dir/";
                break;
            case HISTORY_ID:
                ret = "vnd.android.cursor.item";
                break;
        }
        return ret;
    }

    /**
     * Builds a SELECT on the table or join picked by the match code and passes the caller's
     * projection, selection and arguments straight through.
     */
    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int match = URI_MATCHER.match(url);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();


        // Both are optional query parameters; an absent one comes back null and leaves its clause
        // out, e.g. history?limit=20 returns at most 20 rows.
        String groupBy =
                url.getQueryParameter(PARAM_GROUP_BY);

        String limit = url.getQueryParameter(DownloadConst.PARAM_LIMIT);

        switch (match) {
            case DOWNLOAD_HISTORY: {
                qb.setTables(TABLE_DOWNLOAD_HISTORY);
                break;
            }
            case BOOKMARKS: {
                qb.setTables(TABLE_BOOKMARKS_JOIN_IMAGES);
                break;
            }
            case HISTORY: {
                if (sortOrder == null) {
                    sortOrder = DEFAULT_SORT_HISTORY;
                }
                qb.setTables(TABLE_HISTORY_JOIN_IMAGES);
                break;
            }
            case DOWNLOAD: {
                qb.setTables(TABLE_DOWNLOAD);
                break;
            }
            case BOOKMARKS_FOLDER: {
                qb.setTables(TABLE_BOOKMARKS_FOLDER);
                break;
            }
            case SEARCHES: {
                qb.setTables(TABLE_SEARCHES);
                break;
            }
            case SUGGESTIONS: {
                qb.setTables(VIEW_SUGGESTIONS);
                break;
            }
            // Item URIs and images have no case here, so querying them throws.
            default:
                throw new UnsupportedOperationException("Unknown URL " + url.toString());
        }

        Cursor c =
                qb.query(db, projectionIn, selection, selectionArgs, groupBy,
                        null, sortOrder, limit);
        // Lets the returned cursor watch for change notifications on the request URI.
        c.setNotificationUri(getContext().getContentResolver(), url);
        return c;
    }

    /**
     * The synchronized block makes concurrent first calls share one helper instead of each
     * creating its own.
     */
    @Override
    public SQLiteOpenHelper getDatabaseHelper(Context context) {
        synchronized (this) {
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            return dbHelper;
        }
    }
    
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // A null factory means the default cursor factory is used.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Creates the schema on first open of download.db.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLite matches column names case-insensitively, so "saveTime" here is the column
            // that Bookmarks.SAVETIME names.
            db.execSQL("Create table bookmark("
                    + "  _id integer primary key autoincrement, "
                    + Bookmarks.URL + " TEXT, "
                    + Bookmarks.TITLE + " TEXT, "
                    + "saveTime" + " TEXT, "
                    + Bookmarks.FOLDER + " TEXT" 
                    + ");");

            // url is NOT NULL, so a history insert without a url fails; visits starts at 0.
            db.execSQL("CREATE TABLE history(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + History.TITLE + " TEXT,"
                    + History.URL + " TEXT NOT NULL,"
                    + History.DATE_CREATED + " INTEGER,"
                    + History.DATE_LAST_VISITED + " INTEGER,"
                    + History.VISITS + " INTEGER NOT NULL DEFAULT 0,"
                    + History.USER_ENTERED + " INTEGER" + ");");


            db.execSQL("CREATE TABLE download(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Download.URL + " TEXT NOT NULL,"
                    + Download._DATA + " TEXT,"
                    + Download.MIME_TYPE + " TEXT,"
                    + Download.STATUS + " INTEGER,"
                    + Download.TOTAL_BYTES + " INTEGER,"
                    + Download.CURRENT_BYTES + " INTEGER,"
                    + Download.TITLE + " TEXT,"
                    + Download.LAST_MOD + " INTEGER,"
                    + Download.HINT + " TEXT," 
                    + Download.PATH + " TEXT"
                    + ");");

            // url is UNIQUE, so a second images row for the same page fails to insert.
            db.execSQL("CREATE TABLE images ("
                    + Images.URL + " TEXT UNIQUE NOT NULL,"
                    + Images.FAVICON + " BLOB"
                    + ");");

            db.execSQL("CREATE TABLE bookmark_folder ("
                    + BookmarksFolder._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
                    + BookmarksFolder.NAME + " TEXT UNIQUE NOT NULL"
                    + ");");

            db.execSQL("CREATE TABLE searches ("
                    + Searches._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Searches.SEARCH + " TEXT," + Searches.DATE + " LONG"
                    + ");");
            
            db.execSQL(SQL_CREATE_VIEW_SUGGESTIONS);
            
            // download_id is stored as TEXT and must be present; the path column comes from
            // Download.PATH, the same name as DownloadHistory.FILE_PATH.
            db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD_HISTORY + " ("
                    + DownloadHistory._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + DownloadHistory.DOWNLOAD_ID + " TEXT NOT NULL,"
                    + DownloadHistory.NAME + " TEXT,"
                    + DownloadHistory.TOTAL_SIZE + " INTEGER,"
                    + DownloadHistory.STATUS + " INTEGER,"
                    + Download.PATH + " TEXT," 
                    + DownloadHistory.LAST_MOD_TIME + " INTEGER"
                    + ");");
        }

        /**
         * Ignores oldVersion and newVersion: it drops the view and every table, then calls
         * onCreate, so stored data does not survive an upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
        	Log.e("ChromeContentProvider", "onUpgrade()");
            db.execSQL("DROP TABLE IF EXISTS bookmark");
            db.execSQL("DROP TABLE IF EXISTS history");
            db.execSQL("DROP TABLE IF EXISTS download");
            db.execSQL("DROP VIEW IF EXISTS v_suggestions");
            
            db.execSQL("DROP TABLE IF EXISTS images");
            db.execSQL("DROP TABLE IF EXISTS bookmark_folder");
            db.execSQL("DROP TABLE IF EXISTS searches");
            db.execSQL("DROP TABLE IF EXISTS download_history");
            onCreate(db);
        }
    }

    /**
     * Inserts into the table picked by the match code; searches go through
     * insertSearchesInTransaction, which reuses an existing row for the same text. Unknown codes
     * throw.
     */
    @Override
    public Uri insertInTransaction(Uri uri, ContentValues values,
            boolean callerIsSyncAdapter) {
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = -1;

        switch (match) {
            case DOWNLOAD_HISTORY:
                id = db.insert(TABLE_DOWNLOAD_HISTORY, "", values);
                break;
            case BOOKMARKS: {
                id = db.insert(TABLE_BOOKMARKS, "", values);
                break;
            }
            case HISTORY: {
                id = db.insert(TABLE_HISTORY, "", values);
                break;
            }
            case DOWNLOAD: {
                id = db.insert(TABLE_DOWNLOAD, "", values);
                break;
            }
            case IMAGES: {
                id = db.insert(TABLE_IMAGES, "", values);
                break;
            }
            case BOOKMARKS_FOLDER: {
                id = db.insert(TABLE_BOOKMARKS_FOLDER, "", values);
                break;
            }
            case SEARCHES: {
                id = insertSearchesInTransaction(db, values);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown insert URI " + uri);
            }
        }
        Uri result = null;
        // db.insert returns -1 on failure, which leaves the result null and skips notification;
        // success gives a URI such as .../history/42.
        if (id >= 0) {
            result = ContentUris.withAppendedId(uri, id);
            postNotifyUri(uri);
        }
        return result;
    }

    /**
     * Updates rows of the matched table with the caller's selection; codes without a case here
     * throw. Notifies only when at least one row changed.
     */
    @Override
    public int updateInTransaction(Uri uri, ContentValues values, String selection,
            String[] selectionArgs, boolean callerIsSyncAdapter) {
        int match = URI_MATCHER.match(uri);
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match) {
            case DOWNLOAD_HISTORY:
                count = db.update(TABLE_DOWNLOAD_HISTORY, values, selection, selectionArgs);
                break;
            case BOOKMARKS: {
                count = db.update(TABLE_BOOKMARKS, values, selection, selectionArgs);
                break;
            }
            case HISTORY: {
                count = db.update(TABLE_HISTORY, values, selection, selectionArgs);
                break;
            }
            case DOWNLOAD: {
                count = db.update(TABLE_DOWNLOAD, values, selection, selectionArgs);
                break;
            }
            case IMAGES: {
                count = db.update(TABLE_IMAGES, values, selection, selectionArgs);
                break;
            }
            case BOOKMARKS_FOLDER: {
                count = db.update(TABLE_BOOKMARKS_FOLDER, values, selection, selectionArgs);
                break;
            }
            case SEARCHES: {
                count = db.update(TABLE_SEARCHES, values, selection, selectionArgs);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown update URI " + uri);
            }
        }
        if (count > 0) {
            postNotifyUri(uri);
        }

        return count;
    }

    /**
     * Deletes rows of the matched table with the caller's selection and returns the count;
     * notification follows only when the count is above zero.
     */
    @Override
    public int deleteInTransaction(Uri uri, String selection, String[] selectionArgs,
            boolean callerIsSyncAdapter) {
        int match = URI_MATCHER.match(uri);
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match) {
            case DOWNLOAD_HISTORY:
                count = db.delete(TABLE_DOWNLOAD_HISTORY, selection, selectionArgs);
                break;
            case BOOKMARKS: {
                count = db.delete(TABLE_BOOKMARKS, selection, selectionArgs);
                break;
            }
            case HISTORY: {
                count = db.delete(TABLE_HISTORY, selection, selectionArgs);
                break;
            }
            case DOWNLOAD: {
                count = db.delete(TABLE_DOWNLOAD, selection, selectionArgs);
                break;
            }
            case BOOKMARKS_FOLDER: {
                count = db.delete(TABLE_BOOKMARKS_FOLDER, selection, selectionArgs);
                break;
            }
            case SEARCHES: {
                count = db.delete(TABLE_SEARCHES, selection, selectionArgs);
                break;
            }
            default: {
                break;
            }
        }

        if (count > 0) {
            postNotifyUri(uri);
        }

        return count;
    }


    /**
     * Keeps one row per search text: an existing row with the same text is updated in place and
     * its id returned, otherwise a new row is inserted. Example: saving "maps" twice leaves one
     * row whose other columns hold the second call's values. Empty or missing text throws
     * IllegalArgumentException.
     */
    private long insertSearchesInTransaction(SQLiteDatabase db, ContentValues values) {
        String search = values.getAsString(Searches.SEARCH);
        if (TextUtils.isEmpty(search)) {
            throw new IllegalArgumentException("Must include the SEARCH field");
        }

        Cursor c = null;
        try {
            c = db.query(TABLE_SEARCHES,
                    new String[] { Searches._ID }, Searches.SEARCH + "=?",
                    new String[] { search }, null, null, null);
            // On a fresh cursor moveToNext moves to the first row, if there is one.
            if (c.moveToNext()) {
                long id = c.getLong(0);
                db.update(TABLE_SEARCHES, values, Searches._ID + "=?",
                        new String[] { Long.toString(id) });
                return id;
            } else {
                // insertOrThrow throws SQLException on failure instead of returning -1.
                return db.insertOrThrow(TABLE_SEARCHES, Searches.SEARCH, values);
            }
        } finally {
            // Closes the cursor on both return paths and when an exception is thrown.
            if (c != null)
                c.close();
        }
    }
    
    
}
