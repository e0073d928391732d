// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

/**
 * Definition of a field in a type. Type codes: 0 text, 1 number, 2 boolean,
 * 3 and 4 numbers, 5 long text, 6 currency.
 */
public class FieldDef {
    private final String name;
    private final int type;
    private final String explanation;

    FieldDef(String name, int type, String explanation) {
        this.name = name;
        this.type = type;
        this.explanation = explanation;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getExplanation() {
        return explanation;
    }

    public String toXMLString() {
        return "<field name=\"" + Type.escape(name, true) + "\" type=\"" + type
                + "\" explanation=\"" + Type.escape(explanation, true) + "\"/>";
    }
}
