/*
 * Stores an XML string handed to setDataObject and, in generate, creates a session ADOM under the
 * given name with the session and ci from the constructor and sets that string as its XML.
 * generate before setDataObject uses the initial null.
 */
package calsatra.mor.currencysupport.adom;

import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;

public class OldRatesADOMGenerator
{
    private HttpSession session;
    private String ci;

    private String data = null;

    public OldRatesADOMGenerator( HttpSession session, String ci )
    {
        this.session = session;
        this.ci = ci;
    }

    public ADOM generate( String name ) throws ADOMException
    {
        ADOM adom = ADOM.newSessionADOM( session,
                                         name,
                                         ci,
                                         null,
                                         3 );
        adom.setXmlExplicit( data );

        return adom;
    }

    public void setDataObject( Object dataObject ) throws ADOMException
    {
        try
        {
            // Non-String input raises ClassCastException, which is rethrown wrapped in
            // ADOMException. null is accepted and leaves no data.
            data = ( String )dataObject;
        }
        catch( ClassCastException e )
        {
            throw new ADOMException( e );
        }
    }
}
