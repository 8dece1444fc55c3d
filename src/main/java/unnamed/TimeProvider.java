/*
 * Singleton provider whose provide returns ClockUtils.now() as an Object once ConfigValues.configs
 * has been read.
 */
package unnamed;

import java.util.List;

public final class TimeProvider implements IntProvider {

   public static final TimeProvider INSTANCE = new TimeProvider();

   @Override
   public final Object provide() {
      // Reading the field initialises ConfigValues first
      List configs = ConfigValues.configs;
      return ClockUtils.now();
   }
}
