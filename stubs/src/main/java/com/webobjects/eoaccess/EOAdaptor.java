// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import com.webobjects.foundation.NSDictionary;
import com.webobjects.jdbcadaptor.JDBCAdaptor;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class EOAdaptor {
  private NSDictionary connectionDictionary = new NSDictionary();

  /** a JDBC adaptor with the model's connection dictionary */
  public static EOAdaptor adaptorWithModel(EOModel aModel) {
    if (!"JDBC".equals(aModel.adaptorName())) {
      throw new IllegalArgumentException("no adaptor named " + aModel.adaptorName());
    }
    EOAdaptor ret = new JDBCAdaptor("JDBC");
    ret.setConnectionDictionary(aModel.connectionDictionary());
    return ret;
  }

  public NSDictionary connectionDictionary() {
    return connectionDictionary;
  }

  public void setConnectionDictionary(NSDictionary aValue) {
    connectionDictionary = aValue;
  }

  public abstract EOSQLExpressionFactory expressionFactory();

  public abstract Class defaultExpressionClass();

  public EOAdaptorContext createAdaptorContext() {
    return new EOAdaptorContext(this);
  }

  /** a new connection to the database that the connection dictionary names */
  protected abstract Connection newConnection() throws SQLException;
}
