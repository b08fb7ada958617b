// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.foundation;

import java.sql.Timestamp;
import java.util.Date;

public class NSTimestamp extends Timestamp {
  public NSTimestamp(Date aDate) {
    super(aDate.getTime());
  }
}
