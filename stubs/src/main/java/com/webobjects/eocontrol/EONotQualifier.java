// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

public class EONotQualifier extends EOQualifier {
  private final EOQualifier qualifier;

  public EONotQualifier(EOQualifier aQualifier) {
    qualifier = aQualifier;
  }

  public EOQualifier qualifier() {
    return qualifier;
  }
}
