// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.appserver;

public class WOResponse {
  private final StringBuilder content = new StringBuilder();

  public WOResponse() {
  }

  public void setContentEncoding(String aValue) {
  }

  public void appendContentString(String aString) {
    content.append(aString);
  }

  public String contentString() {
    return content.toString();
  }
}
