/*
 * Loads the built plugin jar into a mocked Bukkit server once per class, then drives it by firing
 * block-click events on a mocked sign and checks what reaches the mocked player, inventory,
 * scheduler and connection. The server, scheduler and plugin manager are shared by all tests,
 * while the player, world, sign and connection mocks are rebuilt for each test. setUp wires the
 * player's handle to the mock connection and makes the world list only that player, so every
 * particle packet lands on the one connection that particle() inspects.
 */
package me.cyneLin.Signs;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.util.*;
import java.util.logging.Logger;

import io.netty.buffer.Unpooled;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketDataSerializer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.junit.*;
import org.mockito.ArgumentCaptor;

public class SignsTest{
	
	/**
	 * Static because enable runs once before any test and the loaded plugin keeps using these same
	 * objects.
	 */
	static Server server = mock(Server.class);
	static BukkitScheduler scheduler = mock(BukkitScheduler.class);
	static SimplePluginManager manager = new SimplePluginManager(server, new SimpleCommandMap(server));
	static Plugin plugin;
	
	/**
	 * JUnit makes a new instance per test, so these mocks and their verify counts start fresh each
	 * time.
	 */
	CraftPlayer player = mock(CraftPlayer.class);
	PlayerInventory inventory = mock(PlayerInventory.class);
	PlayerConnection connection = mock(PlayerConnection.class);
	World world = mock(World.class);
	Block block = mock(Block.class);
	Sign sign = mock(Sign.class);
	
	//Loads and enables the built jar the way the server does
	@BeforeClass
	public static void enable() throws Exception{
		when(server.getLogger()).thenReturn(Logger.getLogger("Signs"));
		when(server.getPluginManager()).thenReturn(manager);
		when(server.getScheduler()).thenReturn(scheduler);
		when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
		Bukkit.setServer(server);
		// Removing any earlier config lets enablingWritesTheConfig show that enabling itself wrote
		// the file.
		new File("target/Signs/config.yml").delete();
		manager.registerInterface(JavaPluginLoader.class);
		// Needs the jar already built into target; if it is missing, loading throws and every test
		// fails.
		plugin = manager.loadPlugin(new File("target/Signs-1.0.jar"));
		manager.enablePlugin(plugin);
	}
	
	@Before
	public void setUp(){
		EntityPlayer handle = mock(EntityPlayer.class);
		// Set as a field rather than stubbed, because the particle code reads playerConnection
		// straight off the handle.
		handle.playerConnection = connection;
		when(player.getHandle()).thenReturn(handle);
		when(player.getPlayer()).thenReturn(player);
		when(player.getLocation()).thenReturn(new Location(world, 0, 64, 0));
		when(player.getInventory()).thenReturn(inventory);
		// With only this player in the world, one effect sends exactly one packet.
		when(world.getPlayers()).thenReturn(Arrays.<Player>asList(player));
		when(block.getState()).thenReturn(sign);
	}
	
	/**
	 * Line index 1 is the sign's second line; the event carries no item.
	 */
	void click(Action action, String line){
		when(sign.getLine(1)).thenReturn(line);
		manager.callEvent(new PlayerInteractEvent(player, action, null, block, BlockFace.UP));
	}
	
	//The particle id in the one packet sent
	int particle() throws Exception{
		// verify here defaults to exactly one call, so zero or two packets fail the test.
		ArgumentCaptor<Packet> packet = ArgumentCaptor.forClass(Packet.class);
		verify(connection).sendPacket(packet.capture());
		PacketDataSerializer data = new PacketDataSerializer(Unpooled.buffer());
		// The packet writes its particle id first, so the first int read back is that id.
		packet.getValue().b(data);
		return data.readInt();
	}
	
	@Test
	public void enablingWritesTheConfig(){
		assertTrue(new File("target/Signs/config.yml").isFile());
	}
	
	@Test
	public void healMeHealsOnceEveryThreeSeconds() throws Exception{
		// Mixed-case text checks that matching ignores case.
		click(Action.RIGHT_CLICK_BLOCK, "hEAL ME");
		verify(player).setHealth(20);
		verify(player).setFireTicks(0);
		verify(player).sendMessage("§eYou have been healed");
		verify(player).playSound(any(), eq(Sound.SUCCESSFUL_HIT), eq(1f), eq(0f));
		assertEquals(34, particle());
		ArgumentCaptor<Runnable> task = ArgumentCaptor.forClass(Runnable.class);
		// 60 ticks is 3 seconds at 20 ticks per second; capturing the task lets the test end the
		// cooldown.
		verify(scheduler).scheduleSyncDelayedTask(eq(plugin), task.capture(), eq(60L));
		click(Action.RIGHT_CLICK_BLOCK, "Heal me");
		// Still exactly one call, so the click during the cooldown did not heal.
		verify(player).setHealth(20);
		// The mocked scheduler never runs tasks, so running it by hand ends the cooldown.
		task.getValue().run();
		click(Action.RIGHT_CLICK_BLOCK, "Heal me");
		verify(player, times(2)).setHealth(20);
	}
	
	@Test
	public void trashOpensANewBin() throws Exception{
		Inventory bin = mock(Inventory.class);
		// Any other size, title or holder gets null from the mock and openInventory(bin) fails.
		when(server.createInventory(null, 45, "Trash bin")).thenReturn(bin);
		click(Action.RIGHT_CLICK_BLOCK, "TRASH");
		verify(player).openInventory(bin);
		verify(player).sendMessage("§eYou have opened the Trash ");
		assertEquals(21, particle());
	}
	
	@Test
	public void giveMeTradesNineIngotsForABlock(){
		when(inventory.contains(Material.GOLD_INGOT, 9)).thenReturn(true);
		click(Action.RIGHT_CLICK_BLOCK, "give ME");
		verify(inventory).addItem(new ItemStack(Material.GOLD_BLOCK, 1));
		//with no room for the block, the ingots stay
		when(inventory.addItem(any())).thenReturn(new HashMap<>(Collections.singletonMap(0, null)));
		click(Action.RIGHT_CLICK_BLOCK, "Give me");
		verify(inventory, times(2)).addItem(new ItemStack(Material.GOLD_BLOCK, 1));
		verify(inventory).removeItem(new ItemStack(Material.GOLD_INGOT, 9));
	}
	
	@Test
	public void otherClicksChangeNothing(){
		// Unstubbed contains returns false, so the trade is refused.
		click(Action.RIGHT_CLICK_BLOCK, "Give me"); //fewer than 9 ingots
		click(Action.LEFT_CLICK_BLOCK, "Heal me");
		click(Action.RIGHT_CLICK_BLOCK, "Heal");
		when(block.getState()).thenReturn(mock(BlockState.class));
		click(Action.RIGHT_CLICK_BLOCK, "Trash");
		// The refused trade's check must be the inventory's only interaction.
		verify(inventory, only()).contains(Material.GOLD_INGOT, 9);
		verify(player, never()).playSound(any(), any(Sound.class), anyFloat(), anyFloat());
		verifyNoInteractions(connection);
	}
}
