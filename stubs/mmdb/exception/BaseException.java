// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.exception;

/** Base of all checked errors of the database. */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
