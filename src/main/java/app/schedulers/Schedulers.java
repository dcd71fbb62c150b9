/*
 * Sets up shared RxJava schedulers when the class loads. The single and computation schedulers are
 * handed to RxJavaPlugins as callables. Each callable returns an instance created lazily in a
 * nested holder class. Only the single result is kept, in SINGLE. The new-thread and trampoline
 * holders are loaded and null-checked but not stored here.
 */
package app.schedulers;

import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import io.reactivex.plugins.RxJavaPlugins;

public final class Schedulers {
  public static final Scheduler SINGLE;

  static {
    // Reading NewThreadHolder.INSTANCE creates its scheduler; a null or any failure is rethrown
    // through ExceptionHelper.wrapOrThrow and makes class initialisation fail.
    try {
      ObjectHelper.requireNonNull(NewThreadHolder.INSTANCE, "Scheduler Callable result can't be null");
    } catch (Throwable e) {
      throw ExceptionHelper.wrapOrThrow(e);
    }

    SingleCallable singleCallable = new SingleCallable();
    ObjectHelper.requireNonNull(singleCallable, "Scheduler Callable can't be null");
    // initSingleScheduler calls the callable unless an installed init handler supplies the
    // scheduler instead.
    SINGLE = RxJavaPlugins.initSingleScheduler(singleCallable);

    ComputationCallable computationCallable = new ComputationCallable();
    ObjectHelper.requireNonNull(computationCallable, "Scheduler Callable can't be null");
    // The computation scheduler that this call returns is not stored here.
    RxJavaPlugins.initComputationScheduler(computationCallable);

    // Reading the shared instance initialises its class.
    TrampolineScheduler.instance();

    try {
      ObjectHelper.requireNonNull(TrampolineHolder.INSTANCE, "Scheduler Callable result can't be null");
    } catch (Throwable e) {
      throw ExceptionHelper.wrapOrThrow(e);
    }
  }

  public static final class SingleCallable implements Callable {
    @Override
    public Object call() {
      return SingleHolder.INSTANCE;
    }
  }

  public static final class ComputationCallable implements Callable {
    @Override
    public Object call() {
      return ComputationHolder.INSTANCE;
    }
  }

  public static final class TrampolineHolder {
    public static final Scheduler INSTANCE = TrampolineScheduler.instance();
  }

  /**
   * Each holder class defers creating its scheduler until its INSTANCE is first read, and the JVM
   * does this only once.
   */
  public static final class ComputationHolder {
    public static final Scheduler INSTANCE = new ComputationScheduler();
  }

  public static final class SingleHolder {
    public static final Scheduler INSTANCE = new SingleScheduler();
  }

  public static final class NewThreadHolder {
    public static final Scheduler INSTANCE = new NewThreadScheduler();
  }
}
