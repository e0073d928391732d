// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.exception;

/** Wrong user name or password. */
public class AuthenticateException extends BaseException {
    public AuthenticateException(String message) {
        super(message);
    }
}
