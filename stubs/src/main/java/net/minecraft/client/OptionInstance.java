// Stand-in for Minecraft's OptionInstance (not the real class): only what the mod calls.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) { this.value = initial; }

    public T get() { return value; }

    public void m_231514_(T value) { this.value = value; }
}
