package calsatra.mor.Samples.Manav;

import java.util.Vector;

import mmdb.api.ConnectionManager;
import mmdb.api.Database;
import mmdb.api.Node;
import mmdb.exception.AuthenticateException;
import mmdb.exception.AuthorizeException;
import mmdb.exception.EntityNotFoundException;

import mmexec.component.Configuration;

/**
 * This class runs the DB queries.
 * This class uses the mmexec.component.Configuration for getting the arguments 
 * for the DB connection.
 *  these arguments are :
 *      DB.name, DB.userName, DB.userPassword, fields.name, fields.picture,
 *      fields.thumbnail, fields.origin, fields.price
 */
public class Querier {

	private Database db;
	private Configuration conf;

	public Querier(Configuration conf) throws Exception
	{
		this.conf = conf;
		try {
			String dbName = conf.paramValueAsString("DB.name");
            String userName = conf.paramValueAsString("DB.userName");
            String password = conf.paramValueAsString("DB.userPassword");

			// Each failure is logged and rethrown, so a Querier is never built without a database.
			db = ConnectionManager.getDatabase(dbName, userName, password);
		} catch (AuthenticateException e) {
            System.out.println("not authenticated...");
            throw e;
		} catch (AuthorizeException e) {
            System.out.println("not authorized...");
            throw e;
		} catch (Exception e) {
            System.out.println("sth wrng with db or configuration parameters...");
            throw e;
		}
	}

	/**
	 * Returns null when the query fails; the error is only logged.
	 */
	public String query(String uquery, String rootName, String nodeName)
	{
		String result = null;
		try {
			result = (db.query(uquery)).toXMLString(rootName, nodeName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("result: " + result);
		return result;
	}

	/**
	 * Given the ids of the items getting the details for each item
	 * from DB and pack these details into Product objects
	 * Field parameters of each Product object will found from the DB
	 *  connection parameters.
	 *
	 * @param id array of strings that hold the ids of the items that will be viewed.
	 * @return an array of Products.
	 */
	public Product[] query(String[] id)
	{
		// Each id is looked up on its own, and one that fails to parse or is not found is logged
		// and skipped, so the result can be shorter than the input.
		Vector result = new Vector();

		String name = conf.paramValueAsString("fields.name");
		String picture = conf.paramValueAsString("fields.picture");
		String thumbnail = conf.paramValueAsString("fields.thumbnail");
		String origin = conf.paramValueAsString("fields.origin");
		String price = conf.paramValueAsString("fields.price");

		// Throws a NullPointerException if id is null.
		for (int j = 0; j < id.length; j++)
			try {
				Node itemNode = db.getNodeByUID(Integer.parseInt(id[j]));
				itemNode.getType().getID();

				String name_s = "";
				String origin_s = "";
				String picture_s = "";
				String thumbnail_s = "";
				// -1 marks a price that is not configured or not present on the node.
				float price_f = -1;

				// A field whose name is not configured, or that is missing on the node, keeps its
				// empty default.
				if (name != null)
					try {
						name_s = itemNode.getField(name).getStringValue();
					} catch (EntityNotFoundException ex) {}

				if (origin != null)
					try {
						origin_s = itemNode.getField(origin).getStringValue();
					} catch (EntityNotFoundException ex) {}

				if (picture != null)
					try {
						picture_s = itemNode.getField(picture).getStringValue();
					} catch (EntityNotFoundException ex) {}

                if (thumbnail != null)
                    try {
                         thumbnail_s = itemNode.getField(thumbnail).getStringValue();
                    } catch (EntityNotFoundException ex) {}

                if (price != null)
					try {
						price_f = (float) itemNode.getField(price).getNumberValue();
					} catch (EntityNotFoundException ex) {}

				result.add(new Product(id[j], name_s, origin_s, price_f,
                        picture_s, thumbnail_s));

			} catch (EntityNotFoundException e)
			{
				e.printStackTrace();
			} catch (Exception e) {
			   e.printStackTrace();
            }

		Product[] products = new Product[result.size()];
		result.toArray(products);

		return products;
	}
}
