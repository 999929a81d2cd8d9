/*
 * Shows coin balances. With exactly one argument it looks up another player; with any other count
 * it shows the sender's own balance. Both paths read the coins through getCoinsAsync, and the
 * callback's success method prints each line of a configured message list with the amount
 * formatted by stringCoins. An online target is named by display name, an offline one by its
 * stored name plus an offline marker.
 */
package net.Quanerio.coinsystem.Commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import net.Quanerio.coinsystem.Files.Commands;
import net.Quanerio.coinsystem.Files.Lang;
import net.Quanerio.coinsystem.OwnUtils.Function;
import net.Quanerio.coinsystem.OwnUtils.msg;
import net.Quanerio.coinsystem.Utils.UUIDFetcher;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public class Coins extends BukkitCommand{

	public Coins() {
		super(Commands.Coins.getCommand());
		this.description = Commands.Coins.getDescription();
		this.setPermission(Commands.Coins.getMainPermission());
		this.setAliases(new ArrayList<String>());
	}

	private Function function = new Function();
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		
		if (!(sender.hasPermission(this.getPermission())))
		{
			new msg(sender, Lang.NoPermissions).addError().send();
			return true;
		}
		switch (args.length) {
		case 1:
		{
			Player target = null;
			UUID target_UUID = null;
			
			try{
				 target = Bukkit.getPlayer(args[0]);
				 
				 // getPlayer returns null for a player who is not online, so the name is resolved
				 // instead; an unknown name leaves target_UUID null, ending in the Wrong_uuid message.
				 target_UUID = UUIDFetcher.getUUID(target != null ? target.getUniqueId().toString() : args[0]);
			}catch(Exception e){}
			
			String target_Name = "";
			
			if(target_UUID == null)
			{
				new msg(sender, Lang.Wrong_uuid).addError().send();
				return true;
			}
			
			if(target != null)
			{
				target_Name = target.getDisplayName();
			}else {
				// Offline targets take their name from the server's offline player record,
				// followed by a coloured offline marker.
				target_Name = Bukkit.getOfflinePlayer(target_UUID).getName() + "§7(§4Offline§7)";
			}


			
			
			// target_Name is assigned in two branches, so it is copied into a local assigned once,
			// which the anonymous callback below can capture.
			String targetn = target_Name;
			
            this.function.getCoinsAsync(new Function.Callback<HashMap>() {
				
				@Override
				public void unSuccess(HashMap done) {
					// The success method receives a map whose "Coins" entry is turned into text
					// and parsed, so a stored value that is not a whole number throws here.
					final int Target_Coins = Integer.valueOf(done.get("Coins").toString());

					// An empty message list prints nothing; otherwise each line is sent with both
					// placeholders replaced.
					if (!(Lang.Display_Target_Coins.getArray().isEmpty())) {
						for (String text : Lang.Display_Target_Coins.getArray()) {
							text = text.replace("%COINS_TARGET%", function.stringCoins(Target_Coins));
							text = text.replace("%NAME_TARGET%", targetn);
							new msg(sender, text).addPrefix().send();
						}
					}
				}

				@Override
				public void onFail(String cause) {
					// Any failure of the lookup is reported to the sender as a target who has
					// never joined.
					new msg(sender, Lang.Target_NotJoined).addError().send();
				}
			}, target_UUID);
			
			break;
		}
		default:
			// This branch also runs with no arguments, and reading one's own balance needs a
			// player sender.
			if(sender instanceof Player){

					final Player p = (Player) sender;
					

					final UUID uuid = p.getUniqueId();

		            this.function.getCoinsAsync(new Function.Callback<HashMap>() {
						
						@Override
						public void unSuccess(HashMap done) {
							final int Player_Coins = Integer.valueOf(done.get("Coins").toString());
							
							if (!(Lang.Display_Your_Coins.getArray().isEmpty())) {
								for (String text : Lang.Display_Your_Coins.getArray()) {
									
									
									text = text.replace("%COINS_PLAYER%", function.stringCoins(Player_Coins));
									
									new msg(p, text).addPrefix().send();
								}
							}
						}

						// A failed lookup of the sender's own coins sends no message at all.
						@Override
						public void onFail(String cause) {
						}
					}, uuid);

			}else {
				new msg(sender, "§7Only for Player.").addPrefix().send();
			}
		}
		return false;
	}

}
