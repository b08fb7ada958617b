// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * This class is concrete here and runs the SQL itself through JDBC, while in WebObjects it is
 * abstract and an adaptor's subclass does that work.
 */
public class EOAdaptorChannel {
  private final EOAdaptorContext adaptorContext;
  private boolean open;
  private NSArray attributesToFetch;
  private PreparedStatement statement;
  private ResultSet resultSet;
  private int updateCount;

  public EOAdaptorChannel(EOAdaptorContext aContext) {
    adaptorContext = aContext;
  }

  public void openChannel() {
    if (!open) {
      open = true;
      adaptorContext.channelOpened();
    }
  }

  public void closeChannel() {
    if (open) {
      cancelFetch();
      open = false;
      adaptorContext.channelClosed();
    }
  }

  public boolean isOpen() {
    return open;
  }

  /**
   * Runs the statement with its bind variables as a prepared statement; the rows it returns wait
   * for fetchRow. A fetch still in progress is cancelled first.
   */
  public void evaluateExpression(EOSQLExpression anExpr) {
    cancelFetch();
    attributesToFetch = null;
    try {
      statement = adaptorContext.connection().prepareStatement(anExpr.statement());
      NSArray theValues = anExpr.bindVariables();
      for (int i = 0; i < theValues.count(); i++) {
        statement.setObject(i + 1, theValues.objectAtIndex(i));
      }
      if (statement.execute()) {
        resultSet = statement.getResultSet();
      }
      else {
        updateCount = statement.getUpdateCount();
        cancelFetch();
      }
    }
    catch (SQLException ex) {
      cancelFetch();
      throw new EOGeneralAdaptorException(ex);
    }
  }

  public void setAttributesToFetch(NSArray anAttributes) {
    attributesToFetch = anAttributes;
  }

  public NSArray attributesToFetch() {
    return attributesToFetch;
  }

  /**
   * The next row, keyed by the names of the attributes to fetch (none set: by the column labels);
   * null after the last, which ends the fetch.
   */
  public NSDictionary fetchRow() {
    if (resultSet == null) {
      return null;
    }
    try {
      if (!resultSet.next()) {
        cancelFetch();
        return null;
      }
      NSMutableDictionary ret = new NSMutableDictionary();
      ResultSetMetaData theMeta = resultSet.getMetaData();
      for (int i = 1; i <= theMeta.getColumnCount(); i++) {
        String theKey = attributesToFetch != null && attributesToFetch.count() > 0
            ? ((EOAttribute)attributesToFetch.objectAtIndex(i - 1)).name() : theMeta.getColumnLabel(i);
        ret.setObjectForKey(resultSet.getObject(i), theKey);
      }
      return ret;
    }
    catch (SQLException ex) {
      throw new EOGeneralAdaptorException(ex);
    }
  }

  public boolean isFetchInProgress() {
    return resultSet != null;
  }

  public void cancelFetch() {
    try {
      if (statement != null) {
        statement.close();
      }
    }
    catch (SQLException ex) {
      throw new EOGeneralAdaptorException(ex);
    }
    finally {
      statement = null;
      resultSet = null;
    }
  }

  public void selectAttributes(NSArray anAttributes, EOFetchSpecification aSpec, boolean aLock, EOEntity anEntity) {
    evaluateExpression(adaptorContext.adaptor().expressionFactory()
        .selectStatementForAttributes(anAttributes, aLock, aSpec, anEntity));
    setAttributesToFetch(anAttributes);
  }

  /** the number of rows deleted */
  public int deleteRowsDescribedByQualifier(EOQualifier aQualifier, EOEntity anEntity) {
    evaluateExpression(adaptorContext.adaptor().expressionFactory().deleteStatementWithQualifier(aQualifier, anEntity));
    return updateCount;
  }
}
