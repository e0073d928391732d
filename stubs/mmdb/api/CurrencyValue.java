// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

/** An amount with its currency code, read from a field value such as "1200 USD". */
public class CurrencyValue {
    private final double value;
    private final String currency;

    CurrencyValue(double value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }
}
