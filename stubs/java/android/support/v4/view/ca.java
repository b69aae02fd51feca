// Stand-in for the support library's ViewPager.SimpleOnPageChangeListener under its obfuscated
// name android.support.v4.view.ca.
package android.support.v4.view;

public class ca {
    /** onPageSelected */
    public void a(int position) {}
}
