/*
 * Breadcrumb listener whose register ignores the event and only logs that no handler could be
 * registered.
 */
package unnamed;

public class BreadcrumbsEventHandler implements BreadcrumbListener {
    public BreadcrumbsEventHandler() {
    }

    @Override // unnamed.BreadcrumbListener
    public void register(BreadcrumbEvent breadcrumbEvent) {
        CrashLogger.getInstance().log("Could not register handler for breadcrumbs events.");
    }

}
