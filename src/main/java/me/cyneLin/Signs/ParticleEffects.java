package me.cyneLin.Signs;

import net.minecraft.server.v1_8_R3.EnumParticle;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

//The particles the signs show, sent with the game's own packet
public enum ParticleEffects{
	
	HEART(EnumParticle.HEART),
	GREEN_SPARKLE(EnumParticle.VILLAGER_HAPPY);
	
	private final EnumParticle particle;
	
	ParticleEffects(EnumParticle particle){
		this.particle = particle;
	}
	
	//Sends the particles to every player in the location's world
	public static void sendToPlayer(ParticleEffects effect, Location location, float offsetX, float offsetY, float offsetZ, float speed, int count){
		PacketPlayOutWorldParticles packet = new PacketPlayOutWorldParticles(effect.particle, true, (float) location.getX(), (float) location.getY(), (float) location.getZ(), offsetX, offsetY, offsetZ, speed, count);
		for(Player player : location.getWorld().getPlayers()){
			((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
		}
	}
}
