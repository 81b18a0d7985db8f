/*
 * Opens the database file and creates its single car table, with an autoincrement id, a required
 * name and four optional text columns. Callers use the public table and column constants to build
 * queries and read cursors. A version change drops the table and recreates it empty.
 */
package fr.lansarix.totalgonflage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Classe permettant de manipuler la BDD
 *
 */
public class TotalGonflageSQLite extends SQLiteOpenHelper {
	
	 /**
	  * Raising this value makes SQLiteOpenHelper call onUpgrade, which deletes every stored row.
	  */
	 private static final int VERSION_BDD = 1;
	 private static final String NAME_BDD = "totalgonflage.db";
	 
	 public static final String TABLE_CAR = "table_car";
	 public static final String COL_ID = "id";
	 /**
	  * Each NUM_COL_ constant is the column's position in CREATE_BDD, which matches cursor indexes
	  * when all columns are selected in that order.
	  */
	 public static final int NUM_COL_ID = 0;
	 public static final String COL_NAME = "name";
	 public static final int NUM_COL_NAME = 1;
	 public static final String COL_AVV = "avv";
	 public static final int NUM_COL_AVV = 2;
	 public static final String COL_ARV = "arv";
	 public static final int NUM_COL_ARV = 3;
	 public static final String COL_AVC = "avc";
	 public static final int NUM_COL_AVC = 4;
	 public static final String COL_ARC = "arc";
	 public static final int NUM_COL_ARC = 5;
	 
	 private static final String CREATE_BDD = "CREATE TABLE " + TABLE_CAR + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		     + COL_NAME + " TEXT NOT NULL, " + COL_AVV + " TEXT, " + COL_ARV + " TEXT, " 
		     + COL_AVC + " TEXT, " + COL_ARC + " TEXT );";
	 
	 public TotalGonflageSQLite(Context context, SQLiteDatabase.CursorFactory factory) {
	    super(context, NAME_BDD, factory, VERSION_BDD);
	 }

	 @Override
	 public void onCreate(SQLiteDatabase db) {
	    db.execSQL(CREATE_BDD);
	 }

	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // The table is dropped and rebuilt with no copy of its rows, so an upgrade starts from an
		 // empty table.
		 db.execSQL("DROP TABLE " + TABLE_CAR + ";");
	     onCreate(db);
	 }

}
