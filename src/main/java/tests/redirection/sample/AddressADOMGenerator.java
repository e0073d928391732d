package tests.redirection.sample;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;
import mmexec.adom.BaseADOMGenerator;
import mmexec.utils.MMEXECContext;

/**
 * Builds the ADOM holding the owner's name and default address for the redirection page.
 */
public class AddressADOMGenerator extends BaseADOMGenerator
{
   // CONSTANT ...................................................................
   private static final String PAGE_TO_REDIRECT = "PageToRedirect";
	
    /**
     * Generate an ADOM holding the owner's default address.
     *  
     * @param   context The current (webapp) page's request context.
     * 
     * @return  A new <code>ADOM</code> instance.
     */
   public ADOM generate(MMEXECContext context)
      throws ADOMException
   {
   	// 0. Obtain owner's name
   	String owner =  context.getRequest().getParameter("owner");
   	// A missing or empty owner parameter sends the request to PAGE_TO_REDIRECT.
   	if (owner == null || (owner != null && owner.equals("")))
   	   ADOMException.redirect(PAGE_TO_REDIRECT);
   	
   	// 1. Check if owner exist
   	   AddressOwner addrOwner = AddressManager.Instance().getAddressOwner(owner);
   	// An owner name with no AddressOwner registered also goes to PAGE_TO_REDIRECT.
   	if (addrOwner == null)  ADOMException.redirect(PAGE_TO_REDIRECT);
   	
   	// 2. get list & default addr
   	Address addrs[] = addrOwner.list();
   	// An owner with no addresses goes there too, since addrs[0] below needs at least one entry.
   	if (addrs.length == 0) ADOMException.redirect(PAGE_TO_REDIRECT);
   	
   	// Falls back to the first address when none is flagged default.
   	Address defaultAddr = addrs[0];
   	// The loop does not stop at a match, so the last default wins; with [A, B(default),
   	// C(default)] the result is C.
   	for (int i=0; i<addrs.length; i++)
      {
   	   if (addrs[i].isDefault())
   	      defaultAddr = addrs[i];
      }
   	
   	// 3. POST: construct adom data
      ADOM addressDetails = new ADOM();
   	      addressDetails.setNodeValue("owner", owner);
         addressDetails.setNodeValue("addr-name", defaultAddr.getName());
         addressDetails.setNodeValue("addr-desc", defaultAddr.getFulldesc());
            
      return addressDetails;
   }
}
