/*
 * Holds one station: a position and an html text fixed when it is built, plus contact and opening
 * details that are set one by one afterwards. Schedule can be set but has no getter.
 */
package fr.lansarix.totalgonflage;

/**
 * A station with an inflation point, as the station web service describes it.
 */
public class Station {

	/**
	 * Latitude and longitude stay text, just as they are received, and nothing converts them to
	 * numbers.
	 */
	private String latitude;
	private String longitude;
	private String html;
	private String name;
	private String address;
	private String zip;
	private String city;
	private String phone;
	private String schedule;

	/**
	 * Only the position and html are set here. Name, address, zip, city, phone and schedule stay
	 * null until their setters are called.
	 */
	public Station(String latitude, String longitude, String html) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.html = html;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
}
