// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.appserver;

public abstract class WOElement {
  public abstract void appendToResponse(WOResponse aResponse, WOContext aContext);
}
