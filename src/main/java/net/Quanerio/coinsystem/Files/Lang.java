/*
 * Names the messages sent to users by their config key. getString looks the key up in the
 * "Language" section and turns '&' codes into chat colors. getArray instead builds a list of
 * color-translated lines from an array.
 */
package net.Quanerio.coinsystem.Files;

import java.util.ArrayList;

import net.Quanerio.coinsystem.Main.Main;

import org.bukkit.ChatColor;

/**
 * This Enum contains the keys of the messages the user gets.
 * <p>
 * <li>{@link #Normal_Prefix}<br>
 * <br>
 * <li>{@link #Display_Target_Coins}<br>
 * <br>
 * <li>{@link #Display_Your_Coins}<br>
 * <br> and so on
 *
 */
public enum Lang {
    Normal_Prefix("Prefix_Normal"),
    Error_Prefix("Prefix_Error"),
    Debug_Prefix("Prefix_Debug"),

    NoPermissions("NoPermission"),
    Unvalid_number("Unvalid_Number"),
    Wrong_uuid("Wrong_UUID"),
    Target_NotJoined("Target_NotJoined"),

    Display_Your_Coins("Coins_Display_Player"),
    Display_Target_Coins("Coins_Display_Target"),

    Pay_Message_Payer("Pay_Message_Payer"),
    Pay_Message_Target("Pay_Message_Target"),
    Player_Offline("Player_Is_Offline"),
    Sufficient_Credit("Sufficient_Credit"),

    Added_Coins("Coins_Add"),
    Removed_Coins("Coins_Remove"),
    Set_Coins("Coins_Set");

    String path;
    Lang(String s) {
        this.path = s;
    }
    public String getString() {
        String translated = Main.config.getObject("Language").get(path).toString();
        return ChatColor.translateAlternateColorCodes('&',translated);
    }
    /**
     * Unlike getString, this looks the key up with Main.config.getArray rather than inside
     * "Language". It fetches the array again on every loop pass and converts each element with
     * toString before translating it, so ["&aHi", "&cBye"] gives two lines, green then red.
     */
    public ArrayList<String> getArray() {
        ArrayList<String> lines = new ArrayList<>();
            for(int i=0;i<Main.config.getArray(path).size();i++){
                lines.add(ChatColor.translateAlternateColorCodes('&',Main.config.getArray(path).get(i).toString()));
        }
        return lines;
    }
}
