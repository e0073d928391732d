/*
 * Static helpers shared by the servlets. They open the database with credentials from the
 * "sysinfo" application ADOM, copy form parameters into Properties, stamp the time, escape XML
 * text, and keep a persistent counter used for record numbers.
 */
package cm;

import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

import mmdb.api.ConnectionManager;
import mmdb.api.Database;
import mmdb.api.Field;
import mmdb.api.Node;

import mmexec.adom.ADOM;
import mmexec.utils.MMEXECHttpServletRequest;

public class Util {
	
	public static Database getDB(ServletContext context) {
		try {
			ADOM adom = ADOM.getApplicationADOM(context, "sysinfo");
			String dbname = adom.getNodeValue("cmdb_dbname");
			String user = adom.getNodeValue("cmdb_user");			
			String password = adom.getNodeValue("cmdb_password");
			// Each call reads the name, user and password again and asks ConnectionManager for the
			// database; any failure becomes an unchecked RuntimeException.
			return ConnectionManager.getDatabase(dbname, user, password);
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * rb is a semicolon-separated list of parameter names, and each name becomes a key, defaulting
	 * to "" when absent. "Title;State" yields two keys; empty tokens such as in "a;;b" are skipped
	 * by StringTokenizer.
	 */
	public static Properties getInput(MMEXECHttpServletRequest r, String rb) {
		Properties prop = new Properties();
		StringTokenizer s = new StringTokenizer(rb,";");
		while (s.hasMoreTokens()) {
			String parm = s.nextToken();
			prop.setProperty(parm,r.getParameter(parm,""));
		}
		return prop;
	}
	
	public static void addDate(Properties prop) {
		GregorianCalendar cal = new GregorianCalendar();
		// Stored as milliseconds since the epoch, written as a decimal string.
		prop.setProperty("Date",cal.getTime().getTime() + "");
	}	
	
	/** The value escaped for XML text. */
	public static String escape(String s) {
		// The ampersand is replaced first so the entities added afterwards are not escaped again:
		// "a<b&c" becomes "a&lt;b&amp;c".
		return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Reads the numeric field named counterID from /Counters, adds one, writes it back and flushes
	 * before returning. A field holding 0 returns "1", and the next call returns "2".
	 */
	public static String getDBCount(Database db, String counterID) {
		int counter=0;
		Node node;
		try {
			node = db.getNodeByPath("/Counters");
			Field f = node.getField(counterID);
			counter = (int)f.getNumberValue();
			counter++;
			f.setNumberValue(counter);
			node.flush();
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		return counter + "";
	}
}
