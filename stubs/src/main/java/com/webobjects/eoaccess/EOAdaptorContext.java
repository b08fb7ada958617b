// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import java.sql.Connection;
import java.sql.SQLException;

/** one JDBC connection, opened on first need and closed with the last open channel */
public class EOAdaptorContext {
  private final EOAdaptor adaptor;
  private Connection connection;
  private int openChannels;

  public EOAdaptorContext(EOAdaptor anAdaptor) {
    adaptor = anAdaptor;
  }

  public EOAdaptor adaptor() {
    return adaptor;
  }

  public EOAdaptorChannel createAdaptorChannel() {
    return new EOAdaptorChannel(this);
  }

  synchronized Connection connection() {
    try {
      if (connection == null) {
        connection = adaptor.newConnection();
      }
      return connection;
    }
    catch (SQLException ex) {
      throw new EOGeneralAdaptorException(ex);
    }
  }

  synchronized void channelOpened() {
    openChannels++;
  }

  synchronized void channelClosed() {
    if (--openChannels == 0 && connection != null) {
      try {
        connection.close();
      }
      catch (SQLException ex) {
        throw new EOGeneralAdaptorException(ex);
      }
      connection = null;
    }
  }

  /**
   * This only turns auto-commit off, while WebObjects' adaptor context also tracks the open
   * transaction.
   */
  public void beginTransaction() {
    try {
      connection().setAutoCommit(false);
    }
    catch (SQLException ex) {
      throw new EOGeneralAdaptorException(ex);
    }
  }

  public void commitTransaction() {
    try {
      connection().commit();
      connection().setAutoCommit(true);
    }
    catch (SQLException ex) {
      throw new EOGeneralAdaptorException(ex);
    }
  }

  public void rollbackTransaction() {
    try {
      connection().rollback();
      connection().setAutoCommit(true);
    }
    catch (SQLException ex) {
      throw new EOGeneralAdaptorException(ex);
    }
  }
}
