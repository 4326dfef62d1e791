package net.minecraft.client;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.searchtree.SearchRegistry;
import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.CreativeModeTabSearchRegistry;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Minecraft: the client, without a window. The last one created is the
// instance m_91087_ returns. It has a GUI size (in GUI pixels), the level and local player (set by
// whoever connects it), the open screen, the font, the entity render dispatcher and buffers, and
// the search trees (the creative search tab by item name or id).
public class Minecraft {
    @Nullable
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public Screen f_91080_;
    private final int guiWidth;
    private final int guiHeight;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(new Camera(this));
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SearchRegistry searchRegistry = new SearchRegistry();

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        CreativeModeTab searchTab = CreativeModeTabs.m_258007_();
        this.searchRegistry.register(CreativeModeTabSearchRegistry.getNameSearchKey(searchTab), query -> searchTab.m_260957_().stream()
                .filter(stack -> matchesName(stack, query))
                .toList());
        instance = this;
    }

    @Nullable
    public static Minecraft m_91087_() {
        return instance;
    }

    /** An item matches when its display name or its id contains the query. */
    private static boolean matchesName(ItemStack stack, String query) {
        String name = stack.m_41720_().m_7626_(stack).getString().toLowerCase(Locale.ROOT);
        return name.contains(query) || String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).contains(query);
    }

    /** Closes the open screen (if any) and opens the given one at the GUI size; null leaves no
     * screen open. */
    public void m_91152_(@Nullable Screen screen) {
        // Null always leaves no screen here; Minecraft instead opens the title screen without a
        // level, or the death screen for a dying player.
        Screen old = this.f_91080_;
        this.f_91080_ = screen;
        if (old != null) {
            old.removed();
        }
        if (screen != null) {
            screen.init(this, this.guiWidth, this.guiHeight);
        }
    }

    /** The local player's connection (null without a player). */
    @Nullable
    public ClientPacketListener m_91403_() {
        return this.f_91074_ == null ? null : this.f_91074_.f_108617_;
    }

    public EntityRenderDispatcher m_91290_() {
        return this.entityRenderDispatcher;
    }

    public RenderBuffers m_91269_() {
        return this.renderBuffers;
    }

    public <T> SearchTree<T> m_231372_(SearchRegistry.Key<T> key) {
        return this.searchRegistry.getTree(key);
    }
}
