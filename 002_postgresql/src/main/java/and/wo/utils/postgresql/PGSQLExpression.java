package and.wo.utils.postgresql;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.foundation.NSArray;
import com.webobjects.jdbcadaptor.JDBCExpression;

/**
 * PGSQLExpression Class <br>
 * The select that EOSQLExpression prepares, followed for a PGFetchSpecification by PostgreSQL's
 * LIMIT and OFFSET, each only when it is above 0 and each taken as a bind variable.
 *
 * @see and.wo.utils.postgresql.PGSQLExpressionFactory
 */
public class PGSQLExpression extends JDBCExpression {

	public PGSQLExpression(EOEntity entity) {
		super(entity);
	}

	public void prepareSelectExpressionWithAttributes(NSArray attributes, boolean lock, EOFetchSpecification fetchSpec) {
		super.prepareSelectExpressionWithAttributes(attributes, lock, fetchSpec);
		if (fetchSpec instanceof PGFetchSpecification) {
			PGFetchSpecification thePGSpec = (PGFetchSpecification)fetchSpec;
			StringBuffer theStatement = new StringBuffer(statement());
			if (thePGSpec.getLimit() > 0) {
				theStatement.append(" LIMIT ?");
				bindVariables().addObject(new Integer(thePGSpec.getLimit()));
			}
			if (thePGSpec.getOffset() > 0) {
				theStatement.append(" OFFSET ?");
				bindVariables().addObject(new Integer(thePGSpec.getOffset()));
			}
			setStatement(theStatement.toString());
		}
	}
}
