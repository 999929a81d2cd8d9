/*
 * Lets a player transfer coins to another online player. After the player-only and permission
 * checks, the amount must parse to at least 1, and the target must be online and a known user. The
 * sender's balance is then read synchronously and compared with the amount. Only after that is the
 * transfer handed to payAsync.
 */
package net.Quanerio.coinsystem.Commands;

import java.util.ArrayList;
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

public class Pay extends BukkitCommand{

	public Pay() {
		super(Commands.PayCoins.getCommand());
		this.description = Commands.PayCoins.getDescription();
		this.setPermission(Commands.PayCoins.getMainPermission());
		this.setAliases(new ArrayList<String>());
	}
	

	private Function function = new Function();
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		
		// Any sender that is not a player is refused before anything else because the sender is cast
		// to Player below.
		if(!(sender instanceof Player))
		{
			new msg(sender, "§7Only for Player").addPrefix().send();
			return true;
		}
		
		if (!(sender.hasPermission(this.getPermission())))
		{
			new msg(sender, Lang.NoPermissions).addError().send();
			return true;
		}
		final Player p = (Player) sender;
		switch (args.length) {
		case 2:
		{
			Player target = null;

			final UUID uuid = p.getUniqueId();
			UUID target_UUID = null;
			
			// Starts at -1 so an unparsable amount fails the check below; the parse error is also
			// reported through sendError.
			int payed = -1;
			try {
				payed = Integer.valueOf(args[1]);
			}catch(NumberFormatException e1){Function.sendError(e1, Lang.Unvalid_number.getString());}
			
			if(payed <= 0)
			{
				new msg(sender, Lang.Unvalid_number).addError().send();
				return true;
			}

			
			// getPlayer finds only online players; when it returns null the getUniqueId call
			// throws, the empty catch swallows it, and the null target leads to Player_Offline.
			try{
				 target = Bukkit.getPlayer(args[0]);
				 target_UUID = UUIDFetcher.getUUID(target.getUniqueId().toString());
			}catch(Exception e){}
			
			if(target == null)
			{
				new msg(p, Lang.Player_Offline).addError().send();
				return true;
			}
			
			if(target_UUID == null)
			{
				new msg(sender, Lang.Wrong_uuid).addError().send();
				return true;
			}
			
			if(!(function.isUserExist(target_UUID)))
			{
					new msg(sender, Lang.Target_NotJoined).addError().send();
					return true;
			}
			
			// The sender's balance is read on the calling thread, before the asynchronous transfer
			// starts.
			int coins = function.getCoins(uuid);
			
			// Paying the whole balance is allowed: with 50 coins, paying 50 passes and paying 51
			// is refused.
			if(coins < payed)
			{
				new msg(sender, Lang.Sufficient_Credit).addError().send();
				return true;
			}

			this.function.payAsync(uuid, target_UUID, payed);
		
			break;
		}
		default:
			new msg(p, Commands.PayCoins.getUsage()).addPrefix().send();
		}
		return false;
	}

}
