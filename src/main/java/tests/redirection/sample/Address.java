package tests.redirection.sample;

/**
 * Holds one address; the default flag is cleared by AddressOwner when another default address is
 * added.
 */
public class Address
{
   //--------------------------------------------------------------------------
   // DATA MEMBER
   String name;
   String fulldesc;
   boolean defauly;
	
   //--------------------------------------------------------------------------
   public Address() {}
   
   public Address(String name, String fulldesc, boolean defauly)
   {
      this.name = name;
      this.fulldesc = fulldesc;
      this.defauly = defauly;
   }
   
   public boolean isDefault() { return defauly; }
   public void setDefault(boolean value) { defauly = value; }
   
   /**
    * The getters only read the fields; the default flag is the only field that can change after
    * construction.
    */
   public String getName() { return name; }
   public String getFulldesc() { return fulldesc; }
}
