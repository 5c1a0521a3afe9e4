/*
 * Holds one snapshot of a role: setters overwrite private fields, the nested enums name the report
 * type, sex and friend relation, and Friend and Coin hold the entries of the two arrays.
 */
package com.kwai.opensdk.allin.client.model;

/**
 * The game's role data, handed to the channel with reportExtraData.
 */
public class ReportModel {

    public static class ROLE {
        /**
         * Each nested enum has a single value: LEVEL, UNKNOWN and SPOUSE.
         */
        public enum STATE {
            LEVEL
        }

        public enum SEX {
            UNKNOWN
        }

        public enum RELATION {
            SPOUSE
        }
    }

    /**
     * Friend.roleId is an int, while the model's own roleId is a String.
     */
    public static class Friend {
        public ROLE.RELATION relation;
        public int roleId;
        public int intimacy;

        public Friend(ROLE.RELATION relation, int roleId, int intimacy) {
            this.relation = relation;
            this.roleId = roleId;
            this.intimacy = intimacy;
        }
    }

    /**
     * count is a long, so a balance beyond the int range still fits.
     */
    public static class Coin {
        public int coinId;
        public long count;
        public String name;

        public Coin(int coinId, long count, String name) {
            this.coinId = coinId;
            this.count = count;
            this.name = name;
        }
    }

    /**
     * reportType and roleSex stay null until set; nothing here picks a default.
     */
    private ROLE.STATE reportType;
    private ROLE.SEX roleSex;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;
    /**
     * Numeric stats and ids default to zero when unset, so zero cannot be told apart from missing.
     */
    private int rolePower;
    /**
     * Both times are longs stored as given; no unit or clock is applied here.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private Friend[] friends;
    private Coin[] coins;
    /**
     * Gang and profession are each given as an id, a name, a title and a title id.
     */
    private int gangId;
    private String gangName;
    private String gangTitle;
    private int gangTitleId;
    private String roleProf;
    private int roleProfId;
    private String roleProfTitle;
    private int roleProfTitleId;

    public void setReportType(ROLE.STATE reportType) {
        this.reportType = reportType;
    }

    public void setRoleSex(ROLE.SEX roleSex) {
        this.roleSex = roleSex;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolePower(int rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    /**
     * The array is kept by reference, so changing an element after the call changes the model.
     */
    public void setFriends(Friend[] friends) {
        this.friends = friends;
    }

    /**
     * The same holds for coins: the caller's array is held, not copied.
     */
    public void setCoins(Coin[] coins) {
        this.coins = coins;
    }

    public void setGangId(int gangId) {
        this.gangId = gangId;
    }

    public void setGangName(String gangName) {
        this.gangName = gangName;
    }

    public void setGangTitle(String gangTitle) {
        this.gangTitle = gangTitle;
    }

    public void setGangTitleId(int gangTitleId) {
        this.gangTitleId = gangTitleId;
    }

    public void setRoleProf(String roleProf) {
        this.roleProf = roleProf;
    }

    public void setRoleProfId(int roleProfId) {
        this.roleProfId = roleProfId;
    }

    public void setRoleProfTitle(String roleProfTitle) {
        this.roleProfTitle = roleProfTitle;
    }

    public void setRoleProfTitleId(int roleProfTitleId) {
        this.roleProfTitleId = roleProfTitleId;
    }
}
