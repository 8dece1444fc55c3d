/*
 * Holds a target and four arguments from construction, so that run(), on whatever thread executes
 * this Runnable, passes them unchanged to the target's dispatch method.
 */
package unnamed;

public final class DispatchTask implements Runnable {
    public final EventDispatcher target;
    public final String methodName;
    public final String tag;
    public final Object payload;
    public final long value;

    public DispatchTask(EventDispatcher target, String methodName, String tag, Object payload, long value) {
        this.target = target;
        this.methodName = methodName;
        this.tag = tag;
        this.payload = payload;
        this.value = value;
    }

    @Override
    public final void run() {
        this.target.dispatch(this.methodName, this.tag, this.payload, this.value);
    }
}
