package com.tencent.qqlive.mediaplayer.api;

/**
 * A DLNA renderer as the SDK shows it to the app: display names, its key (udn) and state flags.
 */
public class TVK_DlnaDevice {
    private String mainName;
    private String subName;
    private String udn;
    private boolean usable;
    private boolean isActived;

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getUdn() {
        return udn;
    }

    public void setUdn(String udn) {
        this.udn = udn;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public void setIsActived(boolean isActived) {
        this.isActived = isActived;
    }
}
