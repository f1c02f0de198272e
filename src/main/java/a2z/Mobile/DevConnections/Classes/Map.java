/*
 * Reads map records from the local Map table. getList returns the maps whose DisplayOnPS is 0 and
 * fills only their ID and name, while getMapByMapId fills one Map, including its width and height.
 */
package a2z.Mobile.DevConnections.Classes;

import android.database.Cursor;

import java.util.ArrayList;

public class Map
{
	private Integer	_MapID;
	private String	_Name;
	private int mMapw;
	private int mMaph;

	/**
	 * Width and height stay 0 on these entries; getMapByMapId is the way to get them.
	 */
	public static ArrayList<Map> getList()
	{
		DataHandler chirpe_data = new DataHandler(null);
		Cursor cursor = chirpe_data.executeSql("SELECT DISTINCT MapID, MapName FROM Map WHERE DisplayOnPS = 0");
		ArrayList<Map> list = new ArrayList<Map>();
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				Map map = new Map();
				map._MapID = cursor.getInt(cursor.getColumnIndex("mapid"));
				if (cursor.getString(cursor.getColumnIndex("mapname")) != null)
				{
					map._Name = cursor.getString(cursor.getColumnIndex("mapname"));
				}
				else
				{
					map._Name = "";
				}
				list.add(map);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		chirpe_data.close();
		return list;
	}

	/**
	 * A Map is always returned: with no matching row its ID and name stay null and its size stays
	 * 0, and if several rows match, the values of the last one are kept.
	 */
	public static Map getMapByMapId(int mapId)
	{
		Map map = new Map();
		DataHandler chirpe_data = new DataHandler(null);
		Cursor cursor = chirpe_data.executeSql("SELECT DISTINCT mapid, mapname, mapw, maph, displayonps, isdefault, imagename FROM map where mapid="+ mapId);
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				map._MapID = cursor.getInt(cursor.getColumnIndex("mapid"));
				if (cursor.getString(cursor.getColumnIndex("mapname")) != null)
				{
					map._Name = cursor.getString(cursor.getColumnIndex("mapname"));
				}
				else
				{
					map._Name = "";
				}
				if (cursor.getColumnIndex("mapw") != 0)
				{
					map.mMapw = cursor.getInt(cursor.getColumnIndex("mapw"));
				}
				if (cursor.getColumnIndex("maph") != 0)
				{
					map.mMaph = cursor.getInt(cursor.getColumnIndex("maph"));
				}
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		chirpe_data.close();
		return map;
	}

	/**
	 * Returns an Integer, which is null for a Map from getMapByMapId when no row matched.
	 */
	public Integer MapID()
	{
		return _MapID;
	}

	public String Name()
	{
		return _Name;
	}

	public int getMaph()
	{
		return mMaph;
	}

	public int getMapw()
	{
		return mMapw;
	}
}
