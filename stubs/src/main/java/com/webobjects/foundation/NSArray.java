// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NSArray {
  protected List<Object> objects = new ArrayList<Object>();
  /** objects() gives an array of this component type, the one the array was built from */
  protected Class<?> componentType = Object.class;

  public NSArray() {
  }

  public NSArray(Object anObject) {
    objects.add(anObject);
  }

  public NSArray(Object[] anObjects) {
    objects.addAll(Arrays.asList(anObjects));
    componentType = anObjects.getClass().getComponentType();
  }

  public int count() {
    return objects.size();
  }

  public Object objectAtIndex(int anIndex) {
    return objects.get(anIndex);
  }

  public Object lastObject() {
    return objects.isEmpty() ? null : objects.get(objects.size() - 1);
  }

  public Object[] objects() {
    return objects.toArray((Object[])Array.newInstance(componentType, objects.size()));
  }

  public String toString() {
    return objects.toString();
  }
}
