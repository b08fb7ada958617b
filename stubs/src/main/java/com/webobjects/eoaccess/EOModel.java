// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

public class EOModel {
  private String name;
  private String adaptorName = "JDBC";
  private NSDictionary connectionDictionary = new NSDictionary();
  private final NSMutableArray entities = new NSMutableArray();

  public String name() { return name; }
  public void setName(String aValue) { name = aValue; }

  public String adaptorName() { return adaptorName; }
  public void setAdaptorName(String aValue) { adaptorName = aValue; }

  /** keys URL, username, password and plugin (the class name of a JDBCPlugIn subclass) */
  public NSDictionary connectionDictionary() { return connectionDictionary; }
  public void setConnectionDictionary(NSDictionary aValue) { connectionDictionary = aValue; }

  public EOEntity entityNamed(String aName) {
    for (int i = 0; i < entities.count(); i++) {
      EOEntity someEntity = (EOEntity)entities.objectAtIndex(i);
      if (someEntity.name().equals(aName)) {
        return someEntity;
      }
    }
    return null;
  }

  public void addEntity(EOEntity anEntity) {
    entities.addObject(anEntity);
    anEntity.setModel(this);
  }
}
