package net.minecraft.client.gui.layouts;

// Stand-in for Minecraft's FrameLayout: children stacked on top of each other in one frame as big
// as the largest child; by default each is centred in it.
public class FrameLayout extends AbstractLayout {
    private final LayoutSettings defaultChildSettings = LayoutSettings.defaults().m_264356_().m_264623_();

    public FrameLayout() {
        super(0, 0, 0, 0);
    }

    /** Settings given to the children added from now on (each gets its own copy). */
    public LayoutSettings m_264088_() {
        return this.defaultChildSettings;
    }

    public <T extends LayoutElement> T m_264557_(T child) {
        return this.addChild(child, this.defaultChildSettings.copy());
    }

    @Override
    public void m_264036_() {
        super.m_264036_();
        int frameWidth = 0;
        int frameHeight = 0;
        for (Child child : this.children) {
            frameWidth = Math.max(frameWidth, child.outerWidth());
            frameHeight = Math.max(frameHeight, child.outerHeight());
        }
        this.width = frameWidth;
        this.height = frameHeight;
        for (Child child : this.children) {
            LayoutElement element = child.element();
            element.m_252865_(child.settings().placeX(this.m_252754_(), frameWidth, element.m_5711_()));
            element.m_253211_(child.settings().placeY(this.m_252907_(), frameHeight, element.m_93694_()));
        }
    }
}
