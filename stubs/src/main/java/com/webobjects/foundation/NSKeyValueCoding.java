// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

public interface NSKeyValueCoding {
  Object valueForKey(String aKey);

  void takeValueForKey(Object aValue, String aKey);
}
