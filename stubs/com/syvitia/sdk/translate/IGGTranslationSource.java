// Stand-in for the game SDK's text to translate.
package com.syvitia.sdk.translate;

public class IGGTranslationSource {
    private final String text;

    public IGGTranslationSource(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
