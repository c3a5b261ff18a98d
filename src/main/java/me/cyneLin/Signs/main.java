package me.cyneLin.Signs;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener{
	
	private Plugin getPlugin;
	
	//These are like lists that we will use so we can store the players in if the sign is used
	//This is used to make a cool down for the user
	ArrayList<Player> time = new ArrayList<Player>();
	ArrayList<Player> delay = new ArrayList<Player>();
	
	
	//When you start the server ^^
	public void onEnable(){
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		saveConfig(); //<--- this saves the config file
	}
	
	@EventHandler
	public void onHealSign(PlayerInteractEvent e){
		Player P = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(e.getClickedBlock().getState() instanceof Sign){
				Sign S = (Sign) e.getClickedBlock().getState();
				// Sign lines count from 0, so index 1 is the second line.
				if(S.getLine(1).equalsIgnoreCase("Heal me")){ //<---- We Check if it has "Heal me" on the sign
					// A player stays in this list for 60 ticks after a heal, so each player can be
					// healed at most once every three seconds at the normal 20 ticks per second.
					if(delay.contains(P)){
						return; //------------> Return is used to stop the code and go back.
					}else{
						
						// 20 health points is ten hearts.
						P.setHealth(20); //----- Healing the player.
						P.setFireTicks(0); //------ Put the fire out on the player
						P.sendMessage("§eYou have been healed"); //-------- Send the player a message
						P.playSound(P.getPlayer().getLocation(), Sound.SUCCESSFUL_HIT, 1, 0); //-------- Play a sound
						delay.add(P); //----- This adds the player to a list
						ParticleEffects.sendToPlayer(ParticleEffects.HEART, P.getLocation().add(0, 1.5, 0), 0, 0, 0, 0, 2); //-------- Particles
						// The removal runs on the main server thread, the same thread as these
						// event handlers.
						getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
							public void run() {
							delay.remove(P);
							}
						}, 60L); //----- Remove the player from the cool down after 60 ticks
						
						
					}	
				}
			}
		}
	}
	
	//Another Sign :)
	@EventHandler
	public void onTrashSign(PlayerInteractEvent e){
		Player P = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(e.getClickedBlock().getState() instanceof Sign){
				Sign S = (Sign) e.getClickedBlock().getState();
				if(S.getLine(1).equalsIgnoreCase("Trash")){ //<------- Check if it has trash on the sign
					P.playSound(P.getPlayer().getLocation(), Sound.SUCCESSFUL_HIT, 1, 0);
					// Each click creates a new 45-slot inventory (five rows of nine) with no
					// holder. Nothing keeps it, so items placed in it are gone once it is closed.
					Inventory Trash = Bukkit.getServer().createInventory(null, 45, "Trash bin"); // <----- Create a new inventory 
					P.openInventory(Trash);
					P.sendMessage("§eYou have opened the Trash ");
					ParticleEffects.sendToPlayer(ParticleEffects.GREEN_SPARKLE, P.getLocation().add(0, 1.5, 0), 0, 0, 0, 0, 2);
					
				}
			}
		}
	}
	
	//Another Sign
	@EventHandler
	public void onGiveSign(PlayerInteractEvent e){
		Player P = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(e.getClickedBlock().getState() instanceof Sign){
				Sign S = (Sign) e.getClickedBlock().getState();
				if(S.getLine(1).equalsIgnoreCase("Give me")){ //<---- We Check if it has "Give me" on the sign
					// This counts ingots across all stacks, so any spread of at least 9 ingots
					// passes.
					if(P.getInventory().contains(Material.GOLD_INGOT, 9)){ // <----- We check if the player has 9 gold igots
					P.playSound(P.getPlayer().getLocation(), Sound.SUCCESSFUL_HIT, 1, 0);
					if(P.getInventory().addItem(new ItemStack(Material.GOLD_BLOCK, 1)).isEmpty()) // <-----We add the block, and take the ingots only if it fits
						P.getInventory().removeItem(new ItemStack(Material.GOLD_INGOT, 9)); //-----We remove the 9 gold init
					P.updateInventory();
					}
				}
			}
		}
	}
	

}
