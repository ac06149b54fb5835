package helper;

import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;

import java.util.Map;

/**
 * Steps the faces repeat while they build their rules and slot preferences.
 */
public final class PreferenceFactory {

    /**
     * Adds a range rule under key and returns a new colour rule for the caller's next key.
     */
    public static RuleSet.Rule createRule(int min, int max, RuleSet rules, int key, int colorCategory) {
        rules.addRule(key, new RuleSet.Rule(min, max));
        return new RuleSet.Rule(colorCategory);
    }

    /**
     * Puts the prop on pref, stores the finished slot preference under its id and returns a new one.
     */
    public static Preference createPreference(Preference pref, int key, int value, int slotId, Map map, Preference slotPref) {
        pref.putProp(key, value);
        map.put(slotId, slotPref);
        return new Preference();
    }
}
