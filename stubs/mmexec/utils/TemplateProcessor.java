// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.utils;

import java.io.File;
import java.io.StringReader;
import java.io.Writer;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** Transforms an XML text with an XSL file. */
public class TemplateProcessor {

	private String xslFile;
	private String xml;

	public TemplateProcessor(String xslFile, String xml) {
		this.xslFile = xslFile;
		this.xml = xml;
	}

	public void process(Writer out) throws TransformerException {
		TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xslFile)))
				.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
	}
}
