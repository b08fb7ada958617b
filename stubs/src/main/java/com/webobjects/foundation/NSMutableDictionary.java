// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

public class NSMutableDictionary extends NSDictionary {
  public NSMutableDictionary() {
  }

  public void setObjectForKey(Object aValue, Object aKey) {
    map.put(aKey, aValue);
  }

  public void takeValueForKey(Object aValue, String aKey) {
    setObjectForKey(aValue, aKey);
  }
}
