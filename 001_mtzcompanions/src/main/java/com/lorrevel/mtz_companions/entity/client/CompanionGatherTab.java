/*
 * Builds the gather tab of the companion management screen: a paged list of items the companion
 * should gather, each with an editable count and a remove button, next to a scrollable, searchable
 * grid of every creative-tab item. Clicking a grid item adds it to the list, and the remove
 * buttons and count boxes edit it; each change sends a ServerboundUpdateGatherListPacket to the
 * server. init rebuilds the list from the parent's synced companion data. The search text drives
 * onSearch, which refills both filtered lists, and updatePagination then decides which entry
 * widgets are enabled; rendering and mouse handling read those filtered lists.
 */
package com.lorrevel.mtz_companions.entity.client;

import com.google.common.collect.Lists;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.network.client.ServerboundUpdateGatherListPacket;
import com.lorrevel.mtz_companions.network.shared.PacketChannel;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.logging.LogUtils;

import java.awt.Color;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.CreativeModeTabSearchRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class CompanionGatherTab extends AbstractCompanionTab {
    private static final Logger log = LogUtils.getLogger();
    private final Minecraft mc = Minecraft.m_91087_();

    private static final ResourceLocation GATHER_BACKGROUND_LOCATION = new ResourceLocation("mtz_companions", "textures/companion_gather_tab.png");
    private static final ResourceLocation CREATIVE_TABS_LOCATION = new ResourceLocation("textures/gui/container/creative_inventory/tabs.png");
    private static final ResourceLocation RECIPE_BOOK_LOCATION = new ResourceLocation("textures/gui/recipe_book.png");

    private static final int SEARCH_BAR_HEIGHT = 12;
    private static final int SEARCH_BAR_Y_OFFSET = 37;

    private static final int GATHER_LIST_ITEMS_PER_PAGE = 7;
    private static final int GATHER_LIST_WIDTH = 71;
    private static final int GATHER_LIST_HEIGHT = 18 * GATHER_LIST_ITEMS_PER_PAGE;
    private static final int GATHER_LIST_X_OFFSET = 142;
    private static final int GATHER_LIST_X_PADDING = 4;
    private static final int GATHER_LIST_Y_OFFSET = 24;

    private static final int GATHER_LIST_INPUT_WIDTH = 26;
    private static final int GATHER_LIST_INPUT_OFFSET = 168;
    private static final int GATHER_LIST_DELETE_OFFSET = 198;

    private static final int CREATIVE_LIST_ITEMS_PER_ROW = 5;
    private static final int CREATIVE_LIST_WIDTH = 18 * CREATIVE_LIST_ITEMS_PER_ROW;
    private static final int CREATIVE_LIST_VISIBLE_ROWS = 7;
    private static final int CREATIVE_LIST_HEIGHT = 18 * CREATIVE_LIST_VISIBLE_ROWS;
    private static final int CREATIVE_LIST_X_OFFSET = 219;
    private static final int CREATIVE_LIST_Y_OFFSET = 50;
    private static final int SCROLLBAR_WIDTH = 12;
    private static final int SCROLLBAR_HEIGHT = 15;
    private static final int SCROLLBAR_X_OFFSET = 313;
    private static final int SCROLLBAR_RANGE = 109;

    /**
     * One row of the gather list; the button's stored index must equal the entry's position in
     * gatherListEntries, which removeGatherListElement keeps true after each removal.
     */
    public record GatherItemEntry(Item item, EditBox input, RemoveButton button) {}

    /**
     * One stack per distinct creative item, built in init; filteredCreativeItems is the subset
     * matching the current search and not already in the gather list.
     */
    private final List<ItemStack> creativeItems = Lists.newArrayList();
    private final List<ItemStack> filteredCreativeItems = Lists.newArrayList();

    /**
     * gatherListEntries holds every entry in insertion order, while filteredGatherListEntries
     * holds those matching the search; pages and rendering index the filtered list, and button
     * indices refer to the full one.
     */
    private final List<GatherItemEntry> gatherListEntries = Lists.newArrayList();
    private final List<GatherItemEntry> filteredGatherListEntries = Lists.newArrayList();

    private EditBox searchBox;

    private StateSwitchingButton forwardButton;
    private StateSwitchingButton backButton;
    private int gatherPage = 0;

    /**
     * Scroll offset of the creative grid in pixels, kept between 0 and getMaxScroll; the wheel,
     * the drag snapping and that maximum all use whole 18-pixel rows.
     */
    private int creativeScroll = 0;
    /**
     * Screen y of the scrollbar thumb, written by renderCreativeList and read by the click
     * handler, so hit-testing uses the position drawn in the last frame.
     */
    private int scrollbarY = 0;
    private boolean isScrolling = false;

    public CompanionGatherTab(CompanionManagementScreen parent) {
        super(parent);
    }

    @Override
    public void init() {
        // The search box sits 19 pixels right of the grid's left edge, above the grid.
        searchBox = new EditBox(mc.f_91062_, parent.getGuiLeft() + CREATIVE_LIST_X_OFFSET + 19, parent.getGuiTop() + SEARCH_BAR_Y_OFFSET,
                CREATIVE_LIST_WIDTH, SEARCH_BAR_HEIGHT, Component.m_237115_("gui.recipebook.search_hint"));
        searchBox.m_267708_(0);
        searchBox.m_94151_(this::onSearch);
        searchBox.m_94182_(false);
        // The search box flag is set only when this tab is current; onTabSelected sets it again on
        // selection.
        searchBox.f_93624_ = parent.getCurrentTab() == this;
        addRenderableWidget(searchBox);

        if(mc.f_91074_ != null && mc.f_91073_ != null) {
            // Mapping to the item, taking distinct, then making fresh stacks collapses the many
            // stacks of one item (such as variants with different data) into a single plain stack
            // per item.
            CreativeModeTabs.m_269226_(
                    mc.f_91074_.f_108617_.m_247016_(), false, mc.f_91073_.m_9598_());
            creativeItems.clear();
            creativeItems.addAll(CreativeModeTabs.m_258007_().m_260957_()
                    .stream().map(ItemStack::m_41720_).distinct().map(ItemStack::new).toList());
        }

        // With no search yet, the filtered grid starts as the full list; the first onSearch call
        // from addGatherListElement or the search box narrows it.
        filteredCreativeItems.clear();
        filteredCreativeItems.addAll(creativeItems);

        // Old entries are moved to the new left edge and their widgets removed from the parent
        // before the list is cleared below, so repeated inits do not leave stale widgets on the
        // screen.
        for (GatherItemEntry entry : gatherListEntries) {
            entry.input.m_252865_(parent.getGuiLeft() + GATHER_LIST_INPUT_OFFSET);
            entry.button.m_252865_(parent.getGuiLeft() + GATHER_LIST_DELETE_OFFSET);
            parent.removeTabWidget(entry.input);
            parent.removeTabWidget(entry.button);
        }

        int x = parent.getGuiLeft() + GATHER_LIST_X_OFFSET;
        int y = parent.getGuiTop() + GATHER_LIST_Y_OFFSET;
        // The forward and back buttons sit under the list, on either side of its centre where the
        // page text is drawn.
        forwardButton = new StateSwitchingButton(x + GATHER_LIST_WIDTH / 2 + 16, y + GATHER_LIST_HEIGHT + 2, 12, 17, false);
        forwardButton.m_94624_(1, 208, 13, 18, RECIPE_BOOK_LOCATION);
        backButton = new StateSwitchingButton(x + GATHER_LIST_WIDTH / 2 - 11 - 17, y + GATHER_LIST_HEIGHT + 2, 12, 17, true);
        backButton.m_94624_(1, 208, 13, 18, RECIPE_BOOK_LOCATION);

        // Entries are rebuilt from the companion's synced map on every init. The loop above removes
        // the widgets of entries that existed before this clear. Only plain items are listed;
        // tag entries in the map are not shown.
        gatherListEntries.clear();
        Map<ItemOrTag, Integer> itemsToGather = parent.getCompanionSyncPacket().getItemsToGather();
        if(itemsToGather != null) {
            itemsToGather.forEach((item, count) -> {
                if(item.isItem()) {
                    // sync is false here so rebuilding from the server's own data sends no packets
                    // back.
                    addGatherListElement(item.getItem(), count, false);
                }
            });
        }

        // Called once more at the end so the page and widget flags are correct even when the
        // synced map was empty and no entry ran onSearch.
        updatePagination();
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        guiGraphics.m_280614_(mc.f_91062_, Component.m_237115_("ui.mtz_companions.gather"),
                parent.getGuiLeft() + CREATIVE_LIST_X_OFFSET, parent.getGuiTop() + GATHER_LIST_Y_OFFSET - 2, Color.DARK_GRAY.getRGB(), false);
        searchBox.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        Lighting.m_84931_();
        Item hoveredGather = renderGatherList(guiGraphics, mouseX, mouseY, partialTicks);
        ItemStack hoveredCreative = renderCreativeList(guiGraphics, mouseX, mouseY);

        // A hovered gather entry wins over a hovered grid item, so only one tooltip is ever drawn.
        if(hoveredGather != null) {
            guiGraphics.m_280153_(mc.f_91062_, hoveredGather.m_7968_(), mouseX, mouseY);
        } else if(hoveredCreative != null) {
            guiGraphics.m_280153_(mc.f_91062_, hoveredCreative, mouseX, mouseY);
        }
    }

    @Override
    public void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        // The background is drawn 8 pixels left and 12 above the gather list origin, as a 199 by
        // 170 texture shown at its full size.
        guiGraphics.m_280163_(GATHER_BACKGROUND_LOCATION, parent.getGuiLeft() + GATHER_LIST_X_OFFSET - 8,
                parent.getGuiTop() + GATHER_LIST_Y_OFFSET - 12, 0, 0, 199, 170, 199, 170);
    }

    @Override
    public void onTabSelected() {
        searchBox.f_93624_ = true;
        searchBox.f_93623_ = true;
        // Focusing the search box on selection lets typing filter at once; updatePagination
        // restores the entry flags for the current page.
        parent.m_7522_(searchBox);
        updatePagination();
    }

    @Override
    public void tick() {}

    private void addGatherListElement(Item item, int count, boolean sync) {
        // Each count box is placed at the input column with a placeholder y; renderGatherList
        // passes the row's y each frame.
        EditBox newInput = new EditBox(mc.f_91062_, parent.getGuiLeft() + GATHER_LIST_INPUT_OFFSET, -1, GATHER_LIST_INPUT_WIDTH, 12, Component.m_237113_(String.valueOf(count)));
        newInput.m_94199_(3);
        newInput.m_94144_(String.valueOf(count));
        // Only digits are accepted, but the empty string matches too, so onFocusChanged must cope
        // with an empty box.
        newInput.m_94153_(s -> s.matches("^\\d*$"));
        newInput.m_267708_(1);
        addRenderableWidget(newInput);
        parent.m_7522_(newInput);

        // Taking the size before the add makes the new button's index equal the entry's position
        // in gatherListEntries.
        int newIndex = gatherListEntries.size();
        RemoveButton newButton = new RemoveButton(newIndex, parent.getGuiLeft() + GATHER_LIST_DELETE_OFFSET, -1, btn ->
                removeGatherListElement(((RemoveButton) btn).getIndex()));
        addRenderableWidget(newButton);

        GatherItemEntry newEntry = new GatherItemEntry(item, newInput, newButton);
        gatherListEntries.add(newEntry);
        // Rerunning the current search removes the new item from the creative grid and places the
        // entry in the filtered list, so the same item cannot be clicked and added twice.
        onSearch(searchBox.m_94155_());

        // Jumps to the page holding the new entry: at filtered index 9 with 7 per page, gatherPage
        // becomes 1. If the search hides the entry, the page stays as it was.
        int index = filteredGatherListEntries.indexOf(newEntry);
        if (index != -1) {
            gatherPage = index / GATHER_LIST_ITEMS_PER_PAGE;
            updatePagination();
        }

        // Only user actions pass sync as true; the SET packet carries the item and its starting
        // count.
        if(sync)
            PacketChannel.sendToServer(new ServerboundUpdateGatherListPacket(parent.getCompanion().m_20148_(),
                    ServerboundUpdateGatherListPacket.Action.SET, item, count));
    }

    private void removeGatherListElement(int index) {
        // Index comes from a RemoveButton or from onFocusChanged's search, both of which keep it
        // within range.
        assert index >= 0 && index < gatherListEntries.size();
        GatherItemEntry removedEntry = gatherListEntries.remove(index);
        parent.removeTabWidget(removedEntry.input());
        parent.removeTabWidget(removedEntry.button());
        // Every later entry shifts down one place, so their buttons are renumbered to keep index
        // and position equal.
        for(int i = index; i < gatherListEntries.size(); ++i)
            gatherListEntries.get(i).button().setIndex(i);
        // The removed item reappears in the creative grid once the search is rerun, and pagination
        // clamps the page if the last page became empty.
        onSearch(searchBox.m_94155_());
        PacketChannel.sendToServer(new ServerboundUpdateGatherListPacket(parent.getCompanion().m_20148_(),
                ServerboundUpdateGatherListPacket.Action.REMOVE, removedEntry.item, 0));
    }

    private ItemStack renderCreativeList(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = parent.getGuiLeft() + CREATIVE_LIST_X_OFFSET;
        int y = parent.getGuiTop() + CREATIVE_LIST_Y_OFFSET;

        // Drawing is clipped to the grid rectangle, so rows scrolled partly out of view are cut
        // off at the edges.
        guiGraphics.m_280588_(x, y, x + CREATIVE_LIST_WIDTH, y + CREATIVE_LIST_HEIGHT);

        int slot = 0;
        ItemStack hovered = null;
        for (ItemStack itemStack : filteredCreativeItems) {
            // Slot order is row-major with 5 per row: slot 7 is column 2, row 1, drawn at x + 36
            // and y + 18 - creativeScroll.
            int itemX = x + slot % CREATIVE_LIST_ITEMS_PER_ROW * 18;
            int itemY = y + slot / CREATIVE_LIST_ITEMS_PER_ROW * 18 - creativeScroll;

            // Rows from one row above the top through the bottom edge are drawn; the clip
            // rectangle hides their overflow, and other rows are skipped.
            if (itemY >= y - 18 && itemY < y + CREATIVE_LIST_HEIGHT) {
                guiGraphics.m_280480_(itemStack, itemX, itemY);
                if (mouseX >= itemX && mouseX < itemX + 18 && mouseY >= itemY && mouseY < itemY + 18)
                    hovered = itemStack;
            }
            slot++;
        }
        guiGraphics.m_280618_();

        int maxScroll = getMaxScroll(filteredCreativeItems.size());
        int scrollbarX = parent.getGuiLeft() + SCROLLBAR_X_OFFSET;

        if (maxScroll > 0) {
            // Thumb offset is the scroll fraction of SCROLLBAR_RANGE: with maxScroll 90 and
            // creativeScroll 45, the thumb sits at y + (int)(0.5 * 109) = y + 54.
            scrollbarY = y + (int) ((float) creativeScroll / maxScroll * SCROLLBAR_RANGE);
            guiGraphics.m_280218_(CREATIVE_TABS_LOCATION, scrollbarX, scrollbarY,232,0, SCROLLBAR_WIDTH, SCROLLBAR_HEIGHT);
        } else {
            scrollbarY = y;
            // When nothing can scroll, the thumb stays at the top and uses the other sprite, at u
            // 244 instead of 232.
            guiGraphics.m_280218_(CREATIVE_TABS_LOCATION, scrollbarX, y,244,0, SCROLLBAR_WIDTH, SCROLLBAR_HEIGHT);
        }

        return hovered;
    }

    private Item renderGatherList(GuiGraphics guiGraphics, int xMouse, int yMouse, float partialTicks) {
        int x = parent.getGuiLeft() + GATHER_LIST_X_OFFSET;
        int y = parent.getGuiTop() + GATHER_LIST_Y_OFFSET;

        guiGraphics.m_280588_(x, y, x + GATHER_LIST_WIDTH, y + GATHER_LIST_HEIGHT);

        Item hovered = null;
        // Pages slice the filtered list: page 1 covers filtered indices 7 to 13, and end is capped
        // at the list size.
        int start = gatherPage * GATHER_LIST_ITEMS_PER_PAGE;
        int end = Math.min(start + GATHER_LIST_ITEMS_PER_PAGE, filteredGatherListEntries.size());

        for (int i = start; i < end; ++i) {
            GatherItemEntry entry = filteredGatherListEntries.get(i);
            int itemY = y + (i - start) * 18;

            guiGraphics.m_280480_(entry.item.m_7968_(), x + GATHER_LIST_X_PADDING, itemY);
            // Each visible entry's input and button get the row's y each frame, offset by 2 and 3
            // pixels, before they are drawn.
            entry.input.m_253211_(itemY + 2);
            entry.input.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);
            entry.button.m_253211_(itemY + 3);
            entry.button.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);

            if (xMouse >= x && xMouse < x + 18 && yMouse >= itemY && yMouse < itemY + 18)
                hovered = entry.item;
        }
        guiGraphics.m_280618_();

        forwardButton.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);
        backButton.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);

        // Page text appears only when at least one page button flag is set, meaning more than 7
        // filtered entries. With 15 entries maxPage is 14 / 7 = 2, so page 0 reads "1/3".
        if(forwardButton.f_93624_ || backButton.f_93624_) {
            int maxPage = Math.max(0, (filteredGatherListEntries.size() - 1) / GATHER_LIST_ITEMS_PER_PAGE);
            Component pageText = Component.m_237113_((gatherPage + 1) + "/" + (maxPage + 1));
            int textWidth = mc.f_91062_.m_92852_(pageText);

            guiGraphics.m_280614_(mc.f_91062_, pageText, x + GATHER_LIST_WIDTH / 2 - textWidth / 2, y + GATHER_LIST_HEIGHT + 6, Color.WHITE.getRGB(), false);
        }

        return hovered;
    }

    private int getMaxScroll(int listSize) {
        // Ceiling division gives the row count: 38 items need (38 + 4) / 5 = 8 rows, so maxScroll
        // is (8 - 7) * 18 = 18; 35 items or fewer give 0.
        int totalRows = (listSize + CREATIVE_LIST_ITEMS_PER_ROW - 1) / CREATIVE_LIST_ITEMS_PER_ROW;
        int visibleRows = CREATIVE_LIST_VISIBLE_ROWS;
        return Math.max(0, (totalRows - visibleRows) * 18);
    }

    /**
     * Only the upper bound is clamped, since a shorter filtered list can lower the maximum below
     * the current scroll; no path here lowers creativeScroll below 0.
     */
    private void clampScrollbars() {
        int maxCreativeScroll = getMaxScroll(filteredCreativeItems.size());
        creativeScroll = Math.min(creativeScroll, maxCreativeScroll);
    }

    private void updatePagination() {
        int totalItems = filteredGatherListEntries.size();
        // Last page index, never negative: 0 entries gives max(0, -1 / 7) = 0, and 14 entries
        // gives 13 / 7 = 1.
        int maxPage = Math.max(0, (totalItems - 1) / GATHER_LIST_ITEMS_PER_PAGE);

        if (gatherPage > maxPage)
            gatherPage = maxPage;
        if (gatherPage < 0)
            gatherPage = 0;

        boolean canPage = totalItems > GATHER_LIST_ITEMS_PER_PAGE;
        forwardButton.f_93624_ = canPage && gatherPage < maxPage;
        forwardButton.f_93623_ = canPage && gatherPage < maxPage;
        backButton.f_93624_ = canPage && gatherPage > 0;
        backButton.f_93623_ = canPage && gatherPage > 0;

        // Every entry's flags are cleared first, then set only for the current page's slice of the
        // filtered list, so entries on other pages or hidden by the search stay off.
        for (GatherItemEntry entry : gatherListEntries) {
            entry.input.f_93624_ = false;
            entry.input.f_93623_ = false;
            entry.button.f_93624_ = false;
            entry.button.f_93623_ = false;
        }

        int start = gatherPage * GATHER_LIST_ITEMS_PER_PAGE;
        int end = Math.min(start + GATHER_LIST_ITEMS_PER_PAGE, totalItems);

        for (int i = start; i < end; ++i) {
            GatherItemEntry entry = filteredGatherListEntries.get(i);
            entry.input.f_93624_ = true;
            entry.input.f_93623_ = true;
            entry.button.f_93624_ = true;
            entry.button.f_93623_ = true;
        }
    }

    private void onSearch(String s) {
        filteredCreativeItems.clear();
        filteredGatherListEntries.clear();

        // Button flags are cleared for every entry; updatePagination at the end sets them again
        // for the visible page.
        gatherListEntries.forEach(e -> {
            e.button.f_93623_ = false;
            e.button.f_93624_ = false;
        });

        // An empty query shows every creative item not already gathered and every gather entry.
        if(s.isEmpty()) {
            filteredCreativeItems.addAll(creativeItems.stream()
                    .filter(stack -> gatherListEntries.stream().noneMatch(e -> stack.m_150930_(e.item)))
                    .toList());
            filteredGatherListEntries.addAll(gatherListEntries);
        } else {
            SearchTree<ItemStack> searchTree = mc.m_231372_(CreativeModeTabSearchRegistry
                    .getNameSearchKey(CreativeModeTabs.m_258007_()));
            // The client's name search tree for the creative items is queried with the lowercased
            // text; its results may hold several stacks of one item, hence the distinct step
            // below.
            List<ItemStack> searchResults = searchTree.m_6293_(s.toLowerCase(Locale.ROOT));

            filteredCreativeItems.addAll(searchResults.stream().map(ItemStack::m_41720_).distinct().map(ItemStack::new)
                    .filter(stack -> gatherListEntries.stream().noneMatch(e -> stack.m_150930_(e.item)))
                    .toList());
            // A gather entry stays listed when any search result is the same item.
            filteredGatherListEntries.addAll(gatherListEntries.stream()
                    .filter(e -> searchResults.stream().anyMatch(stack -> stack.m_150930_(e.item))).toList());
        }
        // Filtered indices have changed, so the page and scroll are re-clamped against the new
        // list sizes.
        updatePagination();
        clampScrollbars();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if(button == 0) {
            int creativeListX = parent.getGuiLeft() + CREATIVE_LIST_X_OFFSET;
            int creativeListY = parent.getGuiTop() + CREATIVE_LIST_Y_OFFSET;

            if (mouseX >= creativeListX && mouseX < creativeListX + CREATIVE_LIST_WIDTH
                    && mouseY >= creativeListY && mouseY < creativeListY + CREATIVE_LIST_HEIGHT) {

                // Maps the click to a grid slot, adding the scroll to y: a click 40 right and 10
                // down with creativeScroll 18 gives slotX 2, slotY (10 + 18) / 18 = 1, so index 7.
                int slotX = (int) (mouseX - creativeListX) / 18;
                int slotY = (int) (mouseY - creativeListY + creativeScroll) / 18;
                int index = slotY * CREATIVE_LIST_ITEMS_PER_ROW + slotX;

                // Clicks on empty cells past the last item fall outside the list and go on to the
                // checks below.
                if (index >= 0 && index < filteredCreativeItems.size()) {
                    ItemStack clickedStack = filteredCreativeItems.get(index).m_41777_();
                    addGatherListElement(clickedStack.m_41720_(),1, true);
                    if(mc.f_91074_ != null)
                        mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.5F, 1.0F);
                    return true;
                }
            }

            int scrollbarX = parent.getGuiLeft() + SCROLLBAR_X_OFFSET;
            // The thumb can only be grabbed when the grid can scroll, and is hit-tested at the
            // scrollbarY of the last render.
            if (getMaxScroll(filteredCreativeItems.size()) > 0 &&
                    mouseX >= scrollbarX && mouseX < scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= scrollbarY && mouseY < scrollbarY + SCROLLBAR_HEIGHT) {
                isScrolling = true;
                return true;
            }

            // Each remove button is offered the click; updatePagination leaves only the current
            // page's buttons enabled.
            for(GatherItemEntry entry : gatherListEntries) {
                if(entry.button.m_6375_(mouseX, mouseY, button)) return true;
            }

            // A click on a page button is consumed even when its flag is off, but the page only
            // changes when that flag is set.
            if (forwardButton.m_6375_(mouseX, mouseY, button)) {
                if (forwardButton.f_93623_) {
                    gatherPage++;
                    updatePagination();
                }
                return true;
            }

            if (backButton.m_6375_(mouseX, mouseY, button)) {
                if (backButton.f_93623_) {
                    gatherPage--;
                    updatePagination();
                }
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Releasing the left button always ends a thumb drag, even when the release lands
            // elsewhere.
            isScrolling = false;
        }

        // Releases go to the search box and to every entry's widgets, whether or not the release
        // is inside them.
        if (searchBox.m_6348_(mouseX, mouseY, button)) return true;
        for (GatherItemEntry entry : gatherListEntries) {
            if (entry.input.m_6348_(mouseX, mouseY, button)) return true;
            if (entry.button.m_6348_(mouseX, mouseY, button)) return true;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isScrolling) {
            int creativeListY = parent.getGuiTop() + CREATIVE_LIST_Y_OFFSET;
            int maxScroll = getMaxScroll(filteredCreativeItems.size());
            if (maxScroll > 0) {
                // The thumb is centred on the cursor: subtracting half of SCROLLBAR_HEIGHT, 7.5,
                // means the cursor's y matches the thumb's middle.
                double relativeY = mouseY - creativeListY - (double) SCROLLBAR_HEIGHT / 2;
                double scrollRatio = relativeY / SCROLLBAR_RANGE;
                scrollRatio = Math.max(0, Math.min(1, scrollRatio));
                // Worked case with maxScroll 36 and the mouse 60 below the grid top: ratio 52.5 /
                // 109 ≈ 0.48, scroll (int) 17.3 = 17, rounded to 1 row = 18, within 0 to 36.
                creativeScroll = (int) (scrollRatio * maxScroll);
                creativeScroll = Math.round(creativeScroll / 18f) * 18;
                creativeScroll = Math.max(0, Math.min(maxScroll, creativeScroll));
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int creativeListX = parent.getGuiLeft() + CREATIVE_LIST_X_OFFSET;
        int creativeListY = parent.getGuiTop() + CREATIVE_LIST_Y_OFFSET;

        if (mouseX >= creativeListX && mouseX < creativeListX + CREATIVE_LIST_WIDTH &&
                mouseY >= creativeListY && mouseY < creativeListY + CREATIVE_LIST_HEIGHT) {
            int maxScroll = getMaxScroll(filteredCreativeItems.size());
            // Only the sign of delta counts, so each wheel event moves exactly one 18-pixel row,
            // up for positive delta, clamped to 0 through maxScroll.
            creativeScroll = Math.max(0, Math.min(maxScroll, creativeScroll - (int) Math.signum(delta) * 18));
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While an EditBox has focus, it gets the key first; if it does not use the key, every key
        // except 256 is still consumed so typing cannot trigger other screen shortcuts, and only
        // 256 reaches the parent.
        if(parent.m_7222_() instanceof EditBox input) {
            if(input.m_7933_(keyCode, scanCode, modifiers))
                return true;
            else return keyCode != 256 || super.m_7933_(keyCode, scanCode, modifiers);
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void onFocusChanged(@Nullable GuiEventListener oldFocus, @Nullable GuiEventListener newFocus) {
        // Acts only when an EditBox with m_267579_() equal to 1 loses focus, as the count boxes
        // set m_267708_(1) and the search box sets 0.
        if (oldFocus instanceof EditBox editBox && oldFocus != newFocus && editBox.m_267579_() == 1) {
            String s = editBox.m_94155_();
            try {
                // An empty box, allowed by the digit filter, makes parseInt throw, which the catch
                // below turns into "1".
                int count = Integer.parseInt(s);
                // A count of 0 deletes the entry, and removeGatherListElement sends the REMOVE
                // packet.
                if (count == 0) {
                    for (int i = 0; i < gatherListEntries.size(); ++i)
                        if (gatherListEntries.get(i).input == editBox) {
                            removeGatherListElement(i);
                            return;
                        }
                    throw new RuntimeException("Could not find edit box in gather list");
                }
                String countStr = String.valueOf(count);
                // Rewrites the text to the parsed value, so "007" becomes "7", before sending SET
                // with that count.
                if (!s.equals(countStr)) editBox.m_94144_(countStr);
                for(GatherItemEntry entry : gatherListEntries) {
                    if(entry.input == editBox) {
                        PacketChannel.sendToServer(new ServerboundUpdateGatherListPacket(parent.getCompanion().m_20148_(),
                                ServerboundUpdateGatherListPacket.Action.SET, entry.item, count));
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                editBox.m_94144_("1"); // Reset to default if invalid
            }
        }
    }
}
