/**
 * One step of a route in driving order.
 */
public final class RouteStep {

    /**
     * The step text: turn codes and street, separated by '*'.
     */
    public String instruction;

    /**
     * Where the step starts.
     */
    public GeoPoint3 point;

    /**
     * Length of the step; its unit is "km" or "m".
     */
    public LabeledValue distance;
}
