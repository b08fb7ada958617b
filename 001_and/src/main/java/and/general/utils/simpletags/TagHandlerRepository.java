/*
 * Keeps a list of TagHandler objects and a map from each tag name a handler reports to that
 * handler. The setters rebuild the map and the lookups read it, so a setter must run before any
 * lookup.
 */
package and.general.utils.simpletags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TagHandlerRepository
{

  public TagHandlerRepository()
  {
  }

  public TagHandlerRepository(List aHandlerList)
  {
    setHandlerList(aHandlerList);
  }

  public List getHandlerList()
  {
    return handlerList;
  }

  /**
   * The map is a snapshot: handlers added to the list after this call are not found until rehash
   * runs again.
   */
  public void setHandlerList(List aValue)
  {
    handlerList = aValue;
    handlerMap = null;
    rehash();
  }

  public void setHandlerArray(TagHandler[] anArr)
  {
    int n = anArr.length;
    List tmp = new ArrayList(n);
    for (int i = 0; i < n; i++)
    {
      tmp.add(anArr[i]);
    }
    setHandlerList(tmp);
  }
  private List handlerList;

  // maps every tag name handled by a handler to that handler
  protected void rehash()
  {
    handlerMap = new HashMap();
    TagHandler handler;
    for (Iterator ihandler = handlerList.iterator(); ihandler.hasNext();)
    {
      handler = (TagHandler)ihandler.next();
      String[] names = handler.getHandledTagNames();
      int n = names.length;
      // If two handlers report the same tag name, the one later in the list wins, because put
      // replaces the earlier entry.
      for (int i = 0; i < n; i++)
        handlerMap.put(names[i], handler);
    }

  }

  public TagHandler findHandlerFor(String aTagName)
  {
    return (TagHandler)handlerMap.get(aTagName);
  }

  public boolean hasHandlerFor(String aTagName)
  {
    return handlerMap.containsKey(aTagName);
  }
  private Map handlerMap;
}
