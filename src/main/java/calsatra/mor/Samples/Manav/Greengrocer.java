/*
 * Lists greengrocery products. The "ggChoose" parameter picks a node type, and Querier fetches the
 * matching nodes as XML with a "greengroceryItems" root and "item" nodes. ProductListADOMGenerator
 * stores that XML in the session, and the page named by "page-of-productList" is then rendered
 * from it.
 */
package calsatra.mor.Samples.Manav;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import mmexec.component.Configuration;
import mmexec.pagegeneration.PageGenerationException;
import mmexec.pagegeneration.PageGenerator;
import mmexec.utils.ComponentServlet;
import mmexec.utils.MMEXECHttpServletRequest;

public class Greengrocer  extends ComponentServlet {
    private final static String MMCOM_ID = "mor\\Samples\\Manav";
	public void doComponentService(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pageGenerator, String componentInstanceID, Configuration conf) throws ServletException {
        // Without a "ggChoose" parameter this is null and every product is listed.
        String ggChoose = request.getParameter("ggChoose");

        String type = "";
        // For example, ggChoose=fruit gives type "Fruit"; any other value gives "Product".
        if ("fruit".equals(ggChoose)) type = "Fruit";
        else if ("vegetable".equals(ggChoose)) type = "Vegetable";
        else type = "Product";

        String mmxmlResult ="" ;
        try {
            // İlgili DB den çek
            Querier querier = new Querier(conf);  // set db and configuration
            // With type "Fruit" this reads: select * from / where ( _type is 'Fruit' ).
            String query = "select * from / where ( _type is '" + type + "' )";
            mmxmlResult = querier.query(query, "greengroceryItems", "item"); // do query.
        }
        catch(Exception ex) {
            // A failure is only printed. mmxmlResult stays "" if Querier cannot connect, or
            // becomes null if the query itself fails, since Querier.query returns null then.
            ex.printStackTrace();
        }

        try {
        // üretecek sayfa bulunmakta..
            ProductListADOMGenerator plGenerator = new ProductListADOMGenerator(request.getSession(),  componentInstanceID);

            plGenerator.setDataObject(mmxmlResult);
            // The session data name becomes this base plus "_" plus the instance ID.
            plGenerator.generate("calsatra_mor_samples_greengrocery_data");

            pageGenerator.generate(request, response, conf.paramValueAsString("page-of-productList")); // üret..
        }
        catch(PageGenerationException pgex) {
            System.out.println("page generation error..");
            throw new ServletException(pgex);
        }
	}

    public String getComponentId() {
        return MMCOM_ID;
	}
}
