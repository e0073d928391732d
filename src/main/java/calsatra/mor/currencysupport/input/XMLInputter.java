/*
 * Parses an XML string into a fresh ExchangeData built from parameters.BASE_CURRENCY, filling the
 * validity dates, base currency, currency list and rates. getData is the Inputter entry point and
 * delegates to getDataFromXml. Parse errors become IllegalArgumentException, and a missing valid
 * or base-currency element raises NullPointerException. A currency or rate entry that fails is
 * skipped.
 */
package calsatra.mor.currencysupport.input;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import calsatra.mor.currencysupport.ExchangeData;
import calsatra.mor.currencysupport.Parameters;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XMLInputter implements Inputter
{
    private Parameters parameters;

    public XMLInputter( Parameters p )
    {
        this.parameters = p;
    }

    /**
     * Concrete realisation of the data extraction from XML
     * @param rates of type String (XML) - input data
     */
    public ExchangeData getDataFromXml( String rates )
    {
        ExchangeData d = new ExchangeData( parameters.BASE_CURRENCY );
        Document rtval = null;

        try
        {
            SAXBuilder builder = new SAXBuilder( false );
            // With both external entity features off, the parser does not pull entity content from
            // outside the given string.
            builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            // getBytes uses the platform default charset, so the text is decoded with that charset
            // as well.
            rtval = builder.build( new ByteArrayInputStream( rates.getBytes() ) );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
            throw new IllegalArgumentException( ex );
        }

        Element rootElement = rtval.getRootElement();
        d.VALID_FROM = rootElement.getChild( "valid" ).getAttribute( "from" ).getValue();
        d.VALID_TO = rootElement.getChild( "valid" ).getAttribute( "to" ).getValue();
        // The base currency from the document replaces whatever BASE_CURR held after construction.
        d.BASE_CURR = rootElement.getChild( "base-currency" ).getText();

        for ( Iterator p = rootElement.getChild( "currencies" ).getChildren().iterator(); p.hasNext();)
        {
            Element element = ( Element )p.next();

            try
            {
                // Any exception from addCurrency is dropped, so one rejected entry does not stop
                // the remaining currencies.
                d.currencies.addCurrency( element.getText() );
            }
            catch ( Exception ex )
            {
            }
        }
        // Only children named rate are read. Each needs curr-rate, curr-multiplicity and a name
        // attribute, or it is printed and skipped before addRate runs. For example, name JPY with
        // rate 24.5 and multiplicity 100 gives addRate(100, "JPY", 24.5).
        for ( Iterator p = rootElement.getChild( "rates" ).getChildren( "rate" ).iterator(); p.hasNext();)
        {
            double rateValue = -1;
            int rateMultiplicity = 1;
            Element element = ( Element )p.next();

            try
            {
                rateValue = Double.parseDouble( element.getChild( "curr-rate" ).getTextTrim() );
                rateMultiplicity = Integer.parseInt( element.getChild( "curr-multiplicity" ).getTextTrim() );
                d.rates.addRate( rateMultiplicity,  element.getAttribute( "name" ).getValue(), rateValue );
            }
            catch ( Exception ex )
            {
                ex.printStackTrace();
            }
        }

        return d;
    }

    /**
     * API that calls the getDataFromXml()
     * @param rates of type String (XML) - input data
     * @param d - object to return
     */
    public ExchangeData getData( Object rates, ExchangeData d )
    {
        // The ExchangeData argument is not used; the result is always a new object.
        return getDataFromXml( ( String )rates );
    }
}
