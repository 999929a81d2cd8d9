/*
 * Implements an admin command that sets one player's coin balance to an exact amount. It takes a
 * target and an amount, checks permission, parses the amount and resolves the target from a UUID
 * or a name. The target must be a known user before setCoinsAsync is called. Unlike the add and
 * remove commands, zero is an accepted amount.
 */
package net.Quanerio.coinsystem.Commands;

import java.util.ArrayList;
import java.util.UUID;

import net.Quanerio.coinsystem.Files.Commands;
import net.Quanerio.coinsystem.Files.Lang;
import net.Quanerio.coinsystem.OwnUtils.Function;
import net.Quanerio.coinsystem.OwnUtils.msg;
import net.Quanerio.coinsystem.Utils.UUIDFetcher;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;

public class SetCoins extends BukkitCommand {

	public SetCoins() {
		super(Commands.SetCoins.getCommand());
		this.description = Commands.SetCoins.getDescription();
		this.setPermission(Commands.SetCoins.getMainPermission());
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
		case 2:
		{
			UUID target_UUID = null;
									
			// Starts at -1 so an amount that fails to parse is refused by the check below.
			int coins = -1;
			try {
				coins = (Integer.valueOf(args[1]));
				
			}catch(NumberFormatException e1){Function.sendError(e1, Lang.Unvalid_number.getString());}
			
			// Zero passes, so "0" is accepted, while "-3" or an unparsable amount left at -1 is
			// refused.
			if(coins < 0)
			{
				new msg(sender, Lang.Unvalid_number).addError().send();
				return true;
			}
			
			// A dash means the argument is a UUID, otherwise it is a player name
			if(args[0].contains("-"))
			{
				try{
				target_UUID = UUID.fromString(args[0]);
				}catch(Exception e){}	
				
			}else {
				try{
					// A failed name lookup throws and is swallowed, so an unknown name ends in the
					// Wrong_uuid message.
					target_UUID = UUIDFetcher.getUUID(args[0]);
					}catch(Exception e){}	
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
			// The amount is passed as an int rather than as signed text, as the add and remove
			// commands do.
			this.function.setCoinsAsync(sender, target_UUID, coins);
			

			break;
		}
		default:
			new msg(sender, Commands.SetCoins.getUsage()).addPrefix().send();
		}
		return false;
	}

}
