package and.wo.utils.simplehypertext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * repository for TagHandlers
 */
public class TagHandlerRepository {
    private List handlerList;
    private Map handlerMap;
    
    public TagHandlerRepository()
    {
    }
    
    public TagHandlerRepository(List aHandlerList)
    {
       setHandlerList(aHandlerList);
    }
    
    public TagHandlerRepository(TagHandler[] aHandlerArr)
    {
        this(makeTagHandlerList(aHandlerArr));
    }

    /** convenience method to make a list from given handler array */
    public static List makeTagHandlerList(TagHandler[] aHandlerArr)
    {
        List ret = new ArrayList(aHandlerArr.length);
        for(int i=0; i< aHandlerArr.length; ++i)
        {
            ret.add(aHandlerArr[i]);
        }
        return ret;
    }
       

    /**
     * List of handler instances, may be <code>null</code>
     */
    public List getHandlerList() {
        return handlerList;
    }
    
    /**
     * List of handler instances; rebuilds the tag name lookup
     */
    public void setHandlerList(List aValue) {
        handlerList = aValue;
        handlerMap = null;
        rehash();
    }
    
    /** convenience method that makes from a handler array internally a list and then 
     *  calls setHandlerList(). */
    public void setHandlerArray(TagHandler[] anArr)
    {
        int n = anArr.length;
        List tmp = new ArrayList(n);
        for (int i=0; i<n; ++i)
        {
            tmp.add(anArr[i]);
        }
        setHandlerList(tmp);
    }

    protected void  rehash()
    {
        handlerMap = new HashMap();
        TagHandler handler;
        String names[];
        for(Iterator ihandler = handlerList.iterator(); ihandler.hasNext(); )
        {
            handler = (TagHandler)ihandler.next();
            names = handler.getHandledTagNames();
            for (int i=0, n=names.length; i< n; ++i)
            {
                handlerMap.put(names[i], handler);
            }
        }
    }
    
    /**
     * retrieve TagHandler for specified tag name
     * @param aTagName the tag name to retrieve handler for
     * @return the handler that contains the corresponding tag or null if none can be found
     */
    public TagHandler findHandlerFor(String aTagName)
    {
        return (TagHandler)handlerMap.get(aTagName);
    }
    
    /**
     * are there any registered handlers for given tag identifier?
     * @param aTagName identifier for which we want to know if a handler could be found
     */
    public boolean hasHandlerFor(String aTagName)
    {
        return handlerMap.containsKey(aTagName);
    }

}
