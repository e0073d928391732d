/*
 * Serves a generic product search, and each request takes one of three paths: paging through
 * stored results, re-sorting the stored criteria by a clicked column, or running a new search
 * built from the request. The new-search path stores results, root, paramsXml, whereSt and
 * whereParams in the HTTP session. The other two paths read them back to reuse or rebuild the same
 * query. Whichever path runs leaves a SearchResults in sr, which is rendered to XML, loaded into a
 * DefinedSearchADOMGenerator and displayed.
 */
package calsatra.mor.productsearch;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.util.DebugManager;
import calsatra.mor.common.framework.webservice.WebService;

import mmexec.adom.ADOMException;

public class GSS extends WebService{

    private boolean debug = true;

    /**
     * Built once, on the first request, with that request's Parameters, and then reused by later
     * requests to this servlet instance.
     */
    QueryFactory qf = null;
    /**
     * Every path of doService must assign this before toXml is called at the end.
     */
    SearchResults sr;
    Parameters parameters;

    public GSS() throws ServletException {
    }

    private void debug( String message ) {
        if (DebugManager.debugAllowed()) {
            System.out.println( ">> " + message );
        }
    }

    public void doService( HttpServletRequest request, HttpServletResponse response, String instanceNo, HttpSession session  ) {
        debug(">>>>>>>>>>>>>>>>>>>>");
        debug("  Started Service...");
        // Parameters are rebuilt from the inherited configuration on every request; instanceNo is
        // written into them further down.
        parameters = new Parameters(super.configuration);
        if (qf == null) {
            try{
                qf = new QueryFactory( parameters.DATABASE_NAME, parameters );
            }catch(Exception e) {
                throw new RuntimeException(e);
            };
        }
        int page = 0;
        String paramsXml = "";

        String type = request.getParameter("type");
        String sortBy = request.getParameter("sortBy");
        String sortSqBy  = request.getParameter("sortSqBy");
        String sort  = request.getParameter("sort");

        //// if sorting values not declared then making defalut values
        if ( sortBy == null || sortBy.equals("") || !QueryFactory.isColumn( parameters, sortBy ) )
            sortBy = parameters.SORT_BY;
        // The match must cover the whole value, ignoring case, so "DESC" is kept while "ascending"
        // or a missing value falls back to SORT_ORDER; with the isColumn check above, only known
        // columns and directions reach the order-by text.
        if ( sort == null || !sort.matches("(?i)asc|desc") )
            sort = parameters.SORT_ORDER;

        // A missing or empty instance number becomes "0", which HeaderLinks later places in the
        // __mmhf_ci argument of each link.
        if (instanceNo == null || instanceNo.equals("") ) {
            parameters.instanceNo = "0";
        } else {
            parameters.instanceNo = instanceNo;
        }

        String whereSt = "";
        String selectSt = "";
        String query = "";

        try
        {
            // A missing or non-numeric page makes parseInt throw, and the catch leaves page at 0.
            // A page of "0" also selects the re-sort or new-search path.
            page = Integer.parseInt( request.getParameter( "page" ) );
        }
        catch(Exception e) { debug("ok.. page variable not exist..."); }

        if ( ( page != 0 ) ) {
            debug("getting some other page of same query...");
            String root = "";
            try{
                // These attributes come from the last new search; a missing results entry is
                // turned into a NullPointerException so the catch below rebuilds the results
                // instead of paging nothing.
                sr = (SearchResults)session.getAttribute("results") ;
                root = (String)session.getAttribute("root");
                whereSt = (String)session.getAttribute("whereSt");
                debug("getting params xml from session");
                paramsXml = (String)session.getAttribute("paramsXml");
                if ( sr == null ) throw new NullPointerException("no results in session");
            } catch( NullPointerException e ) {
                debug("ok in session there's no search results...");
                try {
                    Querier q = new Querier( parameters );
                    root = (String)session.getAttribute("root");
                    if ( root == null ) root = "/";
                    selectSt = parameters.selectStatementVariables();
                    // The rebuild uses the stored where clause but this request's sortBy and sort;
                    // a null or empty whereSt leaves out the where part entirely.
                    query = "select "+selectSt+" from ? "+ ( whereSt == null || whereSt.equals("") ? "" : " where "+ whereSt ) +" order by " + sortBy + " " + sort;
                    debug("Query Statement: " + query );
                    sr = q.execute( query, null, Querier.params( root, (java.util.List<String>) session.getAttribute("whereParams") ) );
                } catch (Exception eq) {
                    // The error is written to the response first; the rethrow then stops the
                    // request before sr is used.
                    this.handleException( eq , response );
                    throw new RuntimeException( eq );
                }
            }
            // Moves the results to the requested page and stores them back, so the next page
            // request finds them without querying again.
            sr.toPage(page);
            session.setAttribute("results", sr);
            session.setAttribute("root", root );
        }
        else if( sortSqBy != null && !sortSqBy.equals("") ) {
            try {
                Querier q = new Querier( parameters );
                String root = (String)session.getAttribute("root");
                String precondition = (String)session.getAttribute("whereSt");
                selectSt = parameters.selectStatementVariables();
                query = "select "+selectSt+" from ? ";
                if (precondition != null && !precondition.equals("") ) {
                    query += " where "+ precondition;
                }
                // An unknown sortSqBy falls back to SORT_BY; the direction is the sort value
                // already checked above.
                query += "order by " + ( QueryFactory.isColumn( parameters, sortSqBy ) ? sortSqBy : parameters.SORT_BY ) + " " + sort;
                debug("Query Statement: " + query );
                sr = q.execute( query, null, Querier.params( root, (java.util.List<String>) session.getAttribute("whereParams") ) );
                session.setAttribute("results", sr);
                session.setAttribute("root", root );
            } catch (Exception eq) {
                throw new RuntimeException( eq );
            }
        }
        else {
            debug( paramsXml );
            try {
                CriteriaManager criteriaManager = new CriteriaManager( parameters.criteriaFields(), parameters );
                debug( "type : " + type );
                // A failure here goes to handleException, but the search still continues with
                // paramsXml left as "".
                paramsXml = criteriaManager.getCategoryXml( type, request );
            } catch (Exception e) {
                this.handleException( e , response );
            }

            java.util.List<String> whereParams = new java.util.ArrayList<String>();
            // qf adds its values to whereParams and returns the clause text without the WHERE
            // keyword; an empty result means the query has no where part.
            String whereSt_WithoutCategory = qf.whereStatement( request, whereParams );
            String root = "";
            try {
                Querier q = new Querier( parameters );
                root = request.getParameter("root");
                // A missing or empty root becomes "/"; it travels with whereParams through
                // Querier.params.
                if ( root == null || root.equals("") ) root = "/";
                String orderStatement = " order by "+ sortBy +" "+ sort;
                selectSt = parameters.selectStatementVariables();
                query = "select "+selectSt+" from ? ";
                if (!whereSt_WithoutCategory.equals("")) {
                    query += " where "+ whereSt_WithoutCategory;
                }
                query += orderStatement;
                debug("Query Statement: " + query );
                sr = q.execute( query, null, Querier.params( root, whereParams ) );
                // These five attributes are the only state that later paging and re-sort requests
                // read back.
                session.setAttribute("results", sr);
                session.setAttribute("root", root );
                session.setAttribute("paramsXml", paramsXml );
                session.setAttribute("whereSt", whereSt_WithoutCategory );
                session.setAttribute("whereParams", whereParams );
            } catch( Exception ex ) {
                throw new RuntimeException( ex );
            }
        }

        paramsXml = (String)session.getAttribute("paramsXml");

        // The results are rendered with GSS_URL and a fixed "<fields/>" element rather than the
        // stored paramsXml.
        super.source = sr.toXml(parameters.GSS_URL, "<fields/>" );
        DefinedSearchADOMGenerator adomgen = new DefinedSearchADOMGenerator( session, instanceNo );

        try{
            // The XML must be handed to the generator before generate runs, since generate writes
            // whatever data it holds into the session ADOM.
            adomgen.setDataObject( super.source );
            adomgen.generate( "calsatra_mor_productsearch_AdvancedSearchResults");

            this.display( request, response, "page-of-GenericSearchResults" );

        }catch(ADOMException e)
        {
            // An ADOMException is only printed, so no page is displayed and nothing more is
            // written to the response here.
            e.printStackTrace();
        }

    }

    /**
     * Sets the component id and licenseId on the inherited WebService fields.
     */
    public void initialize() throws javax.servlet.ServletException {
        this.setMMComId( "mor\\productsearch" );
        super.licenseId = "lidmcmmorprdsrch001";
    }
}
