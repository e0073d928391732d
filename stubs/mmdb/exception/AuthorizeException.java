// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.exception;

/** The user may not do this (never thrown by the in-memory stand-in). */
public class AuthorizeException extends BaseException {
    public AuthorizeException(String message) {
        super(message);
    }
}
