// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public abstract class EOObjectStore {
  public abstract NSArray objectsWithFetchSpecification(EOFetchSpecification aSpec, EOEditingContext anEC);

  public void dispose() {
  }
}
