/*
 * Static slots the logging side reads: the game sets its user, zone and server ids, and installs
 * an Agent that supplies the session token, sid, position and A/B config whenever asked. Each
 * setter just replaces the stored value.
 */
package com.kwai.opensdk.allin.client;

import java.util.Arrays;
import java.util.Map;

/**
 * The game's identity for the logs: user, zone and server, and an agent with the session, the
 * position and the A/B test config.
 */
public class Config {
    private static String sUserId;
    private static String sZoneId;
    private static String sServerId;
    /**
     * Null until setKanasAgent runs; getKanasAgent hands it back unchanged.
     */
    private static Agent sKanasAgent;

    public interface Agent {
        String token();

        String sid();

        Position position();

        Map<String, String> abTestConfig();
    }

    public static class Position {
        public String mAddress;
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mCounty;
        public String mStreet;
        public double mLatitude;
        public double mLongitude;
        private String mLast;

        /**
         * Whether the position changed since this was last asked.
         */
        public boolean isChange() {
            // Joins all eight fields into one string such as [addr, CN, ..., 30.5, 120.1], so a
            // change in any one of them alters the string.
            String now = Arrays.asList(mAddress, mCountry, mProvince, mCity, mCounty, mStreet,
                    mLatitude, mLongitude).toString();
            // mLast starts null, so the first call always returns true; a second call with no
            // field changed returns false.
            boolean change = !now.equals(mLast);
            mLast = now;
            return change;
        }
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void setZoneId(String zoneId) {
        sZoneId = zoneId;
    }

    public static void setServerId(String serverId) {
        sServerId = serverId;
    }

    public static Agent getKanasAgent() {
        return sKanasAgent;
    }

    public static void setKanasAgent(Agent agent) {
        sKanasAgent = agent;
    }
}
