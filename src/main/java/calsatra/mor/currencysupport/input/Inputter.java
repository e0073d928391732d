package calsatra.mor.currencysupport.input;

import calsatra.mor.currencysupport.ExchangeData;

/**
 * Fills ExchangeData from one kind of input; implementations may return the given object or a new
 * one.
 */
public interface Inputter
{
    /**
     * Call to concrete realisation that extracts the data
     * from corresponding input type
     * @param rates - input data
     * @param d - object to return
     */
    public ExchangeData getData( Object rates, ExchangeData d );
}
