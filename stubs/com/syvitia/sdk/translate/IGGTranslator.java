// Stand-in for the game SDK's translator: no translation service here, so it translates the
// phrases of the service's phrase book (service_data.json), whole text, any case; the source
// language is the one the text is written in. Other texts fail. Results come back on the main
// looper.
package com.syvitia.sdk.translate;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.error.IGGException;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class IGGTranslator {
    private final String sourceLanguage;
    private final String language;

    /**
     * sourceLanguage may be null, to detect it.
     */
    public IGGTranslator(IGGSDKConstant.IGGIDC dataCenter, String gameId, String sourceLanguage, String language) {
        this.sourceLanguage = sourceLanguage;
        this.language = language;
    }

    public void translateText(final IGGTranslationSource source, final IGGTranslatorListener listener) {
        String text = source.getText().trim().toLowerCase(Locale.ROOT);
        JSONArray phrases = StandInService.data().optJSONArray("phrases");
        for (int i = 0; i < phrases.length(); i++) {
            JSONObject phrase = phrases.optJSONObject(i);
            Iterator<String> languages = phrase.keys();
            while (languages.hasNext()) {
                String from = languages.next();
                boolean allowed = sourceLanguage == null || sourceLanguage.equals(from);
                if (allowed && phrase.optString(from).equals(text) && phrase.has(language)) {
                    IGGTranslation translation = new IGGTranslation(source.getText(), phrase.optString(language), from, language);
                    final IGGTranslationSet set = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL, Collections.singletonList(translation));
                    StandInService.post(() -> listener.onTranslated(set));
                    return;
                }
            }
        }
        final IGGException error = IGGException.error(StandInService.NOT_FOUND, "no translation into " + language);
        StandInService.post(() -> listener.onFailed(error, Collections.singletonList(source)));
    }
}
