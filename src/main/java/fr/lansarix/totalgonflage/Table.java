/*
 * Keeps an open helper and the database it gives. Open must run before any use of maBDD, which is
 * null until then, and Close ends that use on the same object.
 */
package fr.lansarix.totalgonflage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the table classes: the subclass sets sqLiteOpenHelper, Open gives maBDD for writing and
 * Close closes it.
 */
public class Table {

	protected SQLiteOpenHelper sqLiteOpenHelper;
	protected SQLiteDatabase maBDD;

	public void Open() {
		maBDD = sqLiteOpenHelper.getWritableDatabase();
	}

	public void Close() {
		maBDD.close();
	}
}
