// Stand-in of a Spigot server, not a rebuild of Minecraft: it loads the plugins on its classpath, keeps
// players, screens and ticks, and prints what each player receives. Run as a console program, it reads
// players' actions from standard input, one a line (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private static final Pattern MAGIC = Pattern.compile(ChatColor.COLOR_CHAR + "k([^" + ChatColor.COLOR_CHAR + "]*)");

	private final File folder;
	private final PrintStream out;
	private final List<String> lines = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Player> online = new ArrayList<>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long currentTick;
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print(render(message));
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	// out may be null: the lines are kept all the same
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		worlds.put("world", new World("world"));
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
	}

	public void start() throws Exception {
		pluginManager.loadPlugins(new File(folder, "plugins"));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	/**
	 * The owner argument is ignored here; Bukkit keeps it as the inventory's holder.
	 */
	public Inventory createInventory(Player owner, int size, String title) {
		return new Inventory(size, title);
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(online);
	}

	public Player getPlayer(UUID id) {
		return online.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player known = players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
		return known != null ? known : () -> false;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (sender == console) {
			print("CONSOLE issued server command: /" + commandLine);
		}
		String[] parts = commandLine.split(" ");
		Command command = null;
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			// Only command names listed in plugin.yml are matched, and among enabled plugins the
			// last one loaded wins a shared name; Bukkit also matches aliases and the form
			// prefixed with the plugin's name.
			if (plugin.isEnabled() && plugin.getCommand(parts[0].toLowerCase()) != null) {
				command = plugin.getCommand(parts[0].toLowerCase());
			}
		}
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		} catch (RuntimeException e) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			report("Unhandled exception executing command '" + parts[0] + "' in plugin " + command.getPlugin().getName(), e);
			return false;
		}
	}

	public void schedule(Runnable task, long delay, long period) {
		tasks.put(task, new long[] { currentTick + Math.max(1, delay), period });
	}

	public void cancel(Runnable task) {
		tasks.remove(task);
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Runnable task : new ArrayList<>(tasks.keySet())) {
				long[] when = tasks.get(task);
				if (when == null || when[0] > currentTick) {
					continue;
				}
				try {
					task.run();
				} catch (RuntimeException e) {
					report("A task raised an exception", e);
				}
				if (tasks.get(task) == when) {
					if (when[1] > 0) {
						when[0] += when[1];
					} else {
						tasks.remove(task);
					}
				}
			}
		}
	}

	// colour codes stripped; what the magic code scrambles shows as '*'
	public static String render(String message) {
		Matcher matcher = MAGIC.matcher(message);
		StringBuilder text = new StringBuilder();
		while (matcher.find()) {
			matcher.appendReplacement(text, "*".repeat(matcher.group(1).length()));
		}
		matcher.appendTail(text);
		return ChatColor.stripColor(text.toString());
	}

	public void print(String line) {
		lines.add(line);
		if (out != null) {
			out.println(line);
		}
	}

	public void report(String what, Throwable cause) {
		print("[server] " + what + ": " + cause);
		cause.printStackTrace();
	}

	public Player player(String name) {
		return players.get(name);
	}

	public Player join(String name) {
		Player player = players.computeIfAbsent(name, n -> new Player(this, n, new Location(worlds.get("world"), 0, 64, 0)));
		if (!online.contains(player)) {
			online.add(player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		return player;
	}

	// runs a script of console lines and gives back what they printed
	public List<String> run(String... script) {
		int from = lines.size();
		for (String line : script) {
			try {
				runLine(line.trim());
			} catch (RuntimeException e) {
				print("? " + line);
			}
		}
		return new ArrayList<>(lines.subList(from, lines.size()));
	}

	private void runLine(String line) {
		String[] words = line.split(" +", 3);
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		if (words[0].equals("join")) {
			join(words[1]);
			return;
		}
		if (words[0].equals("op")) {
			players.get(words[1]).setOp(true);
			return;
		}
		if (words[0].equals("wait")) {
			tick(Integer.parseInt(words[1]));
			return;
		}
		Player player = players.get(words[0]);
		if (player == null || !player.isOnline() || words.length < 2) {
			print("? " + line);
			return;
		}
		String rest = words.length > 2 ? words[2] : "";
		if (words[1].startsWith("/")) {
			player.performCommand(line.substring(line.indexOf('/') + 1));
			return;
		}
		switch (words[1]) {
		case "say":
			AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, rest);
			pluginManager.callEvent(chat);
			if (!chat.isCancelled()) {
				// The typed text goes to every online player whatever the handlers did, apart from
				// cancelling; Bukkit sends the event's formatted message, which handlers may
				// change, to the event's recipients.
				online.forEach(p -> p.sendMessage("<" + player.getName() + "> " + rest));
			}
			break;
		case "hold":
			player.getInventory().setHeldItemSlot(Integer.parseInt(rest) - 1);
			break;
		case "sneak":
			player.setSneaking(rest.equals("on"));
			break;
		case "rightclick":
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
			break;
		case "click":
			InventoryView view = player.getOpenInventory();
			if (view != null) {
				pluginManager.callEvent(new InventoryClickEvent(player, view, Integer.parseInt(rest)));
			}
			break;
		case "drop":
			PlayerInventory inventory = player.getInventory();
			ItemStack held = inventory.getItemInMainHand();
			if (held.getType() != Material.AIR) {
				inventory.setItem(inventory.getHeldItemSlot(), null);
				PlayerDropItemEvent drop = new PlayerDropItemEvent(player, new Item(held));
				pluginManager.callEvent(drop);
				if (drop.isCancelled()) {
					inventory.setItem(inventory.getHeldItemSlot(), held);
				} else {
					print("[" + player.getName() + "] dropped " + render(held.getItemMeta().getDisplayName()));
				}
			}
			break;
		case "tp":
			String[] at = rest.split(" ");
			World world = worlds.computeIfAbsent(at.length > 3 ? at[3] : "world", World::new);
			player.teleport(new Location(world, Double.parseDouble(at[0]), Double.parseDouble(at[1]), Double.parseDouble(at[2])));
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player));
			player.closeInventory();
			online.remove(player);
			break;
		default:
			print("? " + line);
		}
	}
}
