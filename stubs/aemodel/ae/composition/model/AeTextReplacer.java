package ae.composition.model;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the AE template model library (ae.*) that the LanSong SDK reads templates with: new texts for a composition's text layers, by key. */
public class AeTextReplacer {
    private final AeComposition composition;
    final Map<String, String> texts = new HashMap<>();

    public AeTextReplacer(AeComposition composition) {
        this.composition = composition;
    }

    public void replaceText(String key, String text) {
        texts.put(key, text);
    }
}
