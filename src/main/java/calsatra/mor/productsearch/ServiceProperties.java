/*
 * Loads an XML configuration document into a table of named string values. Each constructor parses
 * its source with validation and external entity expansion turned off, then hands the document to
 * setConfigParams, which stores one value for each direct child of the root element. Any parse or
 * read failure is printed and rethrown as a RuntimeException, so construction either completes or
 * throws. Callers then read values by name through getParameter, or list the names through
 * getParameterNames.
 */
package calsatra.mor.productsearch;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class ServiceProperties
{

	/**
	 * Keyed by element name; a later element with the same name replaces the value of an earlier
	 * one.
	 */
	Hashtable props = new Hashtable();

	public ServiceProperties(String fileName) {

		try {
			File f = new File(fileName);
			FileInputStream fis = new FileInputStream(f);
			SAXBuilder sb = new SAXBuilder(false);
			// no external entities
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = null;
			// The finally closes the file stream even when parsing throws.
			try { doc = sb.build(fis); } finally { fis.close(); }
			setConfigParams(doc);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	
	public ServiceProperties(File f) {

		try {
			FileInputStream fis = new FileInputStream(f);
			SAXBuilder sb = new SAXBuilder(false);
			// no external entities
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = null;
			try { doc = sb.build(fis); } finally { fis.close(); }
			setConfigParams(doc);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	

	/**
	 * The stream is read but not closed here, so the caller stays responsible for closing it.
	 */
	public ServiceProperties(InputStream is) {
		try {
			SAXBuilder sb = new SAXBuilder(false);
			// no external entities
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = null;
			doc = sb.build(is);
			setConfigParams(doc);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads the parameters from the document object passed
	 * @param doc - the XML document object 
	 * @throws Exception
	 */
	private void setConfigParams(Document doc) throws Exception {
		List nl = null;

		Element root = doc.getRootElement();
		nl = root.getChildren();

		String name, value;
		// let's iterate
		for (Iterator it = nl.iterator(); it.hasNext();) {
			Element e = (Element) it.next();

			// An element with child elements stores the serialized XML of its child named root
			// instead of its text; a leaf element stores its trimmed text.
			if (e.hasChildren()) {
				XMLOutputter outputter = new XMLOutputter();
				value = outputter.outputString(e.getChild("root"));
			} else {
				value = e.getTextTrim();
			}
			name =  e.getName().trim();
			props.put(name, value);
			
		}
	}

	public String getParameter(String paramName) {
		String val = null;
		// Returns null for a name that was never loaded.
		if (props.containsKey(paramName)) {
			val = (String) props.get(paramName);
		}

		return val;
	}

	public Enumeration getParameterNames() {
		return this.props.keys();
	}
	
	public static void main(String[] args) {
		ServiceProperties sp = new ServiceProperties("C:/searchdata/categoricalNavigation.mmcp");
		Iterator i = ((Iterator) sp.getParameterNames());
		while(i.hasNext())
		{
			String key = (String)i.next();
			System.out.println(key + " -> " + sp.getParameter(key));
		}

	}
}
