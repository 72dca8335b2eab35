/*
 * Defines the network messages of the contract editor: four requests from client to server (list,
 * load, save, delete) and three replies from server to client (list data, contract data, result).
 * Each payload pairs a Type in the "the_contract" namespace with a StreamCodec that writes its
 * fields in a fixed order. Each also has a static handle method that defers its work with
 * enqueueWork. Server-bound handlers act only when the sender is a ServerPlayer and forward to
 * SpecialEditorService, which answers with ListData, ContractData or Result. Client-bound handlers
 * pass the decoded fields to ClientEditorHooks.
 */
package org.jalmeza.the_contract.network.editor;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.the_contract.client.ClientEditorHooks;

/**
 * Mensajes del editor de contratos. El servidor es la autoridad: valida y guarda,
 * o devuelve los problemas para mostrarlos en la pantalla.
 */
public final class EditorPayloads {

    /**
     * Length cap for the JSON a client sends in Save; the codec fails on a longer string. It is
     * far below MAX_SERVER_JSON, so a contract the server sends in ContractData may be larger than
     * anything the editor can submit back.
     */
    public static final int MAX_CLIENT_JSON = 30000;
    /**
     * Length cap for the JSON the server sends in ContractData.
     */
    private static final int MAX_SERVER_JSON = 500000;

    private EditorPayloads() {}

    /**
     * Builds a payload type id under the "the_contract" namespace; every path passed here must
     * differ from the others, because the type is what routes an incoming packet to its codec and
     * handler.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> typeOf(String path) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("the_contract", path));
    }

    // ------------------------------------------------------------------ C → S

    /** Pide la lista de contratos especiales. */
    public record ListRequest() implements CustomPacketPayload {
        public static final Type<ListRequest> TYPE = typeOf("special_list_request");
        /**
         * The request carries no fields, so the unit codec writes nothing and always decodes to
         * the same empty record.
         */
        public static final StreamCodec<ByteBuf, ListRequest> STREAM_CODEC = StreamCodec.unit(new ListRequest());

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(ListRequest payload, IPayloadContext ctx) {
            // enqueueWork moves the call off the network thread onto the main thread, so the
            // service can read and change server state; the instanceof check skips any sender that
            // is not a ServerPlayer.
            ctx.enqueueWork(() -> {
                if (ctx.player() instanceof ServerPlayer player) SpecialEditorService.sendList(player);
            });
        }
    }

    /** Pide un contrato para editarlo. */
    public record Load(String name) implements CustomPacketPayload {
        public static final Type<Load> TYPE = typeOf("special_load");
        /**
         * Contract names are capped at 64 characters on the wire, the same limit used by every
         * codec here that carries a name.
         */
        public static final StreamCodec<ByteBuf, Load> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(64), Load::name, Load::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Load payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (ctx.player() instanceof ServerPlayer player) {
                    SpecialEditorService.handleLoad(player, payload.name());
                }
            });
        }
    }

    /** Guarda (y opcionalmente publica) un contrato. */
    public record Save(String name, boolean publish, String json) implements CustomPacketPayload {
        public static final Type<Save> TYPE = typeOf("special_save");
        /**
         * Fields are written and read in the listed order (name, publish flag, json), and that
         * order must match the record constructor passed last.
         */
        public static final StreamCodec<ByteBuf, Save> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(64), Save::name,
                ByteBufCodecs.BOOL, Save::publish,
                ByteBufCodecs.stringUtf8(MAX_CLIENT_JSON), Save::json, Save::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        /**
         * The publish flag is only a request: handleSave publishes only when validation finds no
         * errors, otherwise it stores a draft.
         */
        public static void handle(Save payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (ctx.player() instanceof ServerPlayer player) {
                    SpecialEditorService.handleSave(player, payload.name(), payload.publish(), payload.json());
                }
            });
        }
    }

    /** Borra un contrato. */
    public record Delete(String name) implements CustomPacketPayload {
        public static final Type<Delete> TYPE = typeOf("special_delete");
        public static final StreamCodec<ByteBuf, Delete> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(64), Delete::name, Delete::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Delete payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (ctx.player() instanceof ServerPlayer player) {
                    SpecialEditorService.handleDelete(player, payload.name());
                }
            });
        }
    }

    // ------------------------------------------------------------------ S → C

    public record Summary(String name, boolean published, String title) {
        public static final StreamCodec<ByteBuf, Summary> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(64), Summary::name,
                ByteBufCodecs.BOOL, Summary::published,
                ByteBufCodecs.STRING_UTF8, Summary::title, Summary::new);
    }

    /** Lista de contratos especiales para el editor. */
    public record ListData(List<Summary> entries) implements CustomPacketPayload {
        public static final Type<ListData> TYPE = typeOf("special_list_data");
        public static final StreamCodec<ByteBuf, ListData> STREAM_CODEC = StreamCodec.composite(
                Summary.STREAM_CODEC.apply(ByteBufCodecs.list()), ListData::entries, ListData::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(ListData payload, IPayloadContext ctx) {
            // Runs on the client main thread, so the hook may open a screen.
            ctx.enqueueWork(() -> ClientEditorHooks.openList(payload.entries()));
        }
    }

    /** Un contrato completo, para abrirlo en el editor. */
    public record ContractData(String name, boolean published, String json) implements CustomPacketPayload {
        public static final Type<ContractData> TYPE = typeOf("special_contract_data");
        public static final StreamCodec<ByteBuf, ContractData> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(64), ContractData::name,
                ByteBufCodecs.BOOL, ContractData::published,
                ByteBufCodecs.stringUtf8(MAX_SERVER_JSON), ContractData::json, ContractData::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(ContractData payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> ClientEditorHooks.openEditor(payload.name(), payload.published(), payload.json()));
        }
    }

    /** Resultado de una operación del editor, con las líneas a mostrar. */
    public record Result(boolean ok, boolean published, List<String> lines) implements CustomPacketPayload {
        public static final Type<Result> TYPE = typeOf("special_result");
        public static final StreamCodec<ByteBuf, Result> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, Result::ok,
                ByteBufCodecs.BOOL, Result::published,
                ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), Result::lines, Result::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        /**
         * ok and published are separate: a save can succeed as a draft, giving ok true and
         * published false.
         */
        public static void handle(Result payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> ClientEditorHooks.onResult(payload.ok(), payload.published(), payload.lines()));
        }
    }
}
