/*
 * Wraps the instance returned by s.E(): addEvent calls ensureMutable before passing that instance
 * and the built event to s.H, and getEvent reads through F by index. The BuilderTag constructor
 * ignores its argument.
 */
package unnamed;

import com.google.android.gms.internal.measurement.s;
import com.google.android.gms.internal.measurement.t;

public final class ProtoBuilder extends MessageBuilder implements MessageView {
    public final ProtoBuilder addEvent(final EventBuilder event) {
        this.ensureMutable();
        s.H((s)this.instance, (t)event.build());
        return this;
    }

    public final t getEvent(final int index) {
        return ((s)this.instance).F(index);
    }

    public ProtoBuilder() {
        super(s.E());
    }

    public ProtoBuilder(final BuilderTag object) {
        super(s.E());
    }
}
