// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.appserver;

public class WOContext {
  private final WORequest request;
  private WOResponse response;
  private WOSession session;
  private WOComponent component;

  public WOContext(WORequest aRequest) {
    request = aRequest;
  }

  public WORequest request() {
    return request;
  }

  public synchronized WOResponse response() {
    if (response == null) {
      response = new WOResponse();
    }
    return response;
  }

  /** made on first use by the application's createSessionForRequest */
  public synchronized WOSession session() {
    if (session == null) {
      WOApplication theApplication = WOApplication.application();
      session = theApplication != null ? theApplication.createSessionForRequest(request) : new WOSession();
    }
    return session;
  }

  /** the component being rendered */
  public WOComponent component() {
    return component;
  }

  void setComponent(WOComponent aComponent) {
    component = aComponent;
  }
}
