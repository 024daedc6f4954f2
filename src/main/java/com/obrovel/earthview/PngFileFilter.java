/*
 * Accepts files whose names end in ".png", case-sensitively, so ".PNG" is rejected; the stored
 * task is not consulted.
 */
package com.obrovel.earthview;

import java.io.File;
import java.io.FilenameFilter;

/** filter files with .png extension */
class PngFileFilter implements FilenameFilter {
    final LoadImagesTask task;
    PngFileFilter(LoadImagesTask t) {
        task=t;
    }
    @Override
    public boolean accept(File dir, String name) {
        return(name.endsWith(".png"));
    }
}
