// Stand-in for com.mojang.brigadier.ImmutableStringReader (Brigadier): the read-only view of a StringReader.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
