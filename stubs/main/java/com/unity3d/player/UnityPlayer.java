package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game engine's player, which hosts the game and receives the app's messages.
 * It prints and records every message the engine would receive.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Messages received so far, each as "gameObject.method(arg)". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        messages.add(message);
        System.out.println("engine <- " + message);
    }
}
