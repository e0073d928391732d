/*
 * Builds a session ADOM from a ShoppingCart: an "items" node with one "item" child per product,
 * each holding id, name, origin, picture, thumbnail and price. The ADOM is named by the base name
 * plus "_" plus the instance ID. setDataObject supplies the cart before generate; without a cart
 * the ADOM is created but gets no nodes.
 */
package calsatra.mor.Samples.Manav;

import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;
import mmexec.adom.ADOMNode;

public class ShoppingCartADOMGenerator {

	private ShoppingCart cart;
    private HttpSession session;
    private String instanceId;

    public ShoppingCartADOMGenerator(HttpSession session,  String instanceId){
		this.session = session;
		this.instanceId = instanceId;
    }

    public ADOM generate(String baseDSAttributeName) throws ADOMException {
        ADOM adom = ADOM.newSessionADOM(session, baseDSAttributeName + "_" + instanceId);
		if (cart != null)
		{
			Product[] products = cart.getProducts();
			ADOMNode node, itemNode, idNode, originNode, nameNode, pictureNode, thumbnailNode, priceNode;
			node = new ADOMNode("items");
			for (int i = 0; i < products.length; i++) {
				itemNode = new ADOMNode("item");
				idNode = new ADOMNode("id", products[i].getId());
				originNode = new ADOMNode("origin", products[i].getOrigin());
				nameNode = new ADOMNode("name", products[i].getName());
				pictureNode = new ADOMNode("picture", products[i].getPicture());
				thumbnailNode = new ADOMNode("thumbnail", products[i].getThumbnail());
				// Float.toString gives, for example, "2.5" for 2.5f, or "-1.0" when Querier found
				// no price.
				priceNode = new ADOMNode("price", Float.toString(products[i].getPrice()));

				// Children are added in the order id, name, origin, picture, thumbnail, price, not
				// in the order they were built.
				itemNode.addNode(idNode);
				itemNode.addNode(nameNode);
				itemNode.addNode(originNode);
				itemNode.addNode(pictureNode);
				itemNode.addNode(thumbnailNode);
				itemNode.addNode(priceNode);

				node.addNode(itemNode);
			}
			adom.addNode(node);
		}
		// if cart == null return ADOM(empty)

       return adom;
    }

    public void setDataObject(Object obj) {
        if(obj != null) {
            try {
               // A non-cart object is only reported and leaves any earlier cart in place for
               // generate.
               cart = (ShoppingCart)obj;
            }
            catch (java.lang.ClassCastException e) {
                System.out.println(">>Data object must be a Shopping Cart...");
            }
        }
        else {
            System.out.println(">>Data Object is null...");
        }
    }
}
