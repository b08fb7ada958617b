// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;

import java.util.ArrayList;
import java.util.List;

public class EOSortOrdering {
  private static final Class[] OBJECT_PARAM = {Object.class};
  public static final NSSelector CompareAscending = new NSSelector("compareAscending", OBJECT_PARAM);
  public static final NSSelector CompareDescending = new NSSelector("compareDescending", OBJECT_PARAM);
  public static final NSSelector CompareCaseInsensitiveAscending = new NSSelector("compareCaseInsensitiveAscending", OBJECT_PARAM);
  public static final NSSelector CompareCaseInsensitiveDescending = new NSSelector("compareCaseInsensitiveDescending", OBJECT_PARAM);

  private final String key;
  private final NSSelector selector;

  public EOSortOrdering(String aKey, NSSelector aSelector) {
    key = aKey;
    selector = aSelector;
  }

  public static EOSortOrdering sortOrderingWithKey(String aKey, NSSelector aSelector) {
    return new EOSortOrdering(aKey, aSelector);
  }

  public String key() {
    return key;
  }

  public NSSelector selector() {
    return selector;
  }

  public boolean isDescending() {
    return selector == CompareDescending || selector == CompareCaseInsensitiveDescending;
  }

  public boolean isCaseInsensitive() {
    return selector == CompareCaseInsensitiveAscending || selector == CompareCaseInsensitiveDescending;
  }

  /** a new array sorted by the orderings, in turn; the sort is stable */
  public static NSArray sortedArrayUsingKeyOrderArray(NSArray anArray, NSArray anOrderings) {
    List<Object> theList = new ArrayList<Object>();
    for (int i = 0; i < anArray.count(); i++) {
      theList.add(anArray.objectAtIndex(i));
    }
    theList.sort((a, b) -> {
      for (int i = 0; i < anOrderings.count(); i++) {
        EOSortOrdering someOrdering = (EOSortOrdering)anOrderings.objectAtIndex(i);
        // This stub reads each sort key with valueForKey on objects cast to NSKeyValueCoding. A
        // dotted key path is looked up as one literal key, and an object of another class throws
        // ClassCastException; WebObjects instead follows key paths on any object.
        int ret = compare(((NSKeyValueCoding)a).valueForKey(someOrdering.key()),
            ((NSKeyValueCoding)b).valueForKey(someOrdering.key()), someOrdering.isCaseInsensitive());
        if (ret != 0) {
          return someOrdering.isDescending() ? -ret : ret;
        }
      }
      return 0;
    });
    NSMutableArray ret = new NSMutableArray(theList.size());
    for (Object someObject : theList) {
      ret.addObject(someObject);
    }
    return ret;
  }

  public static void sortArrayUsingKeyOrderArray(NSMutableArray anArray, NSArray anOrderings) {
    anArray.setArray(sortedArrayUsingKeyOrderArray(anArray, anOrderings));
  }

  /** null sorts first; numbers of any class compare by value */
  private static int compare(Object a, Object b, boolean caseInsensitive) {
    if (a == null || b == null) {
      return a == b ? 0 : (a == null ? -1 : 1);
    }
    if (caseInsensitive && a instanceof String && b instanceof String) {
      return ((String)a).compareToIgnoreCase((String)b);
    }
    if (a instanceof Number && b instanceof Number) {
      return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
    }
    return ((Comparable)a).compareTo(b);
  }
}
