/*
 * Wraps WebObjects Enterprise Objects Framework calls for fetching, creating, inserting and
 * deleting enterprise objects, and for building qualifiers from format strings. Each instance
 * fetch method goes through the editing context held in the field: it builds a fetch specification
 * and hands it to objectsWithFetchSpecification. The single-object fetch variants end in
 * fetchObject(EOFetchSpecification), which caps the fetch at one row. Static methods take the
 * editing context or database context as an argument instead. The qualifier makers feed the join
 * helpers, whose results can be passed straight to the fetch methods, and raw-row fetches return
 * dictionaries that the attribute-value extractors turn into flat value lists.
 */
package and.wo.eof;

import com.webobjects.eoaccess.EOAdaptor;
import com.webobjects.eoaccess.EOAdaptorChannel;
import com.webobjects.eoaccess.EOAdaptorContext;
import com.webobjects.eoaccess.EODatabaseChannel;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOSQLExpression;
import com.webobjects.eoaccess.EOSQLExpressionFactory;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import java.util.Date;

/**
 * Static helper methods that will reduce EOF code amount. Some
 * methods make it more convenient to enter qualifiers with the qualifier
 * creation methods that just have the format of the qualifier
 * with arguments as values.
 */

public class EOFHelper
{
  /**
   * Editing context that every instance fetch and createObject call uses. It stays null when the
   * protected no-argument constructor is used, so a subclass must assign it before calling any
   * instance method.
   */
  protected EOEditingContext editingContext;
  
  public EOFHelper(EOEditingContext aCtx)
  {
    this.editingContext = aCtx;
  }
  
  protected EOFHelper()
  {
  }
  
  public EOEditingContext editingContext()
  {
    return editingContext;
  }
  
  /**
   * Runs a fixed statement setting read-committed isolation, optimistic locking and read-write
   * mode on the connection of the named model. It is sent through the raw-rows SQL call and the
   * returned rows are discarded.
   */
  public static void setupFrontBaseTransaction(EOEditingContext anEC, String aModelName)
  {
    String theSqlQuery = "set transaction isolation level read committed, locking optimistic, read write;";
    EOUtilities.rawRowsForSQL(anEC, aModelName, theSqlQuery, null);
  }
  
  /**
   * Fetches raw rows, so each result is a dictionary keyed by the given key paths rather than an
   * enterprise object. A null sort array leaves the ordering to the database.
   */
  public NSArray fetchRows(String anEntityName, EOQualifier aQual, NSArray aSort, NSArray aKeyPath)
  {
    EOFetchSpecification spec = new EOFetchSpecification(anEntityName, aQual, aSort);
    spec.setRawRowKeyPaths(aKeyPath);
    spec.setFetchesRawRows(true);
    return editingContext.objectsWithFetchSpecification(spec);
  }
  
  /**
   * No fetch limit is set, so all matching rows are read and only the first is kept. An empty or
   * null result gives null.
   */
  public NSDictionary fetchRow(String anEntityName, EOQualifier aQual, NSArray aKeyPath)
  {
    NSArray arr = fetchRows(anEntityName, aQual, null, aKeyPath);
    return (arr != null && arr.count() > 0) ? (NSDictionary)arr.objectAtIndex(0)
        : null;
  }
  
  /**
   * Builds the qualifier by string concatenation, so id 42 on field "userId" becomes the format
   * "userId=42" with no arguments.
   */
  public NSDictionary fetchRow(String anEntityName, String anIdFieldName,
      Number anId, NSArray aKeyPath)
  {
    return fetchRow(anEntityName, EOQualifier.qualifierWithQualifierFormat(anIdFieldName + "=" + anId, null), aKeyPath);
  }
  
  public NSArray fetchObjects(EOFetchSpecification aSpec)
  {
    return editingContext.objectsWithFetchSpecification(aSpec);
  }
  
  /**
   * Sets the refresh flag on the caller's own specification, so it keeps refreshing if that
   * specification is reused. Objects already in the editing context are updated with the freshly
   * fetched values instead of keeping their cached state.
   */
  public NSArray refetchObjects(EOFetchSpecification aSpec)
  {
    aSpec.setRefreshesRefetchedObjects(true);
    return editingContext.objectsWithFetchSpecification(aSpec);
  }
  
  /**
   * Changes the caller's specification to a fetch limit of one, and that limit stays set
   * afterwards. Returns the first object, or null when nothing matches. Each single-object fetch
   * and refetch overload ends here.
   */
  public EOEnterpriseObject fetchObject(EOFetchSpecification aSpec)
  {
    aSpec.setFetchLimit(1);
    NSArray tmp = editingContext.objectsWithFetchSpecification(aSpec);
    return ((tmp != null && tmp.count() > 0)) ? (EOEnterpriseObject)tmp.objectAtIndex(0)
        : null;
  }
  
  public NSArray fetchObjects(String anEntityName, EOQualifier aQual, NSArray aSort)
  {
    EOFetchSpecification spec = new EOFetchSpecification(anEntityName, aQual, aSort);
    return fetchObjects(spec);
  }
  
  /**
   * The format string takes its arguments in order, e.g. "name = %s and age > %d" with ["Ann",
   * 30]. anArgs may be null when the format has no placeholders.
   */
  public NSArray fetchObjects(String anEntityName, String aQualStr, NSArray anArgs, NSArray aSort)
  {
    EOQualifier qual = EOQualifier.qualifierWithQualifierFormat(aQualStr, anArgs);
    EOFetchSpecification spec = new EOFetchSpecification(anEntityName, qual, aSort);
    return fetchObjects(spec);
  }
  
  public EOEnterpriseObject fetchObject(String anEntityName, String aQualStr, NSArray anArgs)
  {
    EOFetchSpecification spec = new EOFetchSpecification(anEntityName, EOQualifier.qualifierWithQualifierFormat(aQualStr, anArgs), null);
    return fetchObject(spec);
  }
  
  /**
   * Same as fetchObject with a format, but it marks the new specification to refresh objects
   * already held in the editing context.
   */
  public EOEnterpriseObject refetchObject(String anEntityName, String aQualStr, NSArray anArgs)
  {
    EOFetchSpecification spec = new EOFetchSpecification(anEntityName, EOQualifier.qualifierWithQualifierFormat(aQualStr, anArgs), null);
    spec.setRefreshesRefetchedObjects(true);
    return fetchObject(spec);
  }
  
  public EOEnterpriseObject fetchObject(String anEntityName, EOQualifier aQual)
  {
    EOFetchSpecification spec = new EOFetchSpecification(anEntityName, aQual, null);
    return fetchObject(spec);
  }
  
  public EOEnterpriseObject refetchObject(String anEntityName, EOQualifier aQual)
  {
    EOFetchSpecification spec = new EOFetchSpecification(anEntityName, aQual, null);
    spec.setRefreshesRefetchedObjects(true);
    return fetchObject(spec);
  }
  
  /**
   * The id is concatenated into the format, so field "id" and value 7 give "id=7".
   */
  public EOEnterpriseObject fetchObject(String anEntityName, String anIdFieldName,
      Number anId)
  {
    EOQualifier qual = EOQualifier.qualifierWithQualifierFormat(anIdFieldName + "=" + anId, null);
    return fetchObject(anEntityName, qual);
  }
  
  public EOEnterpriseObject refetchObject(String anEntityName, String anIdFieldName,
      Number anId)
  {
    EOQualifier qual = EOQualifier.qualifierWithQualifierFormat(anIdFieldName + "=" + anId, null);
    return refetchObject(anEntityName, qual);
  }
  
  /**
   * Returns raw-row dictionaries holding only the one field, not bare values. Pass the result to
   * makeArrayOfAttributeValuesFromRawResultArray with the same field name to get a flat list.
   */
  public NSArray fetchFieldOfObjects(String anEntityName, String anFieldName,
      EOQualifier aQual, NSArray aSorts)
  {
    EOFetchSpecification theSpec = new EOFetchSpecification(anEntityName, aQual, aSorts);
    theSpec.setFetchesRawRows(true);
    theSpec.setRawRowKeyPaths(new NSArray(anFieldName));
    return fetchObjects(theSpec);
  }
  
  /**
   * Uses only the last primary key attribute name, so for a compound key just one of its columns
   * is fetched. Rows come back as single-entry dictionaries, as in fetchFieldOfObjects.
   */
  public NSArray fetchIDsOfObjects(String anEntityName,
      EOQualifier aQual, NSArray aSorts)
  {
    EOEntity theEntity = EOUtilities.entityNamed(editingContext, anEntityName);
    NSArray thePKs = theEntity.primaryKeyAttributeNames();
    String theIdAttrName = (String)thePKs.lastObject();
    return fetchFieldOfObjects(anEntityName, theIdAttrName, aQual, aSorts);
    
  }
  
  public EOEnterpriseObject createObject(String anEntity)
  {
    return createObject(editingContext, anEntity);
  }
  
  /**
   * Looks up the class description registered for the entity name and creates the instance through
   * it with a null global ID. This method makes no insertObject call; insertObjectsFromArray can
   * do that step.
   */
  public static EOEnterpriseObject createObject(EOEditingContext aCtx, String anEntity)
  { 
    EOClassDescription theDesc = EOClassDescription.classDescriptionForEntityName(anEntity);  
    return theDesc.createInstanceWithEditingContext(aCtx, null);
  }
  
  public boolean testDoesObjectNeedInsert(EOEnterpriseObject anObj)
  {
    return testDoesObjectNeedInsert(editingContext, anObj);
  }
  
  /**
   * An object counts as needing insert when the context has no global ID for it, or only a
   * temporary one.
   */
  public static boolean testDoesObjectNeedInsert(EOEditingContext aCtx, EOEnterpriseObject anObj)
  {
    EOGlobalID theId = aCtx.globalIDForObject(anObj);
    return theId == null || theId.isTemporary();
  }
  
  /**
   * A null array is treated as empty, and every element must be an enterprise object or the cast
   * fails.
   */
  public static void insertObjectsFromArray(EOEditingContext aCtx, NSArray anArr)
  {
    int n = (anArr != null) ? anArr.count() : 0;
    for(int i = 0; i < n; i++) {
      aCtx.insertObject((EOEnterpriseObject) anArr.objectAtIndex(i));
    }
  }
  
  public static void deleteObjectsFromArray(EOEditingContext aCtx, NSArray anArr)
  {
    int n = (anArr != null) ? anArr.count() : 0;
    for(int i = 0; i < n; i++) {
      aCtx.deleteObject((EOEnterpriseObject) anArr.objectAtIndex(i));
    }
  }
  
  public static void deleteObjectsByQualifier(EOEditingContext aCtx, String anEntityName, EOQualifier aQual)
  {
    EOEntity theEntity = EOUtilities.entityNamed(aCtx, anEntityName);
    deleteObjectsByQualifier(aCtx, theEntity, aQual);
    
  }
  
  /**
   * Deletes rows directly in the database through a new adaptor context and channel built from the
   * entity's model. The delete runs in its own transaction, which commits before the method
   * returns. The deletion bypasses the editing context, so enterprise objects it already holds for
   * those rows are not removed from it.
   */
  public static void deleteObjectsByQualifier(EOEditingContext aCtx, EOEntity anEntity, EOQualifier aQual)
  {
    EOModel theModel = anEntity.model();
    EOAdaptor theAdaptor = EOAdaptor.adaptorWithModel(theModel);
    EOAdaptorContext theAdaptorCtx = theAdaptor.createAdaptorContext();
    EOAdaptorChannel theChannel = theAdaptorCtx.createAdaptorChannel();
    try {
      theAdaptorCtx.beginTransaction();
      if(!theChannel.isOpen()) {
        theChannel.openChannel();
      }
      theChannel.deleteRowsDescribedByQualifier(aQual, anEntity);
      theAdaptorCtx.commitTransaction();
    } catch(RuntimeException ex) {
      // The begun transaction is rolled back, so the connection is not left inside it; a failure
      // to roll back cannot replace the exception.
      try { theAdaptorCtx.rollbackTransaction(); } catch(Exception rollbackEx) {
      //ignored..
      }
      // The original exception is rethrown after the rollback attempt, so callers still see the
      // failure.
      throw ex;
    } finally {
      // The channel belongs only to this call, so it is closed on both the success and the failure
      // path.
      if(theChannel != null && theChannel.isOpen()) {
        try { theChannel.closeChannel();  } catch(Exception ex) {
        //ignored..
        }
      }
    }
  }
  
  /**
   * Resolves the database context for the model name and raises IllegalArgumentException when none
   * comes back.
   */
  public static void evaluateSQLExpression(EOEditingContext aCtx, String aModel, String aQuery)
  {
    EODatabaseContext theDbCtx = EOUtilities.databaseContextForModelNamed(aCtx, aModel);
    if(theDbCtx != null) {
      evaluateSQLExpression(theDbCtx, aModel, aQuery);
    } else {
      throw new IllegalArgumentException("unknown model");
    }
  }
  
  /**
   * Wraps the SQL string in the adaptor's expression class and runs it on the context's available
   * channel, opening that channel first if needed. The channel is not closed here and no
   * transaction is begun, so the statement runs in whatever transaction state the channel already
   * has.
   */
  public static void evaluateSQLExpression(EODatabaseContext aDbCtx, String aModel, String aQuery)
  {
    EOAdaptor theAdaptor = aDbCtx.adaptorContext().adaptor();
    EOSQLExpressionFactory theExprFactory = theAdaptor.expressionFactory();
    EOSQLExpression theExpr = theExprFactory.expressionForString(aQuery);
    EODatabaseChannel theDbChannel = aDbCtx.availableChannel();
    EOAdaptorChannel theAdaptorChannel = theDbChannel.adaptorChannel();
    if(!theAdaptorChannel.isOpen()) {
      theAdaptorChannel.openChannel();
    }
    theAdaptorChannel.evaluateExpression(theExpr);
  }
  
  /**
   * Follows the same route as the string version, but takes a ready-built expression and skips the
   * factory step.
   */
  public static void evaluateSQLExpression(EOEditingContext aCtx, String aModel, EOSQLExpression anExpr)
  {
    EODatabaseContext theDbCtx = EOUtilities.databaseContextForModelNamed(aCtx, aModel);
    if(theDbCtx != null) {
      EODatabaseChannel theDbChannel = theDbCtx.availableChannel();
      EOAdaptorChannel theAdaptorChannel = theDbChannel.adaptorChannel();
      if(!theAdaptorChannel.isOpen()) {
        theAdaptorChannel.openChannel();
      }
      theAdaptorChannel.evaluateExpression(anExpr);
    } else {
      throw new IllegalArgumentException("unknown model");
    }
  }
  
  /**
   * Null input gives null. Otherwise the output keeps the input's order and size, with one value
   * per row dictionary.
   */
  public static NSArray makeArrayOfAttributeValuesFromRawResultArray(NSArray anArr, String anAttrName)
  {
    if(anArr != null) {
      NSMutableArray ret = new NSMutableArray(anArr.count());
      int n = anArr.count();
      for(int i = 0; i < n; i++) {
        NSDictionary someDict = (NSDictionary) anArr.objectAtIndex(i);
        ret.addObject(someDict.valueForKey(anAttrName));
      }
      return ret;
    } else {
      return null;
    }
  }
  
  /**
   * Like the raw-row version, but reads each value with valueForKey on the enterprise object
   * itself.
   */
  public static NSArray makeArrayOfAttributeValuesFromObjectArray(NSArray anArr, String anAttrName)
  {
    if(anArr != null) {
      NSMutableArray ret = new NSMutableArray(anArr.count());
      int n = anArr.count();
      for(int i = 0; i < n; i++) {
        EOEnterpriseObject someObj = (EOEnterpriseObject) anArr.objectAtIndex(i);
        ret.addObject(someObj.valueForKey(anAttrName));
      }
      return ret;
    } else {
      return null;
    }
  }
  
  /**
   * The qualifier format treats nil as null, so field "deletedAt" gives "deletedAt=nil", an
   * is-null test.
   */
  public static EOQualifier makeIsNullQualifier(String aField)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "=nil", null);
  }
  
  public static EOQualifier makeIsNotNullQualifier(String aField)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "!=nil", null);
  }

  /**
   * Matches rows whose field equals the value or is null. For example, field "type" with value "A"
   * gives (type = "A") or (type = nil).
   */
  public static EOQualifier makeEqOrIsNullQualifier(String aField, String aValue)
  {
    return new EOOrQualifier(new NSArray(new Object[] {makeEqQualifier(aField,
        aValue), makeIsNullQualifier(aField)}));
  }
  
  public static EOQualifier makeEqOrIsNullQualifier(String aField, Number aValue)
  {
    return new EOOrQualifier(new NSArray(new Object[] {makeEqQualifier(aField,
        aValue), makeIsNullQualifier(aField)}));
  }
  
  public static EOQualifier makeEqQualifier(String aField, String aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "=%s", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeEqQualifier(String aField, Number aValue)
  {
    // The %s, %d and %@ placeholders in these makers are filled from the single-element argument
    // array, so the value is passed as an argument rather than pasted into the format text.
    return EOQualifier.qualifierWithQualifierFormat(aField + "=%d", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeEqQualifier(String aField, Date aValue)
  {
    // Every date is wrapped in a new NSTimestamp here, whereas the other date makers reuse a value
    // that is already an NSTimestamp.
    return EOQualifier.qualifierWithQualifierFormat(aField + "=%@", new NSArray(new NSTimestamp(aValue)));
  }
  
  public static EOQualifier makeNEQualifier(String aField, String aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "!=%s", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeNEQualifier(String aField, Number aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "!=%d", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeNEQualifier(String aField, Date aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "!=%@", new NSArray(aValue instanceof NSTimestamp ? aValue
        : new NSTimestamp(aValue)));
  }
  
  public static EOQualifier makeGTQualifier(String aField, String aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "> %s", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeGTQualifier(String aField, Number aValue)
  {
    // For example, field "price" with 5 gives the format "price> %d" with argument [5], meaning
    // price greater than 5.
    return EOQualifier.qualifierWithQualifierFormat(aField + "> %d", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeGTQualifier(String aField, Date aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + " > %@", new NSArray(aValue instanceof NSTimestamp ? aValue
        : new NSTimestamp(aValue)));
  }
  
  public static EOQualifier makeGEQualifier(String aField, String aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + ">= %s", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeGEQualifier(String aField, Number aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + ">= %d",
        new NSArray(aValue));
  }
  
  public static EOQualifier makeGEQualifier(String aField, Date aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + " >= %@", new NSArray(aValue instanceof NSTimestamp ? aValue
        : new NSTimestamp(aValue)));
  }
  
  public static EOQualifier makeLTQualifier(String aField, String aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "< %s", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeLTQualifier(String aField, Number aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "< %d", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeLTQualifier(String aField, Date aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + " < %@", new NSArray(aValue instanceof NSTimestamp ? aValue
        : new NSTimestamp(aValue)));
  }
  
  public static EOQualifier makeLEQualifier(String aField, String aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "<= %s", new NSArray(
        aValue));
  }
  
  public static EOQualifier makeLEQualifier(String aField, Number aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + "<= %d",
        new NSArray(aValue));
  }
  
  public static EOQualifier makeLEQualifier(String aField, Date aValue)
  {
    return EOQualifier.qualifierWithQualifierFormat(aField + " <= %@", new NSArray(aValue instanceof NSTimestamp ? aValue
        : new NSTimestamp(aValue)));
  }
  
  public static EOQualifier makeLikeQualifier(String aField, String aValue)
  {
    // caseInsensitiveLike uses * as its wildcard, and the caller supplies any wildcards. For
    // example, "Sm*" matches values starting with Sm in any case.
    return EOQualifier.qualifierWithQualifierFormat(aField + " caseInsensitiveLike %s", new NSArray(aValue));
  }
  
  public static EOQualifier makeFullLikeQualifier(String aField, String aValue)
  {
    // Wraps the value in wildcards, so "ann" becomes "*ann*" and matches any value containing it,
    // regardless of case.
    return EOQualifier.qualifierWithQualifierFormat(aField + " caseInsensitiveLike %s", new NSArray("*"+aValue+"*"));
  }
  
  /**
   * Null or empty input gives null, and a single qualifier is returned as is without wrapping. Two
   * or more are combined with EOAndQualifier.
   */
  public static EOQualifier joinQualifiersWithAnd(NSArray aQs)
  {
    EOQualifier ret;
    if(aQs != null) {
      int nQs = aQs.count();
      if(nQs > 0) {
        if(nQs > 1) {
          ret = new EOAndQualifier(aQs);
        } else {
          ret = (EOQualifier) aQs.objectAtIndex(0);
        }
        return ret;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }
  
  /**
   * Null arguments are dropped before joining, so (q1, null) returns q1 itself and (null, null)
   * returns null.
   */
  public static EOQualifier joinQualifiersWithAnd(EOQualifier aQ1, EOQualifier aQ2)
  {
    NSMutableArray theQuals = new NSMutableArray();
    if(aQ1 != null) {
      theQuals.addObject(aQ1);
    }
    if(aQ2 != null) {
      theQuals.addObject(aQ2);
    }
    return joinQualifiersWithAnd(theQuals);
  }
  
  public static EOQualifier joinQualifiersWithAnd(EOQualifier aQ1,
      EOQualifier aQ2, EOQualifier aQ3)
  {
    // The same null dropping applies to three arguments, e.g. (null, q2, q3) becomes an
    // EOAndQualifier of q2 and q3.
    NSMutableArray theQuals = new NSMutableArray();
    if(aQ1 != null) {
      theQuals.addObject(aQ1);
    }
    if(aQ2 != null) {
      theQuals.addObject(aQ2);
    }
    if(aQ3 != null) {
      theQuals.addObject(aQ3);
    }
    return joinQualifiersWithAnd(theQuals);
  }
  
  /**
   * Unlike the And join, the array is always wrapped in an EOOrQualifier, even with one element,
   * and a null array is passed on unchanged.
   */
  public static EOQualifier joinQualifiersWithOr(NSArray aQs)
  {
    return new EOOrQualifier(aQs);
  }
  
  public static EOQualifier joinQualifiersWithOr(EOQualifier aQ1, EOQualifier aQ2)
  {
    // Nulls are dropped first, but the result is still an EOOrQualifier even when only one
    // qualifier remains or none do.
    NSMutableArray theQuals = new NSMutableArray();
    if(aQ1 != null) {
      theQuals.addObject(aQ1);
    }
    if(aQ2 != null) {
      theQuals.addObject(aQ2);
    }
    return joinQualifiersWithOr(theQuals);
  }
  
  public static EOQualifier joinQualifiersWithOr(EOQualifier aQ1, EOQualifier aQ2, EOQualifier aQ3)
  {
    NSMutableArray theQuals = new NSMutableArray();
    if(aQ1 != null) {
      theQuals.addObject(aQ1);
    }
    if(aQ2 != null) {
      theQuals.addObject(aQ2);
    }
    if(aQ3 != null) {
      theQuals.addObject(aQ3);
    }
    return joinQualifiersWithOr(theQuals);
  }
  
  public static NSArray sortArrayOfObjects(NSArray anArr, String aSortStr)
  {
    // Delegates to CollectionHelper with the same arguments.
    return CollectionHelper.sortArrayOfObjects(anArr, aSortStr);
  }
  
  public static void sortMutableArrayOfObjects(NSMutableArray anArr, String aSortStr)
  {
    // Sorts the given mutable array through CollectionHelper rather than returning a new array.
    CollectionHelper.sortMutableArrayOfObjects(anArr, aSortStr);
  }
}
