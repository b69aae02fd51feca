// Stand-in for the support library's android.support.v4.app.FragmentManager under the obfuscated
// member names its callers use; hands on to the platform's android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public ac a() {
        return new ac(manager.beginTransaction());
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        return findFragmentByTag(tag);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    /** popBackStack */
    public void c() {
        manager.popBackStack();
    }

    /** isDestroyed */
    public boolean e() {
        return manager.isDestroyed();
    }
}
