// Part of the stand-in's launcher (not Forge or Minecraft code): plays Forge's mod loading.
package standin;

/** PLACEHOLDER: helper L1 writes this. */
public final class ModLoader {
    public static synchronized void load() { }
}
