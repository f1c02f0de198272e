/*
 * Maps rows of a local SQLite Session table to in-memory session objects and keeps the user's
 * itinerary in step with a remote web service. Each query method builds SQL, walks the returned
 * cursor row by row and copies columns into fresh objects, turning null text into empty strings
 * and absent optional columns into zeros. Itinerary state lives in two integer columns per row:
 * IsFavoriteonDevice holds the local choice, while IsFavorite is set to 1 only after the service
 * answers with status 200 or lists the session, so rows where the two differ are changes still to
 * be sent. The public sync entry runs three private steps in a fixed order: push additions, push
 * removals, then pull the server's list. Each database method opens its own DataHandler instead of
 * sharing one.
 */
package a2z.Mobile.DevConnections.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances are value holders filled by the constructors and static queries; only addToItinerary,
 * removeFromItinerary and saveNote change an instance after construction, and each of them also
 * writes the change to the database.
 */
public class Session {

    /**
     * Boxed, so it can be null: the lookup constructor leaves it null when no row matches, and the
     * instance methods pass its toString() as the SessionID argument of their updates.
     */
    private Integer _SessionID;
    private String _Number;
    private String _Title;
    private String _Description;
    private String _RoomNumber;
    private String _Date;
    private String _StartTime;
    private String _EndTime;
    /**
     * Mirrors the IsFavoriteonDevice column, not IsFavorite: any non-zero value reads as true, so
     * it reflects the local choice even before the service has accepted it.
     */
    private boolean _IsFavorite;
    private String _SavedNote;
    /**
     * Only the lookup constructor selects MapID, so objects built by the static list methods
     * always report 0 here; SessionRoomX and SessionRoomY are filled only by the constructor,
     * getItinerary and getSessionListWithSavedNotes.
     */
    private int _MapID;
    private int _SessionRoomX;
    private int _SessionRoomY;

    /**
     * Column names for optional fields; readers look them up with getColumnIndex and treat -1,
     * meaning the column is not in that query's SELECT list, as absent, falling back to an empty
     * string or 0 instead of failing.
     */
    public static final String MAP_ID_COLUMN_NAME = "MapID";
    public static final String SAVED_NOTE_COLUMN_NAME = "SavedNote";
    public static final String SESSION_ID_COLUMN_NAME = "SessionID";
    public static final String SESSION_ROOM_X_COLUMN_NAME = "SessionRoomX";
    public static final String SESSION_ROOM_Y_COLUMN_NAME = "SessionRoomY";

    /**
     * Starts every field at an empty string, zero or false, so list builders that fill only the
     * columns their query returns never leave a null behind.
     */
    public Session () {
        _SessionID = 0;
        _MapID = 0;
        _Number = "";
        _Title = "";
        _Description = "";
        _RoomNumber = "";
        _Date = "";
        _StartTime = "";
        _EndTime = "";
        _SavedNote = "";
        _IsFavorite = false;
        _SessionRoomX = 0;
        _SessionRoomY = 0;
    }

    /**
     * Loads one session by SessionID, which is concatenated into the SQL text as a number. Unlike
     * the default constructor it sets no defaults first, so if no row matches every field keeps
     * its Java default: null strings, a null _SessionID, 0 and false. If several rows match, each
     * pass overwrites the fields and the last row wins.
     */
    public Session (Integer sessionID) {
        DataHandler db = new DataHandler(null);

        String sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, SavedNote, MapID, SessionRoomX, SessionRoomY " +
                     "from Session " +
                     "WHERE SessionID=" + sessionID.toString();
        // The null check below covers a null cursor, and moveToFirst returns false for an empty
        // result, so the loop is skipped in both cases.
        Cursor c = db.executeSql(sql);
        if (c != null && c.moveToFirst()) {
            do {

                _SessionID = c.getInt(c.getColumnIndex("SessionID"));

                if (c.getString(c.getColumnIndex("SessionNumber")) != null) {
                    _Number = c.getString(c.getColumnIndex("SessionNumber"));
                } else {
                    _Number = "";
                }

                if (c.getString(c.getColumnIndex("Title")) != null) {
                    // Title and Description are run through Html.fromHtml here, so markup and
                    // entities such as &amp; become plain text; every list method copies these
                    // columns raw instead.
                    _Title = Html.fromHtml(c.getString(c.getColumnIndex("Title"))).toString();
                } else {
                    _Title = "";
                }

                if (c.getString(c.getColumnIndex("Description")) != null) {
                    _Description = Html.fromHtml(c.getString(c.getColumnIndex("Description"))).toString();
                } else {
                    _Description = "";
                }

                if (c.getString(c.getColumnIndex("RoomNumber")) != null) {
                    _RoomNumber = c.getString(c.getColumnIndex("RoomNumber"));
                } else {
                    _RoomNumber = "";
                }

                if (c.getString(c.getColumnIndex("SessionDate")) != null) {
                    _Date = c.getString(c.getColumnIndex("SessionDate"));
                } else {
                    _Date = "";
                }

                if (c.getString(c.getColumnIndex("StartTime")) != null) {
                    _StartTime = c.getString(c.getColumnIndex("StartTime"));
                } else {
                    _StartTime = "";
                }

                if (c.getString(c.getColumnIndex("EndTime")) != null) {
                    _EndTime = c.getString(c.getColumnIndex("EndTime"));
                } else {
                    _EndTime = "";
                }

                // Any non-zero flag counts as a favorite, e.g. 1 gives true and 0 gives false.
                if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
                    _IsFavorite = false;
                } else {
                    _IsFavorite = true;
                }

                // The -1 test guards getColumnIndex before its result is used as an index; this
                // query does select SavedNote, so here only a NULL value falls back to the empty
                // string.
                if (c.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
                    _SavedNote = c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
                } else {
                    _SavedNote = "";
                }

                if (c.getColumnIndex(MAP_ID_COLUMN_NAME) != -1) {
                    _MapID = c.getInt(c.getColumnIndex(MAP_ID_COLUMN_NAME));
                } else {
                    _MapID = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME) != -1) {
                    _SessionRoomX = c.getInt(c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME));
                } else {
                    _SessionRoomX = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME) != -1) {
                    _SessionRoomY = c.getInt(c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME));
                } else {
                    _SessionRoomY = 0;
                }

            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }

    /**
     * Pushes local additions: rows with IsFavoriteonDevice=1 but IsFavorite=0 were chosen on the
     * device and not yet accepted by the service. Their IDs are joined into one comma list and
     * sent in a single GET, and only on HTTP 200 is IsFavorite set to 1, so those rows stop
     * matching this query on the next run.
     */
    private static void addToItineraryOnServer(Context c) {
        DataHandler db = new DataHandler(null);
        Cursor cursor = null;
        CFunctions.getConfig(c, "a2zExpoServiceUrl");
        // The service session ID and contact ID come from app config and become path segments of
        // the request URL.
        String serviceSessionID = CFunctions.getConfig(c, "ServiceSessionID");
        String contactID = CFunctions.getConfig(c, "ContactID");
        String deviceSessionIDList = "";

        try {
            String sql = "SELECT SessionID FROM Session " +
                    "WHERE IsFavorite=0 AND IsFavoriteonDevice=1";
            cursor = db.executeSql(sql);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Builds the list with a trailing comma, e.g. IDs 12 and 15 give "12,15,",
                    // which the next step trims to "12,15".
                    deviceSessionIDList = deviceSessionIDList + cursor.getString(cursor.getColumnIndex("SessionID")) + ",";
                } while (cursor.moveToNext());
                if (deviceSessionIDList.endsWith(",")) {
                    deviceSessionIDList = deviceSessionIDList.substring(0, deviceSessionIDList.length() - 1);
                }
            }

            // An empty list means nothing is pending, so no request is made at all.
            if (deviceSessionIDList.length() > 0) {
                // For the example above the path becomes {service
                // url}/addToItinerary/{serviceSessionID}/{contactID}/12,15.
                String ILURL = CFunctions.getConfig(c, "a2zExpoServiceUrl") + "/addToItinerary/" + serviceSessionID + "/" + contactID + "/" + deviceSessionIDList;
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(ILURL);
                HttpResponse response = client.execute(get);

                // Only status 200 counts as success; any other code leaves IsFavorite at 0, so the
                // same IDs are sent again on the next sync.
                if (response.getStatusLine().getStatusCode() == 200) {
                    ContentValues newValues = new ContentValues();
                    newValues.put("IsFavorite", 1);
                    newValues.put("IsFavoriteOnDevice", 1);
                    // The sent list is split back into single IDs and each is updated separately
                    // with a bound parameter.
                    for (String tmpSessionID : deviceSessionIDList.split(",")) {
                        db.update("Session",newValues, "SessionID=?",new String[] {tmpSessionID});
                    }
                }
                client.getConnectionManager().shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }

    }

    /**
     * Marks several sessions as chosen on the device from a comma-separated ID string such as
     * "3,7", running one update per ID. IsFavorite is not touched, so these rows become pending
     * additions for the next syncItinerary call. An exception stops the loop at that ID and is
     * only printed; updates already made stay.
     */
    public static void addToItinerary(String sessions) {
        DataHandler db = new DataHandler(null);

        try {
            ContentValues newValues = new ContentValues();
            newValues.put("IsFavoriteOnDevice", 1);

            for(String sessionID : sessions.split(",")) {
                db.update("Session", newValues, "SessionID=?", new String[] { sessionID });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Returns the local itinerary sorted by DateSortID then TimeSortID; the row with SessionID 0
     * is always included alongside every row flagged IsFavoriteonDevice=1. SavedNote and MapID are
     * not selected, so the getColumnIndex checks below leave them as an empty string and 0 for
     * every item, while SessionRoomX and SessionRoomY are copied.
     */
    public static ArrayList<Session> getItinerary() {
        DataHandler db = new DataHandler(null);
        String sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, SessionRoomX, SessionRoomY " +
                     "FROM Session " +
                     "WHERE IsFavoriteonDevice=1 OR SessionID=0 " +
                     "ORDER BY DateSortID, TimeSortID";
        Cursor c = db.executeSql(sql);

        // An empty result gives an empty list, never null.
        ArrayList<Session> sList = new ArrayList<Session>();
        if (c != null && c.moveToFirst()) {
            do {
                // A fresh default-initialised object per row, so any field not read below keeps
                // its empty or zero value.
                Session s = new Session();

                s._SessionID = c.getInt(c.getColumnIndex("SessionID"));

                if (c.getString(c.getColumnIndex("SessionNumber")) != null) {
                    s._Number = c.getString(c.getColumnIndex("SessionNumber"));
                } else {
                    s._Number = "";
                }

                if (c.getString(c.getColumnIndex("Title")) != null) {
                    // Unlike the lookup constructor, Title and Description are copied here without
                    // HTML decoding.
                    s._Title = c.getString(c.getColumnIndex("Title"));
                } else {
                    s._Title = "";
                }

                if (c.getString(c.getColumnIndex("Description")) != null) {
                    s._Description = c.getString(c.getColumnIndex("Description"));
                } else {
                    s._Description = "";
                }

                if (c.getString(c.getColumnIndex("RoomNumber")) != null) {
                    s._RoomNumber = c.getString(c.getColumnIndex("RoomNumber"));
                } else {
                    s._RoomNumber = "";
                }

                if (c.getString(c.getColumnIndex("SessionDate")) != null) {
                    s._Date = c.getString(c.getColumnIndex("SessionDate"));
                } else {
                    s._Date = "";
                }

                if (c.getString(c.getColumnIndex("StartTime")) != null) {
                    s._StartTime = c.getString(c.getColumnIndex("StartTime"));
                } else {
                    s._StartTime = "";
                }

                if (c.getString(c.getColumnIndex("EndTime")) != null) {
                    s._EndTime = c.getString(c.getColumnIndex("EndTime"));
                } else {
                    s._EndTime = "";
                }

                if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
                    s._IsFavorite = false;
                } else {
                    s._IsFavorite = true;
                }

                // SavedNote is not in this SELECT list, so getColumnIndex returns -1 and every
                // item gets an empty note.
                if (c.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
                    s._SavedNote = c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
                } else {
                    s._SavedNote = "";
                }

                if (c.getColumnIndex(MAP_ID_COLUMN_NAME) != -1) {
                    s._MapID = c.getInt(c.getColumnIndex(MAP_ID_COLUMN_NAME));
                } else {
                    s._MapID = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME) != -1) {
                    s._SessionRoomX = c.getInt(c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME));
                } else {
                    s._SessionRoomX = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME) != -1) {
                    s._SessionRoomY = c.getInt(c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME));
                } else {
                    s._SessionRoomY = 0;
                }

                sList.add(s);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return sList;
    }

    /**
     * Returns the IDs of all device-flagged sessions as one comma string, e.g. rows 4 and 9 give
     * "4,9", or an empty string when none are flagged.
     */
    public static String getItinerarySessionId() {
        DataHandler db = new DataHandler(null);
        String itineraryList = "";
        try {
            // Unlike getItinerary, the row with SessionID 0 is included only if it is itself
            // flagged.
            String sql = "SELECT SessionID FROM Session WHERE IsFavoriteonDevice=1";
            Cursor cursor = db.executeSql(sql);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    itineraryList = itineraryList + cursor.getString(cursor.getColumnIndex("SessionID")) + ",";
                } while (cursor.moveToNext());
                if (itineraryList.endsWith(",")) {
                    itineraryList = itineraryList.substring(0, itineraryList.length() - 1);
                }
            }
            cursor.close();

        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return itineraryList;
    }

    /**
     * Lists sessions for a search, matching the text as a substring of number, title, description
     * or room and ordering by date then time. search must not be null, since compareTo is called
     * on it.
     */
    public static ArrayList<Session> getList (String search) {
        DataHandler db = new DataHandler(null);
        String sql;

        // compareTo("") returns the length difference here, so any non-empty text gives a positive
        // value (e.g. "ab" gives 2) and takes the search branch, while an empty string gives 0.
        if (search.compareTo("") > 0) {
            // escape quotes so the search text stays inside the LIKE literal
            search = search.replace("'", "''");
            // With input O'Brien each pattern becomes '%O''Brien%'. This branch has no SessionID
            // filter, so the SessionID 0 row can appear if its text matches.
            sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice " +
                  "FROM Session " +
                  " WHERE SessionNumber LIKE '%" + search + "%' " +
                  " OR Title LIKE '%" + search + "%' " +
                  " OR Description LIKE '%" + search + "%' " +
                  " OR RoomNumber LIKE '%" + search + "%' " +
                  " ORDER BY DateSortID, TimeSortID";
        } else {
            // With no search text every session except the one with SessionID 0 is returned.
            sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice " +
                  "FROM Session " +
                  "WHERE SessionID <> 0 " +
                  "ORDER BY DateSortID, TimeSortID";
        }
        Cursor c = db.executeSql(sql);

        ArrayList<Session> sList = new ArrayList<Session>();
        if (c != null && c.moveToFirst()) {
            do {
                Session s = new Session();

                s._SessionID = c.getInt(c.getColumnIndex("SessionID"));

                if (c.getString(c.getColumnIndex("SessionNumber")) != null) {
                    s._Number = c.getString(c.getColumnIndex("SessionNumber"));
                } else {
                    s._Number = "";
                }

                if (c.getString(c.getColumnIndex("Title")) != null) {
                    s._Title = c.getString(c.getColumnIndex("Title"));
                } else {
                    s._Title = "";
                }

                if (c.getString(c.getColumnIndex("Description")) != null) {
                    s._Description = c.getString(c.getColumnIndex("Description"));
                } else {
                    s._Description = "";
                }

                if (c.getString(c.getColumnIndex("RoomNumber")) != null) {
                    s._RoomNumber = c.getString(c.getColumnIndex("RoomNumber"));
                } else {
                    s._RoomNumber = "";
                }

                if (c.getString(c.getColumnIndex("SessionDate")) != null) {
                    s._Date = c.getString(c.getColumnIndex("SessionDate"));
                } else {
                    s._Date = "";
                }

                if (c.getString(c.getColumnIndex("StartTime")) != null) {
                    s._StartTime = c.getString(c.getColumnIndex("StartTime"));
                } else {
                    s._StartTime = "";
                }

                if (c.getString(c.getColumnIndex("EndTime")) != null) {
                    s._EndTime = c.getString(c.getColumnIndex("EndTime"));
                } else {
                    s._EndTime = "";
                }

                if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
                    s._IsFavorite = false;
                } else {
                    s._IsFavorite = true;
                }

                if (c.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
                    s._SavedNote = c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
                } else {
                    s._SavedNote = "";
                }

                if (c.getColumnIndex(MAP_ID_COLUMN_NAME) != -1) {
                    s._MapID = c.getInt(c.getColumnIndex(MAP_ID_COLUMN_NAME));
                } else {
                    s._MapID = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME) != -1) {
                    s._SessionRoomX = c.getInt(c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME));
                } else {
                    s._SessionRoomX = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME) != -1) {
                    s._SessionRoomY = c.getInt(c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME));
                } else {
                    s._SessionRoomY = 0;
                }

                sList.add(s);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return sList;
    }

    /**
     * Lists one day's sessions, chosen by DateSortID, optionally narrowed by the same four-column
     * substring search as getList; dateSortID is spliced into the SQL as a number and must not be
     * null.
     */
    public static ArrayList<Session> getListBySessionDate(String search, Integer dateSortID) {
        DataHandler db = new DataHandler(null);
        String sql;
        Cursor c;
        ArrayList<Session> sList = new ArrayList<Session>();;

        // Here equality with "" selects the no-search branch, the reverse of the test in getList.
        // This query does not exclude SessionID 0, but the loop below skips that row.
        if (search.compareTo("") == 0) {
            sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice " +
                  "FROM Session " +
                  " WHERE DateSortID=" + dateSortID.toString() +
                  " ORDER BY DateSortID, TimeSortID";
        } else {
            // escape quotes so the search text stays inside the LIKE literal
            search = search.replace("'", "''");
            sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice " +
                  "FROM Session " +
                  " WHERE DateSortID=" + dateSortID.toString() +
                  " AND SessionID <> 0 " +
                  " AND (SessionNumber LIKE '%" + search + "%' " +
                  " OR Title LIKE '%" + search + "%' " +
                  " OR Description LIKE '%" + search + "%' " +
                  " OR RoomNumber LIKE '%" + search + "%') " +
                  " ORDER BY DateSortID, TimeSortID";
        }
        c = db.executeSql(sql);

        if (c != null && c.moveToFirst()) {
            do {
                Session s = new Session();

                s._SessionID = c.getInt(c.getColumnIndex("SessionID"));

                // Rows with SessionID 0 are dropped here, so even an empty search never returns
                // that row; the object built for it is discarded.
                if (s._SessionID != 0) {
                    if (c.getString(c.getColumnIndex("SessionNumber")) != null) {
                        s._Number = c.getString(c.getColumnIndex("SessionNumber"));
                    } else {
                        s._Number = "";
                    }

                    if (c.getString(c.getColumnIndex("Title")) != null) {
                        s._Title = c.getString(c.getColumnIndex("Title"));
                    } else {
                        s._Title = "";
                    }

                    if (c.getString(c.getColumnIndex("Description")) != null) {
                        s._Description = c.getString(c.getColumnIndex("Description"));
                    } else {
                        s._Description = "";
                    }

                    if (c.getString(c.getColumnIndex("RoomNumber")) != null) {
                        s._RoomNumber = c.getString(c.getColumnIndex("RoomNumber"));
                    } else {
                        s._RoomNumber = "";
                    }

                    if (c.getString(c.getColumnIndex("SessionDate")) != null) {
                        s._Date = c.getString(c.getColumnIndex("SessionDate"));
                    } else {
                        s._Date = "";
                    }

                    if (c.getString(c.getColumnIndex("StartTime")) != null) {
                        s._StartTime = c.getString(c.getColumnIndex("StartTime"));
                    } else {
                        s._StartTime = "";
                    }

                    if (c.getString(c.getColumnIndex("EndTime")) != null) {
                        s._EndTime = c.getString(c.getColumnIndex("EndTime"));
                    } else {
                        s._EndTime = "";
                    }

                    if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
                        s._IsFavorite = false;
                    } else {
                        s._IsFavorite = true;
                    }

                    if (c.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
                        s._SavedNote = c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
                    } else {
                        s._SavedNote = "";
                    }

                    if (c.getColumnIndex(MAP_ID_COLUMN_NAME) != -1) {
                        s._MapID = c.getInt(c.getColumnIndex(MAP_ID_COLUMN_NAME));
                    } else {
                        s._MapID = 0;
                    }

                    if (c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME) != -1) {
                        s._SessionRoomX = c.getInt(c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME));
                    } else {
                        s._SessionRoomX = 0;
                    }

                    if (c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME) != -1) {
                        s._SessionRoomY = c.getInt(c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME));
                    } else {
                        s._SessionRoomY = 0;
                    }

                    sList.add(s);
                }
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return sList;
    }

    /**
     * Lists the sessions a speaker appears in, read from the SessionSpeaker table rather than
     * Session and ordered by title then room. Only ID, title (from SessionTitle) and room are
     * filled; every other field keeps the empty or zero value from the default constructor, so
     * IsFavorite() is always false for these objects.
     */
    public static ArrayList<Session> getListBySpeaker (Integer speakerid) {
        DataHandler db = new DataHandler(null);

        // speakerid is concatenated into the SQL as a number; a null argument throws on toString
        // before any query runs.
        String sql = "SELECT SessionID, SessionTitle, RoomNumber  " +
                "from SessionSpeaker " +
                "WHERE SpeakerID=" + speakerid.toString() + " " +
                "ORDER BY SessionTitle, RoomNumber";
        Cursor c = db.executeSql(sql);

        ArrayList<Session> sList = new ArrayList<Session>();
        if (c != null && c.moveToFirst()) {
            do {
                Session s = new Session();

                s._SessionID = c.getInt(c.getColumnIndex("SessionID"));

                if (c.getString(c.getColumnIndex("SessionTitle")) != null) {
                    s._Title = c.getString(c.getColumnIndex("SessionTitle"));
                } else {
                    s._Title = "";
                }

                if (c.getString(c.getColumnIndex("RoomNumber")) != null) {
                    s._RoomNumber = c.getString(c.getColumnIndex("RoomNumber"));
                } else {
                    s._RoomNumber = "";
                }

                sList.add(s);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return sList;
    }

    /**
     * Lists the sessions of one track through a subquery on Tracks, with a substring filter on the
     * text columns.
     */
    public static ArrayList<Session> getListByTrack(String search, Integer trackid) {
        DataHandler db = new DataHandler(null);
        String sql;
        Cursor c;
        ArrayList<Session> sList = new ArrayList<Session>();;

        // escape quotes so the search text stays inside the LIKE literal
        if (search.compareTo("") > 0) {
            search = search.replace("'", "''");
            // The search branch matches title, description and room only; unlike getList it does
            // not test SessionNumber.
            sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice " +
                  "FROM Session " +
                  " WHERE SessionID IN (SELECT SessionID FROM Tracks WHERE TrackID=" + trackid.toString() + ") " +
                  " AND (Title LIKE '%" + search + "%' " +
                  " OR Description LIKE '%" + search + "%' " +
                  " OR RoomNumber LIKE '%" + search + "%') " +
                  " ORDER BY DateSortID, TimeSortID";
        } else {
            // With empty text each pattern is '%%', which LIKE matches for any non-null value, so
            // this branch returns every session of the track whose number, title, description or
            // room is non-null.
            search = search.replace("'", "''");
            sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice " +
                  "FROM Session " +
                  " WHERE SessionID IN (SELECT SessionID FROM Tracks WHERE TrackID=" + trackid.toString() + ") " +
                  " AND (SessionNumber LIKE '%" + search + "%' " +
                  " OR Title LIKE '%" + search + "%' " +
                  " OR Description LIKE '%" + search + "%' " +
                  " OR RoomNumber LIKE '%" + search + "%') " +
                  " ORDER BY DateSortID, TimeSortID";
        }
        c = db.executeSql(sql);

        if (c != null && c.moveToFirst()) {
            do {
                Session s = new Session();

                s._SessionID = c.getInt(c.getColumnIndex("SessionID"));

                if (c.getString(c.getColumnIndex("SessionNumber")) != null) {
                    s._Number = c.getString(c.getColumnIndex("SessionNumber"));
                } else {
                    s._Number = "";
                }

                if (c.getString(c.getColumnIndex("Title")) != null) {
                    s._Title = c.getString(c.getColumnIndex("Title"));
                } else {
                    s._Title = "";
                }

                if (c.getString(c.getColumnIndex("Description")) != null) {
                    s._Description = c.getString(c.getColumnIndex("Description"));
                } else {
                    s._Description = "";
                }

                if (c.getString(c.getColumnIndex("RoomNumber")) != null) {
                    s._RoomNumber = c.getString(c.getColumnIndex("RoomNumber"));
                } else {
                    s._RoomNumber = "";
                }

                if (c.getString(c.getColumnIndex("SessionDate")) != null) {
                    s._Date = c.getString(c.getColumnIndex("SessionDate"));
                } else {
                    s._Date = "";
                }

                if (c.getString(c.getColumnIndex("StartTime")) != null) {
                    s._StartTime = c.getString(c.getColumnIndex("StartTime"));
                } else {
                    s._StartTime = "";
                }

                if (c.getString(c.getColumnIndex("EndTime")) != null) {
                    s._EndTime = c.getString(c.getColumnIndex("EndTime"));
                } else {
                    s._EndTime = "";
                }

                if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
                    s._IsFavorite = false;
                } else {
                    s._IsFavorite = true;
                }

                if (c.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
                    s._SavedNote = c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
                } else {
                    s._SavedNote = "";
                }

                if (c.getColumnIndex(MAP_ID_COLUMN_NAME) != -1) {
                    s._MapID = c.getInt(c.getColumnIndex(MAP_ID_COLUMN_NAME));
                } else {
                    s._MapID = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME) != -1) {
                    s._SessionRoomX = c.getInt(c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME));
                } else {
                    s._SessionRoomX = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME) != -1) {
                    s._SessionRoomY = c.getInt(c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME));
                } else {
                    s._SessionRoomY = 0;
                }

                sList.add(s);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return sList;
    }

    /**
     * Returns sessions that have a non-empty saved note, ordered by title. SessionRoomX,
     * SessionRoomY and SavedNote are selected and copied; MapID is not selected, so it reads as 0.
     */
    public static List<Session> getSessionListWithSavedNotes() {
        DataHandler db = new DataHandler(null);
        String sql = "SELECT SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, IsFavoriteonDevice, SavedNote, SessionRoomX, SessionRoomY " +
                     "FROM Session " +
                     "WHERE SavedNote NOT NULL AND SavedNote<>'' " +
                     "ORDER BY Title";
        Cursor c = db.executeSql(sql);

        List<Session> sList = new ArrayList<Session>();
        if (c != null && c.moveToFirst()) {
            do {
                Session s = new Session();

                s._SessionID = c.getInt(c.getColumnIndex("SessionID"));

                if (c.getString(c.getColumnIndex("SessionNumber")) != null) {
                    s._Number = c.getString(c.getColumnIndex("SessionNumber"));
                } else {
                    s._Number = "";
                }

                if (c.getString(c.getColumnIndex("Title")) != null) {
                    s._Title = c.getString(c.getColumnIndex("Title"));
                } else {
                    s._Title = "";
                }

                if (c.getString(c.getColumnIndex("Description")) != null) {
                    s._Description = c.getString(c.getColumnIndex("Description"));
                } else {
                    s._Description = "";
                }

                if (c.getString(c.getColumnIndex("RoomNumber")) != null) {
                    s._RoomNumber = c.getString(c.getColumnIndex("RoomNumber"));
                } else {
                    s._RoomNumber = "";
                }

                if (c.getString(c.getColumnIndex("SessionDate")) != null) {
                    s._Date = c.getString(c.getColumnIndex("SessionDate"));
                } else {
                    s._Date = "";
                }

                if (c.getString(c.getColumnIndex("StartTime")) != null) {
                    s._StartTime = c.getString(c.getColumnIndex("StartTime"));
                } else {
                    s._StartTime = "";
                }

                if (c.getString(c.getColumnIndex("EndTime")) != null) {
                    s._EndTime = c.getString(c.getColumnIndex("EndTime"));
                } else {
                    s._EndTime = "";
                }

                if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
                    s._IsFavorite = false;
                } else {
                    s._IsFavorite = true;
                }

                if (c.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
                    s._SavedNote = c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
                } else {
                    s._SavedNote = "";
                }

                if (c.getColumnIndex(MAP_ID_COLUMN_NAME) != -1) {
                    s._MapID = c.getInt(c.getColumnIndex(MAP_ID_COLUMN_NAME));
                } else {
                    s._MapID = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME) != -1) {
                    s._SessionRoomX = c.getInt(c.getColumnIndex(SESSION_ROOM_X_COLUMN_NAME));
                } else {
                    s._SessionRoomX = 0;
                }

                if (c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME) != -1) {
                    s._SessionRoomY = c.getInt(c.getColumnIndex(SESSION_ROOM_Y_COLUMN_NAME));
                } else {
                    s._SessionRoomY = 0;
                }

                sList.add(s);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return sList;
    }

    /**
     * Clears the itinerary locally by setting both flags to 0 on every row, since the where clause
     * is null. Because IsFavorite is cleared as well, these rows do not match the IsFavorite=1,
     * IsFavoriteonDevice=0 pattern, so removeFromItineraryOnServer sends nothing for them.
     */
    public static void removeAllFromItinerary() {
        DataHandler db = new DataHandler(null);

        try {
            ContentValues newValues = new ContentValues();

            newValues.put("IsFavoriteOnDevice", 0);
            newValues.put("IsFavorite", 0);
            db.update("Session", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Pushes local removals: rows with IsFavorite=1 and IsFavoriteonDevice=0 were accepted by the
     * service but later dropped on the device. Their IDs go out in one GET to the
     * removeFromItinerary path, and on HTTP 200 both flags are set to 0 for each ID, so the rows
     * stop matching.
     */
    private static void removeFromItineraryOnServer(Context c) {
        DataHandler db = new DataHandler(null);
        Cursor cursor = null;
        CFunctions.getConfig(c, "a2zExpoServiceUrl");
        String serviceSessionID = CFunctions.getConfig(c, "ServiceSessionID");
        String contactID = CFunctions.getConfig(c, "ContactID");
        String deviceSessionIDList = "";

        try {
            String sql = "SELECT SessionID FROM Session " +
                    "WHERE IsFavorite=1 AND IsFavoriteonDevice=0";
            cursor = db.executeSql(sql);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        deviceSessionIDList = deviceSessionIDList + cursor.getString(cursor.getColumnIndex("SessionID")) + ",";
                    } while (cursor.moveToNext());
                }
                // Trims the trailing comma; with no rows the list stays empty and the request
                // below is skipped.
                if (deviceSessionIDList.endsWith(",")) {
                    deviceSessionIDList = deviceSessionIDList.substring(0, deviceSessionIDList.length() - 1);
                }
            }

            if (deviceSessionIDList.length() > 0) {
                try {
                    String ILURL = CFunctions.getConfig(c, "a2zExpoServiceUrl") + "/removeFromItinerary/" + serviceSessionID + "/" + contactID + "/" + deviceSessionIDList;
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(ILURL);
                    HttpResponse response = client.execute(get);

                    // A non-200 reply leaves the flags untouched, so the same IDs are sent again
                    // on the next sync.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        ContentValues newValues = new ContentValues();
                        newValues.put("IsFavorite", 0);
                        newValues.put("IsFavoriteOnDevice", 0);
                        for (String tmpSessionID : deviceSessionIDList.split(",")) {
                            db.update("Session",newValues, "SessionID=?",new String[] {tmpSessionID});
                        }

                        // Also applies the reset through raw SQL with the ID list spliced into an
                        // IN clause, e.g. IN (5,8); the cursor that executeSql returns is closed
                        // right away.
                        String sql2 = "UPDATE Session SET IsFavorite=0, IsFavoriteonDevice=0 WHERE SessionID IN (" + deviceSessionIDList + ")";
                        db.executeSql(sql2).close();
                    }
                    client.getConnectionManager().shutdown();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    db.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Order matters: additions and removals are pushed before the download, because the download
     * sets IsFavoriteOnDevice=1 for every session the server lists, and pulling first would
     * re-flag sessions the user removed locally before that removal reached the server.
     */
    public static void syncItinerary(Context c) {
        addToItineraryOnServer(c);
        removeFromItineraryOnServer(c);
        downlodItineraryFromServer(c);
    }

    /**
     * Pulls the server's itinerary and sets both flags to 1 for each listed session. It only adds:
     * sessions missing from the reply keep whatever flags they had. Service session, event and
     * contact IDs fill the URL path, with fixed 0/0/null/null segments between them.
     */
    private static void downlodItineraryFromServer(Context c) {
        DataHandler db = new DataHandler(null);
        CFunctions.getConfig(c, "a2zExpoServiceUrl");
        String serviceSessionID = CFunctions.getConfig(c, "ServiceSessionID");
        String eventID = CFunctions.getConfig(c, "EventID");
        String contactID = CFunctions.getConfig(c, "ContactID");

        try {
            String ILURL = CFunctions.getConfig(c, "a2zExpoServiceUrl") + "/getMyItinerary/" + serviceSessionID + "/" + eventID + "/0/0/null/null/" + contactID;
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(ILURL);
            HttpResponse response = client.execute(get);

            // On a non-200 reply nothing is changed locally.
            if (response.getStatusLine().getStatusCode() == 200) {
                String tmpJSON = EntityUtils.toString(response.getEntity());
                // Parsing starts at the second character of the body, so the first character of
                // the reply is dropped before it reaches the JSON parser; the records are then
                // read from a2zRootNode.Data.Records.
                JSONObject tmpObj = new JSONObject(tmpJSON.substring(1));
                tmpObj = tmpObj.getJSONObject("a2zRootNode").getJSONObject("Data");
                JSONArray dataArray = tmpObj.getJSONArray("Records");
                for (int i=0; i < dataArray.length(); i++) {
                    JSONObject objSessions = dataArray.getJSONObject(i);

                    ContentValues newValues = new ContentValues();
                    newValues.put("IsFavorite", 1);
                    newValues.put("IsFavoriteOnDevice", 1);
                    // Each record's SessionID is bound as a string, and an ID with no local row
                    // updates nothing. A record without SessionID throws JSONException, ending the
                    // loop in the catch below, and the updates already made stay.
                    db.update("Session",newValues, "SessionID=?",new String[] { objSessions.getString("SessionID") });
                }
            }
            client.getConnectionManager().shutdown();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    public String Date() {
        return _Date;
    }

    public String Description() {
        return _Description;
    }

    public String EndTime() {
        return _EndTime;
    }

    /**
     * Reports the device flag captured when the object was built or last changed through
     * addToItinerary or removeFromItinerary, not the server-accepted IsFavorite column.
     */
    public boolean IsFavorite() {
        return _IsFavorite;
    }

    public int MapID() {
        return _MapID;
    }

    public String Number() {
        return _Number;
    }

    public String RoomNumber() {
        return _RoomNumber;
    }

    public String SavedNote() {
        return _SavedNote;
    }

    /**
     * Can be null for an object from the lookup constructor when no row matched.
     */
    public Integer SessionID() {
        return _SessionID;
    }

    public int SessionRoomX () {
        return _SessionRoomX;
    }

    public int SessionRoomY () {
        return _SessionRoomY;
    }

    public String StartTime() {
        return _StartTime;
    }

    public String Title() {
        return _Title;
    }

    /**
     * Flags this session on the device only; IsFavorite stays as it was, so if it was 0 the next
     * syncItinerary pushes the addition. The in-memory flag is set only after the update returns
     * without throwing.
     */
    public void addToItinerary() {
        DataHandler db = new DataHandler(null);

        try {
            ContentValues newValues = new ContentValues();

            newValues.put("IsFavoriteOnDevice", 1);
            db.update("Session", newValues, "SessionID=?", new String[] { _SessionID.toString() });
            _IsFavorite = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Clears the device flag only; a session whose IsFavorite is still 1 then becomes a pending
     * removal for removeFromItineraryOnServer. _IsFavorite changes only if the update does not
     * throw.
     */
    public void removeFromItinerary() {
        DataHandler db = new DataHandler(null);

        try {
            ContentValues newValues = new ContentValues();

            newValues.put("IsFavoriteOnDevice",0);
            db.update("Session", newValues, "SessionID=?", new String[] {_SessionID.toString()});
            _IsFavorite = false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Stores the note in the SavedNote column and then in memory; a null or empty note makes the
     * session drop out of getSessionListWithSavedNotes, since that query requires a non-empty
     * note.
     */
    public void saveNote(String note) {
        DataHandler db = new DataHandler(null);

        try {
            ContentValues newValues = new ContentValues();

            newValues.put(SAVED_NOTE_COLUMN_NAME, note);
            db.update("Session", newValues, "SessionID=?", new String[] {_SessionID.toString() });
            _SavedNote = note;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

}
