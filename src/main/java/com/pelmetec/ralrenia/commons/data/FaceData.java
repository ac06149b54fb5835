/*
 * Bundles a face id with that face's default preference and its per-slot preferences, both created
 * through the face registry in the constructor. Two FaceData objects are equal when their face ids
 * match, whatever their preferences, and the hash code is the face id itself.
 */
package com.pelmetec.ralrenia.commons.data;

import java.io.Serializable;
import java.util.Map;

import app.watchface.faces.FaceRegistry;

public class FaceData implements Serializable {
    private static final long serialVersionUID = 6529685098267757690L;

    private final Map<Integer, Preference> compPrefMap;
    private Preference pref;
    private boolean isSeen;
    private int faceId, groupId;

    public FaceData(int fId) {
        faceId = fId;
        pref = FaceRegistry.getCached(fId).createDefaultPref();
        compPrefMap = FaceRegistry.getCached(fId).createPrefs();
    }

    public final Map<Integer, Preference> getCompPrefMap() {
        return compPrefMap;
    }

    public final int getFaceId() {
        return faceId;
    }

    public final Preference getPref() {
        return pref;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof FaceData))
            return false;
        return ((FaceData) obj).faceId == faceId;
    }

    @Override
    public final int hashCode() {
        return faceId;
    }
}
