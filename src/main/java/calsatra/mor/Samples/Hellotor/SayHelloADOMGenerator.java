package calsatra.mor.Samples.Hellotor;

import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;

public class SayHelloADOMGenerator {
	private String who;

	/**	who: sayfada selamlanacak isimdir.*/
    public SayHelloADOMGenerator(String who) {
	    this.who = who;
	}

	/** sayHelloResult üretmekte kullanılacak dataların hazırlandığı yer bu fonksiyondur.
		Datalar session'daki ADOM'a yazılır.*/
    public ADOM generate(HttpSession session, String baseDSAttributeName, String instanceId){
		// The data lives in the session under the base name plus the instance id, so each
		// component instance keeps its own copy.
		ADOM adom = ADOM.newSessionADOM(session, baseDSAttributeName, instanceId, null, 3);

		adom.setNodeValue("who", who);

		return adom;
	}

}
