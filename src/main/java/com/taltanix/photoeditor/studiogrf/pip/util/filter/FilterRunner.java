package com.taltanix.photoeditor.studiogrf.pip.util.filter;

import com.taltanix.photoeditor.studiogrf.msl.editormodule.FilterFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Sets the strength of the blur screen's filters on the same percentage scale as the editor's
 * adjust filters, e.g. 200 gives the box blur a size of 2.
 */
public class FilterRunner extends FilterFactory.FilterAdjuster {

    public FilterRunner(GPUImageFilter filter) {
        super(filter);
    }

    public void setStrength(int n) {
        adjust(n);
    }
}
