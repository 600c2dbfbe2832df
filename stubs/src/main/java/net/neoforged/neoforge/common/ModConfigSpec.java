// Stand-in for NeoForge's ModConfigSpec: each value keeps its default.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // Path, min and max are ignored and no config file is read, so get returns only the
            // default.
            return new IntValue(defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class IntValue {
        private final int value;

        IntValue(int value) {
            this.value = value;
        }

        public Integer get() {
            return value;
        }
    }
}
