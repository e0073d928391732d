/*
 * Renders a page from an XML string, either by delegating to a shared PageGenerator or by applying
 * an XSL template. Without a stylesheet it writes the raw XML with a declaration in the configured
 * encoding.
 */
package calsatra.mor.common.framework.webservice;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mmexec.pagegeneration.PageGenerationException;
import mmexec.pagegeneration.PageGenerator;
import mmexec.utils.TemplateProcessor;

public class HtmlPage implements Page {

	/**
	 * Static and replaced by each constructor, so the most recently built HtmlPage decides the
	 * generator that all instances use.
	 */
	private static PageGenerator pg = null ;
	private String encoding = null;
	private String xslFile;

	public HtmlPage(ServletContext servletContext) {
		pg = new PageGenerator( true, servletContext);
		// Encoding used only for the raw-XML content type and declaration.
		encoding = "windows-1254";
	}

	public HtmlPage(ServletContext servletContext, String encoding)
	{
		pg = new PageGenerator( true, servletContext);
		this.encoding = encoding;
	}

	/**
	 * Both request-based overloads hand the work to the shared generator.
	 */
	public void generate(HttpServletRequest req, HttpServletResponse res, String xml) throws PageGenerationException  {
		pg.generate( req, res, xml );
	}

	public void generate(HttpServletRequest req, HttpServletResponse res, String xml, String xsl) throws PageGenerationException  {
		pg.generate( req, res, xml, xsl );
	}

	/**
	 * Errors are printed and passed on to the caller.
	 */
	public void generate(HttpServletResponse res, String xml) throws Exception  {
		
		System.out.println(">>> XSL File : "+ this.xslFile);
		try{
		
			// The stylesheet path decides the branch: a set path gives an HTML transform, and null
			// gives raw XML output.
			if ( this.xslFile != null ){
	    		res.setContentType("text/html");
	    		
				TemplateProcessor tp  = new TemplateProcessor(xslFile, xml);
				System.out.println(">>>----------------------------------------");
				System.out.println(xml);
				System.out.println(">>>----------------------------------------");
				tp.process(res.getWriter());
				
			}
			else{
				// No stylesheet: the document is written out as raw XML
	    		res.setContentType("text/xml; charset=" + encoding);
				PrintWriter out = res.getWriter();
				// The declaration repeats the encoding named in the Content-Type header so the two
				// agree.
				out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
				out.write(xml);
				out.flush();
				
			}
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}			

	}


}
