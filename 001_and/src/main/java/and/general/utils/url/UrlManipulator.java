package and.general.utils.url;

public class UrlManipulator
{
  public UrlManipulator()
  {
  }
    
  public static String removeAttribute(String anUrl, String aName)
  {
    if (anUrl == null || aName == null)
      return null;
    
    int theArgsStart = anUrl.indexOf('?');
    if (theArgsStart > -1)
    {
      // ok has attributes...
      int theIdx = anUrl.indexOf(aName, theArgsStart);
      // the name counts only as a whole parameter name: after '?' or '&', before '=', '&' or the end
      while (theIdx > -1 && ("?&".indexOf(anUrl.charAt(theIdx - 1)) < 0
          || "=&".indexOf((anUrl + "&").charAt(theIdx + aName.length())) < 0))
      {
        theIdx = anUrl.indexOf(aName, theIdx + 1);
      }
      if (theIdx > -1)
      {
        // ok mean we found name...
        int theEndAmpIdx = anUrl.indexOf('&', theIdx);
        // The cut runs from the name up to the next '&', and one of the '&' around it goes too,
        // so "a?p=1&q=2" minus "p" gives "a?q=2". With no '&' after it, the name and the
        // character before it go, so "a?q=2&p=1" minus "p" gives "a?q=2".
        if (theEndAmpIdx > -1)
        {
          return anUrl.charAt(theIdx - 1) == '?'
                ? new StringBuffer().append (anUrl.substring(0, theIdx)).append(anUrl.substring(theEndAmpIdx + 1)).toString()
                : new StringBuffer().append (anUrl.substring(0,theIdx - 1)).append(anUrl.substring(theEndAmpIdx)).toString();
        }
        // parameter is at the very end of URL
        return anUrl.substring(0, theIdx - 1);
      }
    }
    // mean aName is not part of parameter list
    return anUrl;
  }
  
  /**
   * A '?' only at index 0 does not count, so another '?' is added. Name and value are appended
   * without encoding.
   */
  public static String addAtribute(String anUrl, String aName, String aValue)
  {
    if (anUrl.indexOf('?') > 0)
    {
      // already has some parameters...
      return new StringBuffer().append(anUrl).append('&').append(aName).append("=").append(aValue).toString();
    }
    
    return new StringBuffer().append(anUrl).append('?').append(aName).append("=").append(aValue).toString();
  }
  
    // inserts the instance number after '.woa' or replaces the one already there
    public static String subsituteInstanceId(String anUrl, int anInstanceId)
    {
      if (anUrl == null)
      {
        return null;
      }
      // With id 3, "/App.woa" becomes "/App.woa/3" and "/App.woa/" also becomes "/App.woa/3".
      if (anUrl.endsWith(".woa"))
      {
        return new StringBuffer().append(anUrl).append("/").append(anInstanceId).toString();
      }
      if (anUrl.endsWith(".woa/"))
      {
        return new StringBuffer().append(anUrl).append(anInstanceId).toString();
      }
      
      int theWoaIdx = anUrl.indexOf(".woa");
      int theLen = anUrl.length();
      // A ".woa" at index 0, or one followed by anything but '/', leaves the URL unchanged.
      if (theWoaIdx > 0)
      {
        // found a WOA in some place except beginning
        if ((theWoaIdx + 5 < theLen)  // it is possible to having '/' or some number
          && (anUrl.charAt(theWoaIdx + 4) == '/'))
        {
          // A digit run after ".woa/" is the old instance number and gets replaced. Otherwise the
          // id is inserted, so "/App.woa/wo/x" becomes "/App.woa/3/wo/x".
          if (Character.isDigit(anUrl.charAt(theWoaIdx+5)))
          {
            int theInstanceEndIdx; 

            for (theInstanceEndIdx = theWoaIdx + 5; theInstanceEndIdx < theLen; ++theInstanceEndIdx)
            {
              if (!Character.isDigit(anUrl.charAt(theInstanceEndIdx)))
                break;
            }

            return new StringBuffer().append(anUrl.substring(0, theWoaIdx + 4)).append('/').append(anInstanceId).append(anUrl.substring(theInstanceEndIdx)).toString();
          }
          else
          {
            // appending after '/'(including)...
            return new StringBuffer().append(anUrl.substring(0, theWoaIdx + 4)).append('/').append(anInstanceId).append('/').append(anUrl.substring(theWoaIdx + 5)).toString();
          }
        }
        return anUrl;
      }
      else // theWoaIdx < 0
        return anUrl;
    }
}
