// Stand-in for the game SDK's translator listener.
package com.syvitia.sdk.translate;

import com.syvitia.sdk.error.IGGException;

import java.util.List;

public interface IGGTranslatorListener {
    void onTranslated(IGGTranslationSet set);

    void onFailed(IGGException exception, List<IGGTranslationSource> failedSources);
}
