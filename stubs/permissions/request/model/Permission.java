/*
 * Stand-in for the runtime-permission library's result model, which no registry here serves.
 * Written from the app's callers: the permission name, whether it is granted, and whether the
 * system would show a rationale (denied, but not "never ask again").
 */
package permissions.request.model;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
