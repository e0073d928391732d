/*
 * Converts product prices between currencies with the rate table shared through ExchangeManager,
 * which the constructor reloads from the currency units. It then renders the products as one XML
 * document naming the database and the target currency.
 */
package calsatra.mor.currencysupport;

public class Converter {

  public ExchangeData ed;

  public Converter() {
         new ExchangeManager();
     ed = ExchangeManager.ed;
  }



  public String calculateProducts(Product[] p,String curr_code_conv,String dbName){
   String body = "";
   for(int i = 0; i < p.length;i++){
     p[i].curr_code_conv = curr_code_conv;
     try{
       // A failure is only printed; the product is still written with whatever converted price it
       // already held.
       p[i].convertedPrice = convert(p[i].curr_code_o, curr_code_conv, p[i].price);
     }catch(Exception e){e.printStackTrace();}
     body = body + p[i].toXml();
   }

   return "<root>" + body + "<mmdb-name>" + dbName + "</mmdb-name><convertedCurrency>" + curr_code_conv +"</convertedCurrency></root>";
  }


  public double convert(String currency1, String currency2, double value)
     throws CurrencyException {
   double result = -1;

   double rate = ed.getRate(currency1,currency2);
   result =  value*rate;

   return result;
  }

  public static void main(String[] args) throws Exception{
   Converter c = (new Converter());
   c.convert("TRL","USD",2000000);
  }

}
