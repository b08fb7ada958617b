// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

/** an SQLException from the database, unchecked */
public class EOGeneralAdaptorException extends RuntimeException {
  public EOGeneralAdaptorException(Exception aCause) {
    super(aCause.getMessage(), aCause);
  }
}
