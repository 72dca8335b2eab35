/*
 * Builds a player-facing description of an objective. A non-blank label always wins and is used as
 * a translation key. After that come the coordinate text for REACH_LOCATION, fixed text for
 * MANUAL, and per-type fallbacks when there is no target. Otherwise a translation key for the
 * target is built from its namespace and path and placed inside a per-type verb phrase.
 */
package org.jalmeza.the_contract.util;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jalmeza.the_contract.data.ObjectiveDefinition;
import org.jalmeza.the_contract.data.TaskDefinition;
import org.jalmeza.the_contract.data.TaskType;

public final class ObjectiveText {

    private ObjectiveText() {}

    public static Component of(ObjectiveDefinition objective) {
        // A blank label, including one of only spaces, falls through to the generated text.
        if (!objective.label().isBlank()) {
            return Component.translatable(objective.label());
        }
        TaskDefinition task = objective.task();
        ResourceLocation target = task.target();

        // Handle coordinate-based REACH_LOCATION objective
        if (task.type() == TaskType.REACH_LOCATION && task.pos() != null) {
            // The radius is clamped to at least 1, so a radius of 0 is shown as 1. A
            // REACH_LOCATION task without a position falls through to the branches below.
            return Component.translatable("objective.the_contract.reach",
                    task.pos().getX(), task.pos().getY(), task.pos().getZ(), Math.max(1, task.radius()));
        }

        // Handle manual objectives
        if (task.type() == TaskType.MANUAL) {
            return Component.translatable("objective.the_contract.manual");
        }

        // Handle null target
        if (target == null) {
            // Only raids, travel distance and defense get their own text without a target; every
            // other type falls back to the generic key.
            return switch (task.type()) {
                case COMPLETE_RAID -> Component.translatable("objective.the_contract.complete_raid");
                case TRAVEL_DISTANCE -> Component.translatable("objective.the_contract.travel_distance");
                case DEFEND_OBJECTIVE -> Component.translatable("objective.the_contract.defend_objective");
                default -> Component.translatable("objective.the_contract.generic");
            };
        }

        // Handle objectives with targets
        Component targetName = switch (task.type()) {
            // Keys follow the prefix.namespace.path pattern. For example, minecraft:stone under
            // BREAK_BLOCK becomes block.minecraft.stone, and minecraft:zombie under KILL_ENTITY
            // becomes entity.minecraft.zombie. DELIVER_ITEM, CRAFT_ITEM and any unlisted type use
            // the item prefix.
            case FIND_STRUCTURE ->
                    Component.translatable("structure." + target.getNamespace() + "." + target.getPath());
            case FIND_BIOME ->
                    Component.translatable("biome." + target.getNamespace() + "." + target.getPath());
            case KILL_ENTITY ->
                    Component.translatable("entity." + target.getNamespace() + "." + target.getPath());
            case BREAK_BLOCK, PLACE_BLOCK ->
                    Component.translatable("block." + target.getNamespace() + "." + target.getPath());
            default ->
                    Component.translatable("item." + target.getNamespace() + "." + target.getPath());
        };

        // COMPLETE_RAID and DEFEND_OBJECTIVE leave out targetName even when a target is set. Types
        // not listed here, such as TRAVEL_DISTANCE with a target, get the generic text.
        return switch (task.type()) {
            case KILL_ENTITY -> Component.translatable("objective.the_contract.kill", targetName);
            case COMPLETE_RAID -> Component.translatable("objective.the_contract.complete_raid");
            case FIND_STRUCTURE -> Component.translatable("objective.the_contract.find", targetName);
            case FIND_BIOME -> Component.translatable("objective.the_contract.find_biome", targetName);
            case BREAK_BLOCK -> Component.translatable("objective.the_contract.mine", targetName);
            case PLACE_BLOCK -> Component.translatable("objective.the_contract.place", targetName);
            case DELIVER_ITEM -> Component.translatable("objective.the_contract.deliver", targetName);
            case CRAFT_ITEM -> Component.translatable("objective.the_contract.craft", targetName);
            case DEFEND_OBJECTIVE -> Component.translatable("objective.the_contract.defend_objective");
            default -> Component.translatable("objective.the_contract.generic");
        };
    }
}
