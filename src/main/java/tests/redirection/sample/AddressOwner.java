/*
 * Holds one owner's name and an ordered list of addresses, which it hands out as an array
 * snapshot. Adding a default address first clears the default flag on the addresses already
 * stored.
 */
package tests.redirection.sample;

import java.util.ArrayList;

public class AddressOwner 
{
	//--------------------------------------------------------------------------
   // DATA MEMBER
   String name;
   ArrayList addressList;
	
   //--------------------------------------------------------------------------
   public AddressOwner() {}
   
   public AddressOwner(String name) 
   {
	   this.name = name;
	   addressList = new ArrayList();   
   }
   
   //--------------------------------------------------------------------------
   public String getName() { return name; }
   public Address[] list() { 
	   // The array is sized to the list so toArray fills it in place. The array is new, but its
	   // elements are the stored Address objects.
	   Address[] result = new Address[addressList.size()]; 
	   addressList.toArray(result);
	   return result;
   }
   public void addAddress(Address addr) 
   {
	   // Flags are cleared before the add, so the new address keeps its true flag. Adding default
	   // A and then default B leaves A false and B true.
	   if (addr.isDefault())
	   {
		   Address[] addrs = list();
		   for (int i=0; i<addrs.length; i++)
			   addrs[i].setDefault(false);
	   }
	   
	   addressList.add(addr); 
   }
   /**
    * Address does not override equals, so only the same instance is removed.
    */
   public void removeAddress(Address addr) { addressList.remove(addr); }
}
