// Stand-in for Forge's ModListScreen (not the real class): the mod list, each mod's Config button opens the screen it registered.
package net.minecraftforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;

/** The loaded mods, one button each to select it; Config opens the selected mod's config screen, if it has one. */
public class ModListScreen extends Screen {
    private final Screen parent;
    private final List<String> mods;
    private String selected;

    public ModListScreen(Screen parent) {
        super(Component.m_237115_("fml.menu.mods.title"));
        this.parent = parent;
        // Mods are listed by id only, sorted alphabetically; Forge's screen instead shows each
        // mod's display name and has a search box and an info panel for the selected mod.
        this.mods = new ArrayList<>(ModList.get().mods);
        mods.sort(null);
    }

    private ConfigScreenHandler.ConfigScreenFactory factory() {
        return selected == null ? null : ModLoadingContext.get().extension(selected, ConfigScreenHandler.ConfigScreenFactory.class);
    }

    @Override
    protected void m_7856_() {
        for (int i = 0; i < mods.size(); i++) {
            String id = mods.get(i);
            m_142416_(Button.m_253074_(Component.m_237113_(id), b -> {
                selected = id;
                rebuildWidgets();
            }).m_252987_(6, 30 + i * 22, 120, 20).m_253136_()).f_93623_ = !id.equals(selected);
        }
        ConfigScreenHandler.ConfigScreenFactory f = factory();
        m_142416_(Button.m_253074_(Component.m_237115_("fml.menu.mods.config"),
                b -> f_96541_.m_91152_(f.screenFunction().apply(f_96541_, this)))
                .m_252987_(140, f_96544_ - 50, 100, 20).m_253136_()).f_93623_ = f != null;
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(140, f_96544_ - 26, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFFFF);
        if (selected != null) g.m_280488_(f_96547_, selected, 140, 30, 0xFFFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
