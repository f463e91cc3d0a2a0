/**
 * An empty final class: no fields, no declared constructors, no methods.
 */
public final class ChoiceGroup$1 {}
