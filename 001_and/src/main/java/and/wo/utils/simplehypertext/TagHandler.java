package and.wo.utils.simplehypertext;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOSession;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * given a tag argument, creates html string that corresponds to the specified tag
 */
public interface TagHandler {
    /**
     * the tag names this handler is responsible for
     * @return names of the tags handled by this handler
     */
    public String[] getHandledTagNames();
    
    /**
     * process the tag (eventually using the tag arguments)
     */
    public void processTag(WOApplication anAppl, 
                            WOSession aSess, 
                            WOComponent aComp,
                            Writer out,
                            String tag, 
                            List tagArgs)
    throws IOException;
}
