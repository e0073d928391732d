/*
 * Renders an array of already sorted products as the comparison XML. match first gathers every
 * product's field names into a map ordered by FieldComparator. It then emits an image row, an id
 * row and a name row, and one row per field, with a caption cell followed by one value cell per
 * product. The limit flag, servlet URL and database name come last. Columns follow the order of
 * the products array, so sorting must happen before this call.
 */
package calsatra.mor.compareproducts;

import java.util.Set;
import java.util.TreeMap;

import calsatra.mor.compareproducts.categorydata.FieldComparator;

import mmdb.api.Field;
import mmdb.exception.EntityNotFoundException;

/**
 * This class will be used to match the determined fields amongst comparison products.
 */
public class FieldsMatcher {
	/**
	 * This field keeps all fields that are kept by compared products 
	 */ 
	private TreeMap fields ;		



	private final String XML_START_TAG = "<root>";
	
	private final String XML_END_TAG = "</root>";
	
	private final String COMPARISON_LINE_START_TAG = "<fields>" ;
	
	private final String COMPARISON_LINE_END_TAG = "</fields>";
	
	private final String EOL = "\n";
	
	/**
	 * Empty first cell of the id and name rows, so their product cells line up under the value
	 * cells that follow each field's caption cell.
	 */
	private final String DUMMY_FIELD = "<field/>";	
	
	private final String MESSAGE_START_TAG = "<exceed>";		
	
	private final String MESSAGE_END_TAG = "</exceed>";
	
	private final String URL_START_TAG = "<servlet-URL>";		
	
	private final String URL_END_TAG = "</servlet-URL>";
	
	private final String DBNAME_START_TAG = "<mmdb-name>";		
	
	private final String DBNAME_END_TAG = "</mmdb-name>";
	
	private final String IMAGE_START_TAG = "<img>";		
	
	private final String IMAGE_END_TAG = "</img>"+EOL;
	
	private final String IMAGE_ROW_START_TAG = "<images>"+EOL;		
	
	private final String IMAGE_ROW_END_TAG = "</images>"+EOL;
	
	/**
	 * Put in a cell when a product lacks the field or the field's value is null.
	 */
	private final String EMPTY_FIELD_STRING = "-" ;
	
	private final String DESCRIPTION_FIELD_START_TAG = "<field type=\"desc\">" ;
	
	private final String HEADER_FIELD_START_TAG = "<field type=\"header\">" ;
	
	private final String ID_FIELD_START_TAG = "<field type=\"id\">" ;
	
	private final String FIELD_END_TAG = "</field>";
	
	private Parameters parameters;
	
	
	public FieldsMatcher( Parameters parameters ){
		this.parameters = parameters;
	}
	
	public String match( Product[] products , String compareProdMsg, String url , String dbName ){
		
		String out = "";
		
		// extracting all fields from Products
		this.extractFields( products );
		
		//adding images
		String nameANDimageRows  = IMAGE_ROW_START_TAG ;
		for( int i = 0 ; i < products.length ;i++ ){
			
			nameANDimageRows += (IMAGE_START_TAG + escape( products[i].getImage() ) + IMAGE_END_TAG);
			
		}
		nameANDimageRows +=IMAGE_ROW_END_TAG;
		
		//adding prduct ids as fields
		String idFields = COMPARISON_LINE_START_TAG + DUMMY_FIELD ;		
		for( int i = 0 ; i < products.length ;i++ ){
			idFields += (ID_FIELD_START_TAG + products[i].getId() + FIELD_END_TAG);			
		}
		idFields +=COMPARISON_LINE_END_TAG+EOL;
		
		nameANDimageRows+=idFields;
		//adding prduct names as fields		
		String nameFields = COMPARISON_LINE_START_TAG + DUMMY_FIELD ;				
		for( int i = 0 ; i < products.length ;i++ ){			
			nameFields += ( HEADER_FIELD_START_TAG + escape( products[i].getName() ) + FIELD_END_TAG );					
		}
		nameFields+=COMPARISON_LINE_END_TAG+EOL;
		
		nameANDimageRows+=nameFields;
		
		String body = nameANDimageRows;
		
		// fields is rebuilt by extractFields at the start of every match call, so its keys are the
		// comparable field names found on any of the products.
		for( String fName : (Set<String>) fields.keySet() ) {
			String comparisonLine = COMPARISON_LINE_START_TAG;
					
					Field field = (Field)fields.get( fName );
					String caption="";
					try
					{
						// The caption prefers the field definition's explanation; a lookup failure
						// or an empty explanation falls back to the field name, so Price gives
						// caption="$res(Price)".
						caption = field.getFieldDef().getExplanation();
					}
					catch( EntityNotFoundException e)
					{
					}
					if(caption==null||caption.equals(""))
						caption = fName;
					comparisonLine+=
						"<field type=\"caption\" caption=\"$res("+escape(caption)+")\">"
						+ fName + FIELD_END_TAG;
					for( int i = 0 ; i <  products.length ; i++ ){
						
						// Each product is looked up by name in its own filtered map, which gives
						// one value cell per product in every row.
						Field field1 = (Field)products[i].fields().get(fName);						
						
						String attVal = null;
						if( field1 != null  )
							attVal = field1.getStringValue() ;
						if( attVal == null )
							attVal = EMPTY_FIELD_STRING ;
						comparisonLine +=( DESCRIPTION_FIELD_START_TAG + escape( attVal ) + FIELD_END_TAG );
						
					}				
					
					comparisonLine+=(COMPARISON_LINE_END_TAG+EOL);
					body+=comparisonLine;
		}
		
		
		// The message, URL and database name are inserted as given, after all field rows.
		out = ( XML_START_TAG+EOL+
				body + MESSAGE_START_TAG + compareProdMsg + MESSAGE_END_TAG +
				URL_START_TAG + url + URL_END_TAG +
				DBNAME_START_TAG + dbName + DBNAME_END_TAG +				
				XML_END_TAG );
		
			
		
		return out ;		
	
	}
	
	private String escape( String value ){
		// Ampersands are replaced first so the entities added for <, > and quotes are not escaped
		// a second time; a null input returns null.
		return value == null ? null : value.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}
	
	private void extractFields( Product[] products ){			
    	
		// When two products carry the same field name, the later product's Field replaces the
		// earlier one, and that stored Field is used only for the row caption.
		this.fields = new TreeMap( new FieldComparator( parameters ) );
		for( int i = 0 ; i < products.length ; i++ ){
					
			fields.putAll( products[i].fields() );
		}
     	
    }
	

	
}
