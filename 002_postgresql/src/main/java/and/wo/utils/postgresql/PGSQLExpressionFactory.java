/*
 * Builds select statements as PGSQLExpression objects, which receive the fetch specification for
 * the query. A flag decides the scope: when on, every select is built this way, and when off only
 * PGFetchSpecification fetches are, while the rest use the JDBC default.
 */
package and.wo.utils.postgresql;

import com.webobjects.eoaccess.EOAdaptor;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOSQLExpression;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.foundation.NSArray;
import com.webobjects.jdbcadaptor.JDBCExpressionFactory;

/**
 * PGSQLExpressionFactory Class 
 * 
 * @see and.wo.utils.postgresql.PGPlugIn
 */
public class PGSQLExpressionFactory extends JDBCExpressionFactory {

	/**
	 * @param adaptor the adaptor which is needed to create the factory
	 */
	public PGSQLExpressionFactory(EOAdaptor adaptor) {
		super(adaptor);
	}
	
	public boolean getAlwaysUsePGSQLExpression() {
		return alwaysUsePGSQLExpression;
	}

	public void setAlwaysUsePGSQLExpression(boolean aValue) {
		alwaysUsePGSQLExpression = aValue;
	}	
	
	/**
	 * Starts true, so the instanceof test below has no effect until
	 * setAlwaysUsePGSQLExpression(false) is called.
	 */
	private boolean alwaysUsePGSQLExpression = true;
	
	/**
	 * @see com.webobjects.eoaccess.EOSQLExpressionFactory#selectStatementForAttributes(com.webobjects.foundation.NSArray, boolean, com.webobjects.eocontrol.EOFetchSpecification, com.webobjects.eoaccess.EOEntity)
	 */
	public EOSQLExpression selectStatementForAttributes(NSArray attributes, boolean lock, EOFetchSpecification fetchSpec,	EOEntity entity) {
		// With the flag off, a plain EOFetchSpecification goes to super, while a
		// PGFetchSpecification still goes to PGSQLExpression.
		if (!alwaysUsePGSQLExpression && !(fetchSpec instanceof PGFetchSpecification)) return super.selectStatementForAttributes(attributes, lock, fetchSpec, entity);		
		PGSQLExpression ret = new PGSQLExpression(entity);
		// The lock flag is passed through unchanged.
		ret.prepareSelectExpressionWithAttributes(attributes, lock, fetchSpec);		
		return ret;
	}	
}
