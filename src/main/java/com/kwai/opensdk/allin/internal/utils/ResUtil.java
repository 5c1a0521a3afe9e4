/*
 * Resolves app resource IDs by name at run time. Most getters pass a resource type name to
 * Resources.getIdentifier for the context's package, which returns 0 when nothing matches.
 * Styleable entries are instead read by reflection from the public static fields of the nested
 * styleable class in the package's R class.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public final class ResUtil {
    public static final int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDimen(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getRaw(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }


    public static int[] getStyleableArray(Context context, String name) {
        return (int[]) getResourceId(context, name, "styleable");
    }

    public static int getStyleable(Context context, String name) {
        return (Integer) getResourceId(context, name, "styleable");
    }

    /**
     * Finds <package>.R, then the nested class whose simple name equals type, then the field named
     * name, and returns its static value. That value is an int[] for an array or an Integer for an
     * index. It returns null when the class or field is missing, in which case getStyleable's
     * unboxing throws NullPointerException.
     */
    private static Object getResourceId(Context context, String name, String type) {
        Object value = null;
        String rClassName = context.getPackageName() + ".R";
        try {
            Class<?> rClass = Class.forName(rClassName);
            Class<?>[] classes = rClass.getClasses();
            for (Class<?> aClass : classes) {
                String simpleName = aClass.getSimpleName();
                if (simpleName.equals(type)) {
                    Field[] fields = aClass.getFields();
                    for (Field field : fields) {
                        String fieldName = field.getName();
                        if (fieldName.equals(name)) {
                            System.out.println(fieldName);
                            value = field.get(null);
                            return value;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    private static int getIdentifier(Context context, String name, String type) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, type, context.getPackageName());
        // filterIdentifier returns the ID unchanged, so a missing resource still comes back as 0.
        return filterIdentifier(name, type, id);
    }

    private static int filterIdentifier(String name, String type, int id) {
        return id;
    }

}
