package app.subjects;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Both a source that can be subscribed to and an observer that can be fed items directly.
 */
public abstract class AbstractSubject<T> extends Observable<T> implements Observer<T> {
}
