// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class EOEditingContext {
  private final EOObjectStore parent;
  private final Map<EOGlobalID, EOEnterpriseObject> objectsByID = new HashMap<EOGlobalID, EOEnterpriseObject>();
  private final Map<EOEnterpriseObject, EOGlobalID> idsByObject = new IdentityHashMap<EOEnterpriseObject, EOGlobalID>();
  private NSMutableArray insertedObjects = new NSMutableArray();
  private NSMutableArray deletedObjects = new NSMutableArray();

  public EOEditingContext() {
    this(EOObjectStoreCoordinator.defaultCoordinator());
  }

  public EOEditingContext(EOObjectStore aParent) {
    parent = aParent;
  }

  public EOObjectStore rootObjectStore() {
    return parent;
  }

  public NSArray objectsWithFetchSpecification(EOFetchSpecification aSpec) {
    return rootObjectStore().objectsWithFetchSpecification(aSpec, this);
  }

  /** registers anObject under a new temporary global id */
  public void insertObject(EOEnterpriseObject anObject) {
    recordObject(anObject, new EOGlobalID(null, null));
    insertedObjects.addObject(anObject);
  }

  public void deleteObject(EOEnterpriseObject anObject) {
    deletedObjects.addObject(anObject);
  }

  public NSArray insertedObjects() {
    return insertedObjects;
  }

  public NSArray deletedObjects() {
    return deletedObjects;
  }

  /** null when anObject is not registered here */
  public EOGlobalID globalIDForObject(EOEnterpriseObject anObject) {
    return idsByObject.get(anObject);
  }

  public EOEnterpriseObject objectForGlobalID(EOGlobalID anID) {
    return objectsByID.get(anID);
  }

  public void recordObject(EOEnterpriseObject anObject, EOGlobalID anID) {
    objectsByID.put(anID, anObject);
    idsByObject.put(anObject, anID);
  }

  /**
   * This stub drops the undo manager, while WebObjects keeps it and registers undo for changes.
   */
  public void setUndoManager(Object anUndoManager) {
  }

  public void dispose() {
    objectsByID.clear();
    idsByObject.clear();
    insertedObjects = new NSMutableArray();
    deletedObjects = new NSMutableArray();
  }
}
