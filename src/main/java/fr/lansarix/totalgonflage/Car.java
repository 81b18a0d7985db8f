/*
 * Holds one stored car: an int id, a name and four pressure values avv, arv, avc and arc, each
 * kept as text and replaced only through its own setter.
 */
package fr.lansarix.totalgonflage;

/**
 * A saved car and its four tyre pressures, one row of table_car.
 */
public class Car {

	private int id;
	private String name;
	private String avv;
	private String arv;
	private String avc;
	private String arc;

	/**
	 * Gives a car that already has a row, so an update can find that row by this id.
	 */
	public Car(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Leaves id at 0 and all four pressures null, as a car has before it is first saved.
	 */
	public Car(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvv() {
		return avv;
	}

	public void setAvv(String avv) {
		this.avv = avv;
	}

	public String getArv() {
		return arv;
	}

	public void setArv(String arv) {
		this.arv = arv;
	}

	public String getAvc() {
		return avc;
	}

	public void setAvc(String avc) {
		this.avc = avc;
	}

	public String getArc() {
		return arc;
	}

	public void setArc(String arc) {
		this.arc = arc;
	}
}
