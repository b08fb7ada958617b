// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

public class NSNotification {
  private final String name;
  private final Object object;

  public NSNotification(String aName, Object anObject) {
    name = aName;
    object = anObject;
  }

  public String name() {
    return name;
  }

  public Object object() {
    return object;
  }
}
