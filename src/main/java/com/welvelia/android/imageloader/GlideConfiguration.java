package com.welvelia.android.imageloader;

import android.content.Context;

import c.a.a.j;
import c.a.a.k;
import c.a.a.q.a.b_2;
import c.a.a.r.j.d_2;

import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;

import e.y;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Gives Glide an OkHttp client for loading d_2 models as input streams.
 */
public class GlideConfiguration extends OkHttpGlideModule {

    @Override
    public void a(Context context, k builder) {

    }

    @Override
    public void a(Context context, j registry) {
        // Builds a fresh OkHttp client with a 20 second value set through b, leaving the other
        // builder settings at their defaults.
        y.b_2 okHttpClientBuilder = new y.b_2();
        okHttpClientBuilder.b(20L, TimeUnit.SECONDS);
        y okHttpClient = okHttpClientBuilder.a();
        // Registers the loader for d_2 models so that it uses the client built above.
        registry.a(d_2.class, InputStream.class, new b_2.a_2(okHttpClient));
    }

}
