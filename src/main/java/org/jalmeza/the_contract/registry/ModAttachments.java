/*
 * Registers one attachment type under the the_contract namespace that holds each player's contract
 * data. A new holder starts from PlayerContractData.empty, is saved through its codec, and
 * copyOnDeath carries the data over to the respawned player.
 */
package org.jalmeza.the_contract.registry;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jalmeza.the_contract.capability.PlayerContractData;

public class ModAttachments {

    public static final DeferredRegister<AttachmentType<?>> REGISTRY =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "the_contract");

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerContractData>> PLAYER_CONTRACT_DATA =
            REGISTRY.register("player_contract_data",
                    () -> AttachmentType.builder(PlayerContractData::empty)
                            .serialize(PlayerContractData.CODEC)
                            .copyOnDeath()
                            .build());
}
