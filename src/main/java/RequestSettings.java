/**
 * Connection settings shared by all requests of a dispatcher; none is read.
 */
public final class RequestSettings {
}
