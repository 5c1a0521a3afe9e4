/*
 * Keeps a registry of plugin objects built from configuration: as the handler for "plugin"
 * elements, it loads each named class by reflection, creates an instance and stores it with its
 * type and description. Lookups walk the registry in the order the elements were parsed and match
 * on the object's runtime type. The first match wins, so the order of the entries decides which
 * implementation a single lookup returns.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.dataloader.IDataHandlerCallBack;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.plugins.Plugin;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PluginsManager implements IDataHandlerCallBack{

    private static final String TAG = "PluginsManager";
    private List<Plugin> pluginImpls;

    private PluginsManager() {
        pluginImpls = new ArrayList<>(5);
    }

    private static PluginsManager sInstance = new PluginsManager();

    public static PluginsManager getInstance() {
        return sInstance;
    }

    /**
     * Returns the first registered plugin that is an instance of t, or null when none matches or
     * nothing has been loaded.
     */
    public <T> T getPluginInstance(Class<T> t) {
        return findInstanceFromList(t);
    }

    /**
     * Collects every matching plugin in registration order and returns an empty list, never null,
     * when there is none. The unchecked cast holds because isInstance was checked first.
     */
    public <T> List<T> getPluginList(Class<T> type) {

        List<T> list = new ArrayList<>();
        if (pluginImpls != null && pluginImpls.size() > 0) {
            for (Plugin plugin : pluginImpls) {
                if (type.isInstance(plugin.plugin)) {
                    list.add((T) plugin.plugin);
                }
            }
        }
        return list;
    }

    private <T> T findInstanceFromList(Class<T> t) {
        if (pluginImpls != null && pluginImpls.size() > 0) {
            for (Plugin plugin : pluginImpls) {
                if (t.isInstance(plugin.plugin)) {
                    return (T) plugin.plugin;
                }
            }
        }
        return null;
    }

    @Override
    public String handlerTag() {
        return "plugin";
    }

    @Override
    public void handler(XmlPullParser xmlPullParser) {
        String name = xmlPullParser.getAttributeValue("" , "name");
        if (!TextUtils.isEmpty(name)) {
            try {
                // Class.forName and newInstance need the class on the classpath and an accessible
                // no-argument constructor. Any exception, including a missing or non-numeric type
                // attribute (Integer.valueOf then throws NumberFormatException), is logged and the
                // entry is skipped.
                Class<?> aClass = Class.forName(name);
                Object o = aClass.newInstance();
                int type = Integer.valueOf(xmlPullParser.getAttributeValue("" , "type"));
                Plugin pluginImpl = new Plugin();
                pluginImpl.clazz = name;
                // The description is read only when the element has more than two attributes
                // (beyond name and type); otherwise desc stays unset.
                if (xmlPullParser.getAttributeCount() > 2) {
                    pluginImpl.desc = xmlPullParser.getAttributeValue("", "desc");
                }
                pluginImpl.type = type;
                pluginImpl.plugin = o;
                pluginImpls.add(pluginImpl);
            } catch (Exception e) {
                Flog.e(TAG, " instance plugins error," + "className: " + name);
                return;
            }
        }

        // Reached after a successful add or when the name attribute is empty; failures return
        // early and skip this log.
        Flog.d(TAG, "Curr Supported Plugin + name:" + name);
    }
}
