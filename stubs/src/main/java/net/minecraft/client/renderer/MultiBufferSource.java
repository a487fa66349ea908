// Plain stand-in for net.minecraft.client.renderer.MultiBufferSource of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);
    default VertexConsumer getBuffer(RenderType type) { return m_6299_(type); }

    /** Hands out a consumer that draws nothing. */
    class BufferSource implements MultiBufferSource {
        @Override public VertexConsumer m_6299_(RenderType type) { return VertexConsumer.NOOP; }
        /**
         * Empty here; Minecraft draws the batched buffers.
         */
        public void m_109911_() {}
    }
}
