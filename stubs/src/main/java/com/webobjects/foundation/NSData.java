// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

public class NSData {
  private final byte[] bytes;

  public NSData() {
    this(new byte[0]);
  }

  /** a request body, for a caller that builds a WORequest with content */
  public NSData(byte[] aBytes) {
    bytes = aBytes;
  }

  public byte[] bytes() {
    return bytes;
  }
}
