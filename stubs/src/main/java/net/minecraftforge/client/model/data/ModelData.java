// Stand-in for Forge's ModelData (not the real class): only what the mod calls.
package net.minecraftforge.client.model.data;

public class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() { }
}
