package subscriber;

import rx.Subscriber;

/**
 * The subscriber every server request of the SDK answers to.
 */
public abstract class NetworkSubscriber<T> extends Subscriber<T> {
}
