// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import com.webobjects.eoaccess.EOModelGroup;

public class EOClassDescription {
  private final String entityName;

  protected EOClassDescription(String anEntityName) {
    entityName = anEntityName;
  }

  /** null when no model of the default group has that entity */
  public static EOClassDescription classDescriptionForEntityName(String anEntityName) {
    return EOModelGroup.defaultGroup().entityNamed(anEntityName) != null ? new EOClassDescription(anEntityName) : null;
  }

  /** a new object of this entity, not inserted into anEC */
  public EOEnterpriseObject createInstanceWithEditingContext(EOEditingContext anEC, EOGlobalID aGID) {
    return new EOGenericRecord(entityName);
  }
}
