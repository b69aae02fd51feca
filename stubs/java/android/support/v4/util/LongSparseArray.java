// Stand-in for the support library's android.support.v4.util.LongSparseArray; hands on to the
// platform's android.util.LongSparseArray.
package android.support.v4.util;

public class LongSparseArray<E> extends android.util.LongSparseArray<E> {
}
