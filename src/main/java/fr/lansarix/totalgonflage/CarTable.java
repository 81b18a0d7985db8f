/*
 * Reads and writes rows of table_car, each a named car with four string values avv, arv, avc and
 * arc, and turns cursors into Car objects. The database handle maBDD comes from the Table base and
 * must be opened first, as CarFragment does by calling Open before findAll and Close after.
 */
package fr.lansarix.totalgonflage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CarTable extends Table implements Crud<Car>
{
	ArrayList<Car> collection;
	
	public CarTable(Context context) {
		sqLiteOpenHelper = new TotalGonflageSQLite(context, null);
	}
	
	 // Fonction de recuperation des collections 
	 
	public List<Car> findAll()
	{		
		// The projection lists columns in the order id, name, avv, arv, avc, arc, and
		// ConvertCursorToObject reads by the TotalGonflageSQLite column indexes, so those must
		// match this order.
		Cursor cursor = maBDD.query("table_car", new String[] { "id", "name", "avv", "arv", "avc", "arc" }, null, null,null, null, null);
		return ConvertCursorToListObject(cursor);
		
		
	}
	
	// find one car by its id 
	public Car findOneById(int id) {
		String query = "SELECT id, name, avv, arv, avc, arc "
				+ " FROM table_car WHERE id = " + id;
		Cursor mCursor = maBDD.rawQuery(query, null);
		return ConvertCursorToOneObject(mCursor);
	}
	
	
	public void Save(Car entite){
		  ContentValues contentValues = new ContentValues();
		  contentValues.put("name", entite.getName());
		  contentValues.put("avv", entite.getAvv());
		  contentValues.put("arv", entite.getArv());
		  contentValues.put("avc", entite.getAvc());
		  contentValues.put("arc", entite.getArc());
	      maBDD.insert("table_car", null, contentValues);
	}
	
	public void Update(Car entite){
		  ContentValues contentValues = new ContentValues();
		  contentValues.put("name", entite.getName());
		  contentValues.put("avv", entite.getAvv());
		  contentValues.put("arv", entite.getArv());
		  contentValues.put("avc", entite.getAvc());
		  contentValues.put("arc", entite.getArc());
	      // The id only selects the row and is not itself written; if no row has that id, nothing
	      // changes.
	      maBDD.update("table_car", contentValues, "id=?", new String[]{String.valueOf(entite.getId())});
	}

	public void Delete(int id) {
	      maBDD.delete("table_car", "id=?", new String[]{String.valueOf(id)});
	}
	
	 // convert cursor to a list of Car 
	public List<Car> ConvertCursorToListObject(Cursor c)
	{
		List<Car> liste = new ArrayList<Car>();
		
		// An empty cursor yields an empty list. In both cases the cursor is closed here, so
		// callers must not reuse it.
		if (c.getCount() != 0)
        {
			 c.moveToFirst();
             //On parcourt les voitures et on les ajoute dans la liste
             do {
        		 Car car = ConvertCursorToObject(c);
                 liste.add(car);
             } while (c.moveToNext());
        }
		c.close();
		return liste;
	}
	

	public Car ConvertCursorToObject(Cursor c)
	{
		Car car = new Car(c.getInt(TotalGonflageSQLite.NUM_COL_ID), c.getString(TotalGonflageSQLite.NUM_COL_NAME));
		car.setAvv(c.getString(TotalGonflageSQLite.NUM_COL_AVV));
		car.setArv(c.getString(TotalGonflageSQLite.NUM_COL_ARV));
		car.setAvc(c.getString(TotalGonflageSQLite.NUM_COL_AVC));
		car.setArc(c.getString(TotalGonflageSQLite.NUM_COL_ARC));
		
		return car;
	}
	
	// convert cursor to Car for One element 
	public Car ConvertCursorToOneObject(Cursor c)
	{
		// Only the first row is read, and the cursor is closed afterward.
		c.moveToFirst();
		
        Car car = ConvertCursorToObject(c);
        
        c.close();
		
		return car;
	}
	
}
