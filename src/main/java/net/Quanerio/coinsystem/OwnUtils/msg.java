/*
 * Builds one chat message through chained calls that each rewrite the held text, then send
 * delivers it to the sender. Prefixes come from Lang, and Config decides which prefix an error
 * gets. send skips empty text and text that is just the normal prefix.
 */
package net.Quanerio.coinsystem.OwnUtils;

import java.util.Objects;

import net.Quanerio.coinsystem.Files.Config;
import net.Quanerio.coinsystem.Files.Lang;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class msg {

    private String Nachricht = "";
    private Player pl;
    private CommandSender sender;

    public msg(Player p, String text){
        Nachricht = text;
        pl = p;
        sender = p;
    }

    public msg(CommandSender sender, String text){
        Nachricht = text;
        this.sender = sender;
    }
    public msg(CommandSender sender, Lang type){
        Nachricht = type.getString();
        this.sender = sender;
    }

    public msg addPrefix(){
        if (Nachricht.equalsIgnoreCase("")){
            return this;
        }
        String pr = Lang.Normal_Prefix.getString();
        if (pr.equalsIgnoreCase("")){
            return this;
        }
        Nachricht = pr + " " + Nachricht;
        return this;
    }

    public msg replace (String before, String after){
        Nachricht = Nachricht.replace(before, after);
        return this;
    }

    /**
     * Pads with spaces estimated from the uncoloured length: 20 visible characters give round((80
     * - 28) / 2) = 26 spaces. Past 57 characters the count goes negative and StringUtils.repeat
     * adds nothing.
     */
    public msg centerText(){
        int max = 80;
        int leer = (int) Math.round((max-1.4 * ChatColor.stripColor(Nachricht).length())/2);
        Nachricht = StringUtils.repeat(" ", leer) + Nachricht;
        return this;
    }

    public msg addError(){
        if (Nachricht.equalsIgnoreCase("")){
            return this;
        }

        String pr = Lang.Normal_Prefix.getString();

        // When Use_Error_Prefix is true, Error_Prefix replaces the normal prefix; when false,
        // errors get the normal prefix.
        if (Config.Use_Error_Prefix.getBoolean()){
            pr = Lang.Error_Prefix.getString();
        }
        if (pr.equalsIgnoreCase("")){
            return this;
        }
        Nachricht = pr + " " + Nachricht;

        return this;
    }

    /**
     * Only the Player constructor sets pl, so this needs a msg built from a Player.
     */
    public msg addSound(Sound s, int volume, int pitch){
        pl.playSound(pl.getLocation(), s, volume, pitch);
        return this;
    }

    public msg send(){
        if (!"".equals(Nachricht) && !Objects.equals(Nachricht, Lang.Normal_Prefix.getString())){
            sender.sendMessage(Nachricht);
        }
        return this;
    }

}
