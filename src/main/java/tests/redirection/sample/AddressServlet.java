/*
 * Handles an address form submission. It rejects the request through the error handler if any
 * required parameter is empty. For the "Back" command it stores the address as the owner's default
 * in the shared AddressManager. It then publishes the owner's addresses to the AddressList session
 * ADOM, records the back pages in a request ADOM, and redirects to the display page for those
 * pages.
 */
package tests.redirection.sample;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMNode;
import mmexec.error.ErrorHandler;
import mmexec.error.ErrorNotification;
import mmexec.pagegeneration.PageGenerator;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;

public class AddressServlet extends MMEXECServlet 
{
    /**
     * Synchronized on the servlet instance, so concurrent requests update the shared registry and
     * address lists one at a time.
     */
    public synchronized void processRequest (MMEXECHttpServletRequest request, 
                                HttpServletResponse      response, 
                                PageGenerator            pg)
	 throws ServletException,IOException 
    {
    	String cmd = request.getParameter("cmd", "");
    	String owner = request.getParameter("owner", "");
    	String name = request.getParameter("addr-name", "");
    	String fulldesc = request.getParameter("addr-desc", "");
    	// Read without a default, so it may be null; the check below covers both null and empty.
    	String backPages = request.getParameter("bkpgs");
    	
    	if (owner.equals("") || name.equals("") || fulldesc.equals("")
    		 || backPages == null || backPages.equals("") || cmd.equals(""))
    	{
    		try
         {
            ErrorNotification en = new ErrorNotification("AddressServlet", "/");
                    en.addError(new mmexec.error.Error(100, "$res((Command, owner, address name, address description or back pages parameters cannot be null!))"));
               // After the error is passed to ErrorHandler, the method returns without touching
               // any address data.
               ErrorHandler.handleError(pg, request, response, en, null, null, null);
         
            return;
         }
         catch(Exception e)
         {
            throw new ServletException(e);
         }
    	}
    	
    	if ("Back".equals(cmd))
    	{
    		// Check if owner exist
    		AddressOwner ao = AddressManager.Instance().getAddressOwner(owner);
    		if (ao == null)
    		{
    			ao = new AddressOwner(owner);
    			AddressManager.Instance().putAddressOwner(ao);
    		}
    		
    		// Add address details
    		Address addr =new Address(name, fulldesc, true);
    		// Created with the default flag set, so addAddress clears the flag on the owner's
    		// earlier addresses and this one becomes the default.
    		ao.addAddress(addr);
    		
    		// Update address list adom and back page adom
    		updateAddressListADOM(request.getSession(), ao);
    		updateBackPageADOM(request, backPages);
    		
    		// Both values are URL-encoded. The current time in _rand makes each redirect URL
    		// differ, so two identical submissions produce different query strings.
    		response.sendRedirect("/servlet/mmexec.DisplayPage?pg=" + URLEncoder.encode(backPages, "UTF-8") 
				                          + "&_rand=" + System.currentTimeMillis()
				                          + "&owner=" + URLEncoder.encode(owner, "UTF-8"));

    		return;
    	}
    	else
    	{
    		// Reached by any non-empty command other than "Back", once validation has passed.
    		throw new IllegalArgumentException("Bad command! [command: " + cmd + "]");
    	}
    }
    
    //--------------------------------------------------------------------------
    // PRIVATE METHOD
    private void updateAddressListADOM(HttpSession session, AddressOwner ao)
	{
    	ADOM addrsADOM = ADOM.newSessionADOM(session, "AddressList");
    	addrsADOM.setNodeValue("owner", ao.getName());
    	
		Address[] addrs = ao.list();
		for (int i=0; i<addrs.length; i++)
		{
			ADOMNode node = new ADOMNode("address");
		    node.setNodeValue("name", addrs[i].getName());
		    node.setNodeValue("desc", addrs[i].getFulldesc());
		    // Stored as the text "true" or "false".
		    node.setNodeValue("default", String.valueOf(addrs[i].isDefault()));

		    addrsADOM.addNode(node);
		}
	}
    
	private void updateBackPageADOM(MMEXECHttpServletRequest request, String backPages)
	{
		ADOM backPageADOM = ADOM.getRequestADOM(request, "backPage");
		if (backPageADOM == null)
		   backPageADOM = ADOM.newRequestADOM(request, "backPage");
		
		backPageADOM.setNodeValue("pages", backPages);
	}
}
