/*
 * Lists the kinds of task a contract can hold, each with a lower-case id used in JSON. The JSON
 * codec accepts ids in any letter case. The network codec sends the ordinal, so the constant order
 * must match on both sides. getRandomWeightedTaskType picks a type using weights read from
 * ContractConfig.
 */
package org.jalmeza.the_contract.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.util.Random;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

import org.jalmeza.the_contract.config.ContractConfig;

public enum TaskType implements StringRepresentable {
    PLACE_BLOCK("place_block"),
    BREAK_BLOCK("break_block"),
    KILL_ENTITY("kill_entity"),
    CRAFT_ITEM("craft_item"),
    DELIVER_ITEM("deliver_item"),
    FIND_STRUCTURE("find_structure"),
    COMPLETE_RAID("complete_raid"),
    DEFEND_OBJECTIVE("defend_objective"),
    FIND_BIOME("find_biome"),
    TRAVEL_DISTANCE("travel_distance"),
    REACH_LOCATION("reach_location"),
    MANUAL("manual");

    /**
     * Decoding goes through byNameIgnoreCase, so "KILL_ENTITY" and "kill_entity" both work;
     * encoding always writes the lower-case id.
     */
    public static final Codec<TaskType> CODEC = Codec.STRING.comapFlatMap(TaskType::byNameIgnoreCase, TaskType::getSerializedName);
    /**
     * Uses the ordinal, so inserting or reordering constants changes what an index means on the
     * wire.
     */
    public static final StreamCodec<ByteBuf, TaskType> STREAM_CODEC = ByteBufCodecs.idMapper(i -> values()[i], Enum::ordinal);

    private final String id;

    TaskType(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return this.id;
    }

    private static DataResult<TaskType> byNameIgnoreCase(String name) {
        for (TaskType value : values()) {
            if (value.id.equalsIgnoreCase(name)) {
                return DataResult.success(value);
            }
        }
        // Unknown names become a DataResult error listing every allowed id; this text must be kept
        // in step with the constants.
        return DataResult.error(() -> "Tipo de tarea invalido: '" + name + "'. Valores permitidos: place_block, break_block, kill_entity, craft_item, deliver_item, find_structure, complete_raid, defend_objective, find_biome, travel_distance, reach_location, manual");
    }

    /**
     * Selecciona un tipo de tarea al azar basado en los pesos configurados.
     * Si todos los pesos son 0, retorna KILL_ENTITY por defecto para evitar errores.
     */
    public static TaskType getRandomWeightedTaskType(Random random) {
        // Only eight types have weights here, so FIND_BIOME, TRAVEL_DISTANCE, REACH_LOCATION and
        // MANUAL are never returned by this method.
        int kill = ContractConfig.WEIGHT_KILL_ENTITY.get();
        int deliver = ContractConfig.WEIGHT_DELIVER_ITEM.get();
        int breakb = ContractConfig.WEIGHT_BREAK_BLOCK.get();
        int place = ContractConfig.WEIGHT_PLACE_BLOCK.get();
        int craft = ContractConfig.WEIGHT_CRAFT_ITEM.get();
        int defend = ContractConfig.WEIGHT_DEFEND_OBJECTIVE.get();
        int find = ContractConfig.WEIGHT_FIND_STRUCTURE.get();
        int raid = ContractConfig.WEIGHT_COMPLETE_RAID.get();

        int total = kill + deliver + breakb + place + craft + defend + find + raid;

        // Fallback de seguridad si la configuracion esta toda a 0.
        if (total <= 0) return KILL_ENTITY;

        // Draws r in [0, total) and subtracts each weight in turn; the first type that makes r
        // negative wins. With kill 3, deliver 2 and the rest 0, total is 5: r = 3 passes kill
        // (3-3=0) and stops at deliver (0-2=-2).
        int r = random.nextInt(total);

        if ((r -= kill) < 0) return KILL_ENTITY;
        if ((r -= deliver) < 0) return DELIVER_ITEM;
        if ((r -= breakb) < 0) return BREAK_BLOCK;
        if ((r -= place) < 0) return PLACE_BLOCK;
        if ((r -= craft) < 0) return CRAFT_ITEM;
        if ((r -= defend) < 0) return DEFEND_OBJECTIVE;
        if ((r -= find) < 0) return FIND_STRUCTURE;
        // Reached when r survives every earlier subtraction, which is the raid weight's share of
        // the range.
        return COMPLETE_RAID;
    }
}
