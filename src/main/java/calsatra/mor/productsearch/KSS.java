/*
 * Serves keyword search with an optional category filter, and each request takes one of three
 * paths: paging stored results, re-sorting by a clicked column, or a new search. A new search
 * keeps results, root, keywords, cat and paramsXml in the HTTP session. The re-sort path rebuilds
 * its where clause from the stored keywords and cat. The paging path rebuilds from cat alone when
 * no results are stored. Every path leaves a SearchResults in sr, which is rendered to XML with
 * paramsXml and shown through a KeywordSearchADOMGenerator.
 */
package calsatra.mor.productsearch;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.util.DebugManager;
import calsatra.mor.common.framework.webservice.WebService;

import mmexec.adom.ADOMException;

public class KSS extends WebService{


    private boolean debug = true;
    SearchResults sr;
    Parameters parameters;

    public KSS() throws ServletException
    {

    }

    private void debug( String message ) {
        if (DebugManager.debugAllowed()) {
            System.out.println( ">> " + message );
        }
    }

    public void doService( HttpServletRequest request, HttpServletResponse response, String instanceNo, HttpSession session  ) {
        // Parameters are recreated on each request; unlike GSS, no QueryFactory is kept, and only
        // its static isColumn check is used.
        parameters = new Parameters( super.configuration );

        debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>");
        debug(" KSS Started Service...");

        int page = 0;
        String paramsXml = "";

        String sortBy = request.getParameter("sortBy");
        String sortSqBy = request.getParameter("sortSqBy");
        String sort = request.getParameter("sort");
        String cat = request.getParameter( "cat" );

        // The same checks as in GSS: an unknown sortBy becomes SORT_BY, and a sort other than asc
        // or desc (in any case) becomes SORT_ORDER.
        if ( sortBy == null || sortBy.equals("") || !QueryFactory.isColumn( parameters, sortBy ) )
            sortBy = parameters.SORT_BY;
        if ( sort == null || !sort.matches("(?i)asc|desc") )
            sort = parameters.SORT_ORDER;

        // A missing or empty instance number becomes "0", which HeaderLinks uses for __mmhf_ci.
        if (instanceNo == null || instanceNo.equals("") ) {
            parameters.instanceNo = "0";
        } else {
            parameters.instanceNo = instanceNo;
        }

        Querier q = null;
        String selectSt = "";

        try
        {
            // A missing or non-numeric page throws, and the catch leaves page at 0, which selects
            // the re-sort or new-search path.
            page = Integer.parseInt( request.getParameter( "page" ) );
        }
        catch(Exception e) { debug("ok.. page variable not exist..."); }

        if ( ( page != 0 ) )
        {
            debug("getting some other page of same query...");
            String root = "";
            try {
                sr = (SearchResults)session.getAttribute("results") ;
                root = (String)session.getAttribute("root");
                // cat is replaced by the stored session value, so any rebuild below filters by the
                // last search's category, not the request's.
                cat = (String)session.getAttribute("cat");
                // A missing results entry becomes a NullPointerException so the catch rebuilds the
                // results rather than paging nothing.
                if ( sr == null ) throw new NullPointerException("no results in session");
            }catch( NullPointerException e ) {
                debug("ok in session there's no search results...");
                try {
                    q = new Querier( parameters  );
                    root = (String)session.getAttribute("root");
                    if ( root == null ) root = "/";
                    selectSt = parameters.selectStatementVariables();

                    String queryStatement = "select "+selectSt+" from ?";
                    java.util.List<String> whereParams = new java.util.ArrayList<String>();

                    // The rebuild filters by category only; stored keywords are not applied here.
                    // For example, cat "A" gives "select ... from ? where (_type is ?) order by
                    // ..." with whereParams [A].
                    if ( cat != null && !cat.equals("")) {
                        queryStatement += " where (_type is ?)";
                        whereParams.add( cat );
                    }

                    String orderSt = " order by " + sortBy + " " + sort;

                    debug(">>> Query Statement: " + queryStatement + orderSt );
                    sr = q.execute( queryStatement + orderSt, "", Querier.params( root, whereParams ) );
                } catch (Exception eq) {
                    throw new RuntimeException( eq );
                }
            }
            // Only the paged results are stored back; root and cat stay as they were.
            sr.toPage( page );
            session.setAttribute( "results", sr );
        } else if( sortSqBy != null && !sortSqBy.equals("") ) {
            try {
                q = new Querier( parameters  );
                String root = (String)session.getAttribute("root");

                String precondition = (String)session.getAttribute("keywords");
                String categoryPrecondition = (String)session.getAttribute( "cat" );

                String whereStr = "";
                java.util.List<String> whereParams = new java.util.ArrayList<String>();

                // Values are added in the same order as their placeholders, keywords first. For
                // example, keywords "bolt" and cat "A" give " where (_keywords include ?)  and
                // (_type is ?)" with whereParams [bolt, A], while cat alone gives " where (_type
                // is ?)" with [A].
                if ( precondition != null && !precondition.equals("") ) {
                    whereStr = " where (_keywords include ?) ";
                    whereParams.add( precondition );
                }
                if ( categoryPrecondition != null && !categoryPrecondition.equals("") ) {
                    if ( !whereStr.equals("") )
                        whereStr += " and (_type is ?)";
                    else
                        whereStr += " where (_type is ?)";
                    whereParams.add( categoryPrecondition );
                }

                selectSt = parameters.selectStatementVariables();
                // An unknown sortSqBy falls back to SORT_BY; sort was already limited to asc or
                // desc.
                String selectStatementWhole = "select "+selectSt+" from ?"+whereStr+" order by "+( QueryFactory.isColumn( parameters, sortSqBy ) ? sortSqBy : parameters.SORT_BY )+" "+sort;
                debug(">>> Query Statement: " + selectStatementWhole );
                sr = q.execute( selectStatementWhole, "", Querier.params( root, whereParams ) );
                session.setAttribute( "results", sr );
                session.setAttribute("root", root );
                // Keywords and paramsXml are left untouched, so the display still shows the last
                // new search's criteria.
                session.setAttribute("cat", categoryPrecondition );

            } catch( Exception eq ) {
                throw new RuntimeException( eq );
            }
        } else {
            String wherePart = "";
            java.util.List<String> whereParams = new java.util.ArrayList<String>();
            String keywordsOriginal = request.getParameter("keywords");
            String categoryOriginal = request.getParameter("cat");

			// paramsXml is built from the raw request values before the null checks, and is kept
			// for display on later paging and re-sort requests.
			String keywordsStr = "<keywords>"+CriteriaManager.escape(keywordsOriginal)+"</keywords>";
			String catStr = "<category>"+CriteriaManager.escape(categoryOriginal)+"</category>";
			paramsXml = keywordsStr + catStr;

            if ( keywordsOriginal != null && !keywordsOriginal.equals("") ) {
                wherePart = " (_keywords include ?)";
                whereParams.add( keywordsOriginal );
            }
            // wherePart holds no WHERE keyword; it is added when the statement is assembled below.
            if ( categoryOriginal != null && !categoryOriginal.equals("") ) {
                if (!wherePart.equals("") )
                    wherePart += " and (_type is ?)";
                else
                    wherePart = wherePart + " (_type is ?)";
                whereParams.add( categoryOriginal );
            }

            debug(">>> Where Statement: " + wherePart );

            try {
                q = new Querier( parameters  );
                String root = request.getParameter("root");
                // Only a missing root falls back to "/"; an empty value is passed on as given.
                if ( root == null ) root = "/";

                String orderStatement = " order by "+ sortBy +" "+ sort;

                selectSt = parameters.selectStatementVariables();
                String queryStatement = "select "+selectSt+" from ?";
                if ( !wherePart.equals("") )
                    queryStatement += " where " + wherePart;
                queryStatement += orderStatement;
                debug(">>> Query Statement: " + queryStatement );
                sr = q.execute( queryStatement, "", Querier.params( root, whereParams ) );
                session.setAttribute("results", sr);
                session.setAttribute("root", root );
                debug(keywordsOriginal);
                // Missing values are stored as empty strings, which the re-sort path's checks
                // treat the same as absent ones.
                if ( keywordsOriginal == null ) keywordsOriginal = "";
                if ( categoryOriginal == null ) categoryOriginal = "";
                session.setAttribute("keywords", keywordsOriginal );
                session.setAttribute("cat", categoryOriginal );

                session.setAttribute("paramsXml", paramsXml );
            } catch( Exception ex ) {
                throw new RuntimeException( ex );
            }
        }

        // On paging and re-sort requests this is the fragment stored by the last new search.
        paramsXml = (String)session.getAttribute("paramsXml");

        super.source = sr.toXml( parameters.KSS_URL, paramsXml );
        debug( "source: " + super.source );
        try {
            // The generator is built on the inherited session field, not on the session argument
            // of doService.
            KeywordSearchADOMGenerator adomgen = new KeywordSearchADOMGenerator( super.session, instanceNo );

            adomgen.setDataObject( super.source );
            adomgen.generate( "calsatra_mor_productsearch_KeywordSearchResults" );
            this.display( request, response, "page-of-KeywordSearchResults" );
        } catch(ADOMException e) {
            // Unlike GSS, an ADOMException is passed to handleException so the response reports
            // it.
            this.handleException( e, response );
        }

    }

    public void initialize() throws javax.servlet.ServletException
    {
        // Sets the component id and licenseId on the inherited WebService fields.
        this.setMMComId("mor\\productsearch");
        super.licenseId = "lidmcmmorprdsrch001";
    }


}
