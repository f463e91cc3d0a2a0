/**
 * State of the map licence. Only a valid state lets the map draw; any other shows its message.
 */
public final class LicenseState {

    /** Set while the licence server has not answered yet; the map draws meanwhile. */
    public static final LicenseState PENDING = new LicenseState("PENDING", true, "Checking map licence...");
    public static final LicenseState VALID = new LicenseState("VALID", true, "");
    public static final LicenseState REVOKED = new LicenseState("REVOKED", false, "Map licence not valid");
    public static final LicenseState DEMO = new LicenseState("DEMO", false, "Map licence not valid (demo)");
    /** The licence server could not be reached or gave no answer. */
    public static final LicenseState ERROR = new LicenseState("ERROR", false, "Map licence could not be checked");

    private final String name;
    private final boolean valid;
    public final String message;

    private LicenseState(String name, boolean valid, String message) {
        this.name = name;
        this.valid = valid;
        this.message = message;
    }

    public final boolean isValid() {
        return valid;
    }

    public final String toString() {
        return name;
    }
}
