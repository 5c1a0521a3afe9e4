/*
 * Plain holder of player level, name, id, sign and ts, with no behavior.
 */
package com.kwai.opensdk.allin.internal.server;

public class UserInfo {

    public int playerLevel;
    public String ts;
    public String playerName;
    public String playerId;
    public String playerSign;
}
