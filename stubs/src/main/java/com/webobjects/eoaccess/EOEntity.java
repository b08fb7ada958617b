// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class EOEntity {
  private String name;
  private String externalName;
  private EOModel model;
  private NSMutableArray attributes = new NSMutableArray();
  private NSArray primaryKeyAttributes = new NSArray();

  public String name() { return name; }
  public void setName(String aValue) { name = aValue; }

  /** the table */
  public String externalName() { return externalName; }
  public void setExternalName(String aValue) { externalName = aValue; }

  public EOModel model() { return model; }
  void setModel(EOModel aValue) { model = aValue; }

  public NSArray attributes() { return attributes; }

  public EOAttribute attributeNamed(String aName) {
    for (int i = 0; i < attributes.count(); i++) {
      EOAttribute someAttribute = (EOAttribute)attributes.objectAtIndex(i);
      if (someAttribute.name().equals(aName)) {
        return someAttribute;
      }
    }
    return null;
  }

  public void addAttribute(EOAttribute anAttribute) {
    attributes.addObject(anAttribute);
  }

  public void removeAttribute(EOAttribute anAttribute) {
    NSMutableArray theRest = new NSMutableArray();
    for (int i = 0; i < attributes.count(); i++) {
      if (attributes.objectAtIndex(i) != anAttribute) {
        theRest.addObject(attributes.objectAtIndex(i));
      }
    }
    attributes = theRest;
  }

  /**
   * This stub gives every attribute, while WebObjects gives only the attributes that fetching
   * needs, such as class properties and keys.
   */
  public NSArray attributesToFetch() {
    return attributes;
  }

  public NSArray primaryKeyAttributes() { return primaryKeyAttributes; }
  public void setPrimaryKeyAttributes(NSArray aValue) { primaryKeyAttributes = aValue; }

  public NSArray primaryKeyAttributeNames() {
    String[] ret = new String[primaryKeyAttributes.count()];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = ((EOAttribute)primaryKeyAttributes.objectAtIndex(i)).name();
    }
    return new NSArray(ret);
  }

  /** there are no relationships here, so the qualifier stays as it is */
  public EOQualifier schemaBasedQualifier(EOQualifier aQualifier) {
    return aQualifier;
  }

  /** ("orderId", "_", true) gives "ORDER_ID" */
  public static String externalNameForInternalName(String aName, String aSeparator, boolean allCaps) {
    StringBuilder ret = new StringBuilder();
    for (char someChar : aName.toCharArray()) {
      if (Character.isUpperCase(someChar) && ret.length() > 0) {
        ret.append(aSeparator);
      }
      ret.append(someChar);
    }
    return allCaps ? ret.toString().toUpperCase() : ret.toString().toLowerCase();
  }
}
