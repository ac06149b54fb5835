package complications;

/**
 * The live data of a complication slot, kept in WatchFace.slotPrefs. The phone's previews get none.
 */
public final class ComponentState {
}
