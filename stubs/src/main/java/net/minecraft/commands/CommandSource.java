// Stand-in for Minecraft's CommandSource (not the real type): where command output goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    CommandSource NULL = c -> { };

    void m_213846_(Component message);
}
