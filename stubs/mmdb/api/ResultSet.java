// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

import java.util.ArrayList;
import java.util.List;

/** The items a query found, in order. */
public class ResultSet {
    private final List<RSItem> items;

    ResultSet(List<RSItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public List<RSItem> getItems() {
        return new ArrayList<RSItem>(items);
    }

    public String toXMLString(String root, String item) {
        return toXMLString(root, item, 0, items.size());
    }

    /** The items start .. start+count-1; the count attribute is the size of the whole result set. */
    public String toXMLString(String root, String item, int start, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(root).append(" count=\"").append(items.size()).append("\">");
        int end = (int) Math.min((long) items.size(), (long) Math.max(start, 0) + Math.max(count, 0));
        for (int i = Math.max(start, 0); i < end; i++) {
            RSItem it = items.get(i);
            sb.append('<').append(item).append('>');
            for (int j = 0; j < it.names.size(); j++) {
                String v = it.fields.get(j).getStringValue();
                if (v != null) {
                    String n = it.names.get(j);
                    sb.append('<').append(n).append('>').append(Type.escape(v, false)).append("</").append(n).append('>');
                }
            }
            sb.append("</").append(item).append('>');
        }
        return sb.append("</").append(root).append('>').toString();
    }
}
