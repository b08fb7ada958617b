// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

import java.util.ArrayList;
import java.util.List;

public class NSNotificationCenter {
  private static final NSNotificationCenter defaultCenter = new NSNotificationCenter();

  private final List<Object[]> observers = new ArrayList<Object[]>();

  public static NSNotificationCenter defaultCenter() {
    return defaultCenter;
  }

  /** anObject null: the observer hears that name from any object */
  public synchronized void addObserver(Object anObserver, NSSelector aSelector, String aName, Object anObject) {
    observers.add(new Object[] {anObserver, aSelector, aName, anObject});
  }

  /** calls at once each observer registered for this name and object */
  public void postNotification(String aName, Object anObject) {
    List<Object[]> theObservers;
    synchronized (this) {
      theObservers = new ArrayList<Object[]>(observers);
    }
    NSNotification theNotification = new NSNotification(aName, anObject);
    for (Object[] someObserver : theObservers) {
      if (aName.equals(someObserver[2]) && (someObserver[3] == null || someObserver[3] == anObject)) {
        ((NSSelector)someObserver[1]).invoke(someObserver[0], theNotification);
      }
    }
  }
}
