package com.obrovel.earthview;

import java.io.File;
import java.io.FilenameFilter;

/** filter files with .png extension */
class PngFileFilter implements FilenameFilter {
    final LoadImagesTask view;
    PngFileFilter(LoadImagesTask v) {
        view=v;
    }
    @Override
    public boolean accept(File dir, String name) {
        return(name.endsWith(".png"));
    }
}
