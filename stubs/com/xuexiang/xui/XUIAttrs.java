// Stand-in helper for the XUI stand-in (not served by any registry): reads the widgets' XML
// attributes (declared in src/main/res/values/xui_attrs.xml) by name, so the stand-in needs no R class.
package com.xuexiang.xui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.Arrays;

public final class XUIAttrs {

    private final TypedArray mArray;
    private final String[] mNames;
    private final int[] mIndex;

    private XUIAttrs(TypedArray array, String[] names, int[] index) {
        mArray = array;
        mNames = names;
        mIndex = index;
    }

    /**
     * Resolves the named attrs of the app package and obtains them from {@code attrs}. Names whose
     * attr is not declared read as absent.
     */
    public static XUIAttrs obtain(Context context, AttributeSet attrs, String... names) {
        long[] pairs = new long[names.length];
        int n = 0;
        for (int i = 0; i < names.length; i++) {
            int id = context.getResources().getIdentifier(names[i], "attr", context.getPackageName());
            if (id != 0) {
                pairs[n++] = ((long) id << 32) | i;
            }
        }
        long[] found = Arrays.copyOf(pairs, n);
        // obtainStyledAttributes needs the ids in ascending order
        Arrays.sort(found);
        int[] ids = new int[n];
        int[] index = new int[names.length];
        Arrays.fill(index, -1);
        for (int i = 0; i < n; i++) {
            ids[i] = (int) (found[i] >>> 32);
            index[(int) found[i]] = i;
        }
        TypedArray array = attrs == null || n == 0 ? null : context.obtainStyledAttributes(attrs, ids);
        return new XUIAttrs(array, names, index);
    }

    private int at(String name) {
        if (mArray == null) {
            return -1;
        }
        for (int i = 0; i < mNames.length; i++) {
            if (mNames[i].equals(name)) {
                int idx = mIndex[i];
                return idx >= 0 && mArray.hasValue(idx) ? idx : -1;
            }
        }
        return -1;
    }

    public String getString(String name) {
        int i = at(name);
        return i < 0 ? null : mArray.getString(i);
    }

    public int getColor(String name, int def) {
        int i = at(name);
        return i < 0 ? def : mArray.getColor(i, def);
    }

    public int getInt(String name, int def) {
        int i = at(name);
        return i < 0 ? def : mArray.getInt(i, def);
    }

    public boolean getBoolean(String name, boolean def) {
        int i = at(name);
        return i < 0 ? def : mArray.getBoolean(i, def);
    }

    public int getDimensionPixelSize(String name, int def) {
        int i = at(name);
        return i < 0 ? def : mArray.getDimensionPixelSize(i, def);
    }

    public int getResourceId(String name, int def) {
        int i = at(name);
        return i < 0 ? def : mArray.getResourceId(i, def);
    }

    public Drawable getDrawable(String name) {
        int i = at(name);
        return i < 0 ? null : mArray.getDrawable(i);
    }

    public void recycle() {
        if (mArray != null) {
            mArray.recycle();
        }
    }
}
