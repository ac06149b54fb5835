/*
 * Maps setting ids to the rules for editing them, in insertion order. Adding a rule under an
 * existing setting id replaces the old rule.
 */
package com.pelmetec.ralrenia.commons.data;

import java.util.LinkedHashMap;

public final class RuleSet {

    public final LinkedHashMap rules = new LinkedHashMap();

    public final void addRule(int setting, Rule rule) {
        rules.put(setting, rule);
    }

    public static final class Rule {
        public int type;
        public int min, max;
        /**
         * Without other input, steps is a single step of 1, and values stays null unless the array
         * constructor sets it.
         */
        public int[] steps = {1}, values;

        public Rule(int colorCategory) {
            type = 4;
        }

        public Rule() {
        }

        public Rule(int[] values, int type) {
            this.type = type;
            this.values = values;
        }

        public Rule(int min, int max) {
            type = 1;
            this.min = min;
            this.max = max;
        }
    }
}
