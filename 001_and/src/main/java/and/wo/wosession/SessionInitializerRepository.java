/*
 * Holds an array of SessionInitializer steps and runs each one on a session in array order,
 * ignoring the boolean each returns.
 */
package and.wo.wosession;

import com.webobjects.appserver.WOSession;

/**
 * Wrapper to initialize WOSession.
 */
public class SessionInitializerRepository {
	
	protected SessionInitializer[] initializers;
	
	public SessionInitializerRepository(SessionInitializer[] arr) {
		initializers = arr;
	}

	public void initSession(WOSession aSession) {
		for (int i = 0;i < initializers.length;i++) {
			initializers[i].initSession(aSession);
		}
	}
	
}
