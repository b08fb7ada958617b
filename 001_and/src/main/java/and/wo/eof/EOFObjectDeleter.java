/*
 * Deletes database rows matching a qualifier through its own adaptor context and channel rather
 * than through the editing context, which is stored but not used by the deletion. The channel is
 * created lazily on the first deleteObjects call and kept for later calls.
 */
package and.wo.eof;

import com.webobjects.eoaccess.EOAdaptor;
import com.webobjects.eoaccess.EOAdaptorChannel;
import com.webobjects.eoaccess.EOAdaptorContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;

/**
 * Holds an entity and editing context; deleteObjects deletes the entity's rows that a qualifier
 * describes, straight through an adaptor channel.
 */
public class EOFObjectDeleter {
  private EOEntity entity;
  private EOEditingContext editingContext;

  public EOFObjectDeleter () {
  }
  
  /**
   * Prints a debug line to standard error on every construction.
   */
  public EOFObjectDeleter (EOEntity anEntity, EOEditingContext aCtx) {
    dbg("EOFObjectDeleter");
    entity = anEntity;
    editingContext = aCtx;
  }
  
  public EOEntity getEntity () {
    return entity;
  }
  public void setEntity (EOEntity aValue) {
    entity = aValue;
  }

  public EOEditingContext getEditingContext () {
    return editingContext;
  }
  public void setEditingContext (EOEditingContext aValue) {
    editingContext = aValue;
  }

  protected EOAdaptorChannel adaptorChannel = null;
  
  /**
   * Creates a fresh adaptor context and channel from the entity's model; any exception, including
   * one from an unset entity, is printed and leaves adaptorChannel null, so deleteObjects returns
   * false.
   */
  protected boolean prepareSelf() {
    try {
      EOAdaptor theAdaptor = EOAdaptor.adaptorWithModel (entity.model());
      EOAdaptorContext theCtx = theAdaptor.createAdaptorContext();
      adaptorChannel = theCtx.createAdaptorChannel();
      return true;
      }  catch (Exception ex) {
        ex.printStackTrace();
        adaptorChannel = null;
        return false;
      }
      }
  
  // deletes the rows that aQual describes; reports whether an adaptor channel was available
  public boolean deleteObjects (EOQualifier aQual) {
    if (adaptorChannel == null) prepareSelf();
    if (adaptorChannel != null) {
      // Opens the channel only when closed; it is never closed here.
      if (!adaptorChannel.isOpen()) adaptorChannel.openChannel();
      adaptorChannel.deleteRowsDescribedByQualifier(aQual, entity);
      return true;
    }
    return false;
  }
  
  public static void dbg (String aMsg) {
    System.err.println("--- EOFObjectDeleter." + aMsg);
  }
  
  
}
