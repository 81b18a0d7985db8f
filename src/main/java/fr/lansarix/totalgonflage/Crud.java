/*
 * Contract for a store of T backed by a table: lookup, insert, update and delete by int id, plus
 * conversion from cursors.
 */
package fr.lansarix.totalgonflage;

import android.database.Cursor;

import java.util.List;

public interface Crud<T> {

	public List<T> findAll();

	public T findOneById(int id);

	public void Save(T entite);

	public void Update(T entite);

	public void Delete(int id);

	public List<T> ConvertCursorToListObject(Cursor c);

	public T ConvertCursorToObject(Cursor c);

	public T ConvertCursorToOneObject(Cursor c);

}
