/*
 * Serves the guest book page. When the ACTION parameter is ADD, it stores a new entry built from
 * the guestName and guestMessage parameters. It then rebuilds the guest book's ADOM from every
 * stored entry and renders the guestBook page. Entries live only in memory, in the single
 * GuestBook held by the servlet.
 */
package mor.guestbook;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import mmexec.pagegeneration.PageGenerationException;
import mmexec.pagegeneration.PageGenerator;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;

public class GuestBookServlet extends MMEXECServlet {
    private static final String PAGE_OF_GUESTBOOK = "guestBook";

    private static final String WHAT_TODO_IS_EXPRESSED_BY = "ACTION";
    private static final String ADD_ACTION_IS_EXPRESSED_BY = "ADD";

    private static final String GUEST_NAME_PARAMETER = "guestName";
    private static final String GUEST_MESSAGE_PARAMETER = "guestMessage";

    private GuestBook guestBook = new GuestBook();


    /**
     * Synchronized, so concurrent requests add to and read the shared guest book one at a time.
     */
    public synchronized void processRequest(MMEXECHttpServletRequest request,HttpServletResponse response,PageGenerator pageGenerator) throws ServletException, IOException {

			System.out.println("------------------------");
      System.out.println("Entered Guest Book App..");

      String action = request.getParameter(WHAT_TODO_IS_EXPRESSED_BY);

      // The match is case-sensitive; any other or missing action only displays the book.
      if(action != null && action.equals(ADD_ACTION_IS_EXPRESSED_BY)) {
          System.out.println("Adding phase");
          String guestName = request.getParameter(GUEST_NAME_PARAMETER);
          String guestMessage = request.getParameter(GUEST_MESSAGE_PARAMETER);
          // A missing parameter leaves that field of the entry null.
          GuestBookEntry gbe = new GuestBookEntry(guestName, guestMessage);
          guestBook.addEntry(gbe);

      }

      System.out.println("Generating ADOM..");
      guestBook.generateADOM(this.getServletContext());

      try {
          pageGenerator.generate(request,response,PAGE_OF_GUESTBOOK);

      } catch(PageGenerationException pgx) {

        // Page generation failures reach the container as a ServletException.
        throw new ServletException(pgx);

      }


    }

}
