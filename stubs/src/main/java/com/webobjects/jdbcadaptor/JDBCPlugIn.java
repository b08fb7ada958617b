// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.jdbcadaptor;

import com.webobjects.eoaccess.EOSQLExpressionFactory;

public class JDBCPlugIn {
  private final JDBCAdaptor adaptor;

  public JDBCPlugIn(JDBCAdaptor anAdaptor) {
    adaptor = anAdaptor;
  }

  public JDBCAdaptor adaptor() {
    return adaptor;
  }

  public Class defaultExpressionClass() {
    return JDBCExpression.class;
  }

  /** null: the driver registers itself with DriverManager */
  public String defaultDriverName() {
    return null;
  }

  public EOSQLExpressionFactory createExpressionFactory() {
    return new JDBCExpressionFactory(adaptor);
  }
}
