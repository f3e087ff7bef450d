/*
 * Describes a tip for PlayerTipsView: a fixed code, level, count and text, plus mutable display
 * fields for state, title, subtitle, hint, and button text and url.
 */
package com.tencent.fifteen.murphy.entity.tip;

import com.tencent.fifteen.murphy.view.player.PlayerTipsView;

public class TipInfo {

    private final int code;

    private final int level;

    private final int count;

    private final String text;

    private PlayerTipsView.State state;

    private String title;

    private String subtitle;

    private String hint;

    private String buttonText;

    private String buttonUrl;

    private boolean dismissed = false;

    /**
     * Gives an empty tip: zeros, empty text and the Error state, so isEmpty returns true.
     */
    public TipInfo() {
        this.code = 0;
        this.level = 0;
        this.count = 0;
        this.text = "";
        this.state = PlayerTipsView.State.Error;
    }

    /**
     * Leaves state null until setState is called, unlike the no-argument constructor.
     */
    public TipInfo(int code, int level, int count, String text) {
        this.code = code;
        this.level = level;
        this.count = count;
        this.text = text;
    }

    /**
     * Only code, level and count decide emptiness; text and the mutable fields are ignored, so new
     * TipInfo(0, 0, 0, "x") still counts as empty.
     */
    public boolean isEmpty() {
        return this.code == 0 && this.level == 0 && this.count == 0;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the text passed to the constructor, not the title or subtitle.
     */
    public String getMessage() {
        return text;
    }

    public PlayerTipsView.State getState() {
        return state;
    }

    public void setState(PlayerTipsView.State state) {
        this.state = state;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
