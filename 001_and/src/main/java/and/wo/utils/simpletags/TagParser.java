package and.wo.utils.simpletags;

import com.webobjects.appserver.WOComponent;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * simple tag parser which parses strings and replaces tags with existing html strings.
 */
public class TagParser {
    public static String TAG_BEGIN_MARK = "$(";
    public static String TAG_END_MARK = ")";
    
    
    public TagParser(TagHandlerRepository aHRep){
        handlerRepository = aHRep;
    }

    /**
     * the begin mark to use as the indicator of a new tag, e.g. $( or <*
     */
    public String getBeginMark() {
        return beginMark;
    }
    
    /**
     * the begin mark to use as the indicator of a new tag, e.g. $( or <*
     */
    public void setBeginMark(String aValue) {
        beginMark = aValue;
    }
    
    private String beginMark = TAG_BEGIN_MARK;
    
    /**
     * the end mark to use as the indicator of the end of a tag, e.g. )
     */
    public String getEndMark() {
        return endMark;
    }
    
    /**
     * the end mark to use as the indicator of the end of a tag, e.g. )
     */
    public void setEndMark(String aValue) {
        endMark = aValue;
    }
    
    private String endMark = TAG_END_MARK;
    
    /**
     * Handler Repository
     */
    public TagHandlerRepository getHandlerRepository() {
        return handlerRepository;
    }
    
    /**
     * Handler Repository
     */
    public void setHandlerRepository(TagHandlerRepository aValue) {
        handlerRepository = aValue;
    }
    
    private TagHandlerRepository handlerRepository;

    /**
     * If true, a comment is embedded into the text on the place the tag
     * end mark is found if the tag isn't found in the tag handler repository
     */
    public boolean getReportMissingHandlers() {
        return reportMissingHandlers;
    }
    
    /**
     * If true, a comment is embedded into the text on the place the tag
     * end mark is found if the tag isn't found in the tag handler repository
     */
    public void setReportMissingHandlers(boolean aValue) {
        reportMissingHandlers = aValue;
    }
    
    private boolean reportMissingHandlers = false;

    /**
     * global params that are passed to all tag handlers
     */
    public Map getGlobalParams() {
        return globalParams;
    }
    
    /**
     * global params that are passed to all tag handlers
     */
    public void setGlobalParams(Map aValue) {
        globalParams = aValue;
    }
    
    private Map globalParams = null;

    
    public void parseString(WOComponent aComp,
                       Writer out,
                       String aStrToParse) throws IOException
    {
       parseString(aComp, out, aStrToParse, null);
    }
    
    public void parseString(WOComponent aComp,
                   Writer out,
                   String aStrToParse,
                   Map aGlobals) throws IOException
                   
    {
        if(aStrToParse!=null && aStrToParse.indexOf(beginMark)> -1)
        {
            int lastFrom = 0;
            final  int  beginMarkLength = beginMark.length();
            final  int  endMarkLength = endMark.length();
            final  int strToParseLength = aStrToParse.length();
            int startIndex = 0;
            String argStr;
            List args;
            TagHandler tgh;
            
            while( (startIndex = aStrToParse.indexOf(beginMark, lastFrom)) > -1)
            {
                if(startIndex - lastFrom > 0)
                {
                    out.write(aStrToParse.substring(lastFrom, startIndex));
                }
                lastFrom = startIndex + beginMarkLength;
                if(lastFrom > strToParseLength) break;
                int endOfTagIndex = aStrToParse.indexOf(endMark, lastFrom);
                if(endOfTagIndex> -1)
                {
                    int argStrLen = endOfTagIndex - lastFrom;
                    argStr = aStrToParse.substring(lastFrom, endOfTagIndex);
                    args = new  ArrayList();
                    String tagName = null;
                    String arg;
                    // first token is the tag name, the rest are its arguments
                    StringTokenizer tk = new StringTokenizer (argStr, ":");
                    while (tk.hasMoreTokens()) {
                        arg = tk.nextToken();
                        if(tagName == null) tagName = arg; else
                        args.add(arg);
                    }
                    lastFrom += argStrLen + endMarkLength;
                    tgh = handlerRepository.findHandlerFor(tagName);
                    if(tgh!=null)
                    {
                        tgh.processTag(aComp, out, tagName, args, (aGlobals!=null ? aGlobals : globalParams));
                    } else
                   if(reportMissingHandlers)
                   {
                        out.write("<!-- missing handler for tag: '");
                        out.write(tagName != null ? tagName : "");
                        out.write("' -->");
                   }
                } else
                {
                    // with no end mark, the begin mark stays as plain text
                    out.write(beginMark);
                }
            }
            if(lastFrom < strToParseLength)
            {
                out.write(aStrToParse.substring(lastFrom));
            }
        } else // handle null string
        if(aStrToParse!=null)
        {
            out.write(aStrToParse);
        }
    }
}
