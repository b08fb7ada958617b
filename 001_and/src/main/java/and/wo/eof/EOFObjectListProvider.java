/*
 * Contract for paged lists: a total count and a range of fetched objects.
 */
package and.wo.eof;

import com.webobjects.foundation.NSArray;

public interface EOFObjectListProvider {
  public Number countObjects();
  public NSArray fetchObjects(int aStartIdx, int anEndIdx);
}
