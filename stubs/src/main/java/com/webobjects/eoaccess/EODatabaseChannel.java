// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

public class EODatabaseChannel {
  private final EOAdaptorChannel adaptorChannel;
  private boolean locking;
  private EOFetchSpecification spec;
  private EOEntity entity;
  private EOEditingContext editingContext;

  public EODatabaseChannel(EODatabaseContext aContext) {
    adaptorChannel = aContext.adaptorContext().createAdaptorChannel();
  }

  public EOAdaptorChannel adaptorChannel() { return adaptorChannel; }

  public void setIsLocking(boolean aValue) { locking = aValue; }

  /** selects the entity's attributes, or for raw rows those of the key paths */
  public void selectObjectsWithFetchSpecification(EOFetchSpecification aSpec, EOEditingContext anEC) {
    spec = aSpec;
    editingContext = anEC;
    entity = EOModelGroup.defaultGroup().entityNamed(aSpec.entityName());
    NSArray theAttributes = entity.attributesToFetch();
    NSArray theKeys = aSpec.rawRowKeyPaths();
    if (aSpec.fetchesRawRows() && theKeys != null && theKeys.count() > 0) {
      NSMutableArray theNamed = new NSMutableArray();
      for (int i = 0; i < theKeys.count(); i++) {
        EOAttribute someAttribute = entity.attributeNamed((String)theKeys.objectAtIndex(i));
        if (someAttribute == null) {
          throw new IllegalArgumentException("entity " + entity.name() + " has no attribute " + theKeys.objectAtIndex(i));
        }
        theNamed.addObject(someAttribute);
      }
      theAttributes = theNamed;
    }
    if (!adaptorChannel.isOpen()) {
      adaptorChannel.openChannel();
    }
    adaptorChannel.selectAttributes(theAttributes, aSpec, locking, entity);
  }

  /**
   * The next raw row or enterprise object, null at the end. An object already registered in the
   * editing context under the row's key is given again, refreshed only when the spec says so.
   */
  public Object fetchObject() {
    NSDictionary theRow = adaptorChannel.fetchRow();
    if (theRow == null || spec.fetchesRawRows()) {
      return theRow;
    }
    NSArray theKeys = entity.primaryKeyAttributeNames();
    Object[] theKeyValues = new Object[theKeys.count()];
    for (int i = 0; i < theKeyValues.length; i++) {
      theKeyValues[i] = theRow.objectForKey(theKeys.objectAtIndex(i));
    }
    EOGlobalID theID = theKeyValues.length > 0 ? new EOGlobalID(entity.name(), theKeyValues) : null;
    EOEnterpriseObject ret = theID != null ? editingContext.objectForGlobalID(theID) : null;
    if (ret != null && !spec.refreshesRefetchedObjects()) {
      return ret;
    }
    if (ret == null) {
      // This is always an EOGenericRecord here, whatever the entity's class, while WebObjects
      // makes the object through the entity's class description.
      ret = new EOGenericRecord(entity.name());
      if (theID != null) {
        editingContext.recordObject(ret, theID);
      }
    }
    NSArray theNames = theRow.allKeys();
    for (int i = 0; i < theNames.count(); i++) {
      ret.takeValueForKey(theRow.objectForKey(theNames.objectAtIndex(i)), (String)theNames.objectAtIndex(i));
    }
    return ret;
  }

  public boolean isFetchInProgress() {
    return adaptorChannel.isFetchInProgress();
  }

  public void cancelFetch() {
    adaptorChannel.cancelFetch();
  }
}
