// Stand-in for the support library's DialogFragment under its obfuscated name
// android.support.v4.app.q; the same class as android.support.v4.app.DialogFragment.
package android.support.v4.app;

public class q extends DialogFragment {
}
