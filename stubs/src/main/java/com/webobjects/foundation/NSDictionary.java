// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

import java.util.LinkedHashMap;
import java.util.Map;

public class NSDictionary implements NSKeyValueCoding {
  /** keeps insertion order */
  protected Map<Object, Object> map = new LinkedHashMap<Object, Object>();

  public NSDictionary() {
  }

  public Object objectForKey(Object aKey) {
    return map.get(aKey);
  }

  public NSArray allKeys() {
    return new NSArray(map.keySet().toArray());
  }

  public NSArray allValues() {
    return new NSArray(map.values().toArray());
  }

  public int count() {
    return map.size();
  }

  public Object valueForKey(String aKey) {
    return objectForKey(aKey);
  }

  public void takeValueForKey(Object aValue, String aKey) {
    throw new UnsupportedOperationException("NSDictionary is immutable");
  }
}
