// Stand-in, on the Android host (Robolectric), for RenderScript's data and kernels. Robolectric
// creates RenderScript contexts and objects but keeps no data, runs no kernel and refuses every
// ScriptC script. Here an allocation holds its bytes; ScriptIntrinsicYuvToRGB turns NV21 into
// RGBA; the project's two scripts load by name, keep the values set in their slots and run their
// kernels in place of the bitcode no compiler here can make. Colours: BT.601, full range.
package stubs.shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.BaseObj;
import android.renderscript.FieldPacker;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.ScriptIntrinsicYuvToRGB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class StubRenderScript {

	/** An allocation's bytes, as many as its type holds. */
	@Implements(Allocation.class)
	public static class StubAllocation {
		@RealObject private Allocation realAllocation;
		private byte[] bytes;

		static byte[] bytes(Allocation allocation) {
			StubAllocation stub = Shadow.extract(allocation);
			if (stub.bytes == null) stub.bytes = new byte[allocation.getBytesSize()];
			return stub.bytes;
		}

		@Implementation
		protected void copyFrom(byte[] d) {
			byte[] bytes = bytes(realAllocation);
			System.arraycopy(d, 0, bytes, 0, bytes.length);
		}

		@Implementation
		protected void copyTo(byte[] d) {
			byte[] bytes = bytes(realAllocation);
			System.arraycopy(bytes, 0, d, 0, bytes.length);
		}

		@Implementation
		protected void copyTo(Bitmap b) {
			b.copyPixelsFromBuffer(ByteBuffer.wrap(bytes(realAllocation)));
		}
	}

	/** Keeps what is set in each slot and runs the kernel of a launch. */
	@Implements(Script.class)
	public static class StubScript {
		final Map<Integer, Object> slots = new HashMap<Integer, Object>();

		@Implementation
		protected void setVar(int index, int v) {
			slots.put(index, v);
		}

		@Implementation
		protected void setVar(int index, BaseObj o) {
			slots.put(index, o);
		}

		@Implementation
		protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc) {
			// LaunchOptions and the FieldPacker are ignored, so every cell runs; Android limits a
			// launch to the options' range.
			run(slot, ain, aout);
		}

		void run(int slot, Allocation ain, Allocation aout) {
			throw new UnsupportedOperationException("no kernel in slot " + slot);
		}

		int intAt(int slot) {
			return (Integer) slots.get(slot);
		}
	}

	/** NV21 in (the Y plane, then V and U for each 2x2 block), RGBA out. */
	@Implements(ScriptIntrinsicYuvToRGB.class)
	public static class StubScriptIntrinsicYuvToRGB extends StubScript {
		@Override
		void run(int slot, Allocation ain, Allocation aout) {
			byte[] in = StubAllocation.bytes((Allocation) slots.get(0));
			byte[] out = StubAllocation.bytes(aout);
			int width = aout.getType().getX();
			int height = aout.getType().getY();
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					int vu = width * height + (y / 2) * width + (x & ~1);
					// Full range, unlike Android's intrinsic, which scales Y from 16 to 235: Y 235
					// with U, V 128 gives grey 235 here, 255 on a device.
					int[] rgb = rgb(in[y * width + x], in[vu + 1], in[vu]);
					int o = (y * width + x) * 4;
					out[o] = (byte) rgb[0];
					out[o + 1] = (byte) rgb[1];
					out[o + 2] = (byte) rgb[2];
					out[o + 3] = (byte) 255;
				}
		}
	}

	/** The project's scripts rgb2yuv and yuv2rgb, loaded by name; their kernels are in slot 1. */
	@Implements(ScriptC.class)
	public static class StubScriptC extends StubScript {
		@RealObject private ScriptC realScript;
		private String name;

		@Implementation
		protected void __constructor__(RenderScript rs, String resName, byte[] bitcode32, byte[] bitcode64) {
			if (!resName.equals("rgb2yuv") && !resName.equals("yuv2rgb"))
				throw new UnsupportedOperationException("no kernels for script " + resName);
			name = resName;
			ReflectionHelpers.callInstanceMethod(BaseObj.class, realScript, "setID",
					ReflectionHelpers.ClassParameter.from(long.class, 1L));
		}

		@Override
		void run(int slot, Allocation ain, Allocation aout) {
			if (slot != 1) super.run(slot, ain, aout);
			if (name.equals("rgb2yuv")) convert(ain);
			else yuv2rgb(aout);
		}

		/** Each pixel holds B, G, R, A; Y for every pixel, then U, V for each 2x2 block (semi-planar). */
		private void convert(Allocation ain) {
			byte[] in = StubAllocation.bytes(ain);
			byte[] out = StubAllocation.bytes((Allocation) slots.get(0));
			int width = intAt(1), height = intAt(2), frameSize = intAt(3);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					int i = (y * width + x) * 4;
					double b = in[i] & 0xff, g = in[i + 1] & 0xff, r = in[i + 2] & 0xff;
					out[y * width + x] = (byte) clamp(0.299 * r + 0.587 * g + 0.114 * b);
					if (x % 2 == 0 && y % 2 == 0) {
						int uv = frameSize + (y / 2) * width + x;
						out[uv] = (byte) clamp(-0.168736 * r - 0.331264 * g + 0.5 * b + 128);
						out[uv + 1] = (byte) clamp(0.5 * r - 0.418688 * g - 0.081312 * b + 128);
					}
				}
		}

		/** Reads every div-th pixel of the semi-planar frame in gIn and writes B, G, R, A. */
		private void yuv2rgb(Allocation aout) {
			byte[] in = StubAllocation.bytes((Allocation) slots.get(0));
			byte[] out = StubAllocation.bytes(aout);
			int width = intAt(1), frameSize = intAt(3), div = intAt(4);
			int outWidth = aout.getType().getX(), outHeight = aout.getType().getY();
			for (int y = 0; y < outHeight; y++)
				for (int x = 0; x < outWidth; x++) {
					int sx = x * div, sy = y * div;
					int uv = frameSize + (sy / 2) * width + (sx & ~1);
					int[] rgb = rgb(in[sy * width + sx], in[uv], in[uv + 1]);
					int o = (y * outWidth + x) * 4;
					out[o] = (byte) rgb[2];
					out[o + 1] = (byte) rgb[1];
					out[o + 2] = (byte) rgb[0];
					out[o + 3] = (byte) 255;
				}
		}
	}

	static int[] rgb(byte y, byte u, byte v) {
		double Y = y & 0xff, U = (u & 0xff) - 128, V = (v & 0xff) - 128;
		return new int[] {clamp(Y + 1.402 * V), clamp(Y - 0.344136 * U - 0.714136 * V), clamp(Y + 1.772 * U)};
	}

	static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}
}
