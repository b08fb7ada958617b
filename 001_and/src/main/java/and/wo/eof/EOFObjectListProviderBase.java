/*
 * Abstract list provider that stores the editing context, entity name, qualifier and sort
 * orderings, and counts through EOFObjectCounter; fetchObjects is left to subclasses.
 */
package and.wo.eof;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

public abstract class EOFObjectListProviderBase implements EOFObjectListProvider {
  
  private EOEditingContext editingContext;
  private String entityName;
  private EOQualifier qualifier;
  private NSArray sortOrderings;
  
  /**
   * Leaves entity name, qualifier and sort orderings null until their setters are called.
   */
  public EOFObjectListProviderBase (EOEditingContext aCtx) {
    editingContext = aCtx;
  }

  public EOFObjectListProviderBase (
      EOEditingContext aCtx, String anEntityName, EOQualifier aQualifier,
      NSArray aSorts) {
    this(aCtx);
    entityName = anEntityName;
    qualifier = aQualifier;
    sortOrderings = aSorts;
  }
  
  public EOEditingContext getEditingContext () {
    return editingContext;
  }
  public void setEditingContext (EOEditingContext aValue) {
    editingContext = aValue;
  }

  public String getEntityName () {
    return entityName;
  }
  public void setEntityName (String aValue) {
    entityName = aValue;
  }

  public EOQualifier getQualifier () {
    return qualifier;
  }
  public void setQualifier (EOQualifier aValue) {
    qualifier = aValue;
  }

  public NSArray getSortOrderings () {
    return sortOrderings;
  }
  public void setSortOrderings (NSArray aValue) {
    sortOrderings = aValue;
  }
  
  /**
   * Uses a new counter per call with useDistinct off, so the count is count(*) over rows matching
   * the qualifier; sort orderings play no part in counting.
   */
  public Number countObjects() {
    EOFObjectCounter theCounter = new EOFObjectCounter(getEditingContext());
    return theCounter.count(this.getEntityName(), this.getQualifier());
  }
}
