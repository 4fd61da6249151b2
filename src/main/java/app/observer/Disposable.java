package app.observer;

/**
 * The subscription handle an Observer receives in onSubscribe.
 */
public interface Disposable {
}
