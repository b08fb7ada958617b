/*
 * Checks two session helpers. SessionInitializerRepository calls each initializer on the given
 * session in array order. SessionWithStateHelper keeps named boolean flags.
 */
package and.wo.wosession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.webobjects.appserver.WOSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SessionHelpersTest {
  @Test
  public void everyInitializerRunsInOrderWhateverItReturns() {
    final List<String> theCalls = new ArrayList<String>();
    final WOSession theSession = new WOSession();
    SessionInitializer[] theInitializers = new SessionInitializer[3];
    for (int i = 0; i < theInitializers.length; i++) {
      final int theIndex = i;
      theInitializers[i] = new SessionInitializer() {
        public boolean initSession(WOSession aSession) {
          // Records the index, with "?" added if a different session arrived.
          theCalls.add(theIndex + (aSession == theSession ? "" : "?"));
          // The first initializer returns false and the later ones still run, so a false return
          // does not stop the chain.
          return theIndex != 0;
        }
      };
    }
    new SessionInitializerRepository(theInitializers).initSession(theSession);
    assertEquals("[0, 1, 2]", theCalls.toString());
  }

  @Test
  public void stateValuesAreFalseUntilSetTrue() {
    SessionWithState theState = new SessionWithStateHelper();
    // An unset name reads as false.
    assertFalse(theState.getStateValueFor("admin"));
    theState.setStateValueFor("admin", true);
    assertTrue(theState.getStateValueFor("admin"));
    assertFalse(theState.getStateValueFor("other"));
    // Setting the flag back to false clears it.
    theState.setStateValueFor("admin", false);
    assertFalse(theState.getStateValueFor("admin"));
  }
}
