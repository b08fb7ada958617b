// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import java.util.ArrayList;
import java.util.List;

public class EOModelGroup {
  /**
   * Holds only models given to addModel, while WebObjects fills it from the loaded bundles.
   */
  private static final EOModelGroup defaultGroup = new EOModelGroup();

  private final List<EOModel> models = new ArrayList<EOModel>();

  public static EOModelGroup defaultGroup() {
    return defaultGroup;
  }

  public synchronized void addModel(EOModel aModel) {
    models.add(aModel);
  }

  public synchronized EOModel modelNamed(String aName) {
    for (EOModel someModel : models) {
      if (someModel.name().equals(aName)) {
        return someModel;
      }
    }
    return null;
  }

  public synchronized EOEntity entityNamed(String aName) {
    for (EOModel someModel : models) {
      EOEntity ret = someModel.entityNamed(aName);
      if (ret != null) {
        return ret;
      }
    }
    return null;
  }
}
