/*
 * Holds a three-part major.minor.patch version built from numbers or dotted text. Versions are
 * ordered part by part, major first. Two versions are equal when all three parts match.
 */
package com.alvavex.svenbenny.whitelabelapplication;

final class Version implements Comparable<Object> {
    public int major;
    public int minor;
    public int patch;

    public Version(int maj, int min, int pat) {
        this.major = maj;
        this.minor = min;
        this.patch = pat;
    }

    public Version(String version) {
        String[] versionTokens = version.split("\\.");
        this.major = Integer.valueOf(versionTokens[0]).intValue();
        this.minor = Integer.valueOf(versionTokens[1]).intValue();
        this.patch = Integer.valueOf(versionTokens[2]).intValue();
    }

    /**
     * Returns -1, 0 or 1 from the first part that differs, compared as numbers. For example, 5.4.0
     * against 5.10.0 gives -1 because 4 < 10.
     */
    public final int compareVersion(Version other) {
        int result = -1;
        if (this.major != other.major) {
            result = this.major < other.major ? -1 : 1;
        } else if (this.minor != other.minor) {
            if (this.minor < other.minor) {
                result = -1;
            } else {
                result = 1;
            }
        } else if (this.patch != other.patch) {
            if (this.patch < other.patch) {
                result = -1;
            } else {
                result = 1;
            }
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public final int compareTo(Object o) {
        // The argument is cast, so passing something other than a Version throws
        // ClassCastException.
        return compareVersion((Version) o);
    }

    @Override
    public final boolean equals(Object o) {
        boolean equal = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Version other = (Version) o;
        if (this.patch != other.patch) {
            return false;
        }
        if (this.major != other.major) {
            return false;
        }
        if (this.minor != other.minor) {
            equal = false;
        }
        return equal;
    }
}
