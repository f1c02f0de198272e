/*
 * Builds the list of session days from the Session table, one entry per distinct date with the
 * number of sessions on it, ordered by DateSortID; each getList call opens and closes its own
 * DataHandler.
 */
package a2z.Mobile.DevConnections.Classes;

import android.database.Cursor;

import java.util.ArrayList;

public class SessionDate {
    private Integer _SessionDateID;
    private String _Name;
    private Integer _SessionCount;

    public static ArrayList<SessionDate> getList() {
        DataHandler db = new DataHandler(null);

        // GROUP BY collapses sessions that share DateSortID and SessionDate, and Count(1) counts
        // the rows in each group, so four sessions on one date yield a single entry with
        // SessionCount 4. SessionID comes from one row of each group and serves only as the filter
        // below.
        String query = "SELECT DISTINCT SessionID, DateSortID, SessionDate, Count(1) AS [SessionCount] ";
        query += "FROM Session ";
        query += "GROUP BY DateSortID, SessionDate ";
        query += "ORDER BY DateSortID";
        Cursor cursor = db.executeSql(query);
        ArrayList<SessionDate> list = new ArrayList<SessionDate>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Groups whose sampled SessionID is 0 or NULL are skipped, since getInt returns 0
                // for NULL.
                if (cursor.getInt(cursor.getColumnIndex("SessionID")) != 0) {
                    SessionDate me = new SessionDate();
                    me._SessionDateID = cursor.getInt(cursor.getColumnIndex("DateSortID"));
                    if (cursor.getString(cursor.getColumnIndex("SessionDate")) != null)
                        me._Name = cursor.getString(cursor.getColumnIndex("SessionDate"));
                    else
                        me._Name = "";
                    if (cursor.getString(cursor.getColumnIndex("SessionCount")) != null)
                        me._SessionCount = cursor.getInt(cursor.getColumnIndex("SessionCount"));
                    else
                        me._SessionCount = 0;

                    list.add(me);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    public String Name() {
        return _Name;
    }

    public Integer SessionCount() {
        return _SessionCount;
    }

    /**
     * Holds the group's DateSortID value, not a session ID.
     */
    public Integer SessionDateID() {
        return _SessionDateID;
    }
}
