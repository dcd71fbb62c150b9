package app.schedulers;

import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.Callable;

import reactive.core.Scheduler;
import reactive.core.internal.functions.Preconditions;
import reactive.core.internal.schedulers.ComputationScheduler;
import reactive.core.internal.schedulers.NewThreadScheduler;
import reactive.core.internal.schedulers.SharedScheduler;
import reactive.core.internal.schedulers.SingleScheduler;
import reactive.core.internal.schedulers.TrampolineScheduler;

import support.util.ViewAnimations;

public final class Schedulers {
  /**
   * Holds what createScheduler returns for the single-thread callable.
   */
  public static final Scheduler SINGLE;

  static {
    // Reading the holder field creates the new-thread scheduler during this class's
    // initialisation. A failure is rethrown and aborts it.
    try {
      Preconditions.requireNonNull(NewThreadHolder.INSTANCE, "Scheduler Callable result can't be null");
    } catch (Throwable e) {
      throw ExceptionHelper.c(e);
    }

    SingleCallable singleCallable = new SingleCallable();
    Preconditions.requireNonNull(singleCallable, "Scheduler Callable can't be null");
    // Only this result is kept. The computation result on the next lines is discarded.
    SINGLE = ViewAnimations.createScheduler(singleCallable);

    ComputationCallable computationCallable = new ComputationCallable();
    Preconditions.requireNonNull(computationCallable, "Scheduler Callable can't be null");
    ViewAnimations.createScheduler(computationCallable);

    // Reading the shared instance initialises its class.
    SharedScheduler shared = SharedScheduler.INSTANCE;

    // Forces creation of the trampoline scheduler now, with the same rethrow on failure.
    try {
      Preconditions.requireNonNull(TrampolineHolder.INSTANCE, "Scheduler Callable result can't be null");
    } catch (Throwable e) {
      throw ExceptionHelper.c(e);
    }
  }

  /**
   * Each holder class creates its scheduler only when its INSTANCE is first read, per JVM class
   * initialisation.
   */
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
    public static final Scheduler INSTANCE = new TrampolineScheduler();
  }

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
