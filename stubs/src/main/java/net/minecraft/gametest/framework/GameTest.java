// Stand-in for Minecraft's GameTest (not the real type): only what the mod calls.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** Ticks before an unfinished test fails. */
    int m_177042_() default 100;

    /** The structure template the test runs in. */
    String m_177046_() default "";
}
