/*
 * Runs CarTable through one full cycle on a single open connection: it saves, lists, reads by id,
 * updates and deletes. The table must start empty, as the first assertion checks.
 */
package fr.lansarix.totalgonflage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarTableTest {

	@Test
	public void saveFindUpdateDelete() {
		CarTable table = new CarTable(RuntimeEnvironment.getApplication());
		table.Open();
		assertTrue(table.findAll().isEmpty());
		Car car = new Car("Clio");
		car.setAvv("2.1");
		car.setArv("2.0");
		car.setAvc("2.3");
		car.setArc("2.5");
		table.Save(car);
		// A car without pressures is saved too and still counts in findAll.
		table.Save(new Car("Mégane"));

		List<Car> cars = table.findAll();
		assertEquals(2, cars.size());
		// This takes the Clio from the first position, so the list is expected in the order the
		// cars were saved.
		Car stored = table.findOneById(cars.get(0).getId());
		assertEquals("Clio", stored.getName());
		assertEquals("2.1/2.0/2.3/2.5", stored.getAvv() + "/" + stored.getArv() + "/" + stored.getAvc() + "/" + stored.getArc());

		// Update finds the row by the id in the new Car and writes the new name and pressure over
		// the old ones.
		Car changed = new Car(stored.getId(), "Clio IV");
		changed.setAvv("2.2");
		table.Update(changed);
		assertEquals("Clio IV", table.findOneById(stored.getId()).getName());
		assertEquals("2.2", table.findOneById(stored.getId()).getAvv());

		table.Delete(stored.getId());
		cars = table.findAll();
		// The list is read before Close, and the assertions then run on values already loaded.
		table.Close();
		assertEquals(1, cars.size());
		assertEquals("Mégane", cars.get(0).getName());
	}
}
