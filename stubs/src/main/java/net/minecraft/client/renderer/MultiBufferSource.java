// Stand-in for Minecraft's MultiBufferSource (not the real type): only what the mod calls.
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * Hands out one counting consumer per render type. Vertices are dropped; the counts of
     * vertices written (pending until m_109911_) and drawn (after it) can be read per type.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Counter> counters = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return counters.computeIfAbsent(type, t -> new Counter());
        }

        /** End of batch: the pending vertices count as drawn. */
        public void m_109911_() {
            for (Counter c : counters.values()) {
                c.drawn += c.pending;
                c.pending = 0;
            }
        }

        /** Vertices drawn so far, per render type. */
        public Map<RenderType, Long> drawnVertices() {
            Map<RenderType, Long> out = new LinkedHashMap<>();
            counters.forEach((t, c) -> out.put(t, c.drawn + c.pending));
            return Collections.unmodifiableMap(out);
        }

        /** Every vertex written so far, of any render type. */
        public long vertexCount() {
            long n = 0;
            for (Counter c : counters.values()) n += c.drawn + c.pending;
            return n;
        }

        public void reset() { counters.clear(); }

        private static final class Counter implements VertexConsumer {
            long pending, drawn;

            @Override
            public void m_5752_() { pending++; }
        }
    }
}
