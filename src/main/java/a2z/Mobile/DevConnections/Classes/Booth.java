/*
 * Reads floor-plan booth rows for one map from the local database into Booth objects, and finds
 * which booth contains a given point. getList first counts the map's rows, then reads them in
 * pages of 500 ordered by rowid, closing the single cursor variable before each new query.
 * getBoothByCoord runs one bounded lookup. Both methods open their own DataHandler and close it
 * before returning.
 */
package a2z.Mobile.DevConnections.Classes;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

/**
 * Read-only record whose fields are filled only by getList, since it has no setters.
 */
public class Booth {
	
	/// <summary>
    /// BoothID
    /// ID stoiska
    /// </summary>
    
    private Integer _BoothID;
    public Integer BoothID(){return _BoothID;}

    /// <summary>
    /// MapID
    /// ID mapy
    /// </summary>
    private Integer _MapID;
    public Integer MapID(){return _MapID;}
    
    /// <summary>
    /// BoothLabel
    /// Numer stoiska
    /// </summary>
    private String _BoothLabel;
    public String BoothLabel(){return _BoothLabel;}
    
    /// <summary>
    /// CompanyName
    /// Nazwa firmy
    /// </summary>
    private String _CompanyName;
    public String CompanyName(){return _CompanyName;}
    
    /// <summary>
    /// OffsetX
    /// Przesunięcie w osi X
    /// </summary>
    private Float _OffSetX;
    public Float OffSetX(){return _OffSetX;}
    
    /// <summary>
    /// OffsetY
    /// Przesunięcie w osi Y
    /// </summary>
    private Float _OffSetY;
    public Float OffSetY(){return _OffSetY;}

    /// <summary>
    /// CoordLX
    /// Współrzedna X lewego górnego rogu stoiska 
    /// </summary>
    private Float _CoordLX;
    public Float CoordLX(){return _CoordLX;}
    
    
    /// <summary>
    /// CoordLY
    /// Współrzedna Y lewego górnego rogu stoiska 
    /// </summary>
    private Float _CoordLY;
    public Float CoordLY(){return _CoordLY;}
    
    
    /// <summary>
    /// CoordRX
    /// Współrzedna X prawego dolnego rogu stoiska 
    /// </summary>
    private Float _CoordRX;
    public Float CoordRX(){return _CoordRX;}
    
    /// <summary>
    /// CoordRY
    /// Współrzedna Y prawego dolnego rogu stoiska 
    /// </summary>
    private Float _CoordRY;
    public Float CoordRY(){return _CoordRY;}
    
    /// <summary>
    /// IsFavorite
    /// Czy dany Stoisko jest na liście Ulubionych Stoisk (w bazie)
    /// </summary>

    private Boolean _IsFavorite;
    public Boolean IsFavorite(){return _IsFavorite;}

    /// <summary>
    /// Metoda statyczna
    /// Lista Stoisk dla wybranej mapy, pobierana w porcjach po 500
    /// </summary>
    /// <param name="mapid">ID mapy</param>
    /// <returns>Lista stoisk</returns>
    public static ArrayList<Booth> getList(final Integer mapid){
    	final int limit = 500;
        // loop stays 1 if the count query yields no row, so one page is still read; a count of 0
        // gives 0 pages and an empty list.
        int loop = 1, remainder = 0;        
        DataHandler db = new DataHandler(null);
        ArrayList<Booth> list = new ArrayList<Booth>();
        Cursor cursor = db.executeSql("SELECT Count(*) FROM fpObject LEFT JOIN Booth ON Booth.BoothID = fpObject.BoothID WHERE fpObject.MapID="+mapid.toString());
        if(null != cursor && cursor.moveToFirst()) {
			int operand = cursor.getInt(cursor.getColumnIndex("Count(*)"));
			// Example: 1234 rows give remainder 234 and loop = 1000 / 500 = 2, then one more for
			// the partial page, so 3 pages.
			remainder = operand % limit;
			loop = (operand - remainder) / limit; 
			Log.d("booth", "operand / limit / remainder "+operand+" / "+limit+" / "+remainder);
			if(remainder >= 1)//partial loop, always one
				loop++;
				
        }
        for(int loopCounter = 0; loopCounter < loop; loopCounter++) {
        	String query2 = "SELECT f.boothid, f.mapid, clx, cly, crx, cry, offsetx, offsety, f.boothlabel, f.fpconame, IsFavoriteonDevice FROM fpObject f LEFT JOIN Booth b ON b.BoothID = f.BoothID WHERE f.MapID="+mapid.toString();
        	// Later pages skip the first loopCounter*500 rowids of this map, so page 3 skips 1000
        	// rows and takes the next 500; both the subquery and the outer query order by rowid,
        	// which keeps the pages aligned.
        	if(loopCounter > 0)
        		query2 += " AND f.rowid NOT IN (SELECT rowid FROM fpObject c WHERE c.MapID="+mapid.toString()+" ORDER BY rowid LIMIT " + (loopCounter * limit)+")";
        	query2 += " ORDER BY f.rowid LIMIT " + limit;
        	// Closes the count cursor, or the previous page's cursor, before the variable is
        	// reassigned.
        	if(null != cursor)
        		cursor.close();
	         cursor = db.executeSql(query2);
        	Log.d("booth", "current loop="+(loopCounter+1)+", total loops="+loop);
	        if(null != cursor && cursor.moveToFirst()) {
	            do {
	                Booth _booth = new Booth();
	                _booth._BoothID = cursor.getInt(cursor.getColumnIndex("boothid"));
	                _booth._MapID = cursor.getInt(cursor.getColumnIndex("mapid"));
	                _booth._CoordLX = cursor.getFloat(cursor.getColumnIndex("clx"));
	                _booth._CoordLY = cursor.getFloat(cursor.getColumnIndex("cly"));
	                _booth._CoordRX = cursor.getFloat(cursor.getColumnIndex("crx"));
	                _booth._CoordRY = cursor.getFloat(cursor.getColumnIndex("cry"));
	                _booth._OffSetX = cursor.getFloat(cursor.getColumnIndex("offsetx"));
	                _booth._OffSetY = cursor.getFloat(cursor.getColumnIndex("offsety"));
	                
	                // Any nonzero flag counts as a favorite.
	                if(cursor.getInt(cursor.getColumnIndex("IsFavoriteonDevice")) == 0)
	                    _booth._IsFavorite = false;
	                else
	                    _booth._IsFavorite = true;
	                // A null label or company name becomes an empty string, so these getters never
	                // return null for a listed booth.
	                if(cursor.getString(cursor.getColumnIndex("boothlabel")) != null)
	                    _booth._BoothLabel = cursor.getString(cursor.getColumnIndex("boothlabel"));
	                else
	                    _booth._BoothLabel = "";
	
	                if(cursor.getString(cursor.getColumnIndex("fpconame")) != null)
	                    _booth._CompanyName = cursor.getString(cursor.getColumnIndex("fpconame"));
	                else
	                    _booth._CompanyName = "";
	
	                list.add(_booth);
	            } while(cursor.moveToNext());
	        }
		}
        // Closes the last page's cursor, or the count cursor when no page ran.
        if(null != cursor)
        	cursor.close();
        db.close();
        return list;
    }

	  public static int getBoothByCoord(int mapid, float x, float y){
		  	String query = "";
		  	// Point-in-rectangle test with inclusive edges, where cl* is the top-left corner and
		  	// cr* the bottom-right. Example: a booth spanning (10,20)-(50,60) matches (30,40) and
		  	// also (50,60).
		  	query += " SELECT boothid FROM fpobject WHERE MapID="+mapid;
		 	query += " AND clx<="+x;
		 	query += " AND cly<="+y;
		 	query += " AND crx>="+x;
		 	query += " AND cry>="+y;
		 	// With LIMIT 1 the loop reads at most one row; where booths overlap, the database
		 	// picks which one is returned.
		 	query += " LIMIT 1;";
		 	DataHandler DB = new DataHandler(null);
		 	Cursor cursor = DB.executeSql(query);
		 	// Stays 0 when no booth contains the point.
		 	int boothid = 0;
		 	if(null != cursor && cursor.moveToFirst()) {
		 		 do {
		 			 boothid = cursor.getInt(cursor.getColumnIndex("boothid"));
		 		 }while(cursor.moveToNext());
		 	 }
		 	if(null != cursor)
		 		cursor.close();
		 	DB.close();
			return boothid;
		  }

}
