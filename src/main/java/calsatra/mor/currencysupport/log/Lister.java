/*
 * The get*Xml methods store the selected year, month and day in fields, then build links by
 * walking year, month, day and log levels. Each level returns null when nothing below it holds a
 * log file, so empty branches drop out. Only the entry equal to the stored selection gets its
 * child links nested inside it. The selection comes from the fields, not from getAnyXml's
 * arguments, and the fields persist across calls on one instance. getAllXml also splices a chosen
 * log file's content into the result.
 */
package calsatra.mor.currencysupport.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import calsatra.mor.currencysupport.Parameters;

/**
 * Builds XML links for the log tree logs/year/month/day/file under parameters.LOCATION, opening
 * only the branch matching the selected year, month and day.
 */
public class Lister
{
    private Parameters parameters;
    private String URL;
    private String LOCATION;
    protected String YYYY = null;
    protected String MM = null;
    protected String DD = null;

    private static final String EOL = "\n";
    private String ci;

    public Lister( Parameters parameters, String ci )
    {
        this.parameters = parameters;
        this.ci = ci;

        this.URL = parameters.SERVLET_URL;
        this.LOCATION = parameters.getCurrencyLogLocation();
    }

    public String getXml()
    {
        return getAnyXml( null, null, null );
    }

    public String getYearXml( String year )
    {
        // Only YYYY changes here. MM and DD keep whatever an earlier call on this Lister set, so
        // those branches can stay open.
        YYYY = year;
        return getAnyXml( year, null, null );
    }

    public String getMonthXml( String year, String month )
    {
        MM = month;
        YYYY = year;
        return getAnyXml( year, month, null );
    }

    public String getDayXml( String year, String month, String day )
    {
        DD = day;
        MM = month;
        YYYY = year;
        return getAnyXml( year, month, day );
    }

    public String getAllXml( String year, String month, String day, String filename )
    {
        DD = day;
        MM = month;
        YYYY = year;
        String result = getAnyXml( year, month, day );
        String body = "";

        try
        {
            File logsDir = new File( parameters.LOCATION + File.separator + "logs" );
            File logFile = new File( parameters.LOCATION
                                     + File.separator
                                     + "logs" + File.separator + year + File.separator + month + File.separator + day + File.separator + filename );
            // Canonical paths resolve ".." and links, so a filename that resolves outside logs is
            // not read. The trailing separator keeps a sibling directory such as logs2 from
            // passing the prefix test.
            if ( isInsideDirectory( logsDir, logFile ) )
            {
                FileInputStream fis = new FileInputStream( logFile );
                // available() gives the whole length only for a local file; a single read may
                // still return fewer bytes.
                byte[] buf = new byte[fis.available()];

                fis.read( buf );
                fis.close();
                // The file text is inserted as-is into the XML rather than escaped, and it is
                // decoded with the default charset.
                body += new String( buf );
            }
        }
        catch ( Exception ex )
        {
            // Any failure leaves body empty, so the result is the links alone.
            ex.printStackTrace();
        }

        // getAnyXml always ends with "</links></root>\n", so rootEnd is never -1 and the body
        // lands between </links> and </root>.
        int rootEnd = result.indexOf( "</root>" );
        result = result.substring( 0, rootEnd ) + body + result.substring( rootEnd, result.length() );

        return result;
    }

    /**
     * getCanonicalPath can throw IOException, which getAllXml catches like any other read failure.
     */
    private static boolean isInsideDirectory( File base, File file ) throws IOException
    {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith( basePath + File.separator );
    }

    private String getAnyXml( String year, String month, String day )
    {
        String result = "";
        // year() returns null when no year holds a log. The empty string then yields
        // "<root><links>\n</links></root>\n".
        result = year();
        if ( result == null )
        {
            result = "";
        }

        result = "" + "<root>" + "<links>" + EOL
                 + result
                 + "</links>" + "</root>" + EOL;

        return result;
    }

    private String year()
    {
        String result = null;
        String templ = null;
        File dir = new File( parameters.LOCATION + File.separator + "logs" );
        // File.list gives no fixed order, so the entries appear in whatever order the file system
        // returns.
        String[] years = dir.list();
        // month, day and log give null for a plain file placed in the tree, so it is left out.
        if ( years != null )
        {
            for ( int i = 0; i < years.length; i++ )
            {
                templ = month( years[i] );
                if ( templ != null )
                {
                    if ( result == null )
                    {
                        result = "";
                    }
                    // "&amp;" escapes the ampersand so the href is valid XML. Names and ci are not
                    // escaped.
                    result += "<year value=\"" + years[i] + "\" href=\"" + URL + "?__mmhf_ci=" + ci + "&amp;year=" + years[i] + "\">" + EOL;
                    // A null YYYY matches no name, so with getXml every year stays a closed link.
                    if ( years[i].equals( YYYY ) )
                    {
                        result += templ;
                    }
                    result += "</year>" + EOL;
                }
            }
        }

        return result;
    }

    private String month( String year )
    {
        String result = null;
        String templ = null;
        File dir = new File( parameters.LOCATION + File.separator + "logs" + File.separator + year );
        String[] months = dir.list();
        // A plain file gives a null listing, which lists nothing.
        for ( int i = 0; months != null && i < months.length; i++ )
        {
            // day() returns null unless some day under this month has a log file, which drops the
            // month.
            templ = day( year, months[i] );
            if ( templ != null )
            {
                if ( result == null )
                {
                    result = "";
                }
                result += "<month value=\"" + months[i] + "\" href=\"" + URL + "?__mmhf_ci=" + ci + "&amp;year=" + year + "&amp;month=" + months[i] + "\">" + EOL;

                // Children are nested only under the month equal to MM. The year must match too,
                // because month() output is used only for the selected year.
                if ( months[i].equals( MM ) )
                {
                    result += templ;
                }
                result += "</month>" + EOL;
            }
        }

        return result;
    }

    private String day( String year, String month )
    {
        String result = null;
        String templ = null;
        File dir = new File( parameters.LOCATION + File.separator + "logs" + File.separator + year + File.separator + month );
        String[] days = dir.list();
        // A plain file gives a null listing, which lists nothing.
        for ( int i = 0; days != null && i < days.length; i++ )
        {
            // log() returns null for a day with no files, so that day is left out.
            templ = log( year, month, days[i] );
            if ( templ != null )
            {
                if ( result == null )
                {
                    result = "";
                }
                result += "<day value=\"" + days[i] + "\" href=\"" + URL + "?__mmhf_ci=" + ci + "&amp;year=" + year + "&amp;month=" + month + "&amp;day=" + days[i] + "\">" + EOL;

                if ( days[i].equals( DD ) )
                {
                    result += templ;
                }
                result += "</day>" + EOL;
            }
        }

        return result;
    }

    private String log( String year, String month, String day )
    {
        String result = null;
        File dir = new File( parameters.LOCATION + File.separator + "logs" + File.separator + year + File.separator + month + File.separator + day );
        String[] logs = dir.list();
        // An empty day directory or a plain file gives null, so its parent entries are left out.
        for ( int i = 0; logs != null && i < logs.length; i++ )
        {
            if ( result == null )
            {
                result = "";
            }
            // The log's file name goes into the hour parameter. For example, 21_05.currdata
            // written by Logger gives hour=21_05.currdata.
            result += "<log value=\"" + logs[i] + "\" href=\"" + URL + "?__mmhf_ci=" + ci + "&amp;year=" + year + "&amp;month=" + month + "&amp;day=" + day + "&amp;hour=" + logs[i] + "\"/>" + EOL;
        }

        return result;
    }

    public static void main( String[] args )
        throws Exception
    {

    }
}
