// Stand-in for the game SDK's translation of one text.
package com.syvitia.sdk.translate;

public class IGGTranslation {
    private final String sourceText;
    private final String text;
    private final String sourceLanguage;
    private final String language;

    IGGTranslation(String sourceText, String text, String sourceLanguage, String language) {
        this.sourceText = sourceText;
        this.text = text;
        this.sourceLanguage = sourceLanguage;
        this.language = language;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getText() {
        return text;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getLanguage() {
        return language;
    }
}
