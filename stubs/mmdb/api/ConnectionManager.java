// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import mmdb.exception.AuthenticateException;
import mmdb.exception.AuthorizeException;
import mmdb.exception.EntityNotFoundException;

/** Hands out one Database per name for the whole JVM, loaded once from classpath /mmdb/NAME.xml. */
public class ConnectionManager {
    private static final Map<String, Database> databases = new HashMap<String, Database>();

    private ConnectionManager() {
    }

    public static synchronized Database getDatabase(String name, String user, String password)
            throws AuthenticateException, AuthorizeException, EntityNotFoundException {
        Database db = databases.get(name);
        if (db == null) {
            InputStream in = ConnectionManager.class.getResourceAsStream("/mmdb/" + name + ".xml");
            if (in == null) {
                throw new EntityNotFoundException("no database " + name);
            }
            try {
                db = Database.load(in);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            databases.put(name, db);
        }
        if (!db.user.equals(user) || !db.password.equals(password)) {
            throw new AuthenticateException("wrong user or password for database " + name);
        }
        return db;
    }
}
