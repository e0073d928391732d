/*
 * Holds one named address, its full description text and a flag that marks it as its owner's
 * default; only the flag has a setter.
 */
package tests.redirection.sample;

public class Address
{
   //--------------------------------------------------------------------------
   // DATA MEMBER
   String name;
   String fulldesc;
   /**
    * AddressOwner.addAddress clears this flag on the owner's stored addresses when a new default
    * address is added.
    */
   boolean isDefault;
	
   //--------------------------------------------------------------------------
   public Address() {}
   
   public Address(String name, String fulldesc, boolean isDefault)
   {
      this.name = name;
      this.fulldesc = fulldesc;
      this.isDefault = isDefault;
   }
   
   public boolean isDefault() { return isDefault; }
   public void setDefault(boolean value) { isDefault = value; }
   
   public String getName() { return name; }
   public String getFulldesc() { return fulldesc; }
}
