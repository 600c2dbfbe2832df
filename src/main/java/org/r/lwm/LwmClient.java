/*
 * Client-only entry point that hooks up the TV renderer, config loading and a per-tick radar scan.
 */
package org.r.lwm;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = Lwm.MODID, dist = Dist.CLIENT)
public class LwmClient {
    public LwmClient(IEventBus modEventBus) {
        // These two listeners go on the mod bus, while the tick listener goes on the game bus,
        // where ClientTickEvent is posted.
        modEventBus.addListener(LwmClient::registerRenderers);
        modEventBus.addListener(Config::onLoad);
        NeoForge.EVENT_BUS.addListener(TornadoTrackerEvent::onClientTick);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Lwm.TV_BLOCK_ENTITY.get(), TvBlockEntityRenderer::new);
    }
}
