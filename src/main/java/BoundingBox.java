/**
 * Represents a bounding box in the map
 */
public final class BoundingBox 
{
	/**
	 * The minimum x,y
	 */
	public final GeoPoint3 min;
	
	/**
	 * The maximum x,y
	 */
	public final GeoPoint3 max;
	
	/**
	 * Constructs a new bounding box
	 * 
	 * @param min The minimum top,left coordinate of the box
	 * @param max The maximum lower,right coordinate of the box
	 */
	public BoundingBox(GeoPoint3 min, GeoPoint3 max)
	{
		// Both corners are stored exactly as given.
		this.min = min;
		this.max = max;
	}
	
	/**
	 * Gets a string representation of the bounding box
	 */
	public final String toString()
	{
		// A null corner makes this throw a NullPointerException.
		return "BBox min: " + this.min.toString() + " max: " + this.max.toString();
	}
}
