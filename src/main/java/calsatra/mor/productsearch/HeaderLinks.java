/*
 * Builds a header-links XML fragment with two sort links for each of nine columns: CODE_FIELD,
 * DESC_FIELD, STOCK_FIELD, PRICE_FIELD and EX_FIELD_1 to EX_FIELD_5. Each link repeats the given
 * url with sortSqBy, __mmhf_ci and sort arguments, which GSS and KSS read as the re-sort column,
 * instance number and direction.
 */
package calsatra.mor.productsearch;

/*
 * Generate header links for advanced search operations
 */
public class HeaderLinks {

    /**
     * Put after each element; the closing header-links tag gets none.
     */
    private static final String EOL = "\n";

    public HeaderLinks() {}

    /**
     * The url and column names go in unescaped, so they must already be valid XML text, while the
     * separators are written as &amp; so the fragment still parses. parameters.instanceNo must be
     * set first, as GSS and KSS do in doService. For example, with instanceNo "2" the code-up
     * element holds url?sortSqBy=<CODE_FIELD value>&amp;__mmhf_ci=2&amp;sort=desc.
     */
    public static String toXml( String url, Parameters parameters ) {
        String retStr = "";

        retStr += "<header-links>"+EOL;
            // An "up" link asks for descending order and a "down" link asks for ascending order;
            // the other eight columns follow the same pattern.
            retStr += "<code-up-url>"+url+"?sortSqBy="+parameters.CODE_FIELD+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=desc</code-up-url>"+EOL;
            retStr += "<code-down-url>"+url+"?sortSqBy="+parameters.CODE_FIELD+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=asc</code-down-url>"+EOL;

            retStr += "<desc-up-url>"+url+"?sortSqBy="+parameters.DESC_FIELD+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=desc</desc-up-url>"+EOL;
            retStr += "<desc-down-url>"+url+"?sortSqBy="+parameters.DESC_FIELD+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=asc</desc-down-url>"+EOL;

            retStr += "<stock-up-url>"+url+"?sortSqBy="+parameters.STOCK_FIELD+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=desc</stock-up-url>"+EOL;
            retStr += "<stock-down-url>"+url+"?sortSqBy="+parameters.STOCK_FIELD+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=asc</stock-down-url>"+EOL;

            retStr += "<price-up-url>"+url+"?sortSqBy="+parameters.PRICE_FIELD+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=desc</price-up-url>"+EOL;
            retStr += "<price-down-url>"+url+"?sortSqBy="+parameters.PRICE_FIELD+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=asc</price-down-url>"+EOL;

            // The tag names are fixed text, while sortSqBy carries the column configured in
            // EX_FIELD_1.
            retStr += "<EX_FIELD_1-up-url>"+url+"?sortSqBy="+parameters.EX_FIELD_1+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=desc</EX_FIELD_1-up-url>"+EOL;
            retStr += "<EX_FIELD_1-down-url>"+url+"?sortSqBy="+parameters.EX_FIELD_1+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=asc</EX_FIELD_1-down-url>"+EOL;

            retStr += "<EX_FIELD_2-up-url>"+url+"?sortSqBy="+parameters.EX_FIELD_2+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=desc</EX_FIELD_2-up-url>"+EOL;
            retStr += "<EX_FIELD_2-down-url>"+url+"?sortSqBy="+parameters.EX_FIELD_2+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=asc</EX_FIELD_2-down-url>"+EOL;

            retStr += "<EX_FIELD_3-up-url>"+url+"?sortSqBy="+parameters.EX_FIELD_3+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=desc</EX_FIELD_3-up-url>"+EOL;
            retStr += "<EX_FIELD_3-down-url>"+url+"?sortSqBy="+parameters.EX_FIELD_3+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=asc</EX_FIELD_3-down-url>"+EOL;

            retStr += "<EX_FIELD_4-up-url>"+url+"?sortSqBy="+parameters.EX_FIELD_4+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=desc</EX_FIELD_4-up-url>"+EOL;
            retStr += "<EX_FIELD_4-down-url>"+url+"?sortSqBy="+parameters.EX_FIELD_4+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=asc</EX_FIELD_4-down-url>"+EOL;

            retStr += "<EX_FIELD_5-up-url>"+url+"?sortSqBy="+parameters.EX_FIELD_5+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=desc</EX_FIELD_5-up-url>"+EOL;
            retStr += "<EX_FIELD_5-down-url>"+url+"?sortSqBy="+parameters.EX_FIELD_5+"&amp;__mmhf_ci="+parameters.instanceNo+"&amp;sort=asc</EX_FIELD_5-down-url>"+EOL;

        retStr += "</header-links>";

        return retStr;
    }

    /**
     * Prints a fixed line and builds no links.
     */
    public static void main( String[] args ) {
        System.out.println("heyyo heyyo..");
    }

}
