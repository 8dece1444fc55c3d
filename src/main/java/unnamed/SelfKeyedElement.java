/*
 * A singleton coroutine context element that is also its own key, so getKey returns the instance
 * and a lookup with SelfKeyedElement.instance finds it. All other operations delegate to
 * Element.DefaultImpls, giving the usual single-element behavior: get returns this element only
 * for its own key, minusKey removes it for that key, and plus and fold combine it with other
 * contexts.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class SelfKeyedElement implements CoroutineContext.Element, CoroutineContext.Key<SelfKeyedElement> {
    /**
     * The only instance this class creates; it serves both as the element and as its own key.
     */
    public static final SelfKeyedElement instance;

    static {
        instance = new SelfKeyedElement();
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        // Returning this makes the element and its key the same object.
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
