/*
 * Tests EOFObjectCounter over the seeded rows: all rows, rows with an owner (ids 1 to 4), and
 * non-null values of one column. Several counting paths are compared, along with the SQL fragments
 * built when distinct counting is on. It also checks that the temporary count attribute leaves the
 * entity as it was, and that a list provider counts with its own qualifier.
 */
package and.wo.eof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import org.junit.Test;

public class EOFObjectCounterTest extends ItemModel {
  private final EOFObjectCounter counter = new EOFObjectCounter(ec);
  private final EOQualifier owned = EOFHelper.makeIsNotNullQualifier("ownerId");

  @Test
  public void countsRowsOrValuesOfAnAttributeByRawSQL() {
    assertEquals(5, counter.count(ITEM, null).intValue());
    assertEquals(4, counter.count(ITEM, owned).intValue());
    // Among owned rows, row 4 has no order index, so 3 values are counted.
    assertEquals(3, counter.count(ITEM, owned, "ORDER_INDEX").intValue());
    assertEquals(4, counter.count_WithRawSQL(ITEM, owned).intValue());
  }

  @Test
  public void distinctGoesInsideTheCountOfAnAttribute() {
    counter.setUseDistinct(true);
    // DISTINCT goes inside count, and the column gets the alias mapped to the primary entity key.
    assertEquals("count(DISTINCT t0.OWNER_ID)", counter.buildColunmListString("OWNER_ID", aliases()));
    // The owned rows' owners are 1, 1, 2, 2, so the distinct count is 2.
    assertEquals(2, counter.count(ITEM, owned, "OWNER_ID").intValue());
    assertEquals("SELECT DISTINCT ", counter.buildSelectString(null));
    // Counting rows still gives 4 with distinct on.
    assertEquals(4, counter.count(ITEM, owned).intValue());
    // A default counter with no alias map writes the bare column without DISTINCT.
    assertEquals("count(OWNER_ID)", new EOFObjectCounter(ec).buildColunmListString("OWNER_ID", null));
  }

  private static NSMutableDictionary aliases() {
    NSMutableDictionary ret = new NSMutableDictionary();
    ret.setObjectForKey("t0", EOFObjectCounter.KEY_FOR_PRIMARY_ENTITY);
    return ret;
  }

  @Test
  public void theAddedCountAttributeIsGoneAfterwards() {
    assertEquals(2, counter.count_WithAdditionalAttribute(ITEM, EOFHelper.makeEqQualifier("ownerId", 1)).intValue());
    assertNull(EOUtilities.entityNamed(ec, ITEM).attributeNamed(EOFObjectCounter._objectCountAttributeName));
    // After counting, the added attribute is removed and the entity is back to its six attributes.
    assertEquals(6, EOUtilities.entityNamed(ec, ITEM).attributes().count());
  }

  @Test
  public void listProvidersCountWithTheirQualifier() {
    EOFObjectListProviderBase theProvider = new EOFObjectListProviderBase(ec, ITEM, owned, BY_ID) {
      // Ignores the index range and fetches every matching object; the test only asks for all
      // four.
      public NSArray fetchObjects(int aStartIdx, int anEndIdx) {
        return new EOFHelper(getEditingContext()).fetchObjects(getEntityName(), getQualifier(), getSortOrderings());
      }
    };
    // countObjects applies the provider's qualifier, so row 5 without an owner is left out.
    assertEquals(4, theProvider.countObjects().intValue());
    assertEquals("1,2,3,4", values(theProvider.fetchObjects(0, 4), "id"));
  }
}
