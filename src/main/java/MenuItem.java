/**
 * One search result (a placemark): name, position, phone, address and description. The map
 * engine's icon layer also reads iconUrl, icon and value from it.
 */
public final class MenuItem {
	public String name;
	public GeoPoint3 location;
	/** null when the result has no phone number. */
	public String phone;
	public String address;
	/** null for a plain pin without details. */
	public String description;
	public String iconUrl;
	public Image2 icon;
	public Object value;

	public MenuItem(String name, GeoPoint3 location, String description, String address, String phone) {
		this.name = name;
		this.location = location;
		this.description = description;
		this.address = address;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public GeoPoint3 getLocation() {
		return location;
	}
}
