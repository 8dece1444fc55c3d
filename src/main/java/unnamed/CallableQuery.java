/*
 * Callable that prepares the storage obtained from the DataManager and then runs a database query
 * with the stored string, returning its result on whatever thread invokes call.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CallableQuery implements Callable {
  public final DataManager dataManager;
  public final String intervention;

  @Override public final Object call() throws Exception {
    DataManager.getStorage(dataManager).prepare();

    return DataManager.getStorage(dataManager).getDatabase().query(intervention);
  }

  public CallableQuery(DataManager dataManager, String intervention) {
    super();

    this.dataManager = dataManager;
    this.intervention = intervention;
  }
}
