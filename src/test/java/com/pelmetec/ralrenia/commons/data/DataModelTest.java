/*
 * Unit tests for the shared data model. They cover resetting entries of a Preference from
 * defaults, ColorPref equality and hashing for solid and gradient colours, FaceData hashing,
 * ValueMap reads, and a MsgRequest.Message carrying a Preference that survives WearUtils serialize
 * and deserialize.
 */
package com.pelmetec.ralrenia.commons.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import app.watchface.WearUtils;

import com.pelmetec.ralrenia.commons.utils.ValueMap;
import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

    @Test
    public void copyEntryResetsOnePropertyFromTheDefaults() {
        Preference defaults = new Preference();
        defaults.putProp(1, 3);
        defaults.putColor(2, new ColorPref(Color.RED, 0));
        Preference edited = new Preference();
        edited.putProp(1, 9);
        edited.putProp(5, 7);
        edited.putColor(2, new ColorPref(Color.BLUE, 0));
        edited.putText(6, "hi");

        // Each call makes the key match the defaults: keys 1 and 2 take their default values,
        // while keys 5 and 6 are missing from the defaults and are removed, which leaves edited
        // equal to defaults.
        edited.copyEntry(defaults, 1, 0);
        edited.copyEntry(defaults, 2, 4);
        edited.copyEntry(defaults, 5, 0);
        edited.copyEntry(defaults, 6, 6);

        assertEquals(3, edited.getProp(1, -1));
        assertEquals(new ColorPref(Color.RED, 0), edited.getColor(2, null));
        assertEquals(-1, edited.getProp(5, -1));
        assertNull(edited.getText(6));
        assertEquals(defaults, edited);
    }

    @Test
    public void colorPrefsCompareByTheirCategory() {
        ColorPref solid = new ColorPref("#FF0000");
        // The hex string "#FF0000" and Color.RED with category 0 compare equal.
        assertEquals(new ColorPref(Color.RED, 0), solid);
        int[] stops = {Color.RED, Color.GREEN, Color.BLUE};
        ColorPref gradient = new ColorPref(stops, GradientDrawable.Orientation.LEFT_RIGHT);
        // A gradient has category 4 and reports its first stop as its solid colour.
        assertEquals(4, gradient.getCategory());
        assertEquals(Color.RED, gradient.getSolidColor());
        assertNotEquals(solid, gradient);
        // Gradients compare by the contents of their stops and by orientation, so a cloned array
        // matches but another orientation does not.
        assertEquals(gradient, new ColorPref(stops.clone(), GradientDrawable.Orientation.LEFT_RIGHT));
        assertNotEquals(gradient, new ColorPref(stops.clone(), GradientDrawable.Orientation.TOP_BOTTOM));
    }

    @Test
    public void equalColorPrefsMeetInAHashSet() {
        // Lookup in a HashSet needs hashCode to agree with equals for equal colours built in
        // different ways.
        assertTrue(new HashSet<>(Arrays.asList(new ColorPref(Color.RED, 0))).contains(new ColorPref("#FF0000")));
    }

    @Test
    public void equalFacesMeetInAHashSet() {
        assertTrue(new HashSet<>(Arrays.asList(new FaceData(5))).contains(new FaceData(5)));
    }

    @Test
    public void valueMapReadsIntsAndTheRoundFlag() {
        ValueMap map = new ValueMap();
        // An empty map counts as round; putting the string "false" at key 7 turns that off.
        assertTrue(map.isRound());
        map.put(5, 450);
        map.put(7, "false");
        assertEquals(450, map.getInt(5, 0));
        // A missing key returns the given default.
        assertEquals(-1, map.getInt(6, -1));
        assertFalse(map.isRound());
    }

    @Test
    public void aMessageCarryingAPreferenceSurvivesSerialization() {
        Preference pref = new Preference();
        pref.putProp(1, 2);
        pref.putColor(3, new ColorPref(new int[]{1, 2}, GradientDrawable.Orientation.TL_BR));
        pref.putText(4, "text");
        MsgRequest.Message<Preference> message = new MsgRequest.Message<>(42L, pref);
        message.markResponse();

        MsgRequest.Message<Preference> back = WearUtils.deserialize(WearUtils.serialize(message));

        assertEquals(42L, back.getRequestId());
        // The version 19 is not set in this test, yet it comes back after the round trip alongside
        // the request id and response flag.
        assertEquals(19, back.getVersion());
        assertTrue(back.isResponse());
        assertEquals(pref, back.getData());
        // After the round trip, only the colour entry's key appears among the colour keys.
        assertEquals(Arrays.asList(3), back.getData().getColorKeys());
    }
}
