// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import java.util.Arrays;

public class EOGlobalID {
  private final String entityName;
  private final Object[] keyValues;

  /** keyValues null: a temporary id, equal only to itself */
  public EOGlobalID(String anEntityName, Object[] aKeyValues) {
    entityName = anEntityName;
    keyValues = aKeyValues;
  }

  public boolean isTemporary() {
    return keyValues == null;
  }

  public boolean equals(Object anOther) {
    if (isTemporary() || !(anOther instanceof EOGlobalID)) {
      return this == anOther;
    }
    EOGlobalID theOther = (EOGlobalID)anOther;
    return entityName.equals(theOther.entityName) && Arrays.equals(keyValues, theOther.keyValues);
  }

  public int hashCode() {
    return isTemporary() ? System.identityHashCode(this) : entityName.hashCode() ^ Arrays.hashCode(keyValues);
  }
}
