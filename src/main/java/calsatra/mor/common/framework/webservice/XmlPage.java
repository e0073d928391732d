/*
 * Writes an XML string as a text/xml response with a matching XML declaration, defaulting to
 * windows-1254.
 */
package calsatra.mor.common.framework.webservice;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class XmlPage {

	private String encoding = null;

	public XmlPage( ){
	
		encoding = "windows-1254";
	
	}

	public XmlPage(String encoding){
		
		this.encoding = encoding;
	
	}

	public void generate( HttpServletResponse res, String xml ) throws Exception {
		try{
	    	res.setContentType("text/xml; charset=" + encoding);
			PrintWriter out = res.getWriter();
			out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
			out.write(xml);
			out.flush();		
		}
		catch(Exception e){
			// Any failure becomes a plain Exception with a fixed message.
			throw new Exception("Generate Exception..");
		}		
	}


}
