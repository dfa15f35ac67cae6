/*
 * Java binding for the RenderScript kernel "yuv2rgb", the counterpart of ScriptC_rgb2yuv. It holds
 * five script globals: the allocation gIn and the integers width, height, frameSize and div. Each
 * setter sends its value with setVar and keeps a Java-side copy, which the matching getter
 * returns. forEach_yuv2rgb runs kernel slot 1 with no input allocation and writes into a
 * 4-byte-per-cell output allocation. As a result the source data can reach the kernel only through
 * gIn and the other globals.
 */
package com.adobe.nativeExtensionsAnd;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

public class ScriptC_yuv2rgb extends ScriptC {
    private static final String __rs_resource_name = "yuv2rgb";
    // Constructor
    public  ScriptC_yuv2rgb(RenderScript rs) {
        // Loads the compiled kernel from yuv2rgbBitCode, supplying both 32-bit and 64-bit bitcode,
        // under the resource name "yuv2rgb".
        super(rs, __rs_resource_name, yuv2rgbBitCode.getBitCode32(), yuv2rgbBitCode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(rs);
        __I32 = Element.I32(rs);
        // Only the Java-side copy is set to 1 here and no setVar call is made. get_div therefore
        // reports 1 until set_div sends a value to the script.
        mExportVar_div = 1;
        __U8_4 = Element.U8_4(rs);
    }

    private Allocation mExportVar_gIn;
    /**
     * setVar pushes the value right away, so gIn, width, height, frameSize and div must all be set
     * before the forEach_yuv2rgb launch that is meant to use them.
     */
    public synchronized void set_gIn(Allocation v) {
        setVar(mExportVarIdx_gIn, v);
        mExportVar_gIn = v;
    }

    /**
     * Returns the cached value from the last set_gIn call and never queries the script. It is null
     * before the first call.
     */
    public Allocation get_gIn() {
        return mExportVar_gIn;
    }

    public Script.FieldID getFieldID_gIn() {
        return createFieldID(mExportVarIdx_gIn, null);
    }

    private int mExportVar_width;
    public synchronized void set_width(int v) {
        setVar(mExportVarIdx_width, v);
        mExportVar_width = v;
    }

    public int get_width() {
        return mExportVar_width;
    }

    public Script.FieldID getFieldID_width() {
        return createFieldID(mExportVarIdx_width, null);
    }

    private int mExportVar_height;
    public synchronized void set_height(int v) {
        setVar(mExportVarIdx_height, v);
        mExportVar_height = v;
    }

    public int get_height() {
        return mExportVar_height;
    }

    public Script.FieldID getFieldID_height() {
        return createFieldID(mExportVarIdx_height, null);
    }

    private int mExportVar_frameSize;
    public synchronized void set_frameSize(int v) {
        setVar(mExportVarIdx_frameSize, v);
        mExportVar_frameSize = v;
    }

    public int get_frameSize() {
        return mExportVar_frameSize;
    }

    public Script.FieldID getFieldID_frameSize() {
        return createFieldID(mExportVarIdx_frameSize, null);
    }

    private int mExportVar_div;
    public synchronized void set_div(int v) {
        setVar(mExportVarIdx_div, v);
        mExportVar_div = v;
    }

    public int get_div() {
        return mExportVar_div;
    }

    public Script.FieldID getFieldID_div() {
        return createFieldID(mExportVarIdx_div, null);
    }

    private final static int mExportForEachIdx_yuv2rgb = 1;
    public Script.KernelID getKernelID_yuv2rgb() {
        return createKernelID(mExportForEachIdx_yuv2rgb, 58, null, null);
    }

    public void forEach_yuv2rgb(Allocation aout) {
        forEach_yuv2rgb(aout, null);
    }

    /**
     * aout must have a U8_4 element, or an RSRuntimeException is thrown before the launch. The
     * input slot is passed as null, so the kernel iterates over aout's cells and reads its source
     * from gIn.
     */
    public void forEach_yuv2rgb(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_yuv2rgb, (Allocation) null, aout, null, sc);
    }

    private Element __ALLOCATION;
    private Element __I32;
    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_I32;
    /**
     * These indices must match the order of the globals exported by the compiled script. div, at
     * index 4, is the only global that this class does not also have in ScriptC_rgb2yuv.
     */
    private final static int mExportVarIdx_gIn = 0;
    private final static int mExportVarIdx_width = 1;
    private final static int mExportVarIdx_height = 2;
    private final static int mExportVarIdx_frameSize = 3;
    private final static int mExportVarIdx_div = 4;
}
