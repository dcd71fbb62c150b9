package app.subjects;

import reactive.core.Observable;
import reactive.core.Observer;

/**
 * Both a source that can be subscribed to and an observer that can be fed items directly.
 */
public abstract class AbstractSubject<T> extends Observable<T> implements Observer<T> {
}
