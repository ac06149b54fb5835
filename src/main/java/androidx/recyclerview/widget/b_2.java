package androidx.recyclerview.widget;

import com.pelmetec.ralrenia.commons.data.RuleSet;

/**
 * The project's own steps that the faces and clock views share (not a RecyclerView class).
 */
public final class b_2 {

    /**
     * y of the point at angle radians and distance r from a centre at y c, 0 pointing down.
     */
    public static double a(double radians, double r, double c) {
        return Math.cos(radians) * r + c;
    }

    /**
     * Adds rule under key and returns a new range rule for the caller's next key.
     */
    public static RuleSet.Rule f(RuleSet rules, int key, RuleSet.Rule rule, int min, int max) {
        rules.addRule(key, rule);
        return new RuleSet.Rule(min, max);
    }
}
