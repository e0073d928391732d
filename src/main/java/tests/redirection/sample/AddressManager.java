/*
 * Keeps one lazily created registry that maps owner names to AddressOwner objects and is shared by
 * every caller of Instance(). The servlet registers owners here and later looks them up by the
 * same name string.
 */
package tests.redirection.sample;

import java.util.HashMap;

public class AddressManager 
{
	//--------------------------------------------------------------------------
   // STATIC DATA MEMBER
   private static AddressManager Instance = null;

   //--------------------------------------------------------------------------
   public static synchronized AddressManager Instance()
   {
      // The method is synchronized, so two first callers cannot each create a separate registry.
      if (Instance == null)
      {
    	  Instance = new AddressManager();
      }
      return Instance;
   }

   //--------------------------------------------------------------------------
   // DATA MEMBER
   HashMap addrOwners = null;	
   
   private AddressManager() 
   { 
	   addrOwners = new HashMap(); 
   }
   
   public AddressOwner getAddressOwner(String name) { return (AddressOwner) addrOwners.get(name); }
   public void putAddressOwner(AddressOwner addrOwner)
   {
	   // Keyed by getName(), so registering another owner with the same name replaces the earlier
	   // one.
	   addrOwners.put(addrOwner.getName(), addrOwner);
   }
}
