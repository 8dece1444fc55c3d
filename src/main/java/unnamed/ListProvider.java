/*
 * Singleton provider whose provide returns ValueSource.read() as an Object once
 * ConfigValues.configs has been read.
 */
package unnamed;

import java.util.List;

public final class ListProvider implements IntProvider {

   public static final ListProvider INSTANCE = new ListProvider();

   @Override
   public final Object provide() {
      // Reading the field initialises ConfigValues first
      List configs = ConfigValues.configs;
      return ValueSource.read();
   }
}
