// Stand-in for net.neoforged.neoforge.registries.NeoForgeRegistries (NeoForge 21.1): NeoForge's own registries (attachment types).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;
import standin.StandinRegistries;

/**
 * Only attachment types here; NeoForge's class holds more registries, like fluid types.
 */
public class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = StandinRegistries.create(Keys.ATTACHMENT_TYPES, null);

    public static class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));
    }
}
