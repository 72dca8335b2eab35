// Stand-in for net.minecraft.util.profiling.ProfilerFiller (Minecraft 1.21.1): the profiler handed to reload listeners (records nothing).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
