// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class EOObjectStoreCoordinator extends EOObjectStore {
  private static EOObjectStoreCoordinator defaultCoordinator;

  private NSMutableArray stores = new NSMutableArray();

  public EOObjectStoreCoordinator() {
  }

  public static synchronized EOObjectStoreCoordinator defaultCoordinator() {
    if (defaultCoordinator == null) {
      defaultCoordinator = new EOObjectStoreCoordinator();
    }
    return defaultCoordinator;
  }

  public NSArray cooperatingObjectStores() {
    return stores;
  }

  public void addCooperatingObjectStore(EOObjectStore aStore) {
    stores.addObject(aStore);
  }

  /** the database context of the entity's model, made and added on first use */
  public EOObjectStore objectStoreForFetchSpecification(EOFetchSpecification aSpec) {
    // Makes the context directly, while WebObjects posts a cooperating-object-store-needed
    // notification that database contexts answer.
    return EODatabaseContext.registeredDatabaseContextForModel(
        EOModelGroup.defaultGroup().entityNamed(aSpec.entityName()).model(), this);
  }

  public NSArray objectsWithFetchSpecification(EOFetchSpecification aSpec, EOEditingContext anEC) {
    return objectStoreForFetchSpecification(aSpec).objectsWithFetchSpecification(aSpec, anEC);
  }

  public void dispose() {
    stores = new NSMutableArray();
  }
}
