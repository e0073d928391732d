/*
 * Runs queries against the database named in a Parameters object and wraps their results. The
 * constructor opens the connection once. execute then passes a query and its positional values to
 * the database and builds a SearchResults with the same Parameters; params assembles those values
 * with the root first.
 */
package calsatra.mor.productsearch;

import calsatra.mor.common.framework.util.DebugManager;

import mmdb.api.ConnectionManager;
import mmdb.api.Database;
import mmdb.api.ResultSet;
import mmdb.exception.AuthenticateException;
import mmdb.exception.AuthorizeException;

public class Querier
{

	private String results = "";
    private String sessionId = "";
    private Database db;
    private Parameters parameters;
    private ResultSet rs = null;

    
    public Querier( Parameters parameters ) throws Exception
    {
    	this.parameters = parameters;
    	// Connection failures are printed and swallowed, so db stays null; execute's query then
    	// throws and execute returns an empty SearchResults.
    	try
        {
	    	this.db = ConnectionManager.getDatabase( parameters.DATABASE_NAME,
	    											 parameters.DATABASE_USER_NAME,
	                                                 parameters.DATABASE_USER_PASSWORD );
        } catch (AuthenticateException ae ) { System.out.println( "not authenticated..." ); }
          catch (AuthorizeException aze ) { System.out.println( "not authorized..." ); }
          catch( Exception e ) { System.out.println("sth wrng with db..."); e.printStackTrace(); }
        
	}
    
    /** The params of "select ... from ? [where whereSt] ...": the root, then the values of the where statement. */
    public static String[] params( String root, java.util.List<String> whereParams )
    {
    	// Example: root Products with where values [A, 5] gives [Products, A, 5]; null where
    	// values give just [Products].
    	java.util.List<String> all = new java.util.ArrayList<String>();
    	all.add( root );
    	if( whereParams != null )
    		all.addAll( whereParams );
    	return all.toArray( new String[0] );
    }
    
    private void debug( String msg )
    {
    	if( DebugManager.debugAllowed() )
			System.out.println( ">> " + msg );
    }
    
    /**
     * Any failure, in querying or in building the results, yields an empty SearchResults instead
     * of an exception. The result set is also kept in rs, which each call replaces.
     */
    public SearchResults execute( String query, String asessionId, String... params ) throws Exception
    {
      	SearchResults srs = null;
      	try
      	{ 
      		rs = db.query( query, params );
      		// The count is only used for the debug line.
      		int count = rs.getCount();
      		debug ("Item count: " + count);
      		srs = new SearchResults( rs, parameters );
      		
		}  catch (Exception e) {
			
			srs = new SearchResults();
			e.printStackTrace(); }
		return srs;
	}
}
