/*
 * Writes a string to a Writer, passing text outside tags through unchanged and handing each tag
 * found between the begin and end marks to a TagHandler from the repository. The tag body is split
 * on ':' into a name and arguments, and the handler also gets the WOContext, the writer and a
 * parameter map. A tag name with no handler becomes an HTML comment.
 */
package and.general.utils.simpletags;

import com.webobjects.appserver.WOContext;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TagParser
{

  public TagParser(TagHandlerRepository aHRep)
  {
    handlerRepository = aHRep;
  }
  public static String TAG_BEGIN_MARK = "$(";
  public static String TAG_END_MARK = ")";

  public String getBeginMark()
  {
    return beginMark;
  }

  public void setBeginMark(String aValue)
  {
    beginMark = aValue;
  }
  private String beginMark = TAG_BEGIN_MARK;

  public String getEndMark()
  {
    return endMark;
  }

  public void setEndMark(String aValue)
  {
    endMark = aValue;
  }
  private String endMark = TAG_END_MARK;

  public TagHandlerRepository getHandlerRepository()
  {
    return handlerRepository;
  }

  public void setHandlerRepository(TagHandlerRepository aValue)
  {
    handlerRepository = aValue;
  }
  private TagHandlerRepository handlerRepository;

  public Map getGlobalParams()
  {
    return globalParams;
  }

  public void setGlobalParams(Map aValue)
  {
    globalParams = aValue;
  }
  private Map globalParams = null;


  public void parseString(WOContext aCtx, Writer out, String aStrToParse) throws IOException
  {
    // Null globals make the parse fall back to the map set with setGlobalParams.
    parseString(aCtx, out, aStrToParse, null);
  }
  
  public void parseString(WOContext aCtx, Writer out, String aStrToParse, Map aGlobals) throws IOException
  {
    // A string with no begin mark goes out whole, and a null string writes nothing.
    if (aStrToParse == null || aStrToParse.indexOf(beginMark) <= -1)
    {
      if (aStrToParse != null)
        out.write(aStrToParse);

      return;
    }
    int lastFrom = 0, beginMarkLength = beginMark.length(), endMarkLength = endMark.length(), strToParseLength = aStrToParse.length(), startIndex = 0;
    while ((startIndex = aStrToParse.indexOf(beginMark, lastFrom)) > -1)
    {
      // out.write string from lastFrom to startIndex ( < aStrToParse.length() ) 
      if ((startIndex - lastFrom) > 0)
        out.write(aStrToParse.substring(lastFrom, startIndex));

      lastFrom = startIndex + beginMarkLength;

      if (lastFrom > strToParseLength)
        // in this case must ignore...
        break;

      // find out for end of handler tag
      int endOfTagIndex = aStrToParse.indexOf(endMark, lastFrom);
      if (endOfTagIndex > -1)
      {
        // For "Hi $(user:up)!" the mark is at 3 and lastFrom is 5. The ')' is at 12, so argStr is
        // "user:up", tagName is "user" and args is ["up"]. lastFrom then moves to 13, which leaves
        // "!" for the final write.
        int argStrLen = endOfTagIndex - lastFrom;
        // this string will be (for lets say <code>$(username:mcase:uppercaseFirstLetter:...)</code>) 'username:mcase:uppercaseFirstLetter:...' if found 
        String argStr = aStrToParse.substring(lastFrom, endOfTagIndex);
        String tagName = null;
        List args = new ArrayList();
        // get tag name and arguments set.
        StringTokenizer tk = new StringTokenizer(argStr, ":");
        // StringTokenizer drops empty pieces, so "a::b" gives the name "a" and the single argument
        // "b". An empty tag "$()" leaves tagName null, which the missing-handler branch writes as
        // an empty name.
        String arg;
        while (tk.hasMoreTokens())
        {
          arg = tk.nextToken();
          if (tagName == null)
            tagName = arg;
          else
            args.add(arg);
        }
        // adjust lastFrom index to point after tag declaration
        lastFrom += argStrLen + endMarkLength;

        // call back tag handler
        TagHandler tgh = handlerRepository.findHandlerFor(tagName);
        // The handler may receive null if neither map is set.
        if (tgh != null)
          tgh.processTag(aCtx, out, tagName, args, aGlobals != null ? aGlobals : globalParams);
        else
        {
          out.write("<!-- missing handler for tag: '");
          out.write(tagName != null ? tagName : "");
          out.write("' -->");
        }
      }
      else
        // with no end mark, the begin mark stays as plain text
        out.write(beginMark);
    }


    //write out what left
    if (lastFrom < strToParseLength)
    {
      // Text after the last tag, or after an unmatched begin mark, is written here.
      out.write(aStrToParse.substring(lastFrom));
    }
  }
}
