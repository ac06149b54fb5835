package complications;

import android.graphics.RectF;

import com.pelmetec.ralrenia.commons.data.RuleSet;

import java.util.LinkedHashMap;

/**
 * A face's complication slots, keyed by slot id in the order they were added: bounds as fractions
 * of the face, the complication types each slot takes and its editor rules.
 */
public final class ComplicationLayout {

    public final LinkedHashMap slots = new LinkedHashMap();

    public final void add(int id, RectF bounds, int[] supportedTypes, RuleSet rules) {
        slots.put(id, new ComplicationSlot(bounds, supportedTypes, rules));
    }

    public final int[] getIds() {
        int[] ids = new int[slots.size()];
        int i = 0;
        for (Object id : slots.keySet()) ids[i++] = (Integer) id;
        return ids;
    }

    /**
     * The slot's bounds in pixels on a face of the given size; an unknown id gives an empty rect.
     */
    public final RectF getCompBounds(int id, int width, int height) {
        ComplicationSlot slot = (ComplicationSlot) slots.get(id);
        if (slot == null) return new RectF();
        return new RectF(slot.bounds.left * width, slot.bounds.top * height, slot.bounds.right * width, slot.bounds.bottom * height);
    }

    public static final class ComplicationSlot {
        public final RectF bounds;
        public final int[] supportedTypes;
        public final RuleSet rules;

        public ComplicationSlot(RectF bounds, int[] supportedTypes, RuleSet rules) {
            this.bounds = bounds;
            this.supportedTypes = supportedTypes;
            this.rules = rules;
        }
    }
}
