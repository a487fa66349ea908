/*
 * An item that, when a player uses it on the server, has AdventureNetwork summon a saucer for that
 * player; on the client it only returns the result.
 */
package dev.gallevo;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SaucerRemote extends Item {
  public SaucerRemote(Item.Properties properties) {
    super(properties);
  }

  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    if (player instanceof ServerPlayer) {
      ServerPlayer serverPlayer = (ServerPlayer)player;
      AdventureNetwork.summonSaucer(serverPlayer);
    } 
    // Hands back the held stack, with a result that depends on whether the level is client-side.
    return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
  }
}
