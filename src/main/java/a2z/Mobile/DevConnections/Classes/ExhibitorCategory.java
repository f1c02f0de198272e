/*
 * Reads exhibitor product categories from the local database and flattens them into one ordered
 * list in which each category row is followed by its subcategory rows. getList runs one grouped
 * query for the categories and, for each category, a second grouped query for its subcategories.
 * Both queries share a single DataHandler, which is closed at the end, and the accessors then
 * expose each row's values.
 */
package a2z.Mobile.DevConnections.Classes;

import android.database.Cursor;

import java.util.ArrayList;

public class ExhibitorCategory
{
	/**
	 * Category rows built in getList leave the two subcategory fields at these defaults, so
	 * SubProdCatID 0 and an empty SubProdCatName mark a top-level entry.
	 */
	private Integer	_ProdCatID		= 0;
	private String	_ProdCatName	= "";
	private Integer	_SubProdCatID	= 0;
	private String	_SubProdCatName	= "";
	private Integer	_ExhibitorCount	= 0;

	/**
	 * Example: category A with three ExhibitorCategory rows split across subcategories s1 (two
	 * rows) and s2 (one row) yields [A count 3, A/s1 count 2, A/s2 count 1]; categories come in
	 * name order and subcategories in name order within each.
	 */
	public static ArrayList<ExhibitorCategory> getList()
	{
		DataHandler chirpe_data = new DataHandler(null);
		Cursor cursor = chirpe_data.executeSql("SELECT ProdCatID, ProdCatName, Count(1) AS [ExhibitorCount] FROM ExhibitorCategory GROUP BY ProdCatID, ProdCatName ORDER BY ProdCatName");
		ArrayList<ExhibitorCategory> list = new ArrayList<ExhibitorCategory>();
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				ExhibitorCategory prodCatXC = new ExhibitorCategory();
				prodCatXC._ProdCatID = cursor.getInt(cursor.getColumnIndex("ProdCatID"));
				if (cursor.getString(cursor.getColumnIndex("ProdCatName")) != null)
				{
					prodCatXC._ProdCatName = cursor.getString(cursor.getColumnIndex("ProdCatName"));
				}
				else
				{
					prodCatXC._ProdCatName = "";
				}
				if (cursor.getString(cursor.getColumnIndex("ExhibitorCount")) != null)
				{
					prodCatXC._ExhibitorCount = cursor.getInt(cursor.getColumnIndex("ExhibitorCount"));
				}
				else
				{
					prodCatXC._ExhibitorCount = 0;
				}
				list.add(prodCatXC);

				// The ID comes from the row just read and goes straight into the SQL text; this
				// inner query runs once per category, before the outer cursor advances.
				Cursor cursor1 = chirpe_data.executeSql("SELECT ProdCatID, ProdCatName, SubProdCatID, SubProdCatName, Count(1) AS [ExhibitorCount] FROM ExhibitorCategory WHERE ProdCatID=" + prodCatXC.ProdCatID().toString()
						+ " GROUP BY ProdCatID, ProdCatName, SubProdCatID, SubProdCatName ORDER BY ProdCatName, SubProdCatName");
				if (cursor1 != null && cursor1.moveToFirst())
				{
					do
					{
						ExhibitorCategory subProdCatXC = new ExhibitorCategory();
						subProdCatXC._ProdCatID = cursor1.getInt(cursor1.getColumnIndex("ProdCatID"));
						subProdCatXC._SubProdCatID = cursor1.getInt(cursor1.getColumnIndex("SubProdCatID"));
						if (cursor1.getString(cursor1.getColumnIndex("ProdCatName")) != null)
						{
							subProdCatXC._ProdCatName = cursor1.getString(cursor1.getColumnIndex("ProdCatName"));
						}
						else
						{
							subProdCatXC._ProdCatName = "";
						}
						if (cursor1.getString(cursor1.getColumnIndex("SubProdCatName")) != null)
						{
							subProdCatXC._SubProdCatName = cursor1.getString(cursor1.getColumnIndex("SubProdCatName"));
						}
						else
						{
							subProdCatXC._SubProdCatName = "";
						}
						if (cursor1.getString(cursor1.getColumnIndex("ExhibitorCount")) != null)
						{
							subProdCatXC._ExhibitorCount = cursor1.getInt(cursor1.getColumnIndex("ExhibitorCount"));
						}
						else
						{
							subProdCatXC._ExhibitorCount = 0;
						}
						list.add(subProdCatXC);
					}
					while (cursor1.moveToNext());
				}
				cursor1.close();
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		chirpe_data.close();
		return list;
	}

	/**
	 * Number of ExhibitorCategory rows in the group; for a category row this counts the rows of
	 * all its subcategories.
	 */
	public Integer ExhibitorCount()
	{
		return _ExhibitorCount;
	}

	public Integer ProdCatID()
	{
		return _ProdCatID;
	}

	public String ProdCatName()
	{
		return _ProdCatName;
	}

	public Integer SubProdCatID()
	{
		return _SubProdCatID;
	}

	public String SubProdCatName()
	{
		return _SubProdCatName;
	}
}
