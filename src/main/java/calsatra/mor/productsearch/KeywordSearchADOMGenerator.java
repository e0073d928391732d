/*
 * Holds the XML string passed to setDataObject and, when generate is called, writes it into a new
 * session ADOM with the given document element name, so setDataObject must be called first.
 */
package calsatra.mor.productsearch;

import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;

public class KeywordSearchADOMGenerator
{
    private String data;
    private HttpSession session;
    private String ci;

    public KeywordSearchADOMGenerator(HttpSession session, String ci)
    {
        this.session = session;
        this.ci = ci;
    }

    public ADOM generate(String documentElementName)
        throws ADOMException
    {
        ADOM adom = ADOM.newSessionADOM(session, documentElementName, ci, null, 3 );
        adom.setXmlExplicit(data);
        return adom;
    }

    public void setDataObject(Object o)
        throws ADOMException
    {
        // A null or non-String argument leaves data unchanged; a failed cast is only printed, and
        // a null argument prints a message.
        if (o != null)
            try
            {
                this.data = (String)o;
            }
            catch (ClassCastException ex)
            {
                ex.printStackTrace();
            }
        else
            System.out.println("data verisi bos olamaz...");
    }


}
