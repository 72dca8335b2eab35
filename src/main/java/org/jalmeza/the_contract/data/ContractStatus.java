/*
 * Per-player availability result computed on the server and sent to the client. arg and millis
 * matter only for the lock kinds documented on the enum, and slotsLeft is -1 when the contract has
 * no finite quota.
 */
package org.jalmeza.the_contract.data;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Resultado de la evaluación de disponibilidad de un contrato para UN jugador
 * concreto, calculado SIEMPRE en servidor (el cliente solo muestra). Los
 * contratos ocultos jamás se envían.
 */
public record ContractStatus(Lock lock, String arg, long millis, int slotsLeft) {

    public enum Lock {
        /** Aceptable ahora. */
        NONE,
        /** Prerrequisitos sin completar — {@code arg} = nombres de los faltantes. */
        PREREQUISITES,
        /** El contrato aún no abre — {@code millis} = fecha de inicio. */
        NOT_STARTED,
        /** Sin cupos libres. */
        QUOTA_FULL,
        /** En cooldown de repetición — {@code millis} = hasta cuándo. */
        COOLDOWN
    }

    /** Estado neutro: sin cupo finito. */
    public static final ContractStatus OPEN = new ContractStatus(Lock.NONE, "", 0L, -1);

    public boolean locked() {
        return lock != Lock.NONE;
    }

    /**
     * Encodes the lock as its ordinal, so both sides must share the same constant order;
     * reordering or inserting constants changes what a given number decodes to.
     */
    private static final StreamCodec<ByteBuf, Lock> LOCK_CODEC =
            ByteBufCodecs.idMapper(i -> Lock.values()[i], Lock::ordinal);

    /**
     * The field order here defines the byte layout on the wire.
     */
    public static final StreamCodec<ByteBuf, ContractStatus> STREAM_CODEC = StreamCodec.composite(
            LOCK_CODEC, ContractStatus::lock,
            ByteBufCodecs.STRING_UTF8, ContractStatus::arg,
            ByteBufCodecs.VAR_LONG, ContractStatus::millis,
            ByteBufCodecs.VAR_INT, ContractStatus::slotsLeft,
            ContractStatus::new);
}
