// Stand-in for Minecraft's Uniform (not the real class): only what the mod calls.
package com.mojang.blaze3d.shaders;

/** A named shader uniform that keeps the floats last set on it. */
public class Uniform {
    private final String name;
    private float[] values = new float[0];

    public Uniform(String name) { this.name = name; }

    /** A uniform declared in a shader's JSON, holding its declared values until set. */
    public Uniform(String name, float[] values) {
        this.name = name;
        this.values = values.clone();
    }

    public void m_5985_(float a) { values = new float[]{a}; }

    public void m_7971_(float a, float b) { values = new float[]{a, b}; }

    public void m_5889_(float a, float b, float c) { values = new float[]{a, b, c}; }

    public void m_5805_(float a, float b, float c, float d) { values = new float[]{a, b, c, d}; }

    public String name() { return name; }

    public float[] values() { return values.clone(); }
}
