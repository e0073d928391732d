/*
 * Static helpers that add a cookie to a response, expire one, or find a request cookie by name.
 */
package calsatra.mor.common.framework.util.cookie;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieUtil {
	
	public static void makeCookie(HttpServletResponse res,String cookieName,String cookieValue,int cookieMaxAge,String cookiePath,String cookieDomainName,boolean isDomainDependent){
		Cookie cookie=new Cookie(cookieName,cookieValue);
		cookie.setMaxAge(cookieMaxAge);
		// When isDomainDependent is true, path and domain stay unset, so the browser scopes the
		// cookie to the issuing host and path.
		if(!isDomainDependent){
			cookie.setPath(cookiePath);
			cookie.setDomain(cookieDomainName);
		}
		res.addCookie(cookie);
	}
	
	public static void removeCookie(HttpServletResponse res,String cookieName,String cookiePath,String cookieDomainName,boolean isDomainDependent){
		Cookie cookie=new Cookie(cookieName,null);
		// A max age of zero tells the browser to delete the cookie, which matches only when path
		// and domain equal the original cookie's.
		cookie.setMaxAge(0);
		if(!isDomainDependent){
			cookie.setPath(cookiePath);
			cookie.setDomain(cookieDomainName);
		}
		res.addCookie(cookie);
	}
	
	public static Cookie checkCookie(HttpServletRequest req,String cookieName) {
		Cookie retCookie=null;
    	Cookie[] cookie_val = req.getCookies();
    	// getCookies returns null when the request carries no cookies.
    	if (cookie_val == null) {
    		return retCookie;
    	}
	    for (int i=0;i < cookie_val.length; i++) {
	    	Cookie cookie = cookie_val[i];
	    	// Names are compared case-sensitively, and the first match wins.
	    	if ( cookie.getName().equals(cookieName)) {
	    		retCookie=cookie;
	    		break;
	    	}
      	}	
	    return retCookie;
    }

}
