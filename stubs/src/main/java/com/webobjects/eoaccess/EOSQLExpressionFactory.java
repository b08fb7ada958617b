// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

public class EOSQLExpressionFactory {
  private final EOAdaptor adaptor;

  public EOSQLExpressionFactory(EOAdaptor anAdaptor) {
    adaptor = anAdaptor;
  }

  public EOAdaptor adaptor() {
    return adaptor;
  }

  /** the adaptor's default expression class, whose (EOEntity) constructor makes every expression */
  public Class expressionClass() {
    return adaptor.defaultExpressionClass();
  }

  public EOSQLExpression createExpression(EOEntity anEntity) {
    try {
      return (EOSQLExpression)expressionClass().getConstructor(EOEntity.class).newInstance(anEntity);
    }
    catch (ReflectiveOperationException ex) {
      throw new IllegalStateException("cannot make a " + expressionClass().getName(), ex);
    }
  }

  public EOSQLExpression expressionForString(String aSQL) {
    EOSQLExpression ret = createExpression(null);
    ret.setStatement(aSQL);
    return ret;
  }

  public EOSQLExpression selectStatementForAttributes(NSArray anAttributes, boolean aLock, EOFetchSpecification aSpec, EOEntity anEntity) {
    EOSQLExpression ret = createExpression(anEntity);
    ret.prepareSelectExpressionWithAttributes(anAttributes, aLock, aSpec);
    return ret;
  }

  public EOSQLExpression deleteStatementWithQualifier(EOQualifier aQualifier, EOEntity anEntity) {
    EOSQLExpression ret = createExpression(anEntity);
    ret.prepareDeleteExpressionForQualifier(aQualifier);
    return ret;
  }
}
