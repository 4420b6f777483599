/*
 * Keeps the list of proxy cache clients, guarded by a private lock, and trims it to a window of
 * indices around the playing client. Clients enter through addClient or playLocalFile. checkQueue
 * then cancels, through the listener, those outside the window or marked by their own state, and
 * drops them from the list. The CachedFileQuery lookups are answered by asking each queued client
 * in turn.
 */
package com.syridor.videocache;

import androidx.annotation.NonNull;

import com.syridor.live.support.CachedFileQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClientQueue implements CachedFileQuery {
   private static final CacheLogger LOG = CacheLogger.create("ProxyQueue");
   List<ProxyCacheClient> clientsToCancel;
   private Object lock;
   /**
    * Negative means unset, and checkQueue then fills it as preload count plus one.
    */
   private int maxSize;
   ProxyCacheClient playingClient;
   private final CacheProxy.QueueListener listener;
   volatile List<ProxyCacheClient> clients;

   public ClientQueue(@NonNull CacheProxy.QueueListener listener) {
      this.maxSize = -1;
      this.lock = new Object();
      this.clients = new ArrayList();
      this.clientsToCancel = new ArrayList(2);

      this.listener = listener;
   }

   public void setMaxSize(int maxSize) {
      this.maxSize = maxSize;
      this.checkQueue();
   }

   public void removeClient(ProxyCacheClient client) {
      synchronized(this.lock) {
         // A null client, or one whose isCompleted() returns true, stays queued; only the others
         // are removed.
         if (client != null && !client.isCompleted()) {
            this.clients.remove(client);
         }

      }
   }


   public boolean containsClient(ProxyCacheClient client) {
      return this.clients.contains(client);
   }

   public void playLocalFile(ProxyCacheClient client) {
      // Set before addClient so checkQueue measures the window from this client, even when its
      // isCompleted() is false.
      this.playingClient = client;
      this.addClient(client);
      this.checkQueue();
   }

   public void clearClients() {
      synchronized(this.lock) {
         this.clients.clear();
      }
   }

   public void checkQueue() {
      if (this.maxSize < 0) {
         this.maxSize = this.listener.getPreloadCount() + 1;
      }

      synchronized(this.lock) {
         this.clientsToCancel.clear();
         LOG.info("checkQueue -> running client count : %d  maxsize : %d", new Object[]{this.clients.size(), this.maxSize});
         Iterator itor = this.clients.iterator();

         while(true) {
            while(itor.hasNext()) {
               ProxyCacheClient temp = (ProxyCacheClient)itor.next();
               LOG.info("checkQueue -> running client index : %d ", new Object[]{temp.getIndex()});
               // A client with isCompleted2() true and isCompleted() false is always cancelled.
               // Otherwise, with a playing client, indices outside playing to playing plus preload
               // are cancelled. Example: playing index 5 and preload 2 keep 5, 6 and 7, and cancel
               // 4 and 8.
               if (temp.isCompleted2() && !temp.isCompleted()) {
                  this.clientsToCancel.add(temp);
               } else if (this.playingClient != null) {
                  if (temp.getIndex() < this.playingClient.getIndex()) {
                     this.clientsToCancel.add(temp);
                  } else if (temp.getIndex() > this.playingClient.getIndex() + (long)this.listener.getPreloadCount()) {
                     this.clientsToCancel.add(temp);
                  }
               } else if (this.clients.size() > this.clientsToCancel.size() + this.listener.getPreloadCount()) {
                  this.clientsToCancel.add(temp);
               }
            }

            if (this.clientsToCancel.size() > 0) {

               Iterator clientIter = this.clientsToCancel.iterator();

               while(clientIter.hasNext()) {
                  ProxyCacheClient client = (ProxyCacheClient)clientIter.next();
                  if (this.listener != null) {
                     LOG.info("checkQueue -> cancle client : %d ", new Object[]{client.getIndex()});
                     this.listener.cancelClient(client);
                  }
               }

               // Removed only after the scan, because removing from clients while iterating would
               // throw ConcurrentModificationException.
               this.clients.removeAll(this.clientsToCancel);
            }

            return;
         }


      }
   }

   public void addClient(ProxyCacheClient client) {
      synchronized(this.lock) {
         // A client whose isCompleted() returns true becomes the playing client, and every other
         // queued client is told setPlayClient(false).
         if (client.isCompleted()) {
            this.playingClient = client;
            Iterator itor = this.clients.iterator();

            while(itor.hasNext()) {
               ProxyCacheClient temp = (ProxyCacheClient)itor.next();
               if (client != temp) {
                  temp.setPlayClient(false);
               }
            }
         }

         if (!this.clients.contains(client)) {
            this.clients.add(client);

         }

         LOG.info("add -> add index:%d  : queue size:%d ", new Object[]{client.getIndex(), this.clients.size()});
      }
   }

   public void onDestroy() {

   }

   @Override
   public long getCachedLength(File file) {
      synchronized(this.lock) {
         Iterator itr = this.clients.iterator();

         while(itr.hasNext()) {
            ProxyCacheClient c = (ProxyCacheClient)itr.next();
            long length = c.getCacheSize(file);
            // -1 from a client means it has no figure for this file. The first other value wins,
            // and 0 is returned when no client answers.
            if (length != -1L) {
               return length;
            }
         }

         return 0L;
      }
   }

   @Override
   public boolean isCached(File file) {
      synchronized(this.lock) {
         Iterator itor = this.clients.iterator();
         // Every client is asked, as in getCachedLength. An empty queue answers false.
         while(itor.hasNext()) {
            if (((ProxyCacheClient)itor.next()).hasCacheFor(file)) {
               return true;
            }
         }
         return false;
      }
   }

   public boolean hasFreeSlot() {
      // True while fewer than preload count plus one clients are queued; example: preload 2 allows
      // three.
      return this.clients.size() < this.listener.getPreloadCount() + 1;
   }
}
