package and.wo.utils.postgresql;

import com.webobjects.eoaccess.EOSQLExpressionFactory;
import com.webobjects.jdbcadaptor.JDBCAdaptor;
import com.webobjects.jdbcadaptor.JDBCPlugIn;

public class PGPlugIn extends JDBCPlugIn {

	static Class sqlExpressionClass;
	
	public PGPlugIn(JDBCAdaptor adaptor) {
		super(adaptor);
	}
	
	/**
	 * Loaded by name on first use and cached; if the class is missing, NoClassDefFoundError is
	 * thrown.
	 */
	public Class defaultExpressionClass() {
		return sqlExpressionClass == null ? 
				(sqlExpressionClass = classForName("and.wo.utils.postgresql.PGSQLExpression")): sqlExpressionClass;
	}

	public String defaultDriverName() {
		return "org.postgresql.Driver";
	}

	public EOSQLExpressionFactory createExpressionFactory() {
		// Routes select generation through PGSQLExpressionFactory.
		return new PGSQLExpressionFactory(super.adaptor());
	}
	
	static Class classForName(String className) {
		try {
			return java.lang.Class.forName(className);

		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
