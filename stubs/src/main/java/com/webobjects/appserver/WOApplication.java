// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.appserver;

public class WOApplication {
  private static WOApplication application;

  public WOApplication() {
    application = this;
  }

  /** the last application made */
  public static WOApplication application() {
    return application;
  }

  /** the working directory; an application may override it */
  public String path() {
    return System.getProperty("user.dir");
  }

  /** the component whose class has this full name, made through its (WOContext) constructor */
  public WOComponent pageWithName(String aName, WOContext aContext) {
    try {
      return (WOComponent)Class.forName(aName).getConstructor(WOContext.class).newInstance(aContext);
    }
    catch (ReflectiveOperationException ex) {
      throw new IllegalArgumentException("no component named " + aName, ex);
    }
  }

  /** an application overrides this to use its own session class */
  public WOSession createSessionForRequest(WORequest aRequest) {
    return new WOSession();
  }
}
