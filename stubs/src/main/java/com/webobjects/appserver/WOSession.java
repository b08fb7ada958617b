// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.appserver;

import com.webobjects.eocontrol.EOEditingContext;

public class WOSession {
  private EOEditingContext defaultEditingContext;

  public WOSession() {
  }

  public synchronized EOEditingContext defaultEditingContext() {
    if (defaultEditingContext == null) {
      defaultEditingContext = new EOEditingContext();
    }
    return defaultEditingContext;
  }
}
