/*
 * Defines a fixed catalogue of game profiles as companion-object constants. Each profile pairs an
 * id and display text with a default texture size and the ModFile.FileType values it allows. The
 * free profiles are gathered in BUILT_IN and the ones flagged isPremium in PREMIUM, so callers can
 * offer either group. DEFAULT names one free profile as the fallback.
 */
package com.ralravex.modmaker.model

/**
 * Game Profile Model
 *
 * Defines the context of the mod project - which game it targets.
 */
data class GameProfile(
    val id: String,
    val name: String,
    val description: String,
    val defaultTextureSize: Int,  // Default sprite/texture size
    val supportedFileTypes: List<ModFile.FileType>,
    val iconRes: Int = 0,
    val isPremium: Boolean = false
) {
    companion object {
        val MINECRAFT = GameProfile(
            id = "minecraft",
            name = "Minecraft",
            description = "Resource packs and data packs for Minecraft Java/Bedrock",
            defaultTextureSize = 16,
            supportedFileTypes = listOf(
                ModFile.FileType.TEXTURE,
                ModFile.FileType.CONFIG,
                ModFile.FileType.DATA
            )
        )

        val TERRARIA = GameProfile(
            id = "terraria",
            name = "Terraria",
            description = "Texture packs and tModLoader content packs",
            defaultTextureSize = 32,
            supportedFileTypes = listOf(
                ModFile.FileType.TEXTURE,
                ModFile.FileType.CONFIG,
                ModFile.FileType.SCRIPT
            )
        )

        val STARDEW_VALLEY = GameProfile(
            id = "stardew_valley",
            name = "Stardew Valley",
            description = "Content Patcher and SMAPI mods",
            defaultTextureSize = 16,
            supportedFileTypes = listOf(
                ModFile.FileType.TEXTURE,
                ModFile.FileType.CONFIG,
                ModFile.FileType.DATA
            )
        )

        /**
         * Uses FileType.entries, so any constant later added to the enum is allowed here without
         * editing this profile.
         */
        val GENERIC = GameProfile(
            id = "generic",
            name = "Generic",
            description = "Custom mod project with no game-specific templates",
            defaultTextureSize = 32,
            supportedFileTypes = ModFile.FileType.entries
        )

        /**
         * Companion initializers run top to bottom, so this list must stay below the four vals it
         * names; moved above them it would capture nulls.
         */
        val BUILT_IN = listOf(MINECRAFT, TERRARIA, STARDEW_VALLEY, GENERIC)

        // Premium profiles
        val ROBLOX = GameProfile(
            id = "roblox",
            name = "Roblox",
            description = "Roblox Studio asset packs and decal sheets",
            defaultTextureSize = 64,
            supportedFileTypes = listOf(
                ModFile.FileType.TEXTURE,
                ModFile.FileType.SCRIPT,
                ModFile.FileType.MODEL
            ),
            isPremium = true
        )

        val VALHEIM = GameProfile(
            id = "valheim",
            name = "Valheim",
            description = "BepInEx plugin assets and texture overrides",
            defaultTextureSize = 64,
            supportedFileTypes = listOf(
                ModFile.FileType.TEXTURE,
                ModFile.FileType.CONFIG,
                ModFile.FileType.DATA
            ),
            isPremium = true
        )

        /**
         * Kept apart from BUILT_IN, so code that reads only BUILT_IN never sees these isPremium
         * profiles.
         */
        val PREMIUM = listOf(ROBLOX, VALHEIM)

        /**
         * Refers to the same instance as the first built-in profile rather than a new object, so
         * both identity and equality checks match it.
         */
        val DEFAULT = MINECRAFT
    }
}
