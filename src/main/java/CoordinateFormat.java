/**
 * Formats a microdegree value as decimal degrees with its hemisphere letter.
 */
public final class CoordinateFormat {

    /**
     * E/W for a longitude, N/S for a latitude. Example: -33500000 as latitude gives "33.500000 S".
     * The third argument is not used.
     */
    public static String format(int e6, boolean isLongitude, boolean flag) {
        int abs = Math.abs(e6);
        String frac = String.valueOf(1000000 + abs % 1000000).substring(1);
        char hemisphere = isLongitude ? (e6 < 0 ? 'W' : 'E') : (e6 < 0 ? 'S' : 'N');
        return (abs / 1000000) + "." + frac + " " + hemisphere;
    }
}
