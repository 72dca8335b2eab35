// Stand-in for com.mojang.blaze3d.platform.InputConstants (Minecraft 1.21.1): input kinds and keys (GLFW key codes).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    private InputConstants() {}

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /**
         * Builds a new Key on each call, where Minecraft caches one per code; equals still matches
         * them.
         */
        public Key getOrCreate(int value) { return value == -1 ? UNKNOWN : new Key(this, value); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) { this.type = type; this.value = value; }

        public int getValue() { return value; }
        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }
        @Override public int hashCode() { return type.hashCode() * 31 + value; }
        @Override public String toString() { return type + ":" + value; }
    }
}
