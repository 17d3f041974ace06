// Stand-in for the game SDK's character bean.
package com.syvitia.sdk.bean;

public class IGGCharacter {
    private String charId;
    private String charName;
    private String level;

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
