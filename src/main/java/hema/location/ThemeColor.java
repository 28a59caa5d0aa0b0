package hema.location;

import com.quadaren.txd.retail.R;

public class ThemeColor {
    public static final String THEME_COLOR;

    static{
        String themeColor = "#FF6200";
        try{
            // Masking drops the alpha byte so the string is always six hex digits, e.g. 0xFFFF6200
            // & 0xFFFFFF = 0xFF6200 gives "#FF6200".
            int color = AppContextHolder.getContext().getResources().getColor(R.color.color_theme) & 0xFFFFFF;
            themeColor = String.format("#%06X", color);
        }catch(Exception e){
            // keep the default color when the resource cannot be read
        }
        THEME_COLOR = themeColor;
    }
}
