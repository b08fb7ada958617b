/*
 * Contract for one step that prepares a WOSession and reports a boolean result.
 */
package and.wo.wosession;

import com.webobjects.appserver.WOSession;

public interface SessionInitializer {
    public boolean initSession(WOSession session);
}
