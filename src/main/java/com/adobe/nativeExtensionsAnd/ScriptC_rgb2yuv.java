/*
 * Java binding for the RenderScript kernel "rgb2yuv". It holds four script globals: the allocation
 * gOut and the integers width, height and frameSize. Each setter pushes its value into the script
 * with setVar and also keeps a Java-side copy, which the matching getter returns. forEach_convert
 * runs kernel slot 1 over an input allocation of 4-byte unsigned cells. No output allocation is
 * bound, so any result has to leave through a global.
 */
package com.adobe.nativeExtensionsAnd;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

public class ScriptC_rgb2yuv extends ScriptC {
    private static final String __rs_resource_name = "rgb2yuv";
    // Constructor
    public  ScriptC_rgb2yuv(RenderScript rs) {
        // Loads the compiled kernel from rgb2yuvBitCode, supplying both the 32-bit and 64-bit
        // bitcode, under the resource name "rgb2yuv".
        super(rs, __rs_resource_name, rgb2yuvBitCode.getBitCode32(), rgb2yuvBitCode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(rs);
        __I32 = Element.I32(rs);
        __U8_4 = Element.U8_4(rs);
    }

    private Allocation mExportVar_gOut;
    /**
     * setVar sends the value at the moment this is called, so each global must be set before the
     * forEach_convert launch that is meant to see it.
     */
    public synchronized void set_gOut(Allocation v) {
        setVar(mExportVarIdx_gOut, v);
        mExportVar_gOut = v;
    }

    /**
     * Returns only the last value passed to set_gOut and never reads back from the script. It is
     * null until set_gOut is called.
     */
    public Allocation get_gOut() {
        return mExportVar_gOut;
    }

    public Script.FieldID getFieldID_gOut() {
        return createFieldID(mExportVarIdx_gOut, null);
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

    private final static int mExportForEachIdx_convert = 1;
    public Script.KernelID getKernelID_convert() {
        return createKernelID(mExportForEachIdx_convert, 57, null, null);
    }

    public void forEach_convert(Allocation ain) {
        forEach_convert(ain, null);
    }

    /**
     * The check rejects any input whose element does not match U8_4. The launch passes null for
     * the output allocation, so the kernel can only write its results through gOut.
     */
    public void forEach_convert(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_convert, ain, null, null, sc);
    }

    private Element __ALLOCATION;
    private Element __I32;
    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_I32;
    /**
     * These indices must match the order of the exported globals in the compiled script. Index 1
     * is used both as width's variable index and as convert's kernel index, because globals and
     * kernels are numbered separately.
     */
    private final static int mExportVarIdx_gOut = 0;
    private final static int mExportVarIdx_width = 1;
    private final static int mExportVarIdx_height = 2;
    private final static int mExportVarIdx_frameSize = 3;
}
