// Stand-in for Minecraft's Options (not the real class): only what the mod calls.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
    /** keyHotbarSlots: keys 1-9 select a hotbar slot. */
    public final KeyMapping[] f_92056_ = new KeyMapping[9];

    {
        for (int i = 0; i < 9; i++) f_92056_[i] = new KeyMapping("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
    }

    /** hideGui (F1). */
    public boolean f_92062_;
    /** onboardAccessibility: the first start shows the accessibility screen. */
    public boolean f_263744_ = true;

    /**
     * Fixed starting values: nothing is read from options.txt, unlike the game's Options, which
     * loads saved settings when created.
     */
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> m_231837_() { return fov; }

    public OptionInstance<Integer> m_231928_() { return guiScale; }

    public OptionInstance<Integer> m_231984_() { return renderDistance; }

    public int m_193772_() { return renderDistance.get(); }

    public CameraType m_92176_() { return cameraType; }

    public void m_92157_(CameraType type) { this.cameraType = type; }
}
