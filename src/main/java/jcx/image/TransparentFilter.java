package jcx.image;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class TransparentFilter extends RGBImageFilter {    // The color we are looking for ( alpha bits masked off )
    int transparentRGB;
    public int filterRGB(int x, int y, int rgb) {
        if ((rgb & 0xFFFFFF) == transparentRGB) {
            return 0;
        } else {
            return rgb;
        }
    }
    public TransparentFilter(Color color){
        transparentRGB = color.getRGB() & 0xFFFFFF;
        canFilterIndexColorModel = true;
    }
}
