// Stand-in for net.minecraft.world.item.BlockItem (Minecraft 1.21.1): the item that places a block; named after the block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private Block block;
    private final ResourceLocation blockId;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        this.blockId = null;
    }

    /** Vanilla items name their block by id so that Items does not need Blocks loaded first. */
    BlockItem(ResourceLocation blockId, Properties properties) {
        super(properties);
        this.blockId = blockId;
    }

    public Block getBlock() {
        if (block == null) block = BuiltInRegistries.BLOCK.get(blockId);
        return block;
    }

    @Override
    public String getDescriptionId() {
        return getBlock().getDescriptionId();
    }
}
