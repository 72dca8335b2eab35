// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour (Minecraft 1.21.1): block properties and the overridable block hooks.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Properties keep only collision, air and liquid flags; strength values are dropped, unlike
 * Minecraft, which stores them. Here liquid() makes getFluidState give water, which Minecraft's
 * default hook does not.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** A codec that builds the block from default properties (blocks are not read from data here). */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected VoxelShape getCollisionShape(BlockState state, Level level, BlockPos pos) {
        return properties.hasCollision ? Shapes.block() : Shapes.empty();
    }

    protected FluidState getFluidState(BlockState state) {
        return properties.liquid ? FluidState.WATER : FluidState.EMPTY;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean isAir;
        boolean liquid;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties noCollission() {
            hasCollision = false;
            return this;
        }

        public Properties air() {
            isAir = true;
            return noCollission();
        }

        public Properties liquid() {
            liquid = true;
            return noCollission();
        }
    }
}
