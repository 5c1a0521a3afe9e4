/*
 * Supplies the Kanas logging library with one shared KanasAgent that reads token, session id,
 * location and A/B test settings from the agent set in Config on each call, falling back to empty
 * values or null when none is set. The user id follows the current game id and is mirrored into
 * shared preferences, so a call made while no game id is live can still return the last saved one.
 * Position data becomes a Location that is cached across calls and rebuilt only when the position
 * reports a change. KanasHelper takes this agent through getAgent when it builds its config.
 */
package com.kwai.sdk.allin.log;

import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.location.Location;
import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.internal.plugins.AllInUser;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

import java.util.HashMap;
import java.util.Map;

public class ConfigKanas {
    /**
     * Shared anonymous agent; its userId field holds the last game id it saved, so the preference
     * is written only when the id changes.
     */
    private static KanasAgent defaultAgent = new KanasAgent() {
        private String userId;

        @Override
        public String token() {
            return Config.getKanasAgent() != null && NoneUtil.isValidString(Config.getKanasAgent().token()) ?  Config.getKanasAgent().token() : "";
        }

        @Override
        public String userId() {
            if (NoneUtil.isValidString(AllInUser.getInstance().getGameId())) {
                if (!AllInUser.getInstance().getGameId().equals(userId)) {
                    userId = AllInUser.getInstance().getGameId();
                    DataUtil.saveSPValue(ALLIN_GAME_ID, userId);
                }
                return AllInUser.getInstance().getGameId();
            } else {
                // With no live game id and nothing held in the field, the id saved earlier is
                // returned. If the field still holds an id that is no longer live, the field and
                // the stored value are both cleared and an empty string is returned.
                if (!NoneUtil.isValidString(userId)) {
                    return DataUtil.getSPValue(ALLIN_GAME_ID);
                }
                userId = null;
                DataUtil.saveSPValue(ALLIN_GAME_ID, "");
                return "";
            }
        }


        @Override
        public String sid() {
            return Config.getKanasAgent() != null && NoneUtil.isValidString(Config.getKanasAgent().sid()) ?  Config.getKanasAgent().sid() : "";
        }

        @Override
        public Location location() {
            return Config.getKanasAgent() != null && Config.getKanasAgent().position() != null ? ConfigKanas.getLocation(Config.getKanasAgent().position()) : null;
        }

        @Override
        public Map<String, String> abTestConfig() {
            return Config.getKanasAgent() != null && Config.getKanasAgent().abTestConfig() != null ? Config.getKanasAgent().abTestConfig() : new HashMap<String, String>();
        }
    };

    private static Location mLocation = null;
    private static final String ALLIN_GAME_ID = "ALLIN_GAME_ID";
    private static final String GAME_USER_ID = "GAME_USER_ID";
    private static Location getLocation(Config.Position position) {
        // Reuses the cached Location unless none exists yet or the position reports a change; each
        // rebuild copies every address and coordinate field.
        if (mLocation == null || position.isChange()) {
            mLocation = new Location();
            mLocation.mAddress = position.mAddress;
            mLocation.mCountry = position.mCountry;
            mLocation.mProvince = position.mProvince;
            mLocation.mCity = position.mCity;
            mLocation.mCounty = position.mCounty;
            mLocation.mStreet = position.mStreet;
            mLocation.mLatitude = position.mLatitude;
            mLocation.mLongitude = position.mLongitude;
        }
        return mLocation;
    }

    static KanasAgent getAgent() {
        return defaultAgent;
    }
}
