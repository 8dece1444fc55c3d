package unnamed;

import java.util.List;

public final class SingletonSupplier
implements IntProvider {
   /**
    * The class holds no state, so one shared instance serves all callers.
    */
   public static final SingletonSupplier INSTANCE = new SingletonSupplier();

   @Override
   public final Object get() {
      // the read makes sure ConfigValues is initialised first
      List values = ConfigValues.VALUES;
      return SourceUtils.getValue();
   }
}
