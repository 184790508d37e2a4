package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a {

    /**
     * Order matters: the theme reader takes index 0 first and index 1 only when index 0 is unset.
     */
    private static final int[] a = {android.R.attr.theme, R.attr.theme};
    private static final int[] b = {R.attr.materialThemeOverlay};

    // Wraps the context in the theme overlay declared for the view, unless it is already applied.
    public static Context b(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context wrappedContext = context;
        int overlay = a(context, attrs, defStyleAttr, defStyleRes);
        // No wrap when no overlay is declared, or when the context is already a ContextThemeWrapper whose getThemeResId() equals
        // this overlay, so repeated calls do not wrap again.
        boolean wrap = (overlay == 0 || ((wrappedContext instanceof ContextThemeWrapper)
                && ((ContextThemeWrapper) wrappedContext).getThemeResId() == overlay)) ? false : true;
        if (wrap) {
            context = new ContextThemeWrapper(wrappedContext, overlay);
            // Read from the unwrapped context and forced on top, so the view's own theme overrides
            // values from the overlay.
            int theme = a(wrappedContext, attrs);
            if (theme != 0) {
                context.getTheme().applyStyle(theme, true);
            }
        } else {
            context = wrappedContext;
        }
        return context;
    }

    // Theme set on the view itself; falls back to the second theme attribute when the first is unset.
    private static int a(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, a);
        int theme = array.getResourceId(0, 0);
        int themeAttr = array.getResourceId(1, 0);
        array.recycle();
        return theme == 0 ? themeAttr : theme;
    }

    /**
     * Resolved through the default style attribute and resource too, so a style can supply the
     * overlay; returns 0 when none is found.
     */
    private static int a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
        int overlay = array.getResourceId(0, 0);
        array.recycle();
        return overlay;
    }
}
