package calsatra.mor.compareproducts;

import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;

public class CompareADOMGenerator {
			private String data = null;
			/**
			*The http session in which results are kept
			*/
			private HttpSession session;
	
			private String ci;
			/**
			*This is the constructor for this class
			*/
			public CompareADOMGenerator(HttpSession session,String ci) 
			{
					// Must run before generate; until setDataObject is called, data stays null and
					// that null is what generate stores.
					this.session = session;
					this.ci=ci;			
			}
			/**
			*Generates ADOM version of the data
			*
			*/
			public ADOM generate(String adomType) throws ADOMException 
			{
						ADOM adom = ADOM.newSessionADOM(session,adomType,ci,"compareRes",3);
				adom.setXmlExplicit(data);
						return adom;
			}
		
			/**
			*Sets data to be located in ADOM, to be called befere calling generate
			*@param dataObject XML String to be placed in ADOM
			*/
			public void setDataObject(Object dataObject) throws ADOMException 
			{
					// Any non-String object fails here with ClassCastException; a null argument is
					// kept as null.
					this.data =(String) dataObject;
			}
				
}
