/*
 * Single-method source of an EOQualifier built by the implementing class.
 */
package and.wo.eof;

import com.webobjects.eocontrol.EOQualifier;

public interface EntityQualifierCreator {
  public EOQualifier createQualifier ();
}
