// Stand-in for the support library's LongSparseArray under its obfuscated name
// android.support.v4.d.e_2; hands on to the platform's android.util.LongSparseArray.
package android.support.v4.d;

public class e_2<E> extends android.util.LongSparseArray<E> {
    /** put */
    public void a(long key, E value) {
        put(key, value);
    }
}
