// Stand-in for the support library's fragment manager under its obfuscated name
// android.support.v4.app.v; the same class as android.support.v4.app.FragmentManager.
package android.support.v4.app;

public class v extends FragmentManager {
    v(android.app.FragmentManager manager) {
        super(manager);
    }
}
