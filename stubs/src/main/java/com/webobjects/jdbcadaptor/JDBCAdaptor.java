// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.jdbcadaptor;

import com.webobjects.eoaccess.EOAdaptor;
import com.webobjects.eoaccess.EOSQLExpressionFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JDBCAdaptor extends EOAdaptor {
  private JDBCPlugIn plugIn;
  private EOSQLExpressionFactory expressionFactory;

  /**
   * This stub ignores the name, unlike WebObjects, which keeps it for name().
   */
  public JDBCAdaptor(String aName) {
  }

  /** an instance of the connection dictionary's plugin class, else a JDBCPlugIn */
  public synchronized JDBCPlugIn plugIn() {
    if (plugIn == null) {
      String theClassName = (String)connectionDictionary().objectForKey("plugin");
      try {
        plugIn = theClassName != null
            ? (JDBCPlugIn)Class.forName(theClassName).getConstructor(JDBCAdaptor.class).newInstance(this)
            : new JDBCPlugIn(this);
      }
      catch (ReflectiveOperationException ex) {
        throw new IllegalStateException("cannot make the plug-in " + theClassName, ex);
      }
    }
    return plugIn;
  }

  public Class defaultExpressionClass() {
    return plugIn().defaultExpressionClass();
  }

  /** made once by the plug-in and kept */
  public synchronized EOSQLExpressionFactory expressionFactory() {
    if (expressionFactory == null) {
      expressionFactory = plugIn().createExpressionFactory();
    }
    return expressionFactory;
  }

  protected Connection newConnection() throws SQLException {
    String theDriver = plugIn().defaultDriverName();
    if (theDriver != null) {
      try {
        Class.forName(theDriver);
      }
      catch (ClassNotFoundException ex) {
        throw new SQLException("cannot load the driver " + theDriver, ex);
      }
    }
    return DriverManager.getConnection((String)connectionDictionary().objectForKey("URL"),
        (String)connectionDictionary().objectForKey("username"), (String)connectionDictionary().objectForKey("password"));
  }
}
