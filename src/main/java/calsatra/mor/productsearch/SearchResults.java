package calsatra.mor.productsearch;

import calsatra.mor.common.framework.util.DebugManager;

import mmdb.api.ResultSet;

/**
 * Captures the returned products from HQL Query in XML format.<br>
 * 
 */

public class SearchResults {
	private ResultSet rs;
	private int elementsCount, pageNo, pageCount;
	private String productsXml;
	private String root;
	private final String EOL = "\n";
	private Parameters parameters;

	public SearchResults(){
		elementsCount = 0;
	}// --

	private void debug(String msg) {
		if (DebugManager.debugAllowed()) {
			System.out.println(">> " + msg);
		}
	}// --

	/**
	 * Starts on page 1 with the first page of items already rendered. pageCount is a ceiling
	 * division: 25 items at 10 per page gives 24 / 10 + 1 = 3. With 0 items it still gives 1, but
	 * toXml returns before any page links are built.
	 */
	public SearchResults(ResultSet iRs, Parameters parameters){
		this.pageNo = 1;
		this.rs = iRs;
		this.elementsCount = iRs.getCount();
		this.parameters = parameters;

		// calculating the number of pages
		pageCount = (iRs.getCount() - 1) / parameters.MAX_PRODUCTS_DISPLAYABLE + 1;
		debug(">>> page count : " + pageCount);

		this.productsXml = iRs.toXMLString("root", "item", 0, parameters.MAX_PRODUCTS_DISPLAYABLE);
	}// --

	/**
	 * A page below 1 or above MAX_PRODUCTS_RETURNABLE_FROM_SEARCH / MAX_PRODUCTS_DISPLAYABLE
	 * leaves the current page and XML unchanged. For example, 100 / 10 allows pages 1 to 10.
	 */
	public void toPage(int pageNo){
		// if not any valid page was requested then no action is done
		if(pageNo > 0 && pageNo <= (parameters.MAX_PRODUCTS_RETURNABLE_FROM_SEARCH/parameters.MAX_PRODUCTS_DISPLAYABLE) ){
			// Page 3 at 10 per page starts at offset 20.
			this.productsXml = this.rs.toXMLString("root", "item", (pageNo - 1) * parameters.MAX_PRODUCTS_DISPLAYABLE, parameters.MAX_PRODUCTS_DISPLAYABLE);
			this.pageNo=pageNo;
		}
	}// --

	/**
	 * Returns the request results, aggregated with the many other
	 * XML objects into one single XML document.<br>
	 * @return XML representation of all aggregated data.
	 */
	public String toXml(String url, String additionalInfo)
	{
		// An empty result gets a fixed document instead of links and products.
		if(elementsCount < 1){
			return noResultsFoundCase();
		}

		StringBuffer buf = new StringBuffer();
		buf.append("<root>" + EOL);
		buf.append("<search-root>" + root + "</search-root>" + EOL);
		buf.append(additionalInfo);
		buf.append(HeaderLinks.toXml(url, parameters));
		buf.append(productsXml);
		buf.append(buildLinksXml(url));
		buf.append("<products-found>" + elementsCount + "</products-found>" + EOL);
		buf.append("<mmdb-name>" + parameters.DATABASE_NAME + "</mmdb-name>" + EOL);
		buf.append("</root>");

		return buf.toString();
	}// --

	/**
	 * Helper method. Invoked when <code>elementsCount < 1</code>.
	 */
	private String noResultsFoundCase() {

		// XML message to be returned
		String XmlString = "<root>" + "<search-root>" + "null"	+ "</search-root>"
				+ "<param name=\"keywords\">HP</param>"
				+ "<header-links>"
				+ "<name-up-url></name-up-url>"
				+ "<name-down-url></name-down-url>"
				+ "</header-links>"
				+ "<root count=\"0\"></root>"
				+ "<links>" + "<link><name></name><url>#</url></link>" + "</links>"
				+ "<products-found>" + 0 + "</products-found>"
				+ "<message>No Products Found Matching Search Criteria!!</message>"
				+ "<query-id>" + "someId" + "</query-id>"
				+ "</root>";

		return XmlString;

	}// --

	/**
	 * Helper method. Invoked from toXml.
	 */
	private String buildLinksXml(String url) {
		debug(">>> Page No: " + pageNo);
		StringBuffer buf = new StringBuffer();;
		buf.append("<links>" + EOL);

		// handling the first link
		if(pageNo==1){
			buf.append("<previous-page-link><url>#</url></previous-page-link>" + EOL);
		}
		else{
			// Ampersands are escaped because the URL is written into XML text.
			buf.append("<previous-page-link><url>" + url + "?__mmhf_ci=" + parameters.instanceNo + "&amp;page=" + (pageNo - 1) + "</url></previous-page-link>" + EOL);
		}
		
		// handling the links to pages
		for(int i=1; i<=pageCount; i++) {
			// The current page gets the inert "#" link.
			if(i == pageNo){
				buf.append("<link><name>" + i + "</name><url>#</url></link>" + EOL);
			}
			else{
				buf.append("<link><name>" + i
						+ "</name><url>" + url
						+ "?__mmhf_ci=" + parameters.instanceNo
						+ "&amp;page=" + i
						+ "</url></link>" + EOL);
			}
		}

		// handling the last link 
		if(pageNo >= pageCount){
			buf.append("<next-page-link><url>#</url></next-page-link>" + EOL);
		}
		else{
			buf.append("<next-page-link><url>" + url + "?__mmhf_ci=" + parameters.instanceNo + "&amp;page=" + (pageNo + 1) + "</url></next-page-link>" + EOL);
		}

		buf.append("</links>" + EOL);

		return buf.toString();
	}// --

}
