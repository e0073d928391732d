package calsatra.mor.Samples.Manav;

import java.util.Vector;

/**
 * The products a visitor has chosen; ShoppingServlet keeps one in the session.
 */
public class ShoppingCart {
    private Vector products = new Vector();

    public synchronized void addProduct(Product product) {
        products.add(product);
    }

    public synchronized void clear() {
        products.clear();
    }

    /**
     * Returns a new array each time, so callers cannot change the cart through it.
     */
    public synchronized Product[] getProducts() {
        Product[] result = new Product[products.size()];
        products.toArray(result);
        return result;
    }
}
