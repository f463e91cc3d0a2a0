/**
 * Immutable pair of a float value and the string given as its label, stored as unit.
 */
public final class LabeledValue {

    public final float value;
    public final String unit;

    public LabeledValue(float value, String label) {
        this.value = value;
        this.unit = label;
    }
}
