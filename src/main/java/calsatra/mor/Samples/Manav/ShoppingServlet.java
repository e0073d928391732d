package calsatra.mor.Samples.Manav;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import mmexec.component.ComponentManager;
import mmexec.component.Configuration;
import mmexec.pagegeneration.PageGenerationException;
import mmexec.pagegeneration.PageGenerator;
import mmexec.utils.MMEXECHttpServletRequest;

/**
 * Handles "add product to the cart" operations.
 */
public class ShoppingServlet  extends HttpServlet {
    private final static String MMCOM_ID = "mor\\Samples\\Manav";

   public void doProcess(HttpServletRequest _req, HttpServletResponse _res) throws ServletException, IOException {
        HttpSession session = _req.getSession();

        // Cart is created in a session.
        // if not created before, create a new one.
        ShoppingCart cart = (ShoppingCart)session.getAttribute("greengrocer_cart");
        // One cart is kept per session under "greengrocer_cart" and survives across requests.
        if (cart == null) {
            cart = new ShoppingCart();

            session.setAttribute("greengrocer_cart", cart);
        }

        PageGenerator pageGenerator = new PageGenerator(true, getServletContext());

        MMEXECHttpServletRequest request = new MMEXECHttpServletRequest(_req);

        //componentın instance id si bulunmakta...
        String componentInstanceID = request.getParameter("__mmhf_ci");

        String sepetAction = request.getParameter("sepetAction");

        if(componentInstanceID == null) {
            _res.sendError(HttpServletResponse.SC_BAD_REQUEST,"Component instance param is null!");
            return;
        }

        Configuration conf = null;
        try {
            //bu servlet, component'in bir parçası olarak çalışmakta, bu yüzden component'in config ına şimdi erişebiliriz
            conf = ComponentManager.Instance().findDescriptorByID(MMCOM_ID).getConfiguration(componentInstanceID);
        }
        catch(Exception e) {
            throw new ServletException(e);
        }

        // CLEAR empties the cart and adds nothing in the same request.
        if ((sepetAction != null) && sepetAction.equals("CLEAR")) {
            cart.clear();
        }
        else {
            String[] ids = _req.getParameterValues("pid");
            String[] orders = _req.getParameterValues("order");
            String[] realIds = null;
            // Each "order" value is a 1-based index into the "pid" values. For example, pid=[7,9]
            // with order=[2] selects "9". An index that is not a number or out of range is skipped,
            // and its slot at the end of realIds stays null and fails to parse in the Querier.
            // Without pid values the order values select nothing.
            if (orders != null && ids != null) {
                realIds = new String[orders.length];
                int counter = 0;
                for (int i = 0; i < orders.length; i++) {
                    try {
                        realIds[counter] = ids[Integer.parseInt(orders[i]) - 1];
                        counter++;
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                        System.out.println("Ürün indeks(order) formatinda hata var..");
                    }
                }
            }
            else if (ids != null) {
                // Without "order", every posted pid is added.
                realIds = ids;
            }
            else {
                System.out.println("No products");
            }

            // Satın alınan ürünler cart a eklenir.
            try {
                // A null realIds makes query throw, and this catch ignores it, so the cart is left
                // unchanged; any database error is ignored here in the same way.
                Querier querier = new Querier(conf);
                Product[] products = querier.query(realIds);
                for (int j = 0; j < products.length; j++) {
                    cart.addProduct(products[j]);
                }
            }
            catch (Exception e) {

            }
        }

        try {
            // The cart is rendered on every request, including CLEAR and requests that added
            // nothing.
            ShoppingCartADOMGenerator scGenerator = new ShoppingCartADOMGenerator(session, componentInstanceID);
            scGenerator.setDataObject(cart);
            scGenerator.generate("calsatra_mor_samples_greengrocer_shopping_cart_data");

           // gidilen sayfa dataları hazırlanır
           String page = conf.paramValueAsString("page-of-shoppingCart");
           pageGenerator.generate(_req, _res, page);
        }
        catch(PageGenerationException pgex) {
            System.out.println("Error in Page Generation...");
            throw new ServletException(pgex);
        }
   }

   public void doGet(HttpServletRequest _req, HttpServletResponse _res) throws ServletException, IOException {
       doProcess(_req, _res);
   }

   public void doPost(HttpServletRequest _req, HttpServletResponse _res) throws ServletException, IOException {
       doProcess(_req, _res);
   }
}
