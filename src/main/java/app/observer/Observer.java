/*
 * Callbacks a source invokes with its subscription handle, items, errors and completion.
 */
package app.observer;

public interface Observer<T> {

    void onError(Throwable throwable);

    void onComplete();

    void onSubscribe(Disposable disposable);

    void onNext(T t);
}
