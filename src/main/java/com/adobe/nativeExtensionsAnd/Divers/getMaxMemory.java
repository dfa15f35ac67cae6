/*
 * Returns the runtime's free heap in bytes. The value is read before garbage collection is
 * requested, so the collection doesn't change it. Failures are traced and give null.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

@SuppressWarnings("all")
public class getMaxMemory implements FREFunction {
    @Override
    @SuppressWarnings("NewApi")
    public FREObject call(FREContext c, FREObject[] args) {
        try {
            long max = Runtime.getRuntime().freeMemory();
            Runtime.getRuntime().gc();
            FREObject out = FREObject.newObject(max);

            return out;
        } catch (Exception e) {
            GLOBAL.trace(e.toString());
            return null;
        }
    }
}
