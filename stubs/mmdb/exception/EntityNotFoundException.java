// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.exception;

/** A database, type, node or field that was asked for does not exist. */
public class EntityNotFoundException extends BaseException {
    public EntityNotFoundException(String message) {
        super(message);
    }
}
