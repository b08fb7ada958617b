package and.general.utils.simpletags;

import com.webobjects.appserver.WOContext;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * Writes the output of the tags it handles; TagParser calls it for each of its tag names.
 */
public interface TagHandler
{
  public String[] getHandledTagNames();

  public void processTag(WOContext aCtx, Writer out, String aTag, List anArgs, Map aGlobals) throws IOException;
}
