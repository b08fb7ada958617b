/*
 * Plugs PostgreSQL into the JDBC adaptor, supplying the driver class name, PGSQLExpression as the
 * expression class, and PGSQLExpressionFactory for building statements.
 */
package and.wo.utils.postgresql;

import com.webobjects.eoaccess.EOSQLExpressionFactory;
import com.webobjects.jdbcadaptor.JDBCAdaptor;
import com.webobjects.jdbcadaptor.JDBCPlugIn;

public class PGPlugIn extends JDBCPlugIn {

	public PGPlugIn(JDBCAdaptor adaptor) {
		super(adaptor);
	}
	
	public Class defaultExpressionClass() {
		return PGSQLExpression.class;
	}

	public String defaultDriverName() {
		return "org.postgresql.Driver";
	}

	public EOSQLExpressionFactory createExpressionFactory() {
		// The factory is built around this plug-in's adaptor.
		return new PGSQLExpressionFactory(super.adaptor());
	}

}
