/*
 * Holds the comparison settings, with built-in defaults that the constructor replaces with values
 * read from the component Configuration. Querier and ProductSorter read the database credentials,
 * and Precedence splits the precedence strings through getFields. categoryFields parses the
 * category field XML into a FieldsPool for FieldExistanceChecker, parsing again and returning a
 * new pool on every call.
 */
package calsatra.mor.compareproducts;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import calsatra.mor.compareproducts.categorydata.Field;
import calsatra.mor.compareproducts.categorydata.FieldCollection;
import calsatra.mor.compareproducts.categorydata.FieldsPool;

import mmexec.component.Configuration;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Parameters {
				
				private final String NAME_ATTRIBUTE = "name";
				
				private final String ORDER_ATTRIBUTE = "order";
				
				private final String CATEGORY_TAG = "category";
				
				private final String FIELD_TAG = "field";
								
				public final String MAX_PRODS_EXCEEDED_MESSAGE = "Note: you exceeded maximum comparable products amount...";
								
				public final String PRODUCT_CATEGORY_FIELD = "type";
				
				public static final String PRODUCT_ID_ATTRIBUTE = "id";
				
				/**
				 * Cap on products compared at once; ProductComparator keeps only the first this
				 * many ids.
				 */
				public int MAX_PRODUCTS_COMPARABLE = 3;
				
				public String SORT_BY_DEFAULT = "PP";
				
                public String PRODUCT_NAME_FIELD = "Name";
			
				public String PRODUCT_IMAGE_FIELD = "Picture";
				
				/**
				 * Not read from configuration; ProductComparator writes it into the output XML.
				 */
				public String SERVLET_URL = "/servlet/calsatra.mor.compareproducts.CompareService";
				
				/**
				 * XML text listing, per category, the field names that may be compared; null or
				 * empty leaves every category unrestricted.
				 */
				public String categoryFields	= null;
				
				public String DB_NAME = "";
				
				public String DB_USER_NAME = ""; 
				
				public String DB_USER_PASSWORD = "";
				
				/**
				 * Comma-separated field names, despite the XML suffix, split by getFields.
				 */
				public String LOW_PRECEDENCE_FIELDS_XML = "Name,Type,Desc";
				
				public String HIGH_PRECEDENCE_FIELDS_XML = "VAT,Price";
				
                public Parameters(Configuration configuration) {                        
					
		                if(configuration== null){
							System.out.println(">>> how could happen, config is null.. ");
						}
                        //initialization of instance variable
						
                        DB_NAME = configuration.paramValueAsString("DB.name");						                        
                        
                        DB_USER_NAME = configuration.paramValueAsString("DB.userName");      				
						
                        DB_USER_PASSWORD = configuration.paramValueAsString("DB.userPassword");
						
						this.MAX_PRODUCTS_COMPARABLE = configuration.paramValueAsInt("results.MAX_PRODUCTS_COMPARABLE");
						
						this.SORT_BY_DEFAULT = configuration.paramValueAsString("results.SORT_BY");
						
						this.PRODUCT_NAME_FIELD = configuration.paramValueAsString("results.HEADER_FIELD");//Name
						
						this.PRODUCT_IMAGE_FIELD = configuration.paramValueAsString("results.IMAGE_FIELD");//Picture
						
						this.categoryFields = configuration.paramValueAsString("results.categoryFields");
						
						this.LOW_PRECEDENCE_FIELDS_XML = configuration.paramValueAsString("results.LOW_PRECEDENCE_FIELDS") ;
						
						this.HIGH_PRECEDENCE_FIELDS_XML = configuration.paramValueAsString("results.HIGH_PRECEDENCE_FIELDS") ;
                }

				
				
				public String[] getFields( String fields ){							
									
					// The tokenizer starts with space and comma as delimiters, but nextToken(",")
					// switches it to comma only, so names may contain spaces and are then trimmed:
					// "Name, Unit Price ,Desc" gives Name, Unit Price and Desc.
					StringTokenizer tokenizer = new StringTokenizer(fields," ,",false);
					
					Vector list = new Vector();
					while( tokenizer.hasMoreTokens() ){
						list.add( tokenizer.nextToken(",").trim() );
					}				
					
					String[] lowFields= new String[ list.size() ];
					list.toArray( lowFields );
						
					return lowFields;
				}
				
				public FieldsPool categoryFields(){
					FieldsPool retVal = new FieldsPool();
					
					Document doc = null;
					try {
						// A null or empty setting skips parsing and yields an empty pool;
						// malformed XML is rethrown as a RuntimeException.
						if(categoryFields != null && !categoryFields.equals("")){
							SAXBuilder builder = new SAXBuilder(	false);
							// getBytes uses the platform default charset, and the builder does not
							// validate.
							ByteArrayInputStream byteArrIS = new ByteArrayInputStream(this.categoryFields.getBytes());
							
							doc = builder.build(byteArrIS);
						}
												
					} catch(Exception ex) {
						throw new RuntimeException(ex);
					}
					if( doc != null){
						Element root = doc.getRootElement();
						List categories = root.getChildren(this.CATEGORY_TAG);
						
						// Expected shape: any root element holding category elements with a name
						// attribute, each holding field elements with a name attribute; the root's
						// own name is not checked.
						for( Element category : (List<Element>) categories ){
							String categoryName = category.getAttribute(NAME_ATTRIBUTE).getValue();						
							System.out.println( category.getAttribute(NAME_ATTRIBUTE).getValue() );
							// A category element with no child elements is never added, so
							// FieldExistanceChecker treats it like an unlisted category and allows
							// every field.
							if( category.hasChildren() ){
								FieldCollection fields = new FieldCollection( categoryName ,this );
								List fieldList = category.getChildren(this.FIELD_TAG);
								for( Element field : (List<Element>) fieldList ){
									String fieldName = field.getAttribute(NAME_ATTRIBUTE).getValue();
									fields.add( new Field( categoryName , fieldName , -1 ));
								}
								
								retVal.addCategory( categoryName ,fields );
								
							}											
							
						}
						return retVal;
					}else{
						return retVal;
					}
					
				}

        
}
