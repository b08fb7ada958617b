/*
 * Tests the PostgreSQL plug-in against a live database. A model built in code names PGPlugIn in
 * its connection dictionary, so its fetches go through the plug-in's expression factory, and a
 * PGFetchSpecification gets a LIMIT and OFFSET window. Other tests cover PGDatabaseContextDelegate
 * drawing single primary keys from a per-entity sequence and refusing compound keys and
 * unregistered models. Before each test the table is rebuilt with ids 1 to 10 and the sequence is
 * dropped. model(), ids() and createTable are shared with PGChannelAllocationTest.
 */
package and.wo.utils.postgresql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EOSQLExpression;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableDictionary;

import org.junit.Before;
import org.junit.Test;

public class PGPlugInTest {
  static final String MODEL = "PGTest";
  static final String ITEM = "PGItem";
  /**
   * Sorting by itemId ascending makes each windowed fetch return a fixed run of ids.
   */
  static final NSArray BY_ID = new NSArray(EOSortOrdering.sortOrderingWithKey("itemId", EOSortOrdering.CompareAscending));

  final EOEditingContext ec = new EOEditingContext();
  /**
   * Runs raw SQL through a database context and hands out new keys. Each test gets its own.
   */
  final PGDatabaseContextDelegate delegate = new PGDatabaseContextDelegate();

  /** a model that names PGPlugIn as its plug-in, with table PG_ITEM (ITEM_ID, NAME) */
  static synchronized EOModel model() {
    // The model is built once, registered in the default model group and found there on later
    // calls. The synchronized modifier keeps two callers from building it twice.
    EOModel ret = EOModelGroup.defaultGroup().modelNamed(MODEL);
    if (ret == null) {
      ret = new EOModel();
      ret.setName(MODEL);
      NSMutableDictionary theConnection = new NSMutableDictionary();
      // The pg.url, pg.user and pg.password system properties can override the connection
      // settings.
      theConnection.setObjectForKey(System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/andtest"), "URL");
      theConnection.setObjectForKey(System.getProperty("pg.user", "andtest"), "username");
      theConnection.setObjectForKey(System.getProperty("pg.password", "andtest"), "password");
      // Naming PGPlugIn here makes the adaptor hand out the PGSQLExpressionFactory that a test
      // below casts to.
      theConnection.setObjectForKey(PGPlugIn.class.getName(), "plugin");
      ret.setConnectionDictionary(theConnection);
      EOEntity theItem = new EOEntity();
      theItem.setName(ITEM);
      theItem.setExternalName("PG_ITEM");
      for (String someName : new String[] {"itemId", "name"}) {
        EOAttribute someAttribute = new EOAttribute();
        someAttribute.setName(someName);
        // Column names are the attribute names split at capitals, upper-cased and joined by
        // underscores, so itemId maps to ITEM_ID.
        someAttribute.setColumnName(EOEntity.externalNameForInternalName(someName, "_", true));
        theItem.addAttribute(someAttribute);
      }
      // A single key attribute is what lets the delegate hand out keys for this entity.
      theItem.setPrimaryKeyAttributes(new NSArray(theItem.attributeNamed("itemId")));
      ret.addEntity(theItem);
      EOModelGroup.defaultGroup().addModel(ret);
    }
    return ret;
  }

  /** items 1 to 10 */
  @Before
  public void createTable() {
    EODatabaseContext theContext = EOUtilities.databaseContextForModelNamed(ec, model().name());
    delegate.evaluateExpression(theContext, "DROP TABLE IF EXISTS PG_ITEM");
    // Dropping the sequence as well makes keys from it restart at 1 in every test.
    delegate.evaluateExpression(theContext, "DROP SEQUENCE IF EXISTS PG_ITEM_SEQ_ITEM_ID");
    delegate.evaluateExpression(theContext, "CREATE TABLE PG_ITEM (ITEM_ID INTEGER PRIMARY KEY, NAME VARCHAR(20))");
    // generate_series fills ids 1 to 10 with the names "item 1" to "item 10".
    delegate.evaluateExpression(theContext, "INSERT INTO PG_ITEM SELECT g, 'item ' || g FROM generate_series(1, 10) g");
  }

  /**
   * Joins each object's itemId with commas, in array order.
   */
  static String ids(NSArray anObjects) {
    StringBuffer ret = new StringBuffer();
    for (int i = 0; i < anObjects.count(); i++) {
      ret.append(i > 0 ? "," : "").append(((NSKeyValueCoding)anObjects.objectAtIndex(i)).valueForKey("itemId"));
    }
    return ret.toString();
  }

  @Test
  public void aPGFetchSpecificationFetchesAWindowOfTheSortedTable() {
    // Offset 3 and limit 4 over ids 1 to 10 skip 1 to 3 and return 4 to 7.
    assertEquals("4,5,6,7", ids(ec.objectsWithFetchSpecification(new PGFetchSpecification(ITEM, null, BY_ID, 3, 4))));
    PGFetchSpecification theSpec = new PGFetchSpecification(ITEM, null, BY_ID);
    // A limit alone, with no offset, returns the first three ids.
    theSpec.setLimit(3);
    assertEquals("1,2,3", ids(ec.objectsWithFetchSpecification(theSpec)));
    // In the long constructor, offset 7 comes before the limit. With UNDEF_LIMIT, every row past
    // the offset comes back: 8, 9 and 10.
    theSpec = new PGFetchSpecification(ITEM, null, BY_ID, false, false, null, 7, PGFetchSpecification.UNDEF_LIMIT);
    assertEquals("8,9,10", ids(ec.objectsWithFetchSpecification(theSpec)));
  }

  @Test
  public void withoutAlwaysUsePGSQLExpressionOnlyAPGFetchSpecificationGetsLimitAndOffset() {
    PGSQLExpressionFactory theFactory = (PGSQLExpressionFactory)EOUtilities.databaseContextForModelNamed(ec, MODEL)
        .adaptorContext().adaptor().expressionFactory();
    EOEntity theEntity = model().entityNamed(ITEM);
    EOSQLExpression thePlain = theFactory.selectStatementForAttributes(theEntity.attributes(), false,
        new EOFetchSpecification(ITEM, null, BY_ID), theEntity);
    // A plain EOFetchSpecification gets no LIMIT or OFFSET, even from the default factory setting.
    assertEquals("SELECT t0.ITEM_ID, t0.NAME FROM PG_ITEM t0 ORDER BY t0.ITEM_ID ASC", thePlain.statement());
    theFactory.setAlwaysUsePGSQLExpression(false);
    thePlain = theFactory.selectStatementForAttributes(theEntity.attributes(), false, new EOFetchSpecification(ITEM, null, BY_ID), theEntity);
    assertEquals("SELECT t0.ITEM_ID, t0.NAME FROM PG_ITEM t0 ORDER BY t0.ITEM_ID ASC", thePlain.statement());
    EOSQLExpression thePG = theFactory.selectStatementForAttributes(theEntity.attributes(), false,
        new PGFetchSpecification(ITEM, null, BY_ID, 2, 5), theEntity);
    assertTrue(thePG instanceof PGSQLExpression);
    // The PG statement is the plain one with LIMIT then OFFSET added, each as a placeholder.
    assertEquals(thePlain.statement() + " LIMIT ? OFFSET ?", thePG.statement());
    // The bind variables follow the clause order: limit 5, then offset 2.
    assertEquals("[5, 2]", thePG.bindVariables().toString());
    // Offset 2 and limit 5 over ids 1 to 10 give 3 to 7.
    assertEquals("3,4,5,6,7", ids(ec.objectsWithFetchSpecification(new PGFetchSpecification(ITEM, null, BY_ID, 2, 5))));
    // The factory is reached through the registered model's adaptor, so the flag is set back for
    // later tests.
    theFactory.setAlwaysUsePGSQLExpression(true);
  }

  @Test
  public void newPrimaryKeysComeFromTheEntitysSequence() {
    EOEntity theEntity = model().entityNamed(ITEM);
    // The name joins the table name, SEQ and the key column with underscores.
    assertEquals("PG_ITEM_SEQ_ITEM_ID", delegate.sequenceNameFor(theEntity));
    delegate.createSequenceFor(ec, theEntity);
    // A null context and object are passed, so the entity alone leads to the sequence. A new
    // sequence gives 1 first and 2 next.
    NSDictionary theKey = delegate.databaseContextNewPrimaryKey(null, null, theEntity);
    assertEquals(1, theKey.objectForKey("itemId"));
    // The dictionary has exactly one entry, for the single primary-key attribute.
    assertEquals(1, theKey.count());
    assertEquals(2, delegate.databaseContextNewPrimaryKey(null, null, theEntity).objectForKey("itemId"));
  }

  @Test
  public void anEntityWithACompoundKeyGetsNoNewKey() {
    EOEntity theEntity = new EOEntity();
    theEntity.setPrimaryKeyAttributes(new NSArray(new Object[] {new EOAttribute(), new EOAttribute()}));
    // With two primary-key attributes there is no single key to fill from a sequence, so null
    // comes back.
    assertNull(delegate.databaseContextNewPrimaryKey(null, null, theEntity));
  }

  @Test
  public void createSequenceForAnEntityOfAnUnknownModelFails() {
    EOEntity theEntity = new EOEntity();
    EOModel theModel = new EOModel();
    // This model is never added to the default group, so the delegate rejects it with "unknown
    // model".
    theModel.setName("NotRegistered");
    theModel.addEntity(theEntity);
    try {
      delegate.createSequenceFor(ec, theEntity, "itemId");
      fail("an unknown model was accepted");
    }
    catch (IllegalArgumentException ex) {
      assertEquals("unknown model", ex.getMessage());
    }
  }
}
