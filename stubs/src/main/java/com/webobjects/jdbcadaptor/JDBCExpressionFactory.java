// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.jdbcadaptor;

import com.webobjects.eoaccess.EOAdaptor;
import com.webobjects.eoaccess.EOSQLExpressionFactory;

public class JDBCExpressionFactory extends EOSQLExpressionFactory {
  public JDBCExpressionFactory(EOAdaptor anAdaptor) {
    super(anAdaptor);
  }
}
