// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import java.util.HashMap;
import java.util.Map;

public class EOGenericRecord implements EOEnterpriseObject {
  private final Map<String, Object> values = new HashMap<String, Object>();

  public EOGenericRecord(String anEntityName) {
  }

  public Object valueForKey(String aKey) {
    return values.get(aKey);
  }

  public void takeValueForKey(Object aValue, String aKey) {
    values.put(aKey, aValue);
  }
}
