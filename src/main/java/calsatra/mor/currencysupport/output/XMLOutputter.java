/*
 * Serializes an ExchangeData into an XML string: a validity element with its from and to values,
 * the base currency, one currency element per entry in its currencies collection, and one rate
 * element per Rate holding its code, multiplicity and rate.
 */
package calsatra.mor.currencysupport.output;

import java.util.Iterator;

import calsatra.mor.currencysupport.ExchangeData;
import calsatra.mor.currencysupport.Rate;

public class XMLOutputter {
	private final String EOL= "\n";
	

	public String getData(ExchangeData ed) {
		Iterator iterator;
		String xml = "";
		
		xml = xml + "<valid from=\""+ed.VALID_FROM+"\" to=\""+ed.VALID_TO+"\"/>"+EOL;
		xml = xml + "<base-currency>"+ed.BASE_CURR+"</base-currency>";
		
		iterator = ed.currencies.iterator();
		xml = xml + "<currencies>" + EOL;
		while(iterator.hasNext()) {
			xml = xml + "<currency>"+iterator.next()+"</currency>" + EOL;
		}
		xml = xml + "</currencies>" + EOL;
		
		iterator = ed.rates.iterator();
		xml = xml + "<rates>" + EOL;
		while(iterator.hasNext()) {
			Rate rate = (Rate)iterator.next(); 
			xml = xml + "<rate name=\""+rate.curr_Code+"\">" + EOL + 
				"<curr-multiplicity>"+rate.multiplicity+"</curr-multiplicity>" + EOL +
				"<curr-rate>"+rate.getRate()+"</curr-rate>" + EOL +
				"</rate>" + EOL;			
		}
		xml = xml + "</rates>" + EOL;
		
		// The ex-data root element is added last, wrapped around everything built so far.
		xml = "<ex-data>" + EOL + xml + "</ex-data>" + EOL;
		return xml;
	} 
}
