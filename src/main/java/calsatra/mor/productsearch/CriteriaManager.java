/*
 * Builds the fields XML that drives a search criteria form for one category. getCategoryXml picks
 * a source: if the pool has a configured collection for the category, only those fields are
 * emitted, in their configured order; otherwise every field definition of the database type named
 * by the category is used. Each field's database type code becomes string, numeric or boolean, and
 * extractValueForParam fills the field body from matching request parameters, so a resubmitted
 * form keeps its values. Output always ends with the escaped category element inside the fields
 * root.
 */
package calsatra.mor.productsearch;

import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import calsatra.mor.common.framework.util.DebugManager;

import mmdb.api.ConnectionManager;
import mmdb.api.Database;
import mmdb.api.FieldDef;
import mmdb.exception.AuthenticateException;
import mmdb.exception.AuthorizeException;

public class CriteriaManager {
	private Database db;
	private CategoryFieldsPool fieldsPool;
	private Parameters parameters;
	
	/**
	 * The database is opened here from the configured name and credentials; authentication,
	 * authorization and other failures are logged and rethrown, so a failed connection leaves the
	 * caller with no manager.
	 */
	public CriteriaManager(CategoryFieldsPool fieldsPool, Parameters parameters) throws Exception{
		this.parameters = parameters;
		try {
			db = ConnectionManager.getDatabase(parameters.DATABASE_NAME, parameters.DATABASE_USER_NAME, parameters.DATABASE_USER_PASSWORD);
		} catch(AuthenticateException ae) {
			System.out.println("not authenticated...");
			throw ae;
		} catch (AuthorizeException az) {
			System.out.println("not authorized...");
			throw az;
		}catch (Exception e) {
			System.out.println("sth wrng with db...");
			throw e;
		}
		this.fieldsPool = fieldsPool; 
	}
	
	private void debug(String str) {	
		if(DebugManager.debugAllowed())
				System.out.println(">> " + str);
	}
	
	public String getCategoryXml(String category, HttpServletRequest request) {
		debug("(C-MANAGER)Category: " + category);
		if(fieldsPool.hasCategory(category)) {
			return getConfiguredCategoryXml(category, request);
		} else {
			return getTypeCategoryXml(category, request);
		}
	}
	
	private String getConfiguredCategoryXml(String category, HttpServletRequest request) {
		debug("cat field collection exist...");
		Iterator fields = fieldsPool.getCategoryFields(category); // it is supposed that category exists
		
		StringBuffer sb = new StringBuffer();
		sb.append("<fields> \n");
		
		if(fields != null) {
			while(fields.hasNext()) {
				CategoryField field = (CategoryField)fields.next();
				debug("fiels: "+field.name());
				try{
					// search db to get the field type...
					// first get the FieldDef Object from database
					FieldDef fieldDef = db.getType(category).getFieldDef(field.name());
					
					if(fieldDef != null) {
						String typeStr = null;
						// Type codes 1, 3 and 4 all map to numeric; any code outside 0 to 4 leaves
						// the type null and the field is left out.
						switch(fieldDef.getType()) {
							case 0: typeStr = "string"; break;
							case 1: typeStr = "numeric"; break;
							case 2: typeStr = "boolean"; break;
							case 3: typeStr = "numeric"; break;
							case 4: typeStr = "numeric"; break;
						}
						
						if(typeStr != null) {
							sb.append("<field type=\"");
							sb.append(typeStr);
							sb.append("\" name=\""+fieldDef.getName()+"\"");
							if(typeStr.equals("boolean")) {
								// Boolean fields also carry an initial attribute holding the field
								// name.
								sb.append(" initial=\""+fieldDef.getName()+"\"");
							}
							sb.append(" caption=\"$res("+fieldDef.getExplanation()+")\">");
							sb.append(extractValueForParam(fieldDef.getName(), typeStr, request));
							sb.append("</field> \n");
						}								
					}
				} catch(Exception e) {
					e.printStackTrace();
				}			
				
			} // while
		} // if
		sb.append("<category>"+escape(category)+"</category>");
		sb.append("</fields> \n");
		return sb.toString();
	}
	
	private String getTypeCategoryXml(String category, HttpServletRequest request) {
		Iterator fields = null;
		try{
			// If the type lookup fails, the error is printed, fields stays null and only a fields
			// element holding the category is returned.
			fields = db.getType(category).getFieldDefs(true, false).iterator();
		}catch(Exception e){
			e.printStackTrace();
		}		
		
		StringBuffer sb = new StringBuffer();
		sb.append("<fields> \n");
		
		CriteriaFieldChecker checker = new CriteriaFieldChecker(new Hashtable());
		
		if(fields != null) {
			while(fields.hasNext()) {
				FieldDef field = (FieldDef)fields.next();
				String type = null;
				debug(field.toXMLString());
				switch(field.getType()) {
					case 0: type = "string"; break;
					case 1: type = "numeric"; break;
					case 2: type = "boolean"; break;
					case 3: type = "numeric"; break;
					case 4: type = "numeric"; break;
				}
				debug("type : "+type);
				if(type != null) {
					// checkField returns true for every input, so each field with a mapped type is
					// emitted.
					if(checker.checkField(field.getName(), type)) {
						sb.append("<field type=\"");
						sb.append(type);
						sb.append("\" name=\""+field.getName()+"\"");
						if(type.equals("boolean")) {
							sb.append(" initial=\""+field.getName()+"\"");
						}
						sb.append(" caption=\"$res("+field.getExplanation()+")\">");
						sb.append(extractValueForParam(field.getName(), type, request));
						sb.append("</field> \n");	
					}					
		        }
			}
		}
		
		sb.append("<category>"+escape(category)+"</category>");
		sb.append("</fields> \n");	
		debug(" cat xml : "+sb);	
		return sb.toString();	
	} 
	
	/**
	 * Recovers the submitted value for a field from parallel request arrays, returning an empty
	 * string when request is null or nothing matches. String fields pair stringFieldName with
	 * stringField by index; booleans give checked when the name appears in boolField; numerics
	 * pair numericFieldName with numericFieldComp, numVal1 and numVal2 at the same index. If a
	 * name repeats, the last match wins. Example: numericFieldName=[price], numericFieldComp=[gt],
	 * numVal1=[10], numVal2=[20] gives
	 * <values><comparator>gt</comparator><val1>10</val1><val2>20</val2></values> for price.
	 */
	private String extractValueForParam(String fieldName, String paramType, HttpServletRequest request) {
		String extractedValue = "";
		if(request != null) {
			if(paramType.equals("string")) {
				String[] stringFieldNames = request.getParameterValues("stringFieldName");
				String[] stringFields = request.getParameterValues("stringField");
				
				if(stringFieldNames != null && stringFields != null) {
					for(int i=0; i<stringFields.length; i++) {
						if(fieldName.equals(stringFieldNames[i])) {
							extractedValue = escape(stringFields[i]);
						}
					}
				}
			} else if(paramType.equals("boolean")) {
				String[] boolParams = request.getParameterValues("boolField");
				if(boolParams != null) {
					for(int i=0; i<boolParams.length; i++) {
						if(boolParams[i].equals(fieldName)) {
							extractedValue = "checked";
						}
					}				
				}
			} else { // for numerics
				String[] numericFieldNames = request.getParameterValues("numericFieldName");
				String[] numericFieldComps = request.getParameterValues("numericFieldComp");
				String[] numericFieldVal1 = request.getParameterValues("numVal1");
				String[] numericFieldValN = request.getParameterValues("numVal2");
				
				if(numericFieldNames != null) {
					for(int i=0; i<numericFieldNames.length; i++) {
						if(numericFieldNames[i].equals(fieldName)) {
	
							String comparator = numericFieldComps[i];
							extractedValue = 
							"<values><comparator>"+escape(comparator)+"</comparator>"+
							"<val1>"+escape(numericFieldVal1[i])+"</val1>"+
							"<val2>"+escape(numericFieldValN[i])+"</val2>"+
							"</values>";
						}
					}
				}
			}
		}
		return extractedValue;
	}

	/** The text escaped for writing into XML (&amp; &lt; &gt; &quot;). */
	static String escape(String s) {
		// Null passes through as null; the ampersand is replaced first so the entities added after
		// it are not escaped twice.
		return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String args[]) throws Exception
	{
	}
}
