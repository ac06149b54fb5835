/*
 * Builds watch faces by numeric id, keeps one context-less instance per id in a lazy cache, and
 * maps property keys to string resources for labels. create is a switch from ids 1 to 21 to face
 * constructors. getCached calls it with a null context and null preferences, which in BlinkyFace
 * and FlipClockFace skips view inflation. The static block fills propertyNames once at class load;
 * getLabel reads it and isComponent scans componentIds.
 */
package app.watchface.faces;

import android.content.Context;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.renderers.EclipseFace;

import java.util.HashMap;
import java.util.Map;

public final class FaceRegistry {

    /**
     * Property keys for which isComponent returns true; the scan is linear, so order does not
     * matter.
     */
    public static final int[] componentIds = new int[] {
            11, 12, 13, 15, 16, 19, 20
    };
    public static final int[] clockIds = new int[] {
            21
    };

    /**
     * Filled by getCached, one entry per requested id.
     */
    public final static HashMap<Integer, WatchFace> faceCache = new HashMap<>();
    /**
     * Keys 1 to 30 are preference properties, and 128, 256, 512 and 1024 are the bit flags
     * combined in property 11 (BlinkyFace's default 896 = 128 + 256 + 512). Negative keys name
     * choice values, such as FlipClockFace's styles -5 to -8 for property 21.
     */
    public final static HashMap<Integer, Integer> propertyNames = new HashMap<>();

    /**
     * Every argument goes to the face constructor unchanged, so a null context yields a face
     * without views. Any id outside 1 to 21 returns null.
     */
    public static WatchFace create(final Context context, final int id, final Preference activePref,
                                     final Map<Integer, Preference> slotPrefs, final StateListener listener) {
        final WatchFace face;

        switch (id) {
            case 1: face = new GlowAnalogFace(context, activePref, slotPrefs, listener); break;
            case 2: face = new RetroFaceView(context, activePref, slotPrefs, listener); break;
            case 3: face = new EclipseFace(context, activePref, slotPrefs, listener); break;
            case 4: face = new BlinkyFace(context, activePref, slotPrefs, listener); break;
            case 5: face = new PixelHorizontalFace(context, activePref, slotPrefs, listener); break;
            case 6: face = new SolarSystemFaceView(context, activePref, slotPrefs, listener); break;
            case 7: face = new ClassicFace(context, activePref, slotPrefs, listener); break;
            case 8: face = new NothingFace(context, activePref, slotPrefs, listener); break;
            case 9: face = new HorizontalFlipClockFace(context, activePref, slotPrefs, listener); break;
            case 10: face = new PixelConcentricFace(context, activePref, slotPrefs, listener); break;
            case 11: face = new PixelHalfConcentricPreview(context, activePref, slotPrefs, listener); break;
            case 12: face = new PixelVerticalWatchFace(context, activePref, slotPrefs, listener); break;
            case 13: face = new MiyakeClockFace(context, activePref, slotPrefs, listener); break;
            case 14: face = new NewYorkAnalogFace(context, activePref, slotPrefs, listener); break;
            case 15: face = new PixelPhotoFace(context, activePref, slotPrefs, listener); break;
            case 16: face = new StarFieldFace(context, activePref, slotPrefs, listener); break;
            case 17: face = new BigAppleFace(context, activePref, slotPrefs, listener); break;
            case 18: face = new BigPixelFace(context, activePref, slotPrefs, listener); break;
            case 19: face = new FlipClockFace(context, activePref, slotPrefs, listener); break;
            case 20: face = new FuturaAnalogFace(context, activePref, slotPrefs, listener); break;
            case 21: face = new NikeAnalogFace(context, activePref, slotPrefs, listener); break;
            default:
                createDefault(context);
                face = null;
                break;
        }
        return face;
    }

    public static void createDefault(Context context) {
        create(context, 5, null, null, null);
    }

    /**
     * On a miss the face is built with null context, preferences and listener, then stored. An id
     * with no face stores null, so each later call misses again and re-runs create.
     */
    public static WatchFace getCached(final int id) {
        WatchFace face = faceCache.get(id);
        if(face == null) {
            face = FaceRegistry.create(null, id, null, null, null);
            faceCache.put(id, face);
        }
        return face;
    }

    static {
        propertyNames.put(1, R.string.prop_hour_color);
        propertyNames.put(2, R.string.prop_minute_color);
        propertyNames.put(3, R.string.prop_second_color);
        propertyNames.put(4, R.string.prop_hinge_color);
        propertyNames.put(6, R.string.prop_comp_icon_color);
        propertyNames.put(5, R.string.prop_comp_icon_size);
        propertyNames.put(7, R.string.prop_comp_title_size);
        propertyNames.put(8, R.string.prop_comp_title_color);
        propertyNames.put(9, R.string.prop_comp_text_size);
        propertyNames.put(10, R.string.prop_comp_text_color);
        propertyNames.put(11, R.string.prop_comp_components);
        propertyNames.put(12, R.string.prop_clock_color);
        propertyNames.put(13, R.string.prop_glow_color);
        propertyNames.put(14, R.string.prop_rotation);
        propertyNames.put(15, R.string.prop_peek);
        propertyNames.put(16, R.string.prop_progress_color);
        propertyNames.put(17, R.string.prop_progress_width);
        propertyNames.put(18, R.string.prop_character_color);
        propertyNames.put(19, R.string.prop_character_size);
        propertyNames.put(20, R.string.prop_clock_size);
        propertyNames.put(21, R.string.prop_clock_style);
        propertyNames.put(22, R.string.prop_dash_color);
        propertyNames.put(23, R.string.prop_particle_color);
        propertyNames.put(24, R.string.prop_particle_size);
        propertyNames.put(25, R.string.prop_particle_density);
        propertyNames.put(26, R.string.prop_thickness);
        propertyNames.put(27, R.string.prop_glow);
        propertyNames.put(28, R.string.prop_brightness);
        propertyNames.put(29, R.string.prop_bg_color);
        propertyNames.put(30, R.string.prop_spacing);
        propertyNames.put(128, R.string.prop_comp_icon);
        propertyNames.put(256, R.string.prop_comp_title);
        propertyNames.put(512, R.string.prop_comp_text);
        propertyNames.put(1024, R.string.prop_comp_progress);
        // Negative keys label option values rather than properties: -1 to -4 are weights and -5 to
        // -9 styles.
        propertyNames.put(-1, R.string.prop_weight_light);
        propertyNames.put(-2, R.string.prop_weight_normal);
        propertyNames.put(-3, R.string.prop_weight_medium);
        propertyNames.put(-4, R.string.prop_weight_bold);
        propertyNames.put(-5, R.string.prop_style_1);
        propertyNames.put(-6, R.string.prop_style_2);
        propertyNames.put(-7, R.string.prop_style_3);
        propertyNames.put(-8, R.string.prop_style_4);
        propertyNames.put(-9, R.string.prop_style_5);
    }

    public static String getLabel(Context context, int prop) {
        // A key with no label falls back to R.string.nil; the null test comes before the second
        // get so a missing key is never unboxed to int. context must not be null.
        int nameId = propertyNames.get(prop) != null ? propertyNames.get(prop) : R.string.nil;
        return context.getString(nameId);
    }

    public static boolean isComponent(int property) {
        for(int component : componentIds) {
            if(component == property) {
                return true;
            }
        }
        return false;
    }
}
