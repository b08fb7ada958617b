package and.wo.utils.simpletags;

import com.webobjects.appserver.WOComponent;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * process tag arguments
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
    public void processTag(WOComponent aComp,
                            Writer out,
                            String tag, 
                            List tagArgs,
                            Map aGlobalParams)
    throws IOException;
}
