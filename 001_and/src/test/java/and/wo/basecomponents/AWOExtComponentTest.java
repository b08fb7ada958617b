/*
 * Builds a three-level AWOExtComponent chain and checks that findRootComponent climbs to the top
 * parent, returning the root itself for the root.
 */
package and.wo.basecomponents;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import and.wo.utils.wo.WOComponentHelper;

import com.webobjects.appserver.WOContext;

import org.junit.Test;

public class AWOExtComponentTest {
  @Test
  public void theRootIsTheTopParentAndMyselfTheComponent() {
    WOContext theContext = new WOContext(null);
    AWOExtComponent theRoot = new AWOExtComponent(theContext), theMiddle = new AWOExtComponent(theContext),
        theLeaf = new AWOExtComponent(theContext);
    theMiddle.setParent(theRoot);
    theLeaf.setParent(theMiddle);
    assertSame(theRoot, theLeaf.findRootComponent());
    assertSame(theRoot, theRoot.findRootComponent());
    // The "myself" key resolves to the component asked. A null component has no root.
    assertSame(theLeaf, theLeaf.valueForKey("myself"));
    assertNull(WOComponentHelper.findRootComponent(null));
  }
}
