/*
 * Holds a Context, a listener slot, a boolean flag and three strings, and declares every other
 * method native, so the id getters, the support check and shutDown get their results from native
 * code. In Java, only the constructor writes a field, storing the Context. The @Keep on each
 * member keeps its name as the native library expects.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;
import android.support.annotation.Keep;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// Class, field and method names are bound by the native library and must not change.
@Keep
public class a implements InnerIdSupplier {

    @Keep
    private SupplierListener f;

    @Keep
    private Context a;

    @Keep
    private boolean e = false;

    @Keep
    private String b = "";

    @Keep
    private String c = "";

    @Keep
    private String d = "";


    @Keep
    public a(Context context) {
        this.a = context;
    }

    @Keep
    static native Context access$4000(a p0);

    @Keep
    static native String access$7200(a p0, String p1);

    @Keep
    static native void access$8200(a p0);

    @Keep
    @Override
    public native void a(SupplierListener listener);

    @Keep
    private native void b();

    @Keep
    @Override
    public native boolean a();

    @Override
    @Keep
    public native String getOAID();

    @Override
    @Keep
    public native String getAAID();

    @Override
    @Keep
    public native String getUDID();


    @Override
    @Keep
    public native String getVAID();

    @Override
    @Keep
    public native boolean isSupported();

    @Override
    @Keep
    public native void shutDown();

}
