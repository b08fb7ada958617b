// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOObjectStore;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSNotificationCenter;

import java.util.concurrent.locks.ReentrantLock;

public class EODatabaseContext extends EOObjectStore {
  public static final String DatabaseChannelNeededNotification = "EODatabaseChannelNeededNotification";

  /** kept empty here: the stand-in calls no delegate */
  public interface Delegate {
  }

  private final EOAdaptorContext adaptorContext;
  private EOModel model;
  private final NSMutableArray registeredChannels = new NSMutableArray();
  private final ReentrantLock lock = new ReentrantLock();

  public EODatabaseContext(EOAdaptor anAdaptor) {
    adaptorContext = anAdaptor.createAdaptorContext();
  }

  public EOAdaptorContext adaptorContext() {
    return adaptorContext;
  }

  public static EODatabaseContext registeredDatabaseContextForModel(EOModel aModel, EOEditingContext anEC) {
    return registeredDatabaseContextForModel(aModel, (EOObjectStoreCoordinator)anEC.rootObjectStore());
  }

  /** the coordinator's context for that model, made and added on first use */
  public static EODatabaseContext registeredDatabaseContextForModel(EOModel aModel, EOObjectStoreCoordinator aCoordinator) {
    synchronized (aCoordinator) {
      NSArray theStores = aCoordinator.cooperatingObjectStores();
      for (int i = 0; i < theStores.count(); i++) {
        // Each cooperating store is cast to EODatabaseContext and matched on its single model,
        // while in WebObjects one context can serve several compatible models.
        EODatabaseContext someContext = (EODatabaseContext)theStores.objectAtIndex(i);
        if (someContext.model == aModel) {
          return someContext;
        }
      }
      EODatabaseContext ret = new EODatabaseContext(EOAdaptor.adaptorWithModel(aModel));
      ret.model = aModel;
      aCoordinator.addCooperatingObjectStore(ret);
      return ret;
    }
  }

  public synchronized void registerChannel(EODatabaseChannel aChannel) {
    registeredChannels.addObject(aChannel);
  }

  public synchronized void unregisterChannel(EODatabaseChannel aChannel) {
    NSMutableArray theRest = new NSMutableArray();
    for (int i = 0; i < registeredChannels.count(); i++) {
      if (registeredChannels.objectAtIndex(i) != aChannel) {
        theRest.addObject(registeredChannels.objectAtIndex(i));
      }
    }
    registeredChannels.setArray(theRest);
  }

  public synchronized NSArray registeredChannels() {
    return new NSArray(registeredChannels.objects());
  }

  /**
   * A registered channel with no fetch in progress, its adaptor channel opened. When every one is
   * busy, the channel-needed notification is posted and the channels are looked at again.
   */
  public EODatabaseChannel availableChannel() {
    EODatabaseChannel ret = freeChannel();
    // When every channel is still busy after the notification, this stub throws, while WebObjects
    // makes and registers a new channel itself. With no channels at all, the stub registers one
    // without posting the notification.
    if (ret == null) {
      if (registeredChannels().count() == 0) {
        registerChannel(new EODatabaseChannel(this));
      }
      else {
        NSNotificationCenter.defaultCenter().postNotification(DatabaseChannelNeededNotification, this);
      }
      ret = freeChannel();
      if (ret == null) {
        throw new IllegalStateException("every database channel is busy");
      }
    }
    if (!ret.adaptorChannel().isOpen()) {
      ret.adaptorChannel().openChannel();
    }
    return ret;
  }

  private EODatabaseChannel freeChannel() {
    NSArray theChannels = registeredChannels();
    for (int i = 0; i < theChannels.count(); i++) {
      EODatabaseChannel someChannel = (EODatabaseChannel)theChannels.objectAtIndex(i);
      if (!someChannel.isFetchInProgress()) {
        return someChannel;
      }
    }
    return null;
  }

  public void lock() {
    lock.lock();
  }

  public void unlock() {
    lock.unlock();
  }

  /** fetches through an available channel, up to the spec's fetch limit */
  public NSArray objectsWithFetchSpecification(EOFetchSpecification aSpec, EOEditingContext anEC) {
    EODatabaseChannel theChannel = availableChannel();
    theChannel.selectObjectsWithFetchSpecification(aSpec, anEC);
    NSMutableArray ret = new NSMutableArray();
    Object someObject;
    while ((aSpec.fetchLimit() <= 0 || ret.count() < aSpec.fetchLimit()) && (someObject = theChannel.fetchObject()) != null) {
      ret.addObject(someObject);
    }
    theChannel.cancelFetch();
    return ret;
  }
}
