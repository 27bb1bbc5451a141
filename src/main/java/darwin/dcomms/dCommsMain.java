/*
 * Runs when the plugin is enabled and prepares everything the other classes read. It first checks
 * the music dependency, then writes a default config.yml when a reset is flagged or the flag is
 * absent, and saves the config. It then registers listeners and command executors according to the
 * configured modules and phone features. Order matters: the music check reads config.yml before
 * any defaults are written, and the module checks read it after the save.
 */
package darwin.dcomms;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as a listener on itself in onEnable; all chat, drop, join and right-click handling
 * lives in the separate listener classes registered there.
 */
public class dCommsMain extends JavaPlugin implements Listener {
	
	@Override
	public void onEnable() {
		final Plugin plugin = this;
		
		String version = plugin.getDescription().getVersion();
		// The header is written above the keys when saveConfig runs, with the version taken from
		// the plugin description.
		this.getConfig().options().header("dComms v" + version + ", by Sam Rivers");
		
        // Enabling the note-block plugin here, when it is installed, lets the check below see it
        // as enabled even if the server has not enabled it yet.
        final Plugin noteBlockAPI = this.getServer().getPluginManager().getPlugin("NoteBlockAPI");
        if (noteBlockAPI != null) {
            this.getServer().getPluginManager().enablePlugin(noteBlockAPI);
        }
        
        ArrayList<String> musicList = new ArrayList<>();
        
        // getStringList yields an empty list when the key is missing, so a fresh install passes
        // the check below.
        musicList = (ArrayList<String>) this.getConfig().getStringList("Phones.Applications.musicList");
        
        // Only a non-empty music list needs the dependency; with an empty list the plugin loads
        // without it. The return skips all registration, so no command or listener is active.
        if (musicList.size() > 0 && !Bukkit.getPluginManager().isPluginEnabled("NoteBlockAPI")) {
            this.getLogger().severe("*** NoteBlockAPI is not installed or not enabled. ***");
            this.getLogger().severe("*** Please install it to use the Music app on dComms Phones. ***");
            this.getLogger().severe("*** To prevent further errors, the plugin has been disabled. ***");
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }
		
		// getBoolean returns false for a missing key, so the null test is what triggers the reset
		// on a first run with no config at all.
		if (this.getConfig().getBoolean("doesConfigNeedReset") || this.getConfig().get("doesConfigNeedReset") == null) {
			
			// The file on disk is deleted, and the defaults set below go into the in-memory
			// config, which saveConfig writes back further down.
			File configFile = new File(this.getDataFolder(), "config.yml");
			configFile.delete();
			// Clearing the flag keeps later starts from overwriting values the admin has edited.
			this.getConfig().set("doesConfigNeedReset", false);
			
			String cfg_prefix = "&1{&9dComms&1}";
			this.getConfig().set("prefix", cfg_prefix);
			
			ArrayList<String> cfg_toUse = new ArrayList<>();
			cfg_toUse.add("phones");
			cfg_toUse.add("walkietalkies");
			// These strings are matched exactly, and case-sensitively, by the contains checks
			// further down ("phones", "walkietalkies").
			this.getConfig().set("enableFollowingModules", cfg_toUse);
			
			// Item values are material names; the listeners resolve them with
			// Material.getMaterial.
			String cfg_materials_Phone = "IRON_INGOT";
			String cfg_materials_phoneName = "&6dPhone";
			this.getConfig().set("Phones.Item", cfg_materials_Phone);
			this.getConfig().set("Phones.Name", cfg_materials_phoneName);
			
			// Each entry enables the command of the same name further down; removing one leaves
			// that command without an executor.
			ArrayList<String> cfg_phone_features = new ArrayList<>();
			cfg_phone_features.add("call");
			cfg_phone_features.add("text");
			cfg_phone_features.add("music");
			this.getConfig().set("Phones.Features", cfg_phone_features);
			
			String cfg_phone_guiheader = "&fdPhone";
			this.getConfig().set("Phones.guiHeader", cfg_phone_guiheader);
			
			String cfg_phone_appName_Settings = "&eSettings";
			String cfg_phone_appName_Phone = "&ePhone";
			String cfg_phone_appName_Texting = "&eTexting";
			String cfg_phone_appName_Contacts = "&eContacts";
			String cfg_phone_appName_Music = "&eMusic";
			this.getConfig().set("Phones.Applications.displayName.Settings", cfg_phone_appName_Settings);
			this.getConfig().set("Phones.Applications.displayName.Phone", cfg_phone_appName_Phone);
			this.getConfig().set("Phones.Applications.displayName.Texting", cfg_phone_appName_Texting);
			this.getConfig().set("Phones.Applications.displayName.Contacts", cfg_phone_appName_Contacts);
			this.getConfig().set("Phones.Applications.displayName.Music", cfg_phone_appName_Music);
			
			ArrayList<String> cfg_phone_app_musicList = new ArrayList<>();
			this.getConfig().set("Phones.Applications.musicList", cfg_phone_app_musicList);
			
			Boolean cfg_phone_settings_useLocationFeatures = true;
			this.getConfig().set("Phones.allowUseOfLocation", cfg_phone_settings_useLocationFeatures);
			
			Boolean cfg_phone_useTowers = true;
			this.getConfig().set("Phones.useTowers", cfg_phone_useTowers);
			
			// Distance in blocks; a call partner hears a caller who is at least this far from
			// every tower as scrambled text.
			Integer cfg_phone_range = 2000;
			this.getConfig().set("Phones.rangeToNearestTower", cfg_phone_range);
			
			// Sound enum names; listeners parse them with Sound.valueOf, which throws on a name
			// that is not a constant.
			String cfg_phone_soundCall = "BLOCK_NOTE_BLOCK_CHIME";
			String cfg_phone_soundText = "BLOCK_NOTE_BLOCK_PLING";
			this.getConfig().set("Phones.soundOnCallReceived", cfg_phone_soundCall);
			this.getConfig().set("Phones.soundOnMessageReceived", cfg_phone_soundText);
			
			// $sender and $message are replaced per message by the call chat listener, which also
			// replaces $player.
			String cfg_phone_chatPrefixForCalls = "&e$sender &bsays: &f$message";
			String cfg_phone_chatPrefixForTexts = "&bText from &e$sender&b: &f$message";
			this.getConfig().set("Phones.chatPrefixForCalls", cfg_phone_chatPrefixForCalls);
			this.getConfig().set("Phones.chatPrefixForTexts", cfg_phone_chatPrefixForTexts);
			
			ArrayList<String> cfg_phone_extraCommands = new ArrayList<>();
			this.getConfig().set("Phones.extraCommands", cfg_phone_extraCommands);
			
			String cfg_materials_walkieTalkie = "GOLD_INGOT";
			String cfg_materials_wtName = "&6dWalkieTalkie";
			this.getConfig().set("walkieTalkies.Item", cfg_materials_walkieTalkie);
			this.getConfig().set("walkieTalkies.Name", cfg_materials_wtName);
			
			Integer cfg_wt_minFreq = 100;
			Integer cfg_wt_maxFreq = 500;
			this.getConfig().set("walkieTalkies.minimumFrequency", cfg_wt_minFreq);
			this.getConfig().set("walkieTalkies.maximumFrequency", cfg_wt_maxFreq);
			
			// Distance in blocks; a listener at or beyond this distance, or in another world, gets
			// the scrambled copy of the message.
			Integer cfg_wt_useRange = 1000;
			this.getConfig().set("walkieTalkies.rangeOfDevice", cfg_wt_useRange);
			
			String cfg_wt_sound = "BLOCK_STONE_PLACE";
			this.getConfig().set("walkieTalkies.soundOnMessageReceived", cfg_wt_sound);
			
			// The walkie-talkie listener fills $player and $frequency first, then $message.
			String cfg_wt_prefix = "&8On &f$frequency&8 by &7$player&8: &f$message";
			this.getConfig().set("walkieTalkies.chatPrefix", cfg_wt_prefix);
			
			ArrayList<String> cfg_wt_extraCommands = new ArrayList<>();
			this.getConfig().set("walkieTalkies.extraCommands", cfg_wt_extraCommands);
			
		}
		
		// Runs on every enable, so the header and any defaults set above are persisted even when
		// no reset happened.
		this.saveConfig();
		
		getServer().getPluginManager().registerEvents(this, this);
		// These three listeners are registered whichever modules are enabled.
		this.getServer().getPluginManager().registerEvents(new onCallChatEvent(this), this);
		this.getServer().getPluginManager().registerEvents(new onDropWhileCalling(this), this);
		this.getServer().getPluginManager().registerEvents(new onServerSuddenLeave(this), this);
		
		this.getCommand("dcomms").setExecutor(new Command_dcomms(this));
		
		ArrayList<String> modules = new ArrayList<>();
		modules = (ArrayList<String>) this.getConfig().getStringList("enableFollowingModules");
		
		if (modules.contains("phones")) {
			ArrayList<String> features = new ArrayList<>();
			features = (ArrayList<String>) this.getConfig().getStringList("Phones.Features");
			
			if (features.contains("call")) {
				this.getCommand("call").setExecutor(new Command_call(this));
			}
			if (features.contains("text")) {
				this.getCommand("text").setExecutor(new Command_text(this));
			}
			if (features.contains("music")) {
				this.getCommand("music").setExecutor(new Command_music(this));
			}
			// The tower command only exists when tower signal checks are on.
			if (this.getConfig().getBoolean("Phones.useTowers")) {
				this.getCommand("tower").setExecutor(new Command_tower(this));
			}
			// Contacts have no feature switch and are always available with the phones module.
			this.getCommand("contact").setExecutor(new Command_contact(this));

			this.getServer().getPluginManager().registerEvents(new onPhoneRightClick(this), this);
			// Phone numbers are assigned by this join listener, so players get none while the
			// phones module is disabled.
			this.getServer().getPluginManager().registerEvents(new onFirstTimeJoin(this), this);
		}
		if (modules.contains("walkietalkies")) {
			this.getCommand("frequency").setExecutor(new Command_frequency(this));
			
			this.getServer().getPluginManager().registerEvents(new onWalkieTalkieRightClick(this), this);
		}
		

	}
	

}
