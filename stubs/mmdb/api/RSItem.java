// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

import java.util.ArrayList;
import java.util.List;

/** One row of a result set: fields under their selected names (or aliases). */
public class RSItem {
    final List<String> names = new ArrayList<String>();
    final List<Field> fields = new ArrayList<Field>();

    RSItem() {
    }

    void add(String name, Field field) {
        names.add(name);
        fields.add(field);
    }

    public Field getField(String name) {
        int i = names.indexOf(name);
        return i < 0 ? null : fields.get(i);
    }
}
