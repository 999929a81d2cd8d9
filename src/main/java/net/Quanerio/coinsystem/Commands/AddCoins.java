/*
 * Implements an admin command that credits coins to one player from a target and an amount. The
 * permission check comes first. The amount is parsed next, then the target is read as a UUID or
 * resolved from a name, and it must already be a known user. Only then is the credit handed to an
 * asynchronous update, with the amount as text.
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

public class AddCoins extends BukkitCommand {

	public AddCoins() {
		super(Commands.AddCoins.getCommand());
		this.description = Commands.AddCoins.getDescription();
		this.setPermission(Commands.AddCoins.getMainPermission());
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
									
			// Stays 0 when parsing fails, because the empty catch swallows the error, so input
			// such as "abc" ends in the Unvalid_number message below.
			int coins = 0;
			try {
				coins = (Integer.valueOf(args[1]));
				
			}catch(NumberFormatException e1){}
			
			// Zero and negatives are refused; "-5" parses but fails here, so only amounts of 1 or
			// more reach the update.
			if(coins <= 0)
			{
				new msg(sender, Lang.Unvalid_number).addError().send();
				return true;
			}
			
			// A dash means the argument is a UUID, otherwise it is a player name
			if(args[0].contains("-"))
			{
				try{
				// A malformed UUID throws, is reported through sendError and leaves target_UUID
				// null, which the check below turns into Wrong_uuid.
				target_UUID = UUID.fromString(args[0]);
				}catch(Exception e){Function.sendError(e, null);}	
				
			}else {
				try{
					target_UUID = UUIDFetcher.getUUID(args[0]);
					}catch(Exception e){Function.sendError(e, null);}	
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

			
			// The amount is passed as text without a sign, e.g. 25 becomes "25", while the remove
			// command prefixes a minus.
			this.function.updateCoinsAsync(sender, target_UUID, coins + "");
			
			

			break;
		}
		default:
			new msg(sender, Commands.AddCoins.getUsage()).addPrefix().send();
		}
		return false;
	}

}
