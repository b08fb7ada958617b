/*
 * Carries an offset and a limit for a fetch alongside the usual entity, qualifier, sort orderings
 * and options. The plain constructors leave both at 0 rather than at the UNDEF_ constants, and the
 * setters change them later.
 */
package and.wo.utils.postgresql;

import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

/**
 * PGFetchSpecification Class <br>
 * PGFetchSpecification is actually an EOFetchSpecification with some added requirements
 * for the PostgreSQL SQL dialect extensions like 
 * 
 *  LIMIT & OFFSET 
 */

public class PGFetchSpecification extends EOFetchSpecification {

	public PGFetchSpecification() {
		super();
	}	

	public PGFetchSpecification(String entityName,EOQualifier qualifier, NSArray sortOrderings) {
		super(entityName, qualifier, sortOrderings);		
	}
	
	/**
	 * Offset comes before limit here, so new PGFetchSpecification("Order", q, s, 20, 10) means
	 * skip 20 rows and take 10.
	 */
	public PGFetchSpecification(String entityName,EOQualifier qualifier, NSArray sortOrderings,int anOffset,int aLimit) {
		super(entityName, qualifier, sortOrderings);		
		offset = anOffset;
		limit = aLimit;		
	}	

	public PGFetchSpecification(String entityName,EOQualifier qualifier, NSArray sortOrderings,boolean usesDistinct,boolean isDeep,NSDictionary hints) {		
	    super(entityName, qualifier, sortOrderings, usesDistinct, isDeep, hints);		
	}
	
	public PGFetchSpecification(String entityName,EOQualifier qualifier, NSArray sortOrderings,boolean usesDistinct,boolean isDeep,NSDictionary hints,int anOffset,int aLimit) {		
	    super(entityName, qualifier, sortOrderings, usesDistinct, isDeep, hints);
	    offset = anOffset;
	    limit = aLimit;	    
	}
	
	/**
	 * These -1 markers are not assigned by any constructor here, so a caller who wants them must
	 * pass them or call the setters.
	 */
	public static final int UNDEF_LIMIT = -1;
	public static final int UNDEF_OFFSET = -1;
	
	/**
	 * No range checks are made, and any int is stored as given.
	 */
	private int limit;
	private int offset;

	public int getLimit() { return limit; }
	public void setLimit(int aValue) {limit = aValue;}
		
	public int getOffset() { return offset; }	
	public void setOffset(int aValue) {offset = aValue;}
}
