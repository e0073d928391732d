// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmdb.exception.EntityNotFoundException;

/** A field value. It belongs to a node (null for pseudo-fields such as _uid in result sets). */
public class Field {
    private static final Pattern CURRENCY = Pattern.compile("\\s*([-+]?[0-9]+(?:\\.[0-9]+)?)\\s+([A-Za-z]+)\\s*");

    private final Node node;
    private final String name;
    private String value;

    Field(Node node, String name, String value) {
        this.node = node;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getStringValue() {
        return value;
    }

    public double getNumberValue() {
        if (value == null) {
            throw new NumberFormatException("field " + name + " has no value");
        }
        return Double.parseDouble(value.trim());
    }

    /** Sets the value (whole numbers as integer text, e.g. "1") and writes it to the node. */
    public void setNumberValue(double d) {
        String s = d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
        value = s;
        if (node != null) {
            node.setField(name, s);
        }
    }

    public FieldDef getFieldDef() throws EntityNotFoundException {
        FieldDef fd = node == null ? null : node.getType().getFieldDef(name);
        if (fd == null) {
            throw new EntityNotFoundException("no definition for field " + name);
        }
        return fd;
    }

    public int compareTo(Field other) {
        return compareValues(value, other.value);
    }

    /** The value as amount and currency when it looks like "1200 USD", else null. */
    public CurrencyValue getCurrencyValue() {
        if (value == null) {
            return null;
        }
        Matcher m = CURRENCY.matcher(value);
        return m.matches() ? new CurrencyValue(Double.parseDouble(m.group(1)), m.group(2)) : null;
    }

    public String toString() {
        return value;
    }

    /** Null first; as numbers when both parse as numbers, else as text (case-sensitive). */
    static int compareValues(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Double x = number(a);
        Double y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return a.compareTo(b);
    }

    /** The text as a number, or null when it is not one. */
    static Double number(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
