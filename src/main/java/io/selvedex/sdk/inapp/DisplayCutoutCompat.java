/*
 * Wraps a cutout object held as Object so callers on any API level can read its safe insets. On
 * API 28 and above each inset getter casts the held value to DisplayCutout and asks it; below 28
 * every getter returns 0. Equality, hash and string form delegate to the held object, with null
 * equal only to null and hashing to 0.
 */
package io.selvedex.sdk.inapp;

import android.os.Build;
import android.view.DisplayCutout;

public final class DisplayCutoutCompat {


    /**
     * Only cast to DisplayCutout inside the API 28 checks, so on 28 and above the getters need a
     * non-null DisplayCutout here.
     */
    public final Object a;

    public DisplayCutoutCompat(Object obj) {
        this.a = obj;
    }

    public final int a() {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((DisplayCutout) this.a).getSafeInsetBottom();
        }
        return 0;
    }

    public final int b() {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((DisplayCutout) this.a).getSafeInsetLeft();
        }
        return 0;
    }

    public final int c() {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((DisplayCutout) this.a).getSafeInsetRight();
        }
        return 0;
    }

    public final int d() {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((DisplayCutout) this.a).getSafeInsetTop();
        }
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes rather than using instanceof; because the class is final, both
        // give the same answer.
        if (obj == null || DisplayCutoutCompat.class != obj.getClass()) {
            return false;
        }
        DisplayCutoutCompat other = (DisplayCutoutCompat) obj;
        Object cutout = this.a;
        Object otherCutout = other.a;
        if (cutout == null) {
            return otherCutout == null;
        }
        return cutout.equals(otherCutout);
    }

    public final int hashCode() {
        Object cutout = this.a;
        if (cutout == null) {
            return 0;
        }
        return cutout.hashCode();
    }

    public final String toString() {
        return "DisplayCutoutCompat{" + this.a + "}";
    }
}
