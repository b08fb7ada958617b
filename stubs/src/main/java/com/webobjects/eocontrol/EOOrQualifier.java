// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOOrQualifier extends EOQualifier {
  private final NSArray qualifiers;

  public EOOrQualifier(NSArray aQualifiers) {
    qualifiers = aQualifiers;
  }

  public NSArray qualifiers() {
    return qualifiers;
  }
}
