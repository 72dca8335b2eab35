// Stand-in for net.minecraft.util.profiling.ProfilerFiller (Minecraft 1.21.1): profiler sections (ignored).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    default void push(String name) {
    }

    default void pop() {
    }

    default void popPush(String name) {
    }
}
