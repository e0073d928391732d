// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.engine.core.types;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The currency table, loaded once from classpath /mmdb/currencies.properties:
 * baseCurrency=CODE, lastUpdated=yyyy/MM/dd HH:mm, and CODE=value in the base currency per currency.
 */
public class CurrencyUnits {
    private static CurrencyUnits instance;

    private final String base;
    private Date updated;
    private Map<String, Float> units;

    private CurrencyUnits(Properties p) {
        base = p.getProperty("baseCurrency");
        try {
            updated = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(p.getProperty("lastUpdated", "").trim());
        } catch (ParseException e) {
            throw new IllegalStateException("bad lastUpdated in currencies.properties: " + e.getMessage());
        }
        p.remove("baseCurrency");
        p.remove("lastUpdated");
        units = read(p);
    }

    public static synchronized CurrencyUnits currencies() {
        if (instance == null) {
            InputStream in = CurrencyUnits.class.getResourceAsStream("/mmdb/currencies.properties");
            if (in == null) {
                throw new IllegalStateException("missing classpath resource /mmdb/currencies.properties");
            }
            Properties p = new Properties();
            try {
                p.load(in);
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read currencies.properties: " + e);
            }
            instance = new CurrencyUnits(p);
        }
        return instance;
    }

    /** The currency codes, sorted. */
    public synchronized Iterator<String> getUnits() {
        return new ArrayList<String>(units.keySet()).iterator();
    }

    /** The value of one unit of the currency in the base currency. */
    public synchronized float value(String code) {
        Float f = units.get(code);
        if (f == null) {
            throw new IllegalArgumentException("unknown currency " + code);
        }
        return f.floatValue();
    }

    public String baseCurrency() {
        return base;
    }

    public synchronized Date lastUpdated() {
        return updated;
    }

    /** Replaces all values with those of props (numbers as text) and sets lastUpdated to now. */
    public synchronized void setUnits(Properties props, boolean b) {
        units = read(props);
        updated = new Date();
    }

    private static Map<String, Float> read(Properties p) {
        Map<String, Float> m = new TreeMap<String, Float>();
        for (String code : p.stringPropertyNames()) {
            m.put(code, Float.valueOf(p.getProperty(code).trim()));
        }
        return m;
    }
}
