/*
 * Servlet that switches a process-wide debug flag from the request's "debug" parameter and echoes
 * the result to both standard output and the response. Other code reads the flag through
 * debugAllowed().
 */
package calsatra.mor.common.framework.util;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DebugManager extends HttpServlet{
	
	/**
	 * Static, so every servlet instance and caller in the class loader shares one flag, which
	 * starts off.
	 */
	private static boolean DEBUG = false;
	
	public DebugManager() throws ServletException { }
	
	public void doGet( HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException {
	
		String debugparam = request.getParameter("debug");
		Writer out = response.getWriter();
		// A missing parameter gets usage guidance, while any value other than "on" or "off" gets a
		// warning.
		if ( debugparam != null ){
		
			// The comparison is case-sensitive, so "ON" falls through to the warning branch.
			if ( debugparam.equals("on") ){
				debugOn();
				System.out.println("debug: ON ");
				out.write("debug: ON ");
			}
			else if ( debugparam.equals("off") ){
				debugOff();
				System.out.println("debug: OFF ");
				out.write("debug: OFF ");
			}
			else{
				System.out.println("Warning: Debug variable can only accept values 'on', 'off'..");
				out.write("Warning: Debug variable can only accept values 'on', 'off'..");
			}
		
		}
		else{
			System.out.println("Warning: To switch debug mode you should use 'debug' variable which can take 'on', 'off' values..");
			out.write("Warning: To switch debug mode you should use 'debug' variable which can take 'on', 'off' values..");
		}

		out.flush();
	
	}
	
	public static void debugOn(){
		DEBUG = true;
	}
	
	public static void debugOff(){
		DEBUG = false;
	}
	
	public static boolean debugAllowed(){
		return DEBUG;
	}	
	
}
