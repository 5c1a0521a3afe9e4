/*
 * Looks up resource ids by name at run time, always in the calling context's own package, for
 * drawables, layouts, animations and view ids. It also finds views by id name in an activity, a
 * view or a window. getIdentifier returns 0 for an unknown name. The view finders then search with
 * id 0, so a misspelled name does not fail at the lookup itself.
 */
package com.kwai.opensdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

public final class ResourceUtil {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static View findViewByName(Activity context, String id) {
        int resId = context.getResources().getIdentifier(id, "id", context.getPackageName());
        return context.findViewById(resId);
    }

    public static View findViewInView(Context context, View view, String id) {
        int resId = context.getResources().getIdentifier(id, "id", context.getPackageName());
        return view.findViewById(resId);
    }

    public static View findViewInWindow(Context context, Window window, String id) {
        int resId = context.getResources().getIdentifier(id, "id", context.getPackageName());
        return window.findViewById(resId);
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}
