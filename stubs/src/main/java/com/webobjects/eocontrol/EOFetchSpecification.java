// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

public class EOFetchSpecification {
  private String entityName;
  private EOQualifier qualifier;
  private NSArray sortOrderings;
  private boolean usesDistinct;
  private int fetchLimit;
  private boolean refreshesRefetchedObjects;
  private boolean fetchesRawRows;
  private NSArray rawRowKeyPaths;

  public EOFetchSpecification() {
  }

  public EOFetchSpecification(String anEntityName, EOQualifier aQualifier, NSArray aSortOrderings) {
    entityName = anEntityName;
    qualifier = aQualifier;
    sortOrderings = aSortOrderings;
  }

  public EOFetchSpecification(String anEntityName, EOQualifier aQualifier, NSArray aSortOrderings,
      boolean aUsesDistinct, boolean anIsDeep, NSDictionary aHints) {
    // isDeep and the hints are dropped here, while WebObjects keeps both for isDeep() and hints().
    this(anEntityName, aQualifier, aSortOrderings);
    usesDistinct = aUsesDistinct;
  }

  public String entityName() { return entityName; }

  public EOQualifier qualifier() { return qualifier; }
  public void setQualifier(EOQualifier aValue) { qualifier = aValue; }

  public NSArray sortOrderings() { return sortOrderings; }

  public boolean usesDistinct() { return usesDistinct; }

  /** 0: no limit */
  public int fetchLimit() { return fetchLimit; }
  public void setFetchLimit(int aValue) { fetchLimit = aValue; }

  public boolean refreshesRefetchedObjects() { return refreshesRefetchedObjects; }
  public void setRefreshesRefetchedObjects(boolean aValue) { refreshesRefetchedObjects = aValue; }

  public boolean fetchesRawRows() { return fetchesRawRows; }
  public void setFetchesRawRows(boolean aValue) { fetchesRawRows = aValue; }

  /** null or empty: every attribute */
  public NSArray rawRowKeyPaths() { return rawRowKeyPaths; }
  public void setRawRowKeyPaths(NSArray aValue) { rawRowKeyPaths = aValue; }
}
