/*
 * Wraps an Observer so that signals from several threads reach it one at a time. The first caller
 * to find emitting false delivers directly. Callers that arrive meanwhile queue their signals as
 * NotificationLite entries in a ChunkedList, which the emitting thread drains before it clears the
 * flag. Once an error or completion is accepted, done stops any further signals.
 */
package data.observers;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.NotificationLite;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import data.collections.ChunkedList;

import io.reactivex.plugins.RxJavaPlugins;

public final class SerializedObserver<T> implements Observer<T>, Disposable {
   public final Observer<? super T> downstream;
   public final boolean delayError;

   public Disposable upstream;

   public boolean emitting;
   public ChunkedList<Object> queue;
   public volatile boolean done;

   public SerializedObserver(Observer<? super T> actual) {
      downstream = actual;
      delayError = false;
   }

   @Override
   public void onSubscribe(Disposable s) {
      if (DisposableHelper.validate(upstream, s)) {
         upstream = s;
         downstream.onSubscribe(this);
      }
   }

   @Override
   public void onNext(T value) {
      if (done) {
         return;
      }
      // A null item counts as a protocol error: the upstream is cancelled and the error goes
      // through onError.
      if (value == null) {
         upstream.dispose();
         onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
         return;
      }
      synchronized (this) {
         if (done) {
            return;
         }
         // Another thread is delivering, so the item is queued for it instead of waiting; the
         // queue grows in chunks of four.
         if (emitting) {
            ChunkedList<Object> q = queue;
            if (q == null) {
               q = new ChunkedList<>(4);
               queue = q;
            }
            q.add(NotificationLite.next(value));
            return;
         }

         emitting = true;
      }

      downstream.onNext(value);

      // Each pass takes the whole queue under the lock and delivers it outside the lock, repeating
      // until no queue is found. Only then is emitting cleared, still under the lock, so no queued
      // signal is left behind.
      for (;;) {
         ChunkedList<Object> local;
         synchronized (this) {
            local = queue;
            if (local == null) {
               emitting = false;
               return;
            }
            queue = null;
         }

         boolean stop = false;
         Observer<? super T> actual = downstream;

         // Chunks are followed through the link stored in slot capacity, and a null slot marks the
         // end of the filled part of the last chunk.
         for (Object[] array = local.head, next; array != null; array = next) {
            next = (Object[]) array[local.capacity];
            for (int i = 0; i < local.capacity; i++) {
               Object item = array[i];
               if (item != null) {
                  // acceptFull returns true after delivering an error or completion, which ends
                  // the drain without clearing emitting.
                  if (NotificationLite.acceptFull(item, actual)) {
                     stop = true;
                     break;
                  }
               } else {
                  break;
               }
            }
            if (stop) {
               break;
            }
         }

         if (stop) {
            break;
         }
      }
   }

   @Override
   public void onError(Throwable e) {
      if (done) {
         RxJavaPlugins.onError(e);
         return;
      }

      boolean report = false;
      synchronized (this) {
         if (done) {
            report = true;
         } else {
            // done is set at once even though the error waits in the queue, so later signals are
            // dropped or reported.
            if (emitting) {
               done = true;
               ChunkedList<Object> q = queue;
               if (q == null) {
                  q = new ChunkedList<>(4);
                  queue = q;
               }
               Object err = NotificationLite.error(e);
               if (delayError) {
                  q.add(err);
               } else {
                  // Without delayError the error overwrites the first queued slot, so the drain
                  // delivers it first and stops; e.g. a queue [a, b] becomes [error, b] and b is
                  // never sent.
                  q.head[0] = err;
               }
               return;
            }
            done = true;
            emitting = true;
         }
      }
      if (report) {
         RxJavaPlugins.onError(e);
         return;
      }

      downstream.onError(e);
   }

   @Override
   public void onComplete() {
      if (done) {
         return;
      }

      synchronized (this) {
         if (done) {
            return;
         }

         if (emitting) {
            ChunkedList<Object> q = queue;
            if (q == null) {
               q = new ChunkedList<>(4);
               queue = q;
            }
            q.add(NotificationLite.complete());
            return;
         }

         done = true;
         emitting = true;
      }

      downstream.onComplete();
   }

   @Override
   public void dispose() {
      upstream.dispose();
   }

   @Override
   public boolean isDisposed() {
      return upstream.isDisposed();
   }
}
