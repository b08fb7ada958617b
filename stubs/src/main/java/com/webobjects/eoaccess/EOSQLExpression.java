// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EONotQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

/** SQL for one entity; every value goes in as a ? mark, its value in bindVariables */
public class EOSQLExpression {
  private static final String ROOT_ALIAS = "t0";

  private final EOEntity entity;
  private String statement;
  /**
   * Holds plain values, while WebObjects keeps one dictionary per bind variable, read through
   * bindVariableDictionaries.
   */
  private final NSMutableArray bindVariables = new NSMutableArray();
  private final NSMutableDictionary aliasesByRelationshipPath = new NSMutableDictionary();
  private String whereClauseString = "";

  public EOSQLExpression(EOEntity anEntity) {
    entity = anEntity;
    aliasesByRelationshipPath.setObjectForKey(ROOT_ALIAS, "");
  }

  public String statement() { return statement; }
  public void setStatement(String aValue) { statement = aValue; }

  /** the values for the ? marks, in order */
  public NSMutableArray bindVariables() { return bindVariables; }

  public NSMutableDictionary aliasesByRelationshipPath() { return aliasesByRelationshipPath; }

  public String whereClauseString() { return whereClauseString; }

  /**
   * Always empty here, as this stub knows no relationships, while WebObjects builds joins for
   * qualifiers and orderings that cross relationships.
   */
  public String joinClauseString() { return ""; }

  /**
   * Names only the root table, while WebObjects lists each joined table under its own alias.
   */
  public String tableListWithRootEntity(EOEntity anEntity) {
    return anEntity.externalName() + " " + ROOT_ALIAS;
  }

  public void prepareSelectExpressionWithAttributes(NSArray anAttributes, boolean aLock, EOFetchSpecification aSpec) {
    StringBuilder theColumns = new StringBuilder();
    for (int i = 0; i < anAttributes.count(); i++) {
      theColumns.append(i > 0 ? ", " : "").append(sqlStringForAttribute((EOAttribute)anAttributes.objectAtIndex(i)));
    }
    whereClauseString = aSpec.qualifier() != null ? sqlStringForQualifier(aSpec.qualifier()) : "";
    StringBuilder theOrderBy = new StringBuilder();
    NSArray theOrderings = aSpec.sortOrderings() != null ? aSpec.sortOrderings() : new NSArray();
    for (int i = 0; i < theOrderings.count(); i++) {
      EOSortOrdering someOrdering = (EOSortOrdering)theOrderings.objectAtIndex(i);
      String theColumn = sqlStringForKey(someOrdering.key());
      String theClassName = entity.attributeNamed(someOrdering.key()).className();
      boolean isText = theClassName == null || "java.lang.String".equals(theClassName);
      theOrderBy.append(i > 0 ? ", " : "")
          .append(someOrdering.isCaseInsensitive() && isText ? "UPPER(" + theColumn + ")" : theColumn)
          .append(someOrdering.isDescending() ? " DESC" : " ASC");
    }
    statement = assembleSelectStatementWithAttributes(anAttributes, aLock, aSpec.qualifier(), theOrderings,
        aSpec.usesDistinct() ? "SELECT DISTINCT " : "SELECT ", theColumns.toString(), tableListWithRootEntity(entity),
        whereClauseString, joinClauseString(), theOrderBy.toString(), aLock ? "FOR UPDATE" : "");
  }

  /** joins the parts that are not empty */
  public String assembleSelectStatementWithAttributes(NSArray anAttributes, boolean aLock, EOQualifier aQualifier,
      NSArray aFetchOrder, String aSelectString, String aColumnList, String aTableList, String aWhereClause,
      String aJoinClause, String anOrderByClause, String aLockClause) {
    StringBuilder ret = new StringBuilder(aSelectString).append(aColumnList).append(" FROM ").append(aTableList);
    String theWhere = isEmpty(aJoinClause) ? aWhereClause
        : isEmpty(aWhereClause) ? aJoinClause : aWhereClause + " AND " + aJoinClause;
    if (!isEmpty(theWhere)) {
      ret.append(" WHERE ").append(theWhere);
    }
    if (!isEmpty(anOrderByClause)) {
      ret.append(" ORDER BY ").append(anOrderByClause);
    }
    if (!isEmpty(aLockClause)) {
      ret.append(" ").append(aLockClause);
    }
    return ret.toString();
  }

  public void prepareDeleteExpressionForQualifier(EOQualifier aQualifier) {
    whereClauseString = aQualifier != null ? sqlStringForQualifier(aQualifier) : "";
    statement = "DELETE FROM " + tableListWithRootEntity(entity) + (isEmpty(whereClauseString) ? "" : " WHERE " + whereClauseString);
  }

  private static boolean isEmpty(String aString) {
    return aString == null || aString.length() == 0;
  }

  /** the column under the root alias, or the attribute's definition */
  private String sqlStringForAttribute(EOAttribute anAttribute) {
    return anAttribute.definition() != null ? anAttribute.definition() : ROOT_ALIAS + "." + anAttribute.columnName();
  }

  private String sqlStringForKey(String aKey) {
    EOAttribute theAttribute = entity.attributeNamed(aKey);
    if (theAttribute == null) {
      throw new IllegalArgumentException("entity " + entity.name() + " has no attribute " + aKey);
    }
    return sqlStringForAttribute(theAttribute);
  }

  private String sqlStringForQualifier(EOQualifier aQualifier) {
    if (aQualifier instanceof EOKeyValueQualifier) {
      EOKeyValueQualifier theQualifier = (EOKeyValueQualifier)aQualifier;
      String theColumn = sqlStringForKey(theQualifier.key());
      String theOperator = theQualifier.operator();
      Object theValue = theQualifier.value();
      if (theValue == null && ("=".equals(theOperator) || "!=".equals(theOperator))) {
        return theColumn + ("=".equals(theOperator) ? " IS NULL" : " IS NOT NULL");
      }
      if ("like".equals(theOperator) || "caseInsensitiveLike".equals(theOperator)) {
        bindVariables.addObject(String.valueOf(theValue).replace('*', '%').replace('?', '_'));
        return "like".equals(theOperator) ? theColumn + " LIKE ?" : "UPPER(" + theColumn + ") LIKE UPPER(?)";
      }
      bindVariables.addObject(theValue);
      return theColumn + " " + ("!=".equals(theOperator) ? "<>" : theOperator) + " ?";
    }
    if (aQualifier instanceof EONotQualifier) {
      return "NOT (" + sqlStringForQualifier(((EONotQualifier)aQualifier).qualifier()) + ")";
    }
    boolean isAnd = aQualifier instanceof EOAndQualifier;
    NSArray theParts = isAnd ? ((EOAndQualifier)aQualifier).qualifiers() : ((EOOrQualifier)aQualifier).qualifiers();
    if (theParts.count() == 0) {
      return isAnd ? "1=1" : "1=0";
    }
    StringBuilder ret = new StringBuilder("(");
    for (int i = 0; i < theParts.count(); i++) {
      ret.append(i > 0 ? (isAnd ? " AND " : " OR ") : "").append(sqlStringForQualifier((EOQualifier)theParts.objectAtIndex(i)));
    }
    return ret.append(")").toString();
  }
}
