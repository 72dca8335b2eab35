// Stand-in for net.minecraft.util.profiling.InactiveProfiler (Minecraft 1.21.1): the profiler that records nothing.
package net.minecraft.util.profiling;

public final class InactiveProfiler implements ProfilerFiller {
    public static final InactiveProfiler INSTANCE = new InactiveProfiler();

    private InactiveProfiler() {
    }
}
