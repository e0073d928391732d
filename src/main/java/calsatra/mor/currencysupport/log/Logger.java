/*
 * saveExchangeData reads the clock once and builds the year, month, day and file-name parts from
 * that one Date. It creates the missing directories, then writes the XMLOutputter text of the
 * data. Errors are printed and not passed to the caller.
 */
package calsatra.mor.currencysupport.log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import calsatra.mor.currencysupport.ExchangeData;
import calsatra.mor.currencysupport.output.XMLOutputter;

/**
 * Writes each ExchangeData snapshot as XML to logs/yyyy/MM/dd/HH_mm.currdata under location, the
 * layout Lister reads.
 */
public class Logger
{
    String location;

    public Logger( String location )
    {
        this.location = location;
    }

    public void saveExchangeData( ExchangeData data )
    {
        // One Date feeds all four formats, so a save near midnight cannot mix parts of two days.
        Date date = new Date();
        String yyyy = ( new SimpleDateFormat( "yyyy" ) ).format( date );
        String MM = ( new SimpleDateFormat( "MM" ) ).format( date );
        String dd = ( new SimpleDateFormat( "dd" ) ).format( date );
        // HH is the 24-hour clock, so 09:05 and 21:05 map to 09_05.currdata and 21_05.currdata.
        String hh = ( new SimpleDateFormat( "HH_mm" ) ).format( date );

        try
        {
            File year = new File( location + File.separator + "logs" + File.separator + yyyy );
            if( !year.exists() )
            {
                // mkdirs also creates location/logs when it is absent. The month and day use
                // mkdir, which relies on the parent just made.
                year.mkdirs();
            }
            File month = new File( location + File.separator + "logs" + File.separator + yyyy + File.separator + MM );
            if ( !month.exists() )
            {
                month.mkdir();
            }
            File day = new File( location + File.separator + "logs" + File.separator + yyyy + File.separator + MM + File.separator + dd );
            if ( !day.exists() )
            {
                day.mkdir();
            }

            XMLOutputter xmlo = new XMLOutputter();
            // The stream is opened without append, so a second save within the same minute
            // replaces that minute's file.
            FileOutputStream fos2 = new FileOutputStream( location + File.separator + "logs" + File.separator + yyyy + File.separator + MM + File.separator + dd + File.separator + hh + ".currdata" );
            // getBytes writes in the platform default charset, which is the charset Lister and
            // XMLInputter use when they read the text back.
            fos2.write( xmlo.getData( data ).getBytes() );
            fos2.close();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }
}
