// Stand-in for ElegantBus's observer (not served).
package cody.bus;

public abstract class ObserverWrapper<T> {
    public abstract void onChanged(T value);
}
