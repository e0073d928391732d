package calsatra.mor.productsearch;

import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import calsatra.mor.common.framework.util.DebugManager;

import mmdb.api.ConnectionManager;
import mmdb.api.Database;
import mmdb.api.FieldDef;
import mmdb.exception.AuthenticateException;
import mmdb.exception.AuthorizeException;

/**
 * This class builds up the Query string.<br>
 */

public class QueryFactory {
	private Database db;
	private Parameters p;
	private boolean DEBUG = true;

	/**
	 * Unlike Querier, every connection failure is logged and rethrown, so a constructed
	 * QueryFactory always holds a db.
	 */
	public QueryFactory(String databaseName, Parameters params) throws Exception{
		// creating a database instance
		try{
			db= ConnectionManager.getDatabase(params.DATABASE_NAME,
				params.DATABASE_USER_NAME, params.DATABASE_USER_PASSWORD);
		}catch(AuthenticateException aex){// -------------- exception handling --------------

			System.out.println("not authenticated...");
			throw aex; // throwing exception

		}catch(AuthorizeException ax){// -------------- exception handling ---------------

			System.out.println("not authorized...");
			throw ax;

		} catch (Exception e) {

			System.out.println("sth wrng with db...");
			throw e;
		}
	}// --

	public String build(){
		return null;
	}// --

	private void debug(String msg) {
		if (DebugManager.debugAllowed()) {
			System.out.println(">> " + msg);
		}
	}// --

	/** True when field is a field that the type defines (a request's field name is used only then). */
	private boolean isField(String type, String field) {
		try {
			return db.getType(type).getFieldDef(field) != null;
		} catch (Exception ex) {
			// Any lookup failure, such as an unknown type, counts as "not a field", so that
			// condition is dropped.
			return false;
		}
	}

	/** True when field is one of the result's columns (the configured mappings), the fields a request may sort by. */
	public static boolean isColumn(Parameters p, String field) {
		// A null field is rejected first, so an unset (null) mapping can never match.
		return field != null && Arrays.asList(p.CODE_FIELD, p.DESC_FIELD, p.PRICE_FIELD, p.STOCK_FIELD,
				p.EX_FIELD_1, p.EX_FIELD_2, p.EX_FIELD_3, p.EX_FIELD_4, p.EX_FIELD_5).contains(field);
	}

	/**
	 * Builds up the <b>where statement</b> of a query from search fields that
	 * are supplied by a user.
	 * 
	 * @param req the HttpServletRequest object
	 * @param params receives the values, in order, for the statement's ? placeholders
	 * @return the <i>where statement</i> of a query as a String
	 */
	public String whereStatement(HttpServletRequest req, List<String> params) {
		//creating flexible String
		StringBuffer buf = new StringBuffer();

		//retrieving the necessary parameters from Request
		String[] stringFieldName = req.getParameterValues("stringFieldName");
		// stringField, numericFieldComp, numVal1 and numVal2 are read at the same index as their
		// name arrays, so each needs at least as many entries.
		String[] stringField = req.getParameterValues("stringField");
		String[] numericFieldName = req.getParameterValues("numericFieldName");
		String[] numericFieldComp = req.getParameterValues("numericFieldComp");
		String[] numericVal1 = req.getParameterValues("numVal1");
		String[] numericVal2 = req.getParameterValues("numVal2");
		String[] boolFieldName = req.getParameterValues("boolField");
		String xtype = req.getParameter("type");

		// "FOR" cycle for all string type data
		if(stringFieldName != null){
			for (int i=0; i<stringFieldName.length; i++) {
				String value=stringField[i];
				debug(stringFieldName[i]);

				// synthesizing value to HQL syntax
				if (value!=null && !value.equals("") && isField(xtype, stringFieldName[i])) {
					// Only a name that isField accepts is written into the statement text. The
					// value goes as a parameter wrapped in %, so "ab" becomes "%ab%" and matches
					// anywhere.
					buf.append(" and ("+stringFieldName[i]+" like ?)");
					params.add("%"+value+"%");
				}
			}
		}

		// "FOR" cycle for all numerical & time type data
		if(numericFieldName != null){
			for (int i=0; i<numericFieldName.length; i++) {
				debug(numericFieldName[i]);
				String value = numericVal1[i];

				// getting the data-type of field being processed
				String currFldName = numericFieldName[i];
				FieldDef fdef = null;
				try{
					// An unknown type or field leaves fdef null, and the field is then skipped.
					fdef = db.getType(xtype).getFieldDef(currFldName);
				}catch(Exception ex){
					ex.printStackTrace();
				}

				// assigning of field's data-type indicator
				int currFldType = -1;
				if(fdef != null){
					currFldType = fdef.getType();
				}

				// synthesizing value to HQL syntax (only for a field the type defines)
				if (fdef != null && value!=null && !value.equals("")) {
					// An operator other than eq, ge, le or bw adds nothing, and bw needs a
					// non-empty numVal2.
					String comparison = numericFieldComp[i];
					// values go as ? parameters (quoted); the database compares them as numbers
					// when both sides are numbers...
					if(currFldType != 1){
						// if the comparison operator for a numeric field in question
						// is single valued...
						if(comparison.equals("eq") || comparison.equals("ge") || comparison.equals("le"))
						{
							buf.append(" and ("+numericFieldName[i]+" "+operator(comparison)+" ?)");
							params.add(value);
						}// if the comparison operator is between..."
						else if(comparison.equals("bw") && !numericVal2[i].equals("")){
							// bw adds two placeholders, so two values follow in the same order:
							// lower bound, then upper.
							buf.append(" and ((" +numericFieldName[i]+" >= ?)"+
									" and ("+numericFieldName[i]+" <= ?))");
							params.add(value);
							params.add(numericVal2[i]);
						}
					}// ...so fields of type 1 take them alike
					else{
						// if the comparison operator for a numeric field in question
						// is single valued...
						if(comparison.equals("eq") || comparison.equals("ge") || comparison.equals("le"))
						{
							buf.append(" and ("+numericFieldName[i]+" "+operator(comparison)+" ?)");
							params.add(value);
						}// if the comparison operator is between..."
						else if(comparison.equals("bw") && !numericVal2[i].equals("")){
							buf.append(" and ((" +numericFieldName[i]+" >= ?)"+
									" and ("+numericFieldName[i]+" <= ?))");
							params.add(value);
							params.add(numericVal2[i]);
						}
					}// --
				}// --
			}
		}

		// "FOR" cycle for all boolean type data
		if(boolFieldName != null){
			for (int i = 0; i < boolFieldName.length; i++) {
				String value = boolFieldName[i];
				debug(value);

				// synthesizing fields to HQL syntax
				if(value != null && !value.equals("") && isField(xtype, value)){
					// A boolean field is tested by its name alone and adds no parameter.
					buf.append(" and (" + boolFieldName[i] + " ) ");
				}
			}
		}
		
		// The type condition is always added last, so its value is the last parameter.
		buf.append(" and (_type is ?)");
		// A missing type parameter is passed as the text "null".
		params.add(String.valueOf(xtype));

		if(buf.length() > 1){
			// Drops the leading " and" (4 chars), so " and (a like ?)" becomes " (a like ?)".
			return buf.substring(4, buf.length());
		}
		else{
			return buf.toString();
		}
	}// --

	/**
	 * Returns null for anything but eq, ge or le, so callers test the operator first.
	 */
	private String operator(String op) {
		String res=null;
		if (op.equals("eq")) {
			res = "=";
		} else if (op.equals("ge")) {
			res = ">=";
		} else if (op.equals("le")) {
			res = "<=";
		}
		return res;
	}
}
