// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

import java.util.ArrayList;

public class NSMutableArray extends NSArray {
  public NSMutableArray() {
  }

  public NSMutableArray(int aCapacity) {
    objects = new ArrayList<Object>(aCapacity);
  }

  public void addObject(Object anObject) {
    objects.add(anObject);
  }

  /** replaces the content with that of anArray, keeping this array's identity */
  public void setArray(NSArray anArray) {
    objects = new ArrayList<Object>(anArray.objects);
  }
}
