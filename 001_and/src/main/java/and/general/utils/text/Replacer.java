/*
 * Replaces literal substrings without regular expressions. The array and map forms apply one pair
 * at a time through the three-argument replace, each on the output of the one before, so a later
 * pair can rewrite earlier replacement text.
 */
package and.general.utils.text;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Replacer
{
  
  public static String replace(String aWhere, String aWhat, String aWith)
  {
	  return replace(aWhere, aWhat, aWith, true);
  }

  /**
   * With global false, only the first occurrence changes: "a-b-c" with "-" replaced by "+" gives
   * "a+b-c", while true gives "a+b+c".
   */
  public static String replace(String aWhere, String aWhat, String aWith, boolean global)
  {
    if (aWhere.indexOf(aWhat) > -1)
    {
      StringBuffer ret = new StringBuffer();
      int lastFrom = 0;
      int whatLength = aWhat.length();
      int whereLength = aWhere.length();
      int startIndex = 0;
      while ((startIndex = aWhere.indexOf(aWhat, lastFrom)) > -1)
      {
        // append string from lastFrom to startIndex ( < aWhere.length() ) 
        if ((startIndex - lastFrom) > 0)
          ret.append(aWhere.substring(lastFrom, startIndex));
        
        // write replacing aWith instead of aWhat...
        ret.append(aWith);

        // Searching resumes after the whole match, so inserted text is not scanned again in this
        // call: in "aa", replacing "a" with "aa" gives "aaaa".
        lastFrom = startIndex + whatLength;

        if (lastFrom > whereLength)
        {
          // in this case must ignore...
          break;
        }
        
        // break if needed...
        if (!global)
        	break;
      }
      // append what is left
      if (lastFrom < whereLength)
      {
        ret.append(aWhere.substring(lastFrom));
      }

      return ret.toString();
    }
    return aWhere;
  }

  public static String replace(String aTemplate, String[] aKeyAndValueArray)
  {
    // arguments must be in pairs keyWord -> Replacement String
    if (aTemplate == null || aKeyAndValueArray == null || (aKeyAndValueArray.length % 2) != 0)
      return aTemplate != null ? new String(aTemplate) : null;

    String ret = aTemplate;
    // Pairs run in array order: on "a", the array {"a","b","b","c"} gives "b" and then "c".
    for (int i = 0; i < aKeyAndValueArray.length; i += 2)
    {
      ret = replace(ret, aKeyAndValueArray[i], aKeyAndValueArray[i + 1]);
    }
    return ret;
  }
  @SuppressWarnings("rawtypes")
  public static String replace(String aTemplate, Map aValueMap)
  {
    if (aTemplate == null || aValueMap == null)
      // return a copy of the template
      return aTemplate != null ? new String(aTemplate) : null;

    String ret = aTemplate;
    Set theKeys = aValueMap.keySet();
    String theKey = null;
    Object theValue;
    String theStrValue = null;
    
    for (Iterator iKey = theKeys.iterator(); iKey.hasNext();)
    {
      // Each key must be a String or the cast fails, and the keys are applied in the map's
      // iteration order.
      theKey = (String)iKey.next();
      theValue = aValueMap.get(theKey);
      // A null value removes every occurrence of its key.
      if (theValue != null)
      {
        theStrValue = theValue instanceof String
          ? (String)theValue
          : theValue.toString();
      }
      else
      {
        // may be null...
        theStrValue = "";
      }
      ret = replace(ret, theKey, theStrValue);
    }

    return ret;
  }
}
