/*
 * Represents media items attached to exhibitor booths, read from a local database table joined
 * with booth data. Each static list method builds a SELECT over MediaLibrary joined with Booth and
 * passes it to getList(String, boolean). That method appends a descending DateAdded sort, opens a
 * DataHandler, maps each row to a fresh instance, and closes the cursor and handler before
 * returning. The Integer constructor instead fills the object itself from one booth's rows. The
 * two URL methods derive addresses from the external asset ID.
 */
package a2z.Mobile.DevConnections.Classes;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class MediaLibrary extends Activity {
    private Integer _BoothID;
    private Integer _CoID;
    private String _CoName;
    private String _ExternalAssetID;
    private String _Title;
    private String _DateAdded;
    private String _BoothLabel;
    public Bitmap _Thumbnail;
    public boolean DisplayThumbnail;
    /**
     * Column name shared by the sort clause appended in getList and by the optional DateAdded
     * reads, so the SQL and the column lookups stay in step.
     */
    public static final String DATE_ADDED_COLUMN = "DateAdded";

    /**
     * Starts every field at an empty string or zero rather than null, so rows mapped in getList
     * that lack a value still give non-null accessors; thumbnails are shown by default.
     */
    public MediaLibrary() {
        _CoName = "";
        _CoID = 0;
        _BoothID = 0;
        _ExternalAssetID = "";
        _Title = "";
        _Thumbnail = null;
        DisplayThumbnail = true;
        _DateAdded = "";
        _BoothLabel = "";
    }

    /**
     * Loads the media rows of booth id into this object, and each row overwrites the fields, so a
     * booth with three items leaves the object holding the last row the cursor returns. This
     * constructor does not call the no-argument one, so with no matching row the fields keep their
     * Java defaults of null and DisplayThumbnail is false.
     */
    public MediaLibrary(Integer id) {
        DataHandler db = new DataHandler(null);
        Cursor cursor = db.executeSql("SELECT m.BoothID, m.CoID, m.ExternalAssetID, m.Title, m.DateAdded, b.ExhibitorName, b.BoothLabel FROM MediaLibrary m JOIN Booth b ON m.BoothID=b.BoothID WHERE m.BoothID=" + id.toString());
        if (cursor != null && cursor.moveToFirst()) {
            do {


                _BoothID = cursor.getInt(cursor.getColumnIndex("BoothID"));
                _CoID = cursor.getInt(cursor.getColumnIndex("CoID"));
                _ExternalAssetID = cursor.getString(cursor.getColumnIndex("ExternalAssetID"));
                _BoothLabel = cursor.getString(cursor.getColumnIndex("BoothLabel"));

                if (cursor.getString(cursor.getColumnIndex("ExhibitorName")) != null)
                    _CoName = cursor.getString(cursor.getColumnIndex("ExhibitorName"));
                else
                    _CoName = "";

                if (cursor.getString(cursor.getColumnIndex("Title")) != null)
                    _Title = cursor.getString(cursor.getColumnIndex("Title"));
                else
                    _Title = "";

                // getColumnIndex returns -1 for a column absent from the result, so DateAdded is
                // read only when the query selected it.
                if (cursor.getColumnIndex(DATE_ADDED_COLUMN) != -1)
                    _DateAdded = cursor.getString(cursor.getColumnIndex(DATE_ADDED_COLUMN));


            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * Callers must pass a query without its own ORDER BY, since one is appended here: "... WHERE
     * b.CoID=7" becomes "... WHERE b.CoID=7 ORDER BY DateAdded DESC". No bitmap is loaded;
     * includeThumbnail only sets the display flag.
     */
    public static ArrayList<MediaLibrary> getList(String query, boolean includeThumbnail) {
        ArrayList<MediaLibrary> list = new ArrayList<MediaLibrary>();
        DataHandler db = new DataHandler(null);
        query += (" ORDER BY " + DATE_ADDED_COLUMN + " DESC");
        Cursor cursor = db.executeSql(query);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MediaLibrary me = new MediaLibrary();
                me.DisplayThumbnail = includeThumbnail;

                if (cursor.getString(cursor.getColumnIndex("BoothLabel")) != null)
                    me._BoothLabel = cursor.getString(cursor.getColumnIndex("BoothLabel"));
                else
                    me._BoothLabel = "";

                if (cursor.getString(cursor.getColumnIndex("ExhibitorName")) != null)
                    me._CoName = cursor.getString(cursor.getColumnIndex("ExhibitorName"));
                else
                    me._CoName = "";

                // A SQLite cursor returns 0 from getInt for NULL, so an absent booth or company ID
                // leaves the constructor's default of 0.
                if (cursor.getInt(cursor.getColumnIndex("BoothID")) != 0)
                    me._BoothID = cursor.getInt(cursor.getColumnIndex("BoothID"));

                if (cursor.getInt(cursor.getColumnIndex("CoID")) != 0)
                    me._CoID = cursor.getInt(cursor.getColumnIndex("CoID"));

                // A NULL title or asset ID keeps the empty string set by the constructor.
                if (cursor.getString(cursor.getColumnIndex("Title")) != null)
                    me._Title = cursor.getString(cursor.getColumnIndex("Title"));

                if (cursor.getString(cursor.getColumnIndex("ExternalAssetID")) != null)
                    me._ExternalAssetID = cursor.getString(cursor.getColumnIndex("ExternalAssetID"));

                if (cursor.getColumnIndex(DATE_ADDED_COLUMN) != -1)
                    me._DateAdded = cursor.getString(cursor.getColumnIndex(DATE_ADDED_COLUMN));

                list.add(me);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    public static ArrayList<MediaLibrary> getList(boolean includeThumbnail) {
        String query = "SELECT m.BoothID, m.CoID, m.ExternalAssetID, m.Title, m.DateAdded, b.ExhibitorName, b.BoothLabel FROM MediaLibrary m JOIN Booth b ON m.BoothID=b.BoothID";
        return getList(query, includeThumbnail);
    }

    /**
     * Selects every column of both tables rather than the fixed column list the other queries use;
     * getList looks up the columns it needs by name.
     */
    public static ArrayList<MediaLibrary> getListByBoothID(Integer BoothID, boolean includeThumbnail) {
        String query = "";
        query += " SELECT * FROM MediaLibrary m";
        query += " JOIN Booth b ON m.BoothID=b.boothid";
        query += " WHERE m.BoothID=" + BoothID.toString();
        return getList(query, includeThumbnail);
    }

    public static ArrayList<MediaLibrary> getListByCoID(Integer CoID, boolean includeThumbnail) {
        // Filters on the booth's company ID, not on the media row's own CoID column.
        String query = "SELECT m.BoothID, m.CoID, m.ExternalAssetID, m.Title, m.DateAdded, b.ExhibitorName, b.BoothLabel FROM MediaLibrary m JOIN Booth b ON m.BoothID=b.BoothID WHERE b.CoID=" + CoID.toString();
        return getList(query, includeThumbnail);
    }

    public static ArrayList<MediaLibrary> getListByKeyword(String keyword, boolean includeThumbnail) {
        ArrayList<MediaLibrary> list = new ArrayList<MediaLibrary>();
        // Escape single quotes so the keyword stays inside the SQL string literal
        String escapedKeyword = keyword == null ? null : keyword.replace("'", "''");
        String query = "";
        query += "SELECT m.BoothID, m.CoID, m.ExternalAssetID, m.Title, m." + DATE_ADDED_COLUMN + ", b.ExhibitorName, b.BoothLabel FROM MediaLibrary m JOIN Booth b ON m.BoothID=b.BoothID";
        // Matches the keyword anywhere in the exhibitor name or in the title. A null keyword is
        // concatenated as the four letters null.
        query += " WHERE b.ExhibitorName LIKE '%" + escapedKeyword + "%'";
        query += " OR m.Title LIKE '%" + escapedKeyword + "%'";
        return getList(query, includeThumbnail);
    }

    public Integer BoothID() {
        return _BoothID;
    }

    public String BoothLabel() {
        return _BoothLabel;
    }

    public Integer CoID() {
        return _CoID;
    }

    public String CoName() {
        return _CoName;
    }

    public String DateAdded() {
        return _DateAdded;
    }

    public String ExternalAssetID() {
        return _ExternalAssetID;
    }

    /**
     * This method and ExternalAssetURL both insert the external asset ID into a fixed path, one
     * for the screenshot image and one for the playable video; an empty ID still yields a URL.
     */
    public String ExternalAssetImgURL() {
        return "http://streamingvideo.vendor.example/videos/" + _ExternalAssetID + "/screenshots/original.jpg";
    }

    public String ExternalAssetURL() {
        return "http://streamingvideo.vendor.example/videos/" + _ExternalAssetID + "/play.mp4";
    }

    public Bitmap Thumbnail() {
        return _Thumbnail;
    }

    public String Title() {
        return _Title;
    }

    /**
     * Falls back to the inherited toString when the title is null or empty.
     */
    @Override
    public String toString() {
        if (_Title != null && !_Title.isEmpty()) {
            return _Title;
        } else {
            return super.toString();
        }
    }
}
