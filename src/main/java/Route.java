/**
 * Information on a loaded route; its steps and line are kept beside it in a {@link RouteOverlay}.
 */
public final class Route {
}
