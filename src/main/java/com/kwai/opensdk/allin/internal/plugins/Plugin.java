/*
 * Plain holder filled per config entry; its fields are public and unchecked.
 */
package com.kwai.opensdk.allin.internal.plugins;

/**
 * One entry of the plugin config: class name, description, type and the instance.
 */
public class Plugin {
    public String clazz;
    public String desc;
    public int type;
    public Object plugin;
}
