package calsatra.mor.currencysupport.input;

import java.util.Enumeration;
import java.util.Hashtable;

import calsatra.mor.currencysupport.CurrencyException;
import calsatra.mor.currencysupport.ExchangeData;

/**
 * Fills an ExchangeData from a Hashtable of currency code to Float rate, plus String entries under
 * "baseCurrency" and "validFrom".
 */
public class HashtableInputter implements Inputter
{
    /**
     * Concrete realisation of the data extraction from Hashtable
     * @param rates of type Hashtable - input data
     */
    private ExchangeData getDataFromHashtable( Hashtable rates, ExchangeData d )
    {
        // The key enumeration is taken before the two String entries are removed, and the input
        // table itself is changed by the removals.
        Enumeration k = rates.keys();
        String baseCurrency = ( String )rates.get( "baseCurrency" );
        String validFrom = ( String )rates.get( "validFrom" );
        rates.remove( "baseCurrency" );
        rates.remove( "validFrom" );
        d.VALID_FROM = validFrom;

        while ( k.hasMoreElements() )
        {
            String key = ( String )k.nextElement();
            // Every remaining value must be a Float; any other type throws ClassCastException, and
            // a null value throws NullPointerException.
            float rate = ( ( Float )rates.get( key ) ).floatValue();

            try
            {
                d.currencies.addCurrency( key );
            }
            catch ( CurrencyException e )
            {
                // Currency is present
            }
            // Each rate is added with multiplicity 1, also for a currency that was already
            // present.
            d.rates.addRate( 1, key, rate );
        }

        return d;
    }

    /**
     * API that calls the concrete realisation of the getData()
     * @param rates of type Hashtable - input data
     * @param d - object to return
     */
    public ExchangeData getData( Object rates, ExchangeData d )
    {
        return getDataFromHashtable( ( Hashtable )rates, d );
    }
}
