// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

import java.lang.reflect.InvocationTargetException;

public class NSSelector {
  private final String name;
  private final Class[] parameterTypes;

  public NSSelector(String aName, Class[] aParameterTypes) {
    name = aName;
    parameterTypes = aParameterTypes;
  }

  /** calls the public method of this name and these parameter types on aTarget */
  public Object invoke(Object aTarget, Object... anArgs) {
    try {
      return aTarget.getClass().getMethod(name, parameterTypes).invoke(aTarget, anArgs);
    }
    catch (InvocationTargetException ex) {
      throw new RuntimeException(ex.getCause());
    }
    catch (ReflectiveOperationException ex) {
      throw new RuntimeException(ex);
    }
  }
}
