// Stand-in for the support library's fragment transaction under its obfuscated name
// android.support.v4.app.ac; the same class as android.support.v4.app.FragmentTransaction.
package android.support.v4.app;

public class ac extends FragmentTransaction {
    ac(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
