/*
 * Defines the content URIs, column names and status codes shared with the download provider, plus
 * static helpers that send history and download reads and writes through a ContentResolver. Each
 * URI is the authority URI with one path segment appended, and the provider's matcher maps that
 * segment to a table or view. History helpers name the url column as "history.url" through
 * concatenateString because the provider joins history with the images table, which also has a url
 * column. insertorUpdate calls truncateHistory before it adds a new row, so the size check runs
 * ahead of each insert.
 */
package com.obbetia.router.download.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebIconDatabase;

public class DownloadConst {
	
	/**
	 * The provider registers every path in its URI_MATCHER under this same authority, so the two
	 * must change together.
	 */
	public static final String AUTHORITY = "com.obbetia.router.download"; 
    // Constant or shorthand for parameters
    public static final String PARAM_LIMIT = "limit";
	
    private static final int MAX_HISTORY_COUNT = 250;  // max of 250 urls will be stored in the history
    public static final int TRUNCATE_N_OLDEST = 5;  // number of old history items to delete
    
    /**
     * Key that updateHistory reads from the ContentValues to build its where clause.
     */
    public static final String URL = "url";  
	
	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY); 
	
	public static final Uri HISTORY_URI = Uri.withAppendedPath(AUTHORITY_URI, "history"); 
	
	public static final Uri BOOKMARKS_URI = Uri.withAppendedPath(AUTHORITY_URI, "bookmarks");
	
	public static final Uri DOWNLOAD_URI = Uri.withAppendedPath(AUTHORITY_URI, "download");
	
	public static final Uri IMAGES_URI = Uri.withAppendedPath(AUTHORITY_URI, "images");
	
	public static final Uri BOOKMARKS_FOLDER_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "bookmarks_folder");
	
	public static final Uri SEARCHES_URI = Uri.withAppendedPath(AUTHORITY_URI, "searches");
	
	public static final Uri SUGGESTIONS_URI = Uri.withAppendedPath(AUTHORITY_URI, "suggestions");
	
	/**
	 * Paths here must match the provider's matcher, e.g. "download_history" maps to the
	 * download_history table that insertDownloadHistory writes to.
	 */
	public static final Uri DOWNLOAD_HISTORY_URI = Uri.withAppendedPath(AUTHORITY_URI, "download_history");
    
    public static final String ENLARGE_IMAGE = "enlarge";
	
    public static final String NARROW_IMAGE = "narrow";
	
    public static final String ORIGINAL_IMAGE = "original";
	
	public static final String SHOW_IMAGE_POPUP = "ShowImagePopUp";
	
	public static final String SHOW_LINK_POPUP = "ShowLinkPopUp";
	
	public static final String SHOW_BLANK_POPUP = "ShowBlankPopUp";
    
    /**
     * Column names of the history table; the provider creates it with url NOT NULL and visits
     * defaulting to 0.
     */
    public static class History {
        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String URL = "url";

        /**
         * The date the site was bookmarked in milliseconds since January 1,
         * 1970
         * <P>
         * Type: INTEGER (long from System.currentTimeMillis())
         * </P>
         */
        public static final String DATE_CREATED = "date_created";

        /**
         * The date the site was visited last in milliseconds since January 1,
         * 1970
         * <P>
         * Type: INTEGER (long from System.currentTimeMillis())
         * </P>
         */
        public static final String DATE_LAST_VISITED = "date_last_visited";

        /**
         * The number of times the site was visited
         * <P>
         * Type: INTEGER (long)
         * </P>
         */
        public static final String VISITS = "visits";

        /**
         * The user entered URL
         * <P>
         * Type: INTEGER (0 if false, 1 if true)
         * </P>
         */
        public static final String USER_ENTERED = "user_entered";
    }
    
    /**
     * Column names of the download table; STATUS holds one of the STATUS_* codes declared below.
     */
    public static class Download {
        public static final String _ID = "_id";
        public static final String _DATA = "_data";
        public static final String URL = "url";
        public static final String MIME_TYPE = "mimetype";
        public static final String STATUS = "status";
        public static final String TOTAL_BYTES = "total_bytes";
        public static final String CURRENT_BYTES = "current_bytes";
        public static final String TITLE = "title";
        public static final String LAST_MOD = "lastmod";
        public static final String HINT = "hint";
        public static final String PATH = "path";
        
        /**
         * Codes stored in the status column of download and download_history; each of the six
         * values must stay distinct so a status can be read back unambiguously.
         */
        public static final int STATUS_DOWNLOADING = 1;
        public static final int STATUS_DOWNLOADED = 2;
        public static final int STATUS_PAUSE = 3;
        public static final int STATUS_CANCEL = 4;
        public static final int STATUS_ERROR = 5;
        public static final int STATUS_WAITTING = 6;
        
        public static final String DOWNLOAD_ID = "download_id";
    }

    
    /**
     * STATUS and FILE_PATH reuse the Download names, so both tables use the same "status" and
     * "path" column names.
     */
    public static class DownloadHistory{
        public static final String DOWNLOAD_ID = "download_id";
        public static final String _ID = "_id";
        public static final String NAME = "name";
        public static final String TOTAL_SIZE = "total_size";
        public static final String STATUS = Download.STATUS;
        public static final String FILE_PATH = Download.PATH;
        public static final String LAST_MOD_TIME = "last_mod_time";
    }

    public static class Bookmarks {
        public static String ORDER = "_id";

        public static String URL = "url";

        public static String TITLE = "title";
        
        public static String SAVETIME = "savetime";
        
        public static String FOLDER = "folder";

    }
    
    /**
     * url is UNIQUE in the images table and is the column the provider joins history and bookmark
     * rows on.
     */
    public interface Images {
        public static String URL = "url";

        public static String FAVICON = "favicon";
    }
    
    public interface BookmarksFolder {
        
        public static String _ID = "_id";
        public static String NAME = "name";
    }
    
    public static class Searches {
        public static final String _ID = "_id";
        public static final String SEARCH = "search";
        public static final String DATE = "date";
    }
    
    public static class Suggestions {
        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String URL = "url";
    }
    
    /**
     * Deletes every row of the given table whose url equals the argument exactly; the deleted
     * count is discarded.
     */
    public static final void deleteItem(ContentResolver cr, String url, Uri table) {
        cr.delete(table, "url=?", new String[] { url });
    }
    
    /**
     * Matches on history.url, so the table argument should be a history URI; returns the number of
     * updated rows, 0 when nothing matched.
     */
    public static final int updateHistoryItem(ContentResolver cr, String url, ContentValues cv, Uri table) {
    	int rows = cr.update(table, cv, concatenateString("history.", "url") + "=?", new String[] { url });
    	return rows;
    }
    
    public static final void deleteFromHistory(ContentResolver cr, String url) {
        cr.delete(HISTORY_URI, "url=?", new String[] { url });
    }

    /**
     * A null selection and null arguments delete every history row.
     */
    public static final void deleteAllHistory(ContentResolver cr) {
        cr.delete(HISTORY_URI, null, null);
    }
    
    /**
     * Unlike the other helpers this is an instance method; with a null sort order the provider
     * applies DEFAULT_SORT_HISTORY, newest visit first.
     */
    public Cursor getAllHistoryUrl(ContentResolver cr) {
    	return cr.query(HISTORY_URI, null, null, null, null);
    }
    
    /**
     * A row goes only when both lastmod and _data match; returns the number of rows deleted.
     */
    public static final int deleteFromDownload(ContentResolver cr, String lastModifyDate, String filePath){
    	return cr.delete(DOWNLOAD_URI, Download.LAST_MOD + "=? and " + Download._DATA + "=?", 
    			new String[] { lastModifyDate, filePath });
    }
    
    public static final int deleteAllDownload(ContentResolver cr){
    	return cr.delete(DOWNLOAD_URI, null,null);
    }
    
    /**
     * Upsert keyed on the url inside cv: it updates first and inserts only when no row matched.
     * Example: cv with url "a" and no history row for "a" updates 0 rows, so cv is inserted as a
     * new row. cv must carry a url value for the where argument to match anything.
     */
    public static final void updateHistory(ContentResolver cr, ContentValues cv, Uri table) {
    	String url = cv.getAsString(URL);
    	int rows = cr.update(table, cv, concatenateString("history.", "url") + "=?", new String[] { url });
    	if (rows <= 0) {
    		cr.insert(table, cv);
    		Log.v("insertorUpdate", " insert " + url);
    	}
    	else
    		Log.v("insertorUpdate", " update " + url);
    }

    /**
     * Looks the url up in the given table, normally history. A new url trims old history, then is
     * inserted with both dates set to now and visits left to the column default. A known url gets
     * its last-visited time set to now and its visit count raised by one, e.g. 3 becomes 4.
     */
    public static final void insertorUpdate(ContentResolver cr, String url, String title, Uri table) {
    	Cursor mCursor = cr.query(table, new String[] { concatenateString("history.", "url"), History.VISITS}, 
                concatenateString("history.", "url") + "=?" , new String[] { url }, null);
    	Log.v("insertorUpdate", " " + mCursor);
    	// A null cursor is treated the same as no match, so the url is inserted.
    	if (mCursor == null || !mCursor.moveToFirst()) {
	    	if (mCursor != null) mCursor.close();
	    	// Runs before the insert so the count check sees the table without the new row.
	    	truncateHistory(cr);
	    	ContentValues cv = new ContentValues();
	        cv.put(History.URL, url);
	        cv.put(History.TITLE, title);
	        cv.put(History.DATE_CREATED, System.currentTimeMillis());
	        cv.put(History.DATE_LAST_VISITED, System.currentTimeMillis());
	        cr.insert(table, cv);
	        Log.v("insertorUpdate", " insert");
    	} else if (url.equals(mCursor.getString(0))) {
    		ContentValues cv = new ContentValues();
            cv.put(History.URL, url);
            cv.put(History.DATE_LAST_VISITED, System.currentTimeMillis());
            // Column 1 is visits and column 0 is history.url, per the projection in the query
            // above.
            cv.put(History.VISITS, mCursor.getInt(1) + 1);
            cr.update(table, cv, "url=?", new String[] { url });
            Log.v("insertorUpdate", "update: " +mCursor.getInt(1)+ mCursor.getString(0));
            mCursor.close();
        }
    }
    
    /**
     * Once history holds MAX_HISTORY_COUNT rows or more, it walks rows from the oldest last visit
     * and asks the provider to delete up to TRUNCATE_N_OLDEST of them by their id URIs. It also
     * releases each page's favicon from WebIconDatabase. Below the threshold nothing is touched.
     */
    public static final void truncateHistory(ContentResolver cr) {
        Cursor cursor = null;
        // Once the history is full, delete its oldest items
        try {
            cursor = cr.query(
                    HISTORY_URI,
                    new String[] {History._ID,
                            concatenateString("history.", History.URL), 
                            History.DATE_LAST_VISITED },
                    null,
                    null,
                    History.DATE_LAST_VISITED + " ASC");
            // moveToFirst also guards the empty table, where there is no row to read.
            if (cursor.moveToFirst() && cursor.getCount() >= MAX_HISTORY_COUNT) {
            	// Remove oldest history items
            	WebIconDatabase iconDb = WebIconDatabase.getInstance();
                for (int i = 0; i < TRUNCATE_N_OLDEST; i++) {
                	// Columns follow the projection: 0 is _id, 1 is the qualified url.
                	cr.delete(ContentUris.withAppendedId(HISTORY_URI, cursor.getLong(0)),
                			null, null);
                	// remove the favicons associated with the deleted history
                	iconDb.releaseIconForPageUrl(cursor.getString(1));
                    // Stops early when fewer rows remain than TRUNCATE_N_OLDEST.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (IllegalStateException e) {
            // Only IllegalStateException is logged and swallowed; the finally block still closes
            // the cursor.
            Log.e("BrowserConst", "truncateHistory", e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Prefixes table_pk with parenttable_pk when the prefix is non-empty. Examples: ("history.",
     * "url") gives "history.url"; (null, "url") gives "url"; ("history.", "") gives "history.".
     */
    public static String concatenateString(String parenttable_pk,String table_pk){ 
        String table_pk_concatenate = table_pk; 
        if(!TextUtils.isEmpty(parenttable_pk)){
            if(TextUtils.isEmpty(table_pk)){
                table_pk_concatenate = parenttable_pk; 
            } else {
                table_pk_concatenate = parenttable_pk+ table_pk;
            }
        }
        return table_pk_concatenate;
    }
    
    /**
     * Returns the new row's URI from the resolver, or null when the insert produced none.
     */
    public static Uri insertDownloadHistory(ContentResolver cr, ContentValues values){
		return cr.insert(DOWNLOAD_HISTORY_URI, values);
    }
    
}
