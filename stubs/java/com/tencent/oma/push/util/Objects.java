// Stand-in for the OMA push SDK's toString helper (com.tencent.oma.push.util.Objects), which cannot be had: "Name{key=value, ...}".
package com.tencent.oma.push.util;

/**
 * Renders Name{a=1, b=2}: add puts ", " between pairs and toString adds the closing brace.
 */
public class Objects {

    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    public static class ToStringHelper {
        private final StringBuilder builder;
        private boolean first = true;

        ToStringHelper(String name) {
            builder = new StringBuilder(name).append('{');
        }

        public ToStringHelper add(String name, Object value) {
            if (!first) {
                builder.append(", ");
            }
            first = false;
            builder.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return builder.toString() + "}";
        }
    }
}
