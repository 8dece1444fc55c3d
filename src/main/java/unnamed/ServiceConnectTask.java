package unnamed;

/**
 * Runs once a service has connected and hands the connection to the owner's client,
 * unless the client is already connected.
 */
public final class ServiceConnectTask implements Runnable {

    public final po4 owner;
    public final vc4 connection;

    public ServiceConnectTask(po4 owner, vc4 connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public final void run() {

        // Locking on owner makes the connected check and the handoff a single step.
        synchronized (owner) {
            po4.a(owner, false);
            if (!owner.c.z()) {
                owner.c.a.d().v().a("Connected to service");
                owner.c.x(connection);
            }
        }
    }
}
