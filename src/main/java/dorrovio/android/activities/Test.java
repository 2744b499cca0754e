/*
 * Reads every field of R.color by reflection, loads each color resource as a string, and builds
 * one line per color holding its name, hex value, float RGB and int RGB; the result is printed and
 * copied to the clipboard.
 */
package dorrovio.android.activities;

import android.content.Context;
import android.text.ClipboardManager;

import java.lang.reflect.Field;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.convert.TypesVar;

public class Test {

    public Test(Context ctx) {

        R.color colors = new R.color();
        Field[] list = colors.getClass().getDeclaredFields();

        String fin = "";
        for (Field field : list) {

            int id = 0;
            String name = "";
            try {
                // A field that can't be read as an int is skipped.
                id = field.getInt(colors);
                name = field.getName();
            } catch (Exception e) {
                continue;
            }

            String color = ctx.getResources().getString(id);
            // Drops the characters at index 1 and 2, so "#ff112233" becomes "#112233".
            color = color.substring(0,1)+color.substring(3, color.length());
            if (color.contains("#")) {

                fin += name+";";
                fin += color+";";
                float [] rgbf = TypesVar.hexToRGBfloat(color);
                int [] rgbi = TypesVar.hexToRGBint(color);
                fin += rgbf[0]+","+rgbf[1]+","+rgbf[2]+";";
                fin += rgbi[0]+","+rgbi[1]+","+rgbi[2];
                fin += "\n";
            }

        }

        System.out.println(fin);
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE); 
        // Each line reads name;hex;r,g,b floats;r,g,b ints.
        clipboard.setText(fin);
    }

    public static void main(String[] args) {
    }

}
