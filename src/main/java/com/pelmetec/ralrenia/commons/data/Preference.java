/*
 * Stores one set of settings in three maps keyed by integer setting id: int properties, colors and
 * text. The getters fall back to a caller's default when a key is absent. The key getters return
 * new lists in insertion order, and copyEntry either copies one setting from another Preference or
 * removes it here.
 */
package com.pelmetec.ralrenia.commons.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class Preference implements Serializable {
    private static final long serialVersionUID = 6529685098267757691L;

    private final Map<Integer, Integer> propMap;
    private final Map<Integer, ColorPref> colorMap;
    private final Map<Integer, String> textMap;

    public Preference() {
        propMap = new LinkedHashMap<>();
        colorMap = new LinkedHashMap<>();
        textMap = new LinkedHashMap<>();
    }

    public final int getProp(int key, int def) {
        // A missing key yields def; for example, getProp(5, 0) on an empty map returns 0.
        return propMap.get(key) != null ? propMap.get(key) : def;
    }

    public final ColorPref getColor(int key, ColorPref def) {
        return colorMap.get(key) != null ? colorMap.get(key) : def;
    }

    /**
     * The list is a copy, so changing it leaves the map untouched.
     */
    public final ArrayList getColorKeys() {
        return new ArrayList<>(colorMap.keySet());
    }

    public final ArrayList getPropKeys() {
        return new ArrayList<>(propMap.keySet());
    }

    public final String getText(int key) {
        return textMap.get(key);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Preference that = (Preference) o;
        // True only when all three maps hold equal entries; Map equality ignores insertion order.
        return !(!propMap.equals(that.propMap) || !colorMap.equals(that.colorMap)) && textMap.equals(that.textMap);
    }

    public final ArrayList getTextKeys() {
        return new ArrayList<>(textMap.keySet());
    }

    public final void copyEntry(Preference pref, int key, int type) {
        // Type 4 targets colors, type 6 targets text, and any other type targets the int
        // properties.
        Map map = propMap;

        if (type == 4) {
            if (pref.getColorKeys().contains(key)) {
                putColor(key, pref.getColor(key, null));
                return; // Exit early after adding the color entry
            } else {
                map = colorMap;
            }
        } else if (type == 6){
            if (pref.getTextKeys().contains(key)) {
                putText(key, pref.getText(key));
                return; // Exit early after adding the text entry
            }else {
                map = textMap;
            }
        } else {
            if (pref.getPropKeys().contains(key)) {
                putProp(key, pref.getProp(key, 0));
                return; // Exit early after adding the prop entry
            }
        }
        // This runs only when the source lacks the key, so the key is removed from the matching
        // map and this Preference ends up mirroring the source for that key.
        map.remove(key);
    }

    public final void putProp(int key, int val) {
        propMap.put(key, val);
    }

    public final void putColor(int key, ColorPref val) {
        colorMap.put(key, val);
    }

    public final void putText(int key, String val) {
        textMap.put(key, val);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(propMap, colorMap, textMap);
    }
}
