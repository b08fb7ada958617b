/*
 * Counts the rows of an entity that match a qualifier, giving a Number, or null when no row comes
 * back. Both count overloads go through count_WithRawSQL. That method has the adaptor's SQL
 * expression factory generate a normal select for the entity and keeps its table list and where
 * and join clauses. It swaps in the select prefix and column list from buildSelectString and
 * buildColunmListString, then reads one row from the adaptor channel of the entity's database
 * context. count_WithAdditionalAttribute instead adds a count(*) attribute to the shared entity
 * for one raw-row fetch. The useDistinct flag and the static count attribute are shared by these
 * paths.
 */
package and.wo.eof;

import com.webobjects.eoaccess.EOAdaptor;
import com.webobjects.eoaccess.EOAdaptorChannel;
import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseChannel;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOSQLExpression;
import com.webobjects.eoaccess.EOSQLExpressionFactory;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

public class EOFObjectCounter {

  /**
   * Gives the entity model and root object store; count_WithRawSQL casts the root store to
   * EOObjectStoreCoordinator, so it must be one.
   */
  private EOEditingContext editingContext;

  /**
   * False by default; when true, both build methods count distinct values instead of plain rows.
   */
  private boolean useDistinct; 
  
  public EOFObjectCounter (EOEditingContext aEdCtx) {
    editingContext = aEdCtx;
  }

  public EOEditingContext getEditingContext () {
    return editingContext;
  }
  public void setEditingContext (EOEditingContext aValue) {
    editingContext = aValue;
  }

  public boolean getUseDistinct () {
    return useDistinct;
  }
  public void setUseDistinct (boolean aValue) {
    useDistinct = aValue;
  }

  /**
   * A null attribute makes the column list count(*), so every matching row is counted.
   */
  public Number count (String aEntityName, EOQualifier aQual) {
    return count_WithRawSQL (aEntityName, aQual, null);
  }

  /**
   * anAttribute is pasted verbatim into the SQL count expression, so it has to name a column as
   * written in SQL.
   */
  public Number count (String aEntityName, EOQualifier aQual, String anAttribute) {
    return count_WithRawSQL (aEntityName, aQual, anAttribute);
  }
  
  public Number count_WithAdditionalAttribute (String aEntityName, EOQualifier aQual) {
    EOEntity theEntity = EOUtilities.entityNamed(editingContext, aEntityName);
    // Locks the entity because its attribute list is changed during the fetch; the finally block
    // restores it before the lock is released.
    synchronized (theEntity) {
    try {
      addCountAttributeToEntity(theEntity);
      EOAttribute theAttribute = objectCountAttribute();
      EOQualifier theSchemaBasedQualifier = theEntity.schemaBasedQualifier (aQual);
      EOFetchSpecification theSpec = new EOFetchSpecification(aEntityName, theSchemaBasedQualifier, null);
      theSpec.setFetchesRawRows(true);
      // Only the count key is requested, so the raw row holds just the value read through the
      // attribute's read format count(*).
      theSpec.setRawRowKeyPaths (new NSArray(theAttribute.name()));
      NSArray theResults = editingContext.objectsWithFetchSpecification(theSpec);
      // Anything other than exactly one row, including an empty result, yields null.
      if ( (theResults == null) || (theResults.count () != 1) ) return null;
      NSDictionary row = (NSDictionary) theResults.lastObject();
      return (Number) row.objectForKey(theAttribute.name());
    }
    finally {
      removeCountAttributeFromEntity(theEntity);
    }
    }
  }
  
  /**
   * Adds the shared attribute only when no attribute of that name exists, so it is never added
   * twice.
   */
  protected void addCountAttributeToEntity(EOEntity anEntity) {
    if (anEntity.attributeNamed(_objectCountAttributeName) == null) {
      EOAttribute theAttribute = objectCountAttribute();
      anEntity.addAttribute(theAttribute);
    }
  }
  
  protected void removeCountAttributeFromEntity(EOEntity anEntity) {
    if (anEntity.attributeNamed(_objectCountAttributeName) != null) {
      EOAttribute theAttribute = objectCountAttribute();
      anEntity.removeAttribute(theAttribute);
    }
  }  

  public static final String _objectCountAttributeName = "p_objectCountAttribute";
  private static EOAttribute _objectCountAttribute = null;
  /**
   * Key looked up in the alias map from aliasesByRelationshipPath to find the alias of the
   * entity's own table.
   */
  public static final String KEY_FOR_PRIMARY_ENTITY = "";
  
  /**
   * Built on first use, then the same static instance is returned to every caller and entity;
   * value type i with class Number makes the fetched count an integer Number.
   */
  protected static EOAttribute objectCountAttribute() {
    if (_objectCountAttribute == null) {
      _objectCountAttribute = new EOAttribute();
      _objectCountAttribute.setName(_objectCountAttributeName);
      _objectCountAttribute.setColumnName(_objectCountAttributeName);
      _objectCountAttribute.setClassName("java.lang.Number");
      _objectCountAttribute.setReadOnly(true);
      _objectCountAttribute.setDefinition("count(*)");
      _objectCountAttribute.setValueType("i");
      _objectCountAttribute.setReadFormat("count(*)");
    }
    return _objectCountAttribute;
  }

  /**
   * DISTINCT goes in the prefix only when useDistinct is set and no attribute is given; with an
   * attribute it goes inside the count call. Example: useDistinct true, anAttribute null gives
   * "SELECT DISTINCT ".
   */
  public String buildSelectString(String anAttribute) {
    String theSelectString = "";
    if (useDistinct) {
      if (anAttribute != null) {
        theSelectString = "SELECT ";
      } else {
        theSelectString = "SELECT DISTINCT ";
      }
    } else {
      theSelectString = "SELECT ";
    }
      return theSelectString;
  }
  
  /**
   * When an attribute and alias map are given, the column gets the root table's alias. Example:
   * alias t0, attribute ID gives count(DISTINCT t0.ID) with useDistinct, count(t0.ID) without; a
   * null attribute gives count(*).
   */
  public String buildColunmListString(String anAttribute, NSMutableDictionary anAliasesDict) {
    
    String theColumnList = "";
    String theAlias = "";
    if ( (anAttribute != null) && (anAliasesDict != null) ) {
      theAlias = (String) anAliasesDict.objectForKey(KEY_FOR_PRIMARY_ENTITY);
      theAlias = theAlias + ".";
    }
    
    if (useDistinct) {
      if (anAttribute != null) {
        theColumnList = "count(DISTINCT " + theAlias + anAttribute + ")";
      } else {
          theColumnList = "count(*)";
      }
    } else {
      if (anAttribute != null) {
        theColumnList = "count(" + theAlias + anAttribute + ")";
      } else {
        theColumnList = "count(*)";
      }
    }
    return theColumnList;    
  }

  
  
  public Number count_WithRawSQL (String anEntityName, EOQualifier aQual) {
  	return count_WithRawSQL (anEntityName, aQual, null);
  }
  
  public Number count_WithRawSQL (String anEntityName, EOQualifier aQual, String anAttribute) {
    EOEntity theEntity = EOUtilities.entityNamed(editingContext, anEntityName);
    // Never executed itself; it only locates the database context and feeds the statement
    // generator.
    EOFetchSpecification theTmpFS = new EOFetchSpecification(anEntityName, aQual, null);
    
    EOObjectStoreCoordinator theRootStore = (EOObjectStoreCoordinator) editingContext.rootObjectStore();
    EOAdaptor theAdaptor = EOAdaptor.adaptorWithModel (theEntity.model());
    EODatabaseContext theDbContext = (EODatabaseContext) theRootStore.objectStoreForFetchSpecification(theTmpFS);    
    // The count runs on the same adaptor channel EOF uses for this store.
    EODatabaseChannel theDbChannel = theDbContext.availableChannel();
    EOAdaptorChannel theAdaptorChannel = theDbChannel.adaptorChannel();

    EOSQLExpressionFactory theFactory = theAdaptor.expressionFactory();
    // Generating the full select fills in the aliases, table list and where and join clauses that
    // the reassembly below reuses.
    EOSQLExpression theSQLExpr =
          theFactory.selectStatementForAttributes(theEntity.attributesToFetch(), false, theTmpFS, theEntity);

    // replace the select list of the generated statement by a count expression
    String theSelectString = buildSelectString(anAttribute);
    String theColumnList = buildColunmListString(anAttribute, theSQLExpr.aliasesByRelationshipPath());
    String theSQLQueryString = theSQLExpr.assembleSelectStatementWithAttributes(
          null, false, aQual, null,
          theSelectString, theColumnList, 
          theSQLExpr.tableListWithRootEntity(theEntity),
          theSQLExpr.whereClauseString(),
          theSQLExpr.joinClauseString(),
          null, null);

    theSQLExpr.setStatement(theSQLQueryString);

    if ( !theAdaptorChannel.isOpen() ) {
      theAdaptorChannel.openChannel();
    }
    theAdaptorChannel.evaluateExpression(theSQLExpr);
    EOAttribute theAttr = objectCountAttribute();
    // Tells the channel how to read the single result column, so fetchRow returns a one-entry
    // dictionary whose last value is the count.
    theAdaptorChannel.setAttributesToFetch( new NSArray(theAttr) );
    // fetch
    try {
        NSDictionary theResults = theAdaptorChannel.fetchRow();
        if (theResults == null) return null;
        NSArray theRetArr = theResults.allValues();
        return (Number) theRetArr.lastObject();
  } finally {
    // Ends the fetch even after an exception, so the shared channel is free for the next
    // statement.
    theAdaptorChannel.cancelFetch();
  }
  }
  
  public static void dbg(String aMsg) {
    System.err.println("--- EOFObjectCounter." + aMsg);
  }
}
