package com.tencent.fifteen.publicLib.passport;

import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;

/**
 * The current user's membership, loaded from AccountPrefs. Times are in seconds; a membership
 * counts only until its end time.
 */
public class PassportManager {
    private static PassportManager instance;
    private PassportInfo passportInfo = new PassportInfo();

    public static synchronized PassportManager getInstance() {
        if (instance == null) {
            instance = new PassportManager();
        }
        return instance;
    }

    public void init() {
        passportInfo = AccountPrefs.getPassportInfo();
    }

    public void clear() {
        AccountPrefs.savePassportInfo(null);
    }

    public PassportInfo getPassportInfo() {
        return passportInfo;
    }

    private boolean isType(PassportInfo.PassPortType type) {
        return passportInfo.getPassportType() == type.ordinal()
                && passportInfo.getEndTime() > System.currentTimeMillis() / 1000;
    }

    /** A paying member: normal or season membership. */
    public boolean isVip() {
        return isType(PassportInfo.PassPortType.NORMAL_MEMBER) || isType(PassportInfo.PassPortType.SEASON_MEMBER);
    }

    /** A taste (trial) membership, as a ticket activates. */
    public boolean isMember() {
        return isType(PassportInfo.PassPortType.TASTE_MEMBER);
    }
}
