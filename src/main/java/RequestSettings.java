/**
 * Connection settings shared by all requests of a dispatcher; none is read yet.
 */
public final class RequestSettings {
}
