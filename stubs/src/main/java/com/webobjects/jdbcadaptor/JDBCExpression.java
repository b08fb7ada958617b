// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.jdbcadaptor;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOSQLExpression;

public class JDBCExpression extends EOSQLExpression {
  public JDBCExpression(EOEntity anEntity) {
    super(anEntity);
  }
}
